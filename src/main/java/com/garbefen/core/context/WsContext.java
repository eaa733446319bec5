/*
 * Routes each bean lookup to one of two Spring helpers, chosen by the container type property.
 */
package com.garbefen.core.context;

import com.garbefen.core.Constant;
import com.garbefen.core.exception.WsException;

/**
 * WsContext 实现类：上下文，方便获取上下文环境中的bean
 */
public class WsContext
{
	private static String containerType;
	
	public synchronized static void setContainerType(String containerType)
	{
		WsContext.containerType = containerType;
	}
	
	public static Object getBean(String beanName) throws WsException
	{
		// The type is read again on every call: "container" and "application" use
		// SpringBeanConnector, while "web" and any other value use SpringContextHelper.
		containerType = ContextProperties.getPropertyContext().getProperty(Constant.WS_CONTAINER_TYPE);
		if("web".equals(containerType))
		{
			return SpringContextHelper.getBean(beanName);
		}
		if("container".equals(containerType))
		{
			return SpringBeanConnector.getBean(beanName);
		}
		if("application".equals(containerType))
		   return SpringBeanConnector.getBean(beanName);
		return SpringContextHelper.getBean(beanName);
	}
}
