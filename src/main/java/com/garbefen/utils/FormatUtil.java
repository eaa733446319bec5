/*
 * Converts request parameter text to the basic types string, int, long, double and date, either by
 * a type name or by a field's Java class mapped to that name. An optional MessageFormat formula
 * rewrites the text before conversion. It also escapes XML text and resolves class names.
 */
package com.garbefen.utils;

import com.garbefen.core.exception.WsException;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 参数类型转换工具类
 */
public class FormatUtil {
	
	//支持的基本参数类型
	private static final List<String> listParamType = Arrays.asList("string", "int", "long", "double", "date");
	
	//字段的Java类型对应的基本参数类型
	private static final HashMap<Class, String> mapClassType = new HashMap<Class, String>();
	static {
		mapClassType.put(String.class, "string");
		mapClassType.put(int.class, "int");
		mapClassType.put(Integer.class, "int");
		mapClassType.put(long.class, "long");
		mapClassType.put(Long.class, "long");
		mapClassType.put(double.class, "double");
		mapClassType.put(Double.class, "double");
		mapClassType.put(Date.class, "date");
	}

	public static boolean isSupportedParamType(String sParamType) {
		return listParamType.contains(sParamType);
	}

	/**
	 * Converts the value's text, passed first through the formula (a MessageFormat pattern whose
	 * {0} is the text) when one is given, to the basic type; a date parses with sParamFormat,
	 * yyyy-MM-dd when empty.
	 */
	public static Object getParam(String sParamName, Object oParamValue, String sParamType, String sParamFormula, String sParamFormat) throws WsException {
		// oParamValue must not be null, since its toString is called before any check.
		String sValue = oParamValue.toString();
		if (sParamFormula != null && !sParamFormula.equals("")) {
			// MessageFormat applies its own quoting, so a single quote in the formula is not
			// copied literally; the formula "{0}0" turns "4" into "40".
			sValue = MessageFormat.format(sParamFormula, sValue);
		}
		try {
			if ("int".equals(sParamType)) {
				return Integer.valueOf(sValue);
			}
			if ("long".equals(sParamType)) {
				return Long.valueOf(sValue);
			}
			if ("double".equals(sParamType)) {
				return Double.valueOf(sValue);
			}
			if ("date".equals(sParamType)) {
				// A new SimpleDateFormat is made on each call, so no format instance is shared
				// between threads.
				String sFormat = (sParamFormat == null || sParamFormat.equals("")) ? "yyyy-MM-dd" : sParamFormat;
				return new SimpleDateFormat(sFormat).parse(sValue);
			}
			// "string" and any other unlisted type return the text itself without error.
			return sValue;
		} catch (NumberFormatException | ParseException e) {
			throw new WsException("参数[" + sParamName + "]的值[" + sValue + "]不能转换为类型" + sParamType, e);
		}
	}

	/**
	 * Converts the value to a field's Java type; a value that already is of the type is returned
	 * as it is.
	 */
	public static Object getParam(String sParamName, Object oParamValue, Class paramType) throws WsException {
		// Primitive classes never match isInstance, so an Integer passed for int.class is
		// converted through its text and still comes back as an Integer.
		if (paramType.isInstance(oParamValue)) {
			return oParamValue;
		}
		String sParamType = mapClassType.get(paramType);
		if (sParamType == null) {
			throw new WsException("参数[" + sParamName + "]不支持的类型" + paramType.getName());
		}
		return getParam(sParamName, oParamValue, sParamType, null, null);
	}

	/**
	 * The text with &, < and > escaped for XML element content; null is written as "null", as
	 * StringBuffer.append writes it.
	 */
	public static String escapeXml(String sValue) {
		// Each replace runs on the result of the one before, and "&" goes first so the entities
		// added later are not escaped twice.
		return String.valueOf(sValue).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static Class<?> getClassParamType(String sParamType) {
		try {
			// An unknown class name gives null instead of an exception, so callers must check the
			// result.
			return Class.forName(sParamType);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
