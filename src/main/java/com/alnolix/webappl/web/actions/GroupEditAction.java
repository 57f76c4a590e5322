/*
 * Edits an existing group. onInit reads its name and description by the form's id, onSubmit
 * validates and saves new values and service changes, onDelete drops the group, and onEventHandler
 * loads the form's lists. A successful save or delete sets a .do path as the command. A failed
 * check or a refused delete keeps the group_edit view with an error.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.BLogicException;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.web.forms.GroupEditForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Changes a group and its services, or deletes it while it has no members
 */
public final class GroupEditAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(GroupEditAction.class.getName());

    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("group_edit", false);
        GroupEditForm geForm = (GroupEditForm)form;
        try
        {
            // Row 0 of the result is the group, and its fields are read by the upper-case column
            // names.
            DBDataObject group = User.getGroup(geForm.getId(), getSessionID());
            geForm.setName(group.getField(0, "NAME"));
            geForm.setDescr(group.getField(0, "DESCR"));
        }
        catch (BLogicException e)
        {
            logger.severe("GroupEditAction.onInit:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onSubmit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("group_edit", false);
        GroupEditForm geForm = (GroupEditForm)form;
        try
        {
            // The clash check is given the group's own id, so keeping the current name is not a
            // clash, while another group's name is, as GroupTest checks.
            if(Validator.isEmpty(geForm.getName()))
                addError(Constants.EXCEPTION_GROUP_NAME_IS_EMPTY);
            else if(Validator.isEmpty(geForm.getDescr()))
                addError(Constants.EXCEPTION_GROUP_DESCR_IS_EMPTY);
            else if(User.checkGroup(geForm.getId(), geForm.getName(), getSessionID()))
                addError(Constants.EXCEPTION_GROUP_ALREADY_EXISTS);
            else
            {
                User.saveGroup(geForm.getId(), geForm.getName(), geForm.getDescr(),
                               geForm.getAddServices(), geForm.getDelServices(), getSessionID());
                // Returns to this group's edit page, so it is shown again with the saved values.
                setCommand("/group_edit.do?id=" + geForm.getId(), true);
            }
        }
        catch (BLogicException e)
        {
            logger.severe("GroupEditAction.onSubmit:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onDelete(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            User.dropGroup(((GroupEditForm)form).getId(), true, getSessionID());
            setCommand("/groups.do", true);
        }
        catch (BLogicException e)
        {
            setCommand("group_edit", false);
            // A refusal such as a group that still has users comes back as BLogicException. Its
            // short message is shown on the edit page instead of leading to the error page.
            addError(e.getShortErrorMessage());
        }
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        ((GroupEditForm)form).load(getSessionID());
    }
}
