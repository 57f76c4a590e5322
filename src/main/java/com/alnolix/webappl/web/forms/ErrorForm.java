package com.alnolix.webappl.web.forms;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form holding the message shown on the error page
 */
public final class ErrorForm extends ValidatorForm
{
    private String error = "";

    public String
        getError()
    {
        return error;
    }

    public void
        setError(String error)
    {
        this.error = error;
    }
}
