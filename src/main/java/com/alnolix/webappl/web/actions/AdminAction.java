/*
 * Shows the admin page. onInit and onEventHandler both select the admin view, and onEventHandler
 * copies the id and description of each service held by ServiceStorage into the form.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.webappl.blogic.ServiceBean;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.web.forms.AdminForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Lists the services, each leading to the configuration of its data grid
 */
public final class AdminAction extends ActionBase
{
    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("admin", false);
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        setCommand("admin", false);
        AdminForm adminForm = (AdminForm)form;
        // One form entry is added per service, in the order that ServiceStorage.getServices
        // returns them.
        for (ServiceBean sb : ServiceStorage.getServices())
            adminForm.addService(sb.getServiceId(), sb.getServiceDescr());
    }
}
