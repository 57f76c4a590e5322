/*
 * Checked CommonException subtype adding only the two message constructors.
 */
package com.alnolix.webappl.common;

public class NotFoundException extends CommonException {
	
	public NotFoundException() {
		super();
	}

	public NotFoundException(String sError) {
		super(sError);
	}
	
}
