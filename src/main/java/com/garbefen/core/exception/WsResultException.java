/*
 * Checked exception built the same way as WsException: the constructors that take a cause reuse
 * its stack trace, so the cause must be non-null.
 */
package com.garbefen.core.exception;

public class WsResultException extends Exception
{

	private static final long serialVersionUID = -6462251343595292079L;

	public WsResultException(){
		super();
	}
	
	public WsResultException(Throwable e){
		super(e.getMessage(), e);
		super.setStackTrace(e.getStackTrace());
	}
	public WsResultException(String message){
		super(message);
	}
	
	public WsResultException(String message, Throwable e){
		super(message, e);
		super.setStackTrace(e.getStackTrace());
	}
}
