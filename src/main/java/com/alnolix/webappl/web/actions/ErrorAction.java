/*
 * Action for the error page: every request forwards without redirect to the mapping named error
 * with the path attributes set, and a reset request clears the message in the ErrorForm. Requests
 * to error.do skip the startup attempt in ActionBase.execute, so this page can render even when
 * initialisation failed.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.webappl.web.forms.ErrorForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

public final class ErrorAction extends ActionBase
{
    protected void onInit(ActionForm aform, HttpServletRequest request, HttpServletResponse response)
    {
    	super.setCommand("error", false);
    }

    protected void onReset(ActionForm aform, HttpServletRequest request, HttpServletResponse response)
    {
        ErrorForm vcForm = (ErrorForm)aform;
        vcForm.setError("");
    }

    protected void onEventHandler(ActionForm aform, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        super.setCommand("error", false);
    }
}
