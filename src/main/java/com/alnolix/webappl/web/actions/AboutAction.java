/*
 * Abstract about-page action: every request forwards, without redirect, to the mapping named
 * about, after putting the path attributes on the request and letting the subclass fill the form
 * through setData.
 */
package com.alnolix.webappl.web.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

public abstract class AboutAction extends ActionBase
{
    protected void onInit(ActionForm aform, HttpServletRequest request, HttpServletResponse response)
    {
    	super.setCommand("about", false);
    }

    protected void onEventHandler(ActionForm aform, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        super.setCommand("about", false);
        setData(aform);
    }

    protected abstract void setData(ActionForm aform);
}
