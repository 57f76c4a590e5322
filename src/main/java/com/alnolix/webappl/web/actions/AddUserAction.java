/*
 * Handles the add-user page. onSubmit checks that the name, login and password are given and that
 * the password matches its confirmation, and refuses a login already in use. It then creates the
 * user with the chosen groups and services and moves on to /users.do. onEventHandler fills the
 * form's lists for the session.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.BLogicException;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.web.forms.AddUserForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Adds a user with the groups and services chosen for it
 */
public final class AddUserAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(AddUserAction.class.getName());

    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("add_user", false);
    }

    protected void onSubmit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        // Set before the checks, so any failed check keeps the add form as the command; only a
        // successful add switches to the users list.
        setCommand("add_user", false);
        AddUserForm auForm = (AddUserForm)form;
        try
        {
            // Checks stop at the first failure, and the login lookup runs only after every field
            // check has passed. For example, an empty login together with a mismatched
            // confirmation reports only the empty login.
            if(Validator.isEmpty(auForm.getName()))
                addError(Constants.EXCEPTION_USER_NAME_IS_EMPTY);
            else if(Validator.isEmpty(auForm.getLogin()))
                addError(Constants.EXCEPTION_USER_LOGIN_IS_EMPTY);
            else if(Validator.isEmpty(auForm.getPasswd()))
                addError(Constants.EXCEPTION_PASSWD_IS_EMPTY);
            else if(!auForm.getPasswd().equals(auForm.getConfirmPasswd()))
                addError(Constants.EXCEPTION_CONFIRMATION_FAILED);
            else if(User.checkUser(auForm.getLogin(), getSessionID()))
                addError(Constants.EXCEPTION_USER_ALREADY_EXISTS);
            else
            {
                User.addUser(auForm.getName(), auForm.getLogin(), auForm.getPasswd(),
                             auForm.getAddGroups(), auForm.getAddServices(), getSessionID());
                setCommand("/users.do", true);
            }
        }
        catch (BLogicException e)
        {
            logger.severe("AddUserAction.onSubmit:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        ((AddUserForm)form).load(getSessionID());
    }
}
