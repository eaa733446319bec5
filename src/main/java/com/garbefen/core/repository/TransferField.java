/*
 * Holds a field's name, target and dictionary plus a "more" flag stored as text, "false" by
 * default; unlike Field it has no pattern.
 */
package com.garbefen.core.repository;

public class TransferField {
	private String sName;
	private String sTarget;
	private String sDict;
	private String sMore = "false";

	public String getName() {
		return sName;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public String getTarget() {
		return sTarget;
	}

	public void setTarget(String sTarget) {
		this.sTarget = sTarget;
	}

	public String getDict() {
		return sDict;
	}

	public void setDict(String sDict) {
		this.sDict = sDict;
	}

	public String getMore() {
		return sMore;
	}

	public void setMore(String sMore) {
		this.sMore = sMore;
	}
}
