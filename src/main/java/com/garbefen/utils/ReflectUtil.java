/*
 * Sets an object's field by calling its public setter through reflection.
 */
package com.garbefen.utils;

import com.garbefen.core.exception.WsException;

/**
 * 反射工具类
 */
public class ReflectUtil {

	/**
	 * Calls the public setter set<FieldName>(fieldType) of the object with the value.
	 */
	public static void setFieldValueByMethod(Object o, String sFieldName, Class fieldType, Object oValue) throws WsException {
		// "userId" becomes setUserId. An empty name throws from substring here, outside the try.
		String sMethod = "set" + sFieldName.substring(0, 1).toUpperCase() + sFieldName.substring(1);
		try {
			// getMethod needs the exact parameter type, so an int setter must be found with
			// int.class, not Integer.class; inherited public setters are found too.
			o.getClass().getMethod(sMethod, fieldType).invoke(o, oValue);
		} catch (Exception e) {
			LogUtil.error("字段[" + sFieldName + "]赋值失败: " + e);
			throw new WsException("字段[" + sFieldName + "]赋值失败", e);
		}
	}
}
