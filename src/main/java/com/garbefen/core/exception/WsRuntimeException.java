/*
 * Unchecked framework exception; each constructor that takes a cause attaches it through
 * initCause.
 */
package com.garbefen.core.exception;

public class WsRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public WsRuntimeException() {
		super();
	}

	public WsRuntimeException(String msg, Throwable cause) {
		super(msg);
		super.initCause(cause);
	}

	public WsRuntimeException(String msg) {
		super(msg);
	}

	/**
	 * With only a cause given, the message stays null instead of being taken from the cause.
	 */
	public WsRuntimeException(Throwable cause) {
		super.initCause(cause);
	}
}
