package com.alnolix.webappl.common;

/**
 * Parent class. Each application exception must be derived
 * from this class.
 * Provide additional methods to work with exceptions.
 */
public class CommonException extends Exception {
	public CommonException() {
		super();
	}
	
	public CommonException(String sError) {
		super(sError);
	}

	/**
	 * Keeps the text after the last colon, so "A.b: bad:x" gives "x". With no colon the whole
	 * message is kept, and with no message at all the result is null, as getErrorMessage gives.
	 */
	private String parseMessage(String sError) {
		return sError == null ? null : sError.substring(sError.lastIndexOf(":") + 1, sError.length());
	}

	public String getShortErrorMessage() {
		return parseMessage(getMessage());
	}
	
	public String getErrorMessage() {
		return getMessage();
	}

}
