/*
 * Struts form for a service's grid settings, filled from the ServiceBean that ServiceStorage
 * returns for the form's id. Each entry of the service's detail list becomes a choice whose label
 * joins field name and description and whose value is the entry's list position. load copies name,
 * description and page size and marks the checked fields in selectedOptions. setId rebuilds only
 * the choice list through loadPossibleOptions, and reset calls load, so id must be set first.
 */
package com.alnolix.webappl.web.forms;

import com.alnolix.webappl.blogic.ServiceBean;
import com.alnolix.webappl.blogic.ServiceDetailBean;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.common.NotFoundException;

import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.util.LabelValueBean;

/**
 * Form for configuring the data grid of a service
 */
public class GridConfigForm extends ActionForm
{
    private String action;
    private String id;
    private String srv_name;
    private String srv_descr;
    private String srv_page;
    private LabelValueBean[] possibleOptions;
    private String[] selectedOptions;

    public GridConfigForm()
    {
        action = "init";
        id = "";
        srv_name = "";
        srv_descr = "";
        // The page size starts at the Constants default until load reads it from the service.
        srv_page = Constants.DEFAULT_ROWS_PER_PAGE;
    }
    
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
        // Because the setter rebuilds the options, the list follows the new id as soon as it is
        // set. An id whose lookup throws NotFoundException leaves possibleOptions null.
        loadPossibleOptions();
    }
    
    public String getSrv_name()
    {
    	return srv_name;
    }
    
    public void setSrv_name(String srv_name)
    {
    	this.srv_name = srv_name;
    }
    
    public String getSrv_descr()
    {
    	return srv_descr;
    }
    
    public void setSrv_descr(String srv_descr)
    {
    	this.srv_descr = srv_descr;
    }
    
    public String getSrv_page()
    {
    	return srv_page;
    }
    
    public void setSrv_page(String srv_page)
    {
    	this.srv_page = srv_page;
    }
    
    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    
    public LabelValueBean[] getPossibleOptions()
    {
        return possibleOptions;
    }
    
    public String[] getSelectedOptions()
    {
        return selectedOptions;
    }

    public void setSelectedOptions(String[] selectedOptions)
    {
        this.selectedOptions = selectedOptions;
    }

    public void reset()
    {
        load();
    }
    
    public void load()
    {
        LabelValueBean[] lvBeans = null;
        try
        {
            ServiceBean sb = ServiceStorage.getService(id);
            setSrv_name(sb.getServiceName());
            setSrv_descr(sb.getServiceDescr());
            setSrv_page(sb.getServicePage());
            List<ServiceDetailBean> serviceDetails = sb.getServiceDetail();
            lvBeans = new LabelValueBean[serviceDetails.size()];
            // Sized for all fields but filled only up to k, so unchecked fields leave trailing
            // nulls. For example, four fields with 1 and 3 checked give "1", "3", null, null.
            String[] checked = new String[serviceDetails.size()];
            
            int k=0;
            for(int i=0; i<serviceDetails.size(); i++)
            {
                ServiceDetailBean sdb = serviceDetails.get(i);
                // The value is the list index as a string, so selectedOptions refers to positions
                // in getServiceDetail, not to field names.
                lvBeans[i] = new LabelValueBean(sdb.getField_name()+", "+sdb.getField_descr(), String.valueOf(i));
                if(sdb.isChecked())
                {
                    checked[k] = String.valueOf(i);
                    k++;
                }
            }
            setSelectedOptions(checked);
        }
        catch (NotFoundException e)
        {
        }
        // When the lookup throws NotFoundException, lvBeans is still null and possibleOptions is
        // cleared, while name, description, page size and selectedOptions keep their previous
        // values.
        possibleOptions = lvBeans;
    }
    
    public void loadPossibleOptions()
    {
        LabelValueBean[] lvBeans = null;
        try
        {
            ServiceBean sb = ServiceStorage.getService(id);
            List<ServiceDetailBean> serviceDetails = sb.getServiceDetail();
            lvBeans = new LabelValueBean[serviceDetails.size()];
            for(int i=0; i<serviceDetails.size(); i++)
            {
                ServiceDetailBean sdb = serviceDetails.get(i);
                lvBeans[i] = new LabelValueBean(sdb.getField_name()+", "+sdb.getField_descr(), String.valueOf(i));
            }
        }
        catch (NotFoundException e)
        {
        }
        possibleOptions = lvBeans;
    }
}
