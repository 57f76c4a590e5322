package com.alnolix.webappl.common;

/**
 * This exception should be thrown if somebody tries to 
 * work with object only newly created.
 */

public class NotYetInitializedException extends CommonException {

	public NotYetInitializedException() {
		super();
	}

	/**
	 * Its short message is the text after the message's last colon.
	 */
	public NotYetInitializedException(String sError) {
		super(sError);
	}
	
}
