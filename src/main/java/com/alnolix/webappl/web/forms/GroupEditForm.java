/*
 * Edit form for an existing group. It adds the group id, the services currently assigned, and the
 * assigned ones ticked for removal in delServices. load splits all services into those assigned to
 * the group and the rest, and the rest replace the possibleServices list inherited from
 * AddGroupForm.
 */
package com.alnolix.webappl.web.forms;

import com.alnolix.webappl.blogic.Admin;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.DBDataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

public class GroupEditForm extends AddGroupForm
{
    private String id = "";
    private List assignedServices;
    private String delServices[];

    public String
        getId()
    {
        return id;
    }

    public void
        setId(String id)
    {
        this.id = id;
    }

    public List
        getAssignedServices()
    {
        return assignedServices;
    }

    public String[]
        getDelServices()
    {
        return delServices;
    }

    public void
        setDelServices(String[] delServices)
    {
        this.delServices = delServices;
    }

    /**
     * Load services currently assigned to the group and services which are not currently
     * assigned to it from database into form
     */
    public void load(String sessionID)
    {
        DBDataObject dbdoServices = null;
        DBDataObject dbdoAssignedServices = null;
        try
        {
            dbdoServices = Admin.getServices(sessionID);
            // getId() must already hold the group's id. Both queries run before any list is built,
            // so a CommonException from either leaves both lists untouched.
            dbdoAssignedServices = User.getUserServices(getId(), User.SRV_USER_TYPE_GROUP, sessionID);

            List lvAssigned = new ArrayList();
            List lvPossible = new ArrayList();

            // Assigned names are joined as ;name1;name2; so that each test below searches for
            // ;name;, which cannot match part of a longer name.
            String strSelected = ";";
            for(int i=0; i<dbdoAssignedServices.getRecordsCount(); i++)
            {
                strSelected += dbdoAssignedServices.getField(i, "srv_name")+";";
                // Assigned entries are valued by SRV_ID, while the remaining services below are
                // valued by ID.
                lvAssigned.add(new LabelValueBean(dbdoAssignedServices.getField(i, "SRV_DESCR"), dbdoAssignedServices.getField(i, "SRV_ID")));
            }
            assignedServices = lvAssigned;

            String name = "";
            for(int i=0; i<dbdoServices.getRecordsCount(); i++)
            {
                name = dbdoServices.getField(i, "SRV_NAME");
                if(strSelected.indexOf(";"+name+";") == -1)
                    lvPossible.add(new LabelValueBean(dbdoServices.getField(i, "SRV_DESCR"), dbdoServices.getField(i, "ID")));
            }
            setPossibleServices(lvPossible);
        }
        catch (CommonException e)
        {
        }
    }
}
