/*
 * Checked framework exception; the constructors that take a cause copy its stack trace onto this
 * exception, so that cause must be non-null.
 */
package com.garbefen.core.exception;

public class WsException extends Exception
{

	private static final long serialVersionUID = -3240596738243427945L;

	public WsException(){
		super();
	}
	
	public WsException(Throwable e){
		super(e.getMessage(), e);
		super.setStackTrace(e.getStackTrace());
	}
	public WsException(String message){
		super(message);
	}
	
	public WsException(String message, Throwable e){
		super(message, e);
		super.setStackTrace(e.getStackTrace());
	}
}
