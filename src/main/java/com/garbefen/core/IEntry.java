/*
 * Declares the controller entry points for running a single bex, a batch of bexes, and dictionary
 * lookups. Each of the four operations comes in two overloads: one taking only the payload, and
 * one also taking the wrapped request and response.
 */
package com.garbefen.core;

import com.garbefen.core.request.WsHttpServletRequest;
import com.garbefen.core.request.XMLBex;
import com.garbefen.core.request.XMLBexs;
import com.garbefen.core.response.IResult;
import com.garbefen.core.response.Results;
import com.garbefen.core.response.WsHttpServletResponse;

import java.util.HashMap;
import java.util.List;

/**
 * The interface of Web Suite controller
 * 
 */
public interface IEntry 
{
	IResult doBex(XMLBex bex);
	
	public IResult doBex(WsHttpServletRequest request,WsHttpServletResponse response,XMLBex bex);
	
	IResult doBexNoLog(XMLBex bex);
	
	public IResult doBexNoLog(WsHttpServletRequest request,WsHttpServletResponse response,XMLBex bex);
	
	Results doBexs(XMLBexs bexs);
	
	public Results doBexs(WsHttpServletRequest request,WsHttpServletResponse response,XMLBexs bexs);	
	
	/**
	 * Takes a raw List and returns a raw HashMap, so the compiler checks neither element nor entry
	 * types.
	 */
	HashMap doDict(List dicts);
	
	public HashMap doDict(WsHttpServletRequest request,WsHttpServletResponse response,List dicts);
	
}
