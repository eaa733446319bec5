/*
 * Marks servlet requests of this framework; it adds no methods to HttpServletRequest.
 */
package com.garbefen.core.request;

import javax.servlet.http.HttpServletRequest;

public interface WsHttpServletRequest extends HttpServletRequest {

}
