package com.alnolix.webappl.common;

/**
 * Exception to be thrown when any object's initialization failed.
 */

public class InitializationFailedException extends CommonException {

	public InitializationFailedException() {
		super();
	}

	/**
	 * Checked, so callers must catch or declare it or a supertype.
	 */
	public InitializationFailedException(String sError) {
		super(sError);
	}
}
