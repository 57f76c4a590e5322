package com.alnolix.webappl.blogic;

import com.alnolix.webappl.common.CommonException;

/**
 * Base class for Business Logic Exception
 */
public class BLogicException extends CommonException {
    /**
     * Constructor
     *
     */
    public BLogicException() {
    	super();
    }

    /**
     * Constructor
     *
     * @param s - the detail message.
     */
    public BLogicException(String s) {
    	// Admin and Validator build this message from the failing method or field name plus the
    	// cause text.
    	super(s);
    }
}
