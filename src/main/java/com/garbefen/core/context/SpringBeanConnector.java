/*
 * Lazily builds one static Spring context from classpath XML files and serves beans from it.
 * Whichever init call runs first fixes the config location; later calls, including one with a
 * different location, keep the existing context.
 */
package com.garbefen.core.context;

import com.garbefen.core.exception.WsException;
import com.garbefen.utils.LogUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 简单容器中获取spring bean
 *
 */
public class SpringBeanConnector
{
	private static ApplicationContext context;

	public synchronized static void initApplicationContext(){
		if(context == null){
			context = new ClassPathXmlApplicationContext("/spring-config/*.xml");
		}
	}

	public synchronized static void initApplicationContext(String configLocation){
		if(context == null){
			context = new ClassPathXmlApplicationContext(configLocation);
		}
	}
	
	public synchronized static Object getBean(String bean) throws WsException{
		Object obj = null;
		try{
			if(context == null){
				initApplicationContext();
			}
			obj = context.getBean(bean);
		}
		catch(Exception e){
			e.printStackTrace();
			LogUtil.error("bean " + bean +" can not be found!");
			throw new WsException(e.getMessage());
		}
		return obj;
	}
}
