/*
 * Keeps one named table of codes to labels, where put fills the table and getLabel reads it,
 * falling back to the code itself so a lookup never returns null for a non-null code.
 */
package com.garbefen.core.repository;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A named dictionary of code to label.
 */
public class Dict implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String sName;
	private HashMap<String, String> mapItem = new HashMap<String, String>();

	public Dict(String sName) {
		this.sName = sName;
	}

	public String getName() {
		return sName;
	}

	public void put(String sCode, String sLabel) {
		mapItem.put(sCode, sLabel);
	}

	/**
	 * Returns the label of the code, or the code itself when the dictionary has none.
	 */
	public String getLabel(String sCode) {
		String sLabel = mapItem.get(sCode);
		// HashMap.get gives null both for an absent code and for a code stored with a null label,
		// so both cases return the code unchanged.
		return sLabel == null ? sCode : sLabel;
	}
}
