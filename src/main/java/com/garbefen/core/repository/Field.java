/*
 * Holds the mapping settings of one field: its name, target, dictionary, a pattern that defaults
 * to "dict" and a "more" flag stored as text, "false" by default.
 */
package com.garbefen.core.repository;

public class Field {
	private String sName;
	private String sTarget;
	private String sDict;
	private String sPattern = "dict";
	private String sMore = "false";

	public String getPattern() {
		return sPattern;
	}

	/**
	 * Null or empty input is ignored, so the pattern keeps its previous value, "dict" at first.
	 */
	public void setTrans(String sPattern) {
		if (sPattern != null && !"".equals(sPattern)) {
			this.sPattern = sPattern;
		}
	}

	public String getDict() {
		return sDict;
	}

	public void setDict(String sDict) {
		this.sDict = sDict;
	}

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

	public String getMore() {
		return sMore;
	}

	public void setMore(String sMore) {
		this.sMore = sMore;
	}
}
