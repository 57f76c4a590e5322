package com.alnolix.webappl.web.actions;

import com.alnolix.webappl.web.ApplicationProperties;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;

/**
 * About page of this application: when it was started and whom to ask for support
 */
public final class AboutActionImpl extends AboutAction
{
    protected void setData(ActionForm aform)
    {
        DynaActionForm form = (DynaActionForm)aform;
        form.set("startTime", ApplicationProperties.getInstance().getProperty("StartTime"));
        form.set("supportEmail", ApplicationProperties.getInstance().getProperty(ApplicationProperties.SUPPORT_EMAIL));
    }
}
