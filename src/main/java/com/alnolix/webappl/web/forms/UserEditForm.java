/*
 * Edit form for an existing user. It adds the id, a new password, the groups and services
 * currently assigned, and their removal choices delGroups and delServices. load runs two passes of
 * the same pattern: all groups from User.getGroups against User.getUserGroups, then all services
 * from Admin.getServices against User.getUserServices for the user type. Each pass splits records
 * into assigned entries and the remaining choices, which replace the inherited possible lists.
 */
package com.alnolix.webappl.web.forms;

import com.alnolix.webappl.blogic.Admin;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.DBDataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

public final class UserEditForm extends AddUserForm
{
    private String id = "";
    private String newPasswd = "";
    private List assignedServices;
    private String delServices[];
    private List assignedGroups;
    private String delGroups[];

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

    public String
        getNewPasswd()
    {
        return newPasswd;
    }

    public void
        setNewPasswd(String newPasswd)
    {
        this.newPasswd = newPasswd;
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

    public List
        getAssignedGroups()
    {
        return assignedGroups;
    }

    public String[]
        getDelGroups()
    {
        return delGroups;
    }

    public void
        setDelGroups(String[] delGroups)
    {
        this.delGroups = delGroups;
    }

    /**
     * Load groups and services currently assigned to the user and those which are not
     * currently assigned to the user from database into form
     */
    public void load(String sessionID)
    {
        DBDataObject dbdoGroups = null;
        DBDataObject dbdoAssignedGroups = null;
        DBDataObject dbdoServices = null;
        DBDataObject dbdoAssignedServices = null;
        try
        {
            dbdoGroups = User.getGroups(sessionID);
            // getId() must already hold the user's id. The group pass stores both group lists
            // before any service query runs, so a CommonException in the service pass leaves the
            // group lists updated and the service lists as they were.
            dbdoAssignedGroups = User.getUserGroups(getId(), sessionID);

            List lvAssigned = new ArrayList();
            List lvPossible = new ArrayList();

            // For example, assigned groups admins and staff give ;admins;staff;. A group named
            // staff is then left out of the choices, while staffing stays because ;staffing; is
            // not found.
            String strSelected = ";";
            for(int i=0; i<dbdoAssignedGroups.getRecordsCount(); i++)
            {
                strSelected += dbdoAssignedGroups.getField(i, "NAME")+";";
                // Assigned groups are valued by GROUP_ID from the membership records, and the
                // remaining groups by ID.
                lvAssigned.add(new LabelValueBean(dbdoAssignedGroups.getField(i, "name")+", "+dbdoAssignedGroups.getField(i, "DESCR"), dbdoAssignedGroups.getField(i, "GROUP_ID")));
            }
            assignedGroups = lvAssigned;

            String name = "";
            for(int i=0; i<dbdoGroups.getRecordsCount(); i++)
            {
                name = dbdoGroups.getField(i, "NAME");
                if(strSelected.indexOf(";"+name+";") == -1)
                    lvPossible.add(new LabelValueBean(dbdoGroups.getField(i, "NAME")+", "+dbdoGroups.getField(i, "DESCR"), dbdoGroups.getField(i, "ID")));
            }
            setPossibleGroups(lvPossible);

            dbdoServices = Admin.getServices(sessionID);
            dbdoAssignedServices = User.getUserServices(getId(), User.SRV_USER_TYPE_USER, sessionID);

            // Fresh lists are needed because the group lists are now held by assignedGroups and
            // possibleGroups; reusing them would add services to those lists.
            lvAssigned = new ArrayList();
            lvPossible = new ArrayList();

            // This is reset so that group names cannot exclude services that share the same name.
            strSelected = ";";
            for(int i=0; i<dbdoAssignedServices.getRecordsCount(); i++)
            {
                strSelected += dbdoAssignedServices.getField(i, "SRV_NAME")+";";
                lvAssigned.add(new LabelValueBean(dbdoAssignedServices.getField(i, "srv_descr"), dbdoAssignedServices.getField(i, "SRV_ID")));
            }
            assignedServices = lvAssigned;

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
