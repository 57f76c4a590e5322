/*
 * Adds nothing to CommonException beyond no-argument and message constructors.
 */
package com.alnolix.webappl.common;

public class UnknownErrorException extends CommonException {
	
	public UnknownErrorException() {
		super();
	}

	public UnknownErrorException(String sError) {
		super(sError);
	}
	
}
