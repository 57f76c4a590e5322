/*
 * Handles the add-group page. Both onInit and onSubmit select the add_group view. onSubmit checks
 * that the name and description are filled and that no group already has the name, then creates
 * the group with its chosen services and moves on to /groups.do. onEventHandler fills the form's
 * lists for the session.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.BLogicException;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.web.forms.AddGroupForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Adds a group with the services chosen for it
 */
public final class AddGroupAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(AddGroupAction.class.getName());

    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("add_group", false);
    }

    protected void onSubmit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Set before the checks, so a failed check, which only adds an error, leaves the add form
        // as the command; only a successful add replaces it.
        setCommand("add_group", false);
        AddGroupForm agForm = (AddGroupForm)form;
        try
        {
            // The checks run in order and stop at the first failure, so a submit adds at most one
            // error. The name is looked up for an existing group only after both fields are
            // filled.
            if(Validator.isEmpty(agForm.getName()))
                addError(Constants.EXCEPTION_GROUP_NAME_IS_EMPTY);
            else if(Validator.isEmpty(agForm.getDescr()))
                addError(Constants.EXCEPTION_GROUP_DESCR_IS_EMPTY);
            else if(User.checkGroup(agForm.getName(), getSessionID()))
                addError(Constants.EXCEPTION_GROUP_ALREADY_EXISTS);
            else
            {
                User.addGroup(agForm.getName(), agForm.getDescr(), agForm.getAddServices(), getSessionID());
                setCommand("/groups.do", true);
            }
        }
        catch (BLogicException e)
        {
            logger.severe("AddGroupAction.onSubmit:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        ((AddGroupForm)form).load(getSessionID());
    }
}
