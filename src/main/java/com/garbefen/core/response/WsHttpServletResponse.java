/*
 * Extends the servlet response with one send operation that takes a map of page parameters and a
 * data object.
 */
package com.garbefen.core.response;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

public interface WsHttpServletResponse extends HttpServletResponse{
	
	public void send(HashMap pageParam, Object data);

}
