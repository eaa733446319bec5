/*
 * Checks that WsContext.getBean returns the same bean as the container that WS_CONTAINER_TYPE
 * selects, and that it throws WsException for unknown names.
 */
package com.garbefen.core.context;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.garbefen.core.Constant;
import com.garbefen.core.exception.WsException;

import org.junit.BeforeClass;
import org.junit.Test;

public class WsContextTest {

	@BeforeClass
	public static void startSpring() {
		// The application container must be started before any lookup through it.
		SpringBeanConnector.initApplicationContext();
	}

	@Test
	public void findsBeansInTheConfiguredContainer() throws Exception {
		assertSame(SpringBeanConnector.getBean("exampleService"), WsContext.getBean("exampleService"));
		assertThrows(WsException.class, () -> WsContext.getBean("noSuchBean"));
		ContextProperties context = ContextProperties.getPropertyContext();
		// The properties context is shared, so the finally block restores "application" for other
		// tests.
		context.setProperty(Constant.WS_CONTAINER_TYPE, "web");
		try {
			assertSame(SpringContextHelper.getBean("transactionManager"), WsContext.getBean("transactionManager"));
		} finally {
			context.setProperty(Constant.WS_CONTAINER_TYPE, "application");
		}
	}
}
