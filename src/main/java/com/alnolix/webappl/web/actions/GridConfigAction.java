/*
 * Edits one service's grid settings. onInit loads the form, onReset resets it, and onSubmit
 * validates the rows-per-page value before save writes it. save fetches the ServiceBean by the
 * form's id, sets its page and each field's checked flag from the selected option indexes, then
 * saves it for the session. onInit, onReset and onSubmit each select the grid_config view.
 */
package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.ServiceBean;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.web.forms.GridConfigForm;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;

/**
 * Configures the data grid of one service: its page size and the fields it shows
 */
public final class GridConfigAction extends ActionBase
{
    private static Logger logger = Logger.getLogger(GridConfigAction.class.getName());

    protected void onInit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("grid_config", false);
        ((GridConfigForm)form).load();
    }

    protected void onReset(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("grid_config", false);
        ((GridConfigForm)form).reset();
    }

    protected void onSubmit(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        setCommand("grid_config", false);
        GridConfigForm gcForm = (GridConfigForm)form;
        String page = gcForm.getSrv_page();
        // The page must be present, numeric and above zero, checked in that order. For example,
        // "0" passes the first two checks and fails the third. Long.parseLong is reached only
        // after isNumeric has accepted the value.
        if (Validator.isEmpty(page))
            addError(Constants.EXCEPTION_ROWS_PER_PAGE_IS_EMPTY);
        else if (!Validator.isNumeric(page))
            addError("Rows per page" + Constants.EXCEPTION_IS_NOT_NUMERIC);
        else if (Long.parseLong(page) <= 0)
            addError("Rows per page" + Constants.EXCEPTION_NOT_POSITIVE);
        else
            save(gcForm);
    }

    /**
     * The selected options are the indexes of the service's fields
     */
    private void save(GridConfigForm gcForm)
    {
        // A null selection becomes an empty list, so every field is then unchecked instead of the
        // contains calls failing.
        List<String> selected = Arrays.asList(gcForm.getSelectedOptions() == null ? new String[0] : gcForm.getSelectedOptions());
        try
        {
            ServiceBean sb = ServiceStorage.getService(gcForm.getId());
            sb.setServicePage(gcForm.getSrv_page());
            // Option values are field positions written as strings. With selected ["0","2"] and
            // three fields, fields 0 and 2 are checked and field 1 is unchecked.
            for (int i = 0; i < sb.getServiceDetail().size(); i++)
                sb.getServiceDetail().get(i).setChecked(selected.contains(String.valueOf(i)));
            sb.save(getSessionID());
        }
        catch (CommonException e)
        {
            logger.severe("GridConfigAction.save:\n" + e.toString());
            goToErrorPage(e.toString());
        }
    }

    protected void onEventHandler(ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        super.putProperties(request);
    }
}
