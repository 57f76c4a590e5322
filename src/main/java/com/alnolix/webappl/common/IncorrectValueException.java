package com.alnolix.webappl.common;

/**
 * When something isn't OK with parameter It's better to raise such exception.
 * This exception should be used with some additional useful information - 
 * name of bad parameter and called method. So something like the following
 * example better then just some following brain-dead exception.
 * 
 *    public String getParameterValue(String parameterName)
 *		  throws IncorrectValueException {
 *		    if (parameterName == null || parameterName.trim().length() == 0) {
 *			  throw new IncorrectValueException("CalledClass.getParameterValue: invalid parameter " + parameterName);
 *		    }
 *		  ...
 *	  }
 *    
 */

public class IncorrectValueException extends CommonException {

    public IncorrectValueException() {
        super();
    }

    /**
     * The message should name the class, method and parameter. getShortErrorMessage keeps only the
     * text after its last colon.
     */
    public IncorrectValueException(String sError) {
        super(sError);
    }
}
