/*
 * Test page action that builds a paged data grid over the web_test table and forwards to the test
 * mapping. Each request stores a CustomResultSet under the TestData request attribute. With no
 * Dtg_key parameter, a new result set is opened using the page size of the service registered
 * under this action's name. With a key, the stored set is fetched from ResultSetStorage and moved
 * to the page given in Dtg_pager.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.CustomResultSet;
import com.alnolix.webappl.db.ResultSetStorage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

public class TestAction extends ActionBase
{
	private static Logger logger = Logger.getLogger(TestAction.class.getName());
    public final static String TEST_DATA_NAME = "TestData";
    public final static String TEST_DATAGRID_NAME = "Dtg";


    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("test", false);
    }
    
    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
        setCommand("test", false);
        // This must run after setCommand, so that a failure's error-page redirect replaces the
        // test forward instead of being overwritten by it.
        fillDataGrid(request);
    }
    
    private void fillDataGrid(HttpServletRequest request)
    {
    	CustomResultSet rs = null;
        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(" field1, field2, field3, field4, field5");
        query.append(" FROM ");
        query.append(" web_test");
        query.append(" ORDER BY field1");
        
        StringBuffer sizequery = new StringBuffer();
        sizequery.append("SELECT ");
        sizequery.append(" count(field1) as RSLT");
        sizequery.append(" FROM ");
        sizequery.append(" web_test");

        // Parameter names are built from the grid name, giving Dtg_key here and Dtg_pager below.
        String key = request.getParameter(TEST_DATAGRID_NAME + "_key");
        
        try
        {
        	if(key == null)
        	{
        	    // The service's page setting is a string, so a non-numeric value throws
        	    // NumberFormatException, which the catch below turns into an error-page redirect.
        	    int pagesize = Integer.parseInt(ServiceStorage.getServiceByName(this.getActionName()).getServicePage());
        	    rs = new CustomResultSet(query.toString(), sizequery.toString(), getSessionID(), getActionName(), pagesize );
        	}
        	else
        	{
        	    rs = ResultSetStorage.getResultSet(key);
        	    if(rs != null)
        	    {
              		String page = request.getParameter(TEST_DATAGRID_NAME + "_pager");
              		// A missing or non-numeric Dtg_pager value makes parseInt throw, and that is
              		// handled the same way.
              		rs.formDBDO(Integer.parseInt(page));
        	    }
        	    else
                    throw new CommonException("Data is expired.");		
        	}        	
        }
        catch (Exception e)
        {
        	logger.severe("TestAction.fillDataGrid:\n"+e.toString());
            goToErrorPage(e.toString());
        }

        // This runs even after a failure, so the attribute can be null; execute still follows the
        // redirect set by goToErrorPage.
        request.setAttribute(TEST_DATA_NAME, rs);
    }
}
