/*
 * Struts form for creating a user. It carries the name, login, password and its confirmation, plus
 * the groups and services picked in addGroups and addServices. load fills the choice lists
 * possibleGroups and possibleServices from User.getGroups and Admin.getServices as label/value
 * pairs valued by record ID.
 */
package com.alnolix.webappl.web.forms;

import com.alnolix.webappl.blogic.Admin;
import com.alnolix.webappl.blogic.User;
import com.alnolix.webappl.common.CommonException;
import com.alnolix.webappl.db.DBDataObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.LabelValueBean;
import org.apache.struts.validator.ValidatorForm;

public class AddUserForm extends ValidatorForm
{
    private String action = "init";
    private String name = "";
    private String login = "";
    private String passwd = "";
    private String confirmPasswd = "";
    /**
     * This list and possibleServices stay null until load assigns them.
     */
    private List possibleGroups;
    private String addGroups[];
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
        getLogin()
    {
        return login;
    }

    public void
        setLogin(String login)
    {
        this.login = login;
    }

    public String
        getPasswd()
    {
        return passwd;
    }

    public void
        setPasswd(String passwd)
    {
        this.passwd = passwd;
    }

    public String
        getConfirmPasswd()
    {
        return confirmPasswd;
    }

    public void
        setConfirmPasswd(String confirmPasswd)
    {
        this.confirmPasswd = confirmPasswd;
    }

    public List
        getPossibleGroups()
    {
        return possibleGroups;
    }

    public void
        setPossibleGroups(List possibleGroups)
    {
        this.possibleGroups = possibleGroups;
    }

    public String[]
        getAddGroups()
    {
        return addGroups;
    }

    public void
        setAddGroups(String[] addGroups)
    {
        this.addGroups = addGroups;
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
     * Load all groups and services from database into form as possible choices
     */
    public void load(String sessionID)
    {
        DBDataObject dbdo = null;
        try
        {
            // Groups are read and stored first. If Admin.getServices later throws CommonException,
            // the new groups list is kept, but possibleServices keeps its old value and the
            // exception is swallowed.
            dbdo = User.getGroups(sessionID);

            List lvPossibleGroups = new ArrayList();
            // The label joins name and description with a comma; for example, NAME admins with
            // descr Full access shows as admins, Full access, and is valued by the record's ID.
            for(int i=0; i<dbdo.getRecordsCount(); i++)
                lvPossibleGroups.add(new LabelValueBean(dbdo.getField(i, "NAME")+", "+dbdo.getField(i, "descr"), dbdo.getField(i, "ID")));
            possibleGroups = lvPossibleGroups;

            List lvPossibleServices = new ArrayList();
            // dbdo is reused here for the service records.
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
