package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.db.CustomResultSet;
import com.alnolix.webappl.db.ResultSetStorage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Data grid screen in the manner of TestAction: the grid is read on opening, with the page size
 * of the service named after the action, and paged through its stored result set. A click or
 * double click on a row opens the row's edit screen.
 */
public abstract class DataGridAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(DataGridAction.class.getName());
    public final static String DATA_NAME = "GridData";
    public final static String DATAGRID_NAME = "Dtg";

    /**
     * Reads the grid's result set
     */
    protected abstract CustomResultSet query(HttpServletRequest request, int pagesize) throws CommonException;

    /**
     * The action that a row's id opens
     */
    protected abstract String getEditAction();

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        if(action.equals(DATAGRID_NAME + Constants.ACTION_DATAGRID_CLICK_PREFIX)
           || action.equals(DATAGRID_NAME + Constants.ACTION_DATAGRID_DBLCLICK_PREFIX))
        {
            setCommand(getEditAction() + "?id=" + request.getParameter("id"), true);
            return;
        }
        setCommand(getActionName(), false);
        fillDataGrid(request);
    }

    private void fillDataGrid(HttpServletRequest request)
    {
        CustomResultSet rs = null;
        String key = request.getParameter(DATAGRID_NAME + Constants.DATAGRID_KEY_PREFIX);
        try
        {
            if(key == null)
            {
                int pagesize = Integer.parseInt(ServiceStorage.getServiceByName(this.getActionName()).getServicePage());
                rs = query(request, pagesize);
            }
            else
            {
                rs = ResultSetStorage.getResultSet(key);
                if(rs != null)
                    rs.formDBDO(Integer.parseInt(request.getParameter(DATAGRID_NAME + Constants.DATAGRID_PAGER_PREFIX)));
                else
                    throw new CommonException(Constants.DATA_EXPIRED);
            }
        }
        catch (Exception e)
        {
            logger.severe(getClass().getName() + ".fillDataGrid:\n" + e.toString());
            goToErrorPage(e.toString());
        }
        request.setAttribute(DATA_NAME, rs);
    }
}
