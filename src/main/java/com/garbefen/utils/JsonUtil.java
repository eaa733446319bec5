/*
 * Builds JSON text by appending to a caller's StringBuffer. The caller places brackets and
 * separators itself, and only String values and keys are quoted and escaped.
 */
package com.garbefen.utils;

/**
 * JSON拼接工具类
 */
public class JsonUtil {

	public static void beginMap(StringBuffer sb) {
		sb.append('{');
	}

	public static void endMap(StringBuffer sb) {
		sb.append('}');
	}

	public static void beginArray(StringBuffer sb) {
		sb.append('[');
	}

	public static void endArray(StringBuffer sb) {
		sb.append(']');
	}

	/**
	 * Writes "key":value. A String value is written as a quoted JSON string, any other value
	 * (a StringBuffer of JSON, a number) as it is.
	 */
	public static void makePair(StringBuffer sb, String sKey, Object oValue) {
		quote(sb, sKey);
		sb.append(':');
		if (oValue instanceof String) {
			quote(sb, (String) oValue);
		} else {
			// A non-String value is appended raw, so a StringBuffer of JSON nests as is and null
			// is written as null.
			sb.append(oValue);
		}
	}

	public static void makePair(StringBuffer sb, String sKey, Object oValue, String sSep) {
		sb.append(sSep);
		makePair(sb, sKey, oValue);
	}

	/**
	 * Appends the raw value; an empty value appends nothing.
	 */
	public static void makeArray(StringBuffer sb, StringBuffer sValue) {
		makeArray(sb, sValue, "");
	}

	public static void makeArray(StringBuffer sb, StringBuffer sValue, String sSep) {
		// An empty value appends neither the separator nor anything else.
		if (sValue.length() > 0) {
			sb.append(sSep);
			sb.append(sValue);
		}
	}

	private static void quote(StringBuffer sb, String sValue) {
		sb.append('"');
		for (int i = 0; i < sValue.length(); i++) {
			char c = sValue.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < ' ') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
