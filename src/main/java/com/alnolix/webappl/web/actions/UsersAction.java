/*
 * Supplies the users grid. query reads users with this action's name and page size, passes a
 * missing groupId parameter as an empty string, and a chosen row opens /user_edit.do.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.CustomResultSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Users list: all users, or the members of the group given as groupId
 */
public final class UsersAction extends DataGridAction
{
    protected CustomResultSet query(HttpServletRequest request, int pagesize) throws CommonException
    {
        String groupId = request.getParameter("groupId");
        return User.getUsers(groupId == null ? "" : groupId, getSessionID(), getActionName(), pagesize);
    }

    protected String getEditAction()
    {
        return "/user_edit.do";
    }
}
