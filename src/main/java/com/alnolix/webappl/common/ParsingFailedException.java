package com.alnolix.webappl.common;

/**
 * This exception should be thrown when attempt to 
 * initialize object with incorrect data
 */

public class ParsingFailedException extends CommonException {

	public ParsingFailedException() {
		super();
	}

	/**
	 * DateService throws this when a format or a date cannot be parsed.
	 */
	public ParsingFailedException(String sError) {
		super(sError);
	}
	
}
