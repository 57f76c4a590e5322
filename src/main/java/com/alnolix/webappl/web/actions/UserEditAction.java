/*
 * Edits an existing user. onInit reads the name and login by the form's id. onSubmit validates and
 * saves the name, login, an optional new password and the group and service changes, onDelete
 * drops the user, and onEventHandler loads the form's lists. On success the command becomes a .do
 * path; on failure the page stays on user_edit with an error.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.BLogicException;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.web.forms.UserEditForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Changes a user, its password, groups and services, or deletes it. The refusals of
 * User.saveUser and User.dropUser are shown on the page.
 */
public final class UserEditAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(UserEditAction.class.getName());

    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("user_edit", false);
        UserEditForm ueForm = (UserEditForm)form;
        try
        {
            DBDataObject user = User.getUser(ueForm.getId(), getSessionID());
            ueForm.setName(user.getField(0, "NAME"));
            ueForm.setLogin(user.getField(0, "LOGIN"));
        }
        catch (BLogicException e)
        {
            logger.severe("UserEditAction.onInit:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onSubmit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("user_edit", false);
        UserEditForm ueForm = (UserEditForm)form;
        // A new password is optional. When it is empty, the current-password and confirmation
        // checks are skipped and saveUser receives the empty value, which UserTest shows keeps the
        // old password.
        boolean newPasswd = !Validator.isEmpty(ueForm.getNewPasswd());
        try
        {
            // Checks stop at the first failure. With a new password, the current one must pass
            // checkPasswd before the confirmation is compared, so a wrong current password is
            // reported even when the confirmation also differs.
            if(Validator.isEmpty(ueForm.getName()))
                addError(Constants.EXCEPTION_USER_NAME_IS_EMPTY);
            else if(Validator.isEmpty(ueForm.getLogin()))
                addError(Constants.EXCEPTION_USER_LOGIN_IS_EMPTY);
            else if(User.checkUser(ueForm.getId(), ueForm.getLogin(), getSessionID()))
                addError(Constants.EXCEPTION_USER_ALREADY_EXISTS);
            else if(newPasswd && !User.checkPasswd(ueForm.getId(), ueForm.getPasswd(), getSessionID()))
                addError(Constants.EXCEPTION_PASSWORD_INCORRECT);
            else if(newPasswd && !ueForm.getNewPasswd().equals(ueForm.getConfirmPasswd()))
                addError(Constants.EXCEPTION_CONFIRMATION_FAILED);
            else
            {
                User.saveUser(ueForm.getId(), ueForm.getName(), ueForm.getLogin(), ueForm.getNewPasswd(),
                              ueForm.getAddGroups(), ueForm.getDelGroups(),
                              ueForm.getAddServices(), ueForm.getDelServices(), getSessionID());
                setCommand("/user_edit.do?id=" + ueForm.getId(), true);
            }
        }
        catch (BLogicException e)
        {
            // A BLogicException from the checks or the save becomes a page error. Refusals such as
            // changing the admin login therefore reach the user on the edit page.
            addError(e.getShortErrorMessage());
        }
    }

    protected void onDelete(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            // UserTest shows that dropping the admin user throws BLogicException, which the catch
            // below turns into an error on the edit page.
            User.dropUser(((UserEditForm)form).getId(), getSessionID());
            setCommand("/users.do", true);
        }
        catch (BLogicException e)
        {
            setCommand("user_edit", false);
            addError(e.getShortErrorMessage());
        }
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        ((UserEditForm)form).load(getSessionID());
    }
}
