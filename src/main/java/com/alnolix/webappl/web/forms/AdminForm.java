/*
 * Struts form that collects available services as ID-to-description pairs in a TreeMap.
 * getServices therefore iterates them in string order of ID, so 10 comes before 9, and adding an
 * existing ID replaces its description.
 */
package com.alnolix.webappl.web.forms;

import java.util.Map;
import java.util.TreeMap;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form listing the available services
 */
public final class AdminForm extends ValidatorForm
{
    private Map services;
    private String action;

    public AdminForm()
    {
        action = "init";
        services = new TreeMap();
    }

    public Map getServices()
    {
        return services;
    }

    public void addService(String srv_id, String srv_descr)
    {
        services.put(srv_id, srv_descr);
    }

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
}
