/*
 * Sends info, error and debug messages through one commons-logging logger, so all of them log
 * under the LogUtil category whatever their caller.
 */
package com.garbefen.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志工具类: logs through the commons-logging API
 */
public class LogUtil {
	
	private static Log log = LogFactory.getLog(LogUtil.class);

	public static void info(String sMessage) {
		log.info(sMessage);
	}

	public static void error(String sMessage) {
		log.error(sMessage);
	}

	public static void debug(String sMessage) {
		log.debug(sMessage);
	}
}
