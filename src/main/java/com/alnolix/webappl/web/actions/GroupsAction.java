/*
 * Supplies the groups grid. query reads the session's groups under this action's name with the
 * given page size, and a chosen row opens /group_edit.do.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.CustomResultSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Groups list
 */
public final class GroupsAction extends DataGridAction
{
    protected CustomResultSet query(HttpServletRequest request, int pagesize) throws CommonException
    {
        return User.getGroups(getSessionID(), getActionName(), pagesize);
    }

    protected String getEditAction()
    {
        return "/group_edit.do";
    }
}
