/*
 * Struts form for creating a group. It holds the group's name and description, the service IDs
 * ticked in addServices, and the choice list possibleServices. load turns each record from
 * Admin.getServices into a label/value pair of service description and ID.
 */
package com.alnolix.webappl.web.forms;

import com.alnolix.webappl.blogic.Admin;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.DBDataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.LabelValueBean;
import org.apache.struts.validator.ValidatorForm;

public class AddGroupForm extends ValidatorForm
{
    private String action = "init";
    private String name = "";
    private String descr = "";
    /**
     * Stays null until load succeeds.
     */
    private List possibleServices;
    private String addServices[];

    public String
        getAction()
    {
        return action;
    }

    public void
        setAction(String action)
    {
        this.action = action;
    }

    public String
        getName()
    {
        return name;
    }

    public void
        setName(String name)
    {
        this.name = name;
    }

    public String
        getDescr()
    {
        return descr;
    }

    public void
        setDescr(String descr)
    {
        this.descr = descr;
    }

    public List
        getPossibleServices()
    {
        return possibleServices;
    }

    public void
        setPossibleServices(List possibleServices)
    {
        this.possibleServices = possibleServices;
    }

    public String[]
        getAddServices()
    {
        return addServices;
    }

    public void
        setAddServices(String[] addServices)
    {
        this.addServices = addServices;
    }

    /**
     * Load all services from database into form as possible services
     */
    public void load(String sessionID)
    {
        DBDataObject dbdo = null;
        try
        {
            // The list is built locally and assigned only after the loop, so a CommonException
            // leaves possibleServices as it was (null on a new form) rather than half filled.
            List lvPossibleServices = new ArrayList();
            dbdo = Admin.getServices(sessionID);
            for(int i=0; i<dbdo.getRecordsCount(); i++)
                lvPossibleServices.add(new LabelValueBean(dbdo.getField(i, "SRV_DESCR"), dbdo.getField(i, "ID")));
            possibleServices = lvPossibleServices;
        }
        catch (CommonException e)
        {
        }
    }
}
