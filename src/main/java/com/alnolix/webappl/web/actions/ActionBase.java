package com.alnolix.webappl.web.actions;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.common.NotYetInitializedException;
import com.alnolix.webappl.db.AuthenticationFailedException;
import com.alnolix.webappl.db.ConnectionFailedException;
import com.alnolix.webappl.db.DBException;
import com.alnolix.webappl.web.ApplicationProperties;
import com.alnolix.webappl.web.ApplicationStartUp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Base class for Web tier actions.
 * Extends Struts.Action class. Contains some protected
 * methods.
 * The framework keeps one instance per action for all requests, and the fields below hold the
 * state of the request in hand, so execute takes one request at a time.
 * 
 */
public class ActionBase extends Action
{  
	private static Logger logger = Logger.getLogger(ActionBase.class.getName());
    //Contain action name - init, reset, refresh, new, edit, submit, delete or cancel
	protected String action = null;
	//Contain error message, which can be shown on Error Page
    private String error = "";
    //Contain dest page where user will be redirected
    private String command = "";
    //Flag which shows are we must redirect to new page or not
    private boolean redirect = false;
    //Contain previous page before current request
    private String referer = "";
    //Contain user
    private String user = "";
    //Contain session ID
    private String sessionID = "";
    //Contain name of the action taken from the request URL
    private String actionName ="";
    
    public HttpSession session;


    /**
     * Get User
     * 
     * @return Return user
     */
    public String getUser()
    {
    	return user;
    }

    /**
     * Get session ID
     * 
     * @return Return session ID
     */
    public String getSessionID()
    {
    	return sessionID;
    }
    
    /**
     * Implementing providing to exucute defined action in regards to action.
     * 
     * @param mapping        struct mapping
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     * @return               Struts forward action path
     * @throws Exception     Throw exception 
     */
    public synchronized ActionForward
        execute(ActionMapping mapping,
                ActionForm form,
                HttpServletRequest request,
                HttpServletResponse response) throws Exception
    {
        //We must initialize application from here because all correct request
        //go through this Action.
        try {
        
	        if(request.getRequestURI().indexOf("error.do") == -1 &&
	           !ApplicationStartUp.getInstance().isStarted())
	        {
	            //First of all. Load application properties and set connection to DB.
	            //Check it is now only way to start application and finish with intialization.
	            try
	            {
	                ApplicationStartUp.getInstance().initApplication();
	            }
	            catch (ConnectionFailedException e)
	            {
	            	logger.severe("Can not connect to database server because of:\n"+e.toString());
	                goToErrorPage(e.getShortErrorMessage());
	                return new ActionForward(this.command, this.redirect);
	            }
	            catch (AuthenticationFailedException e)
	            {
	            	logger.severe("Can not connect to database server because of:\n"+e.toString());
	                goToErrorPage(e.getShortErrorMessage());
	                return new ActionForward(this.command, this.redirect);
	            }
	            catch (DBException e)
	            {
	            	logger.severe("Can not connect to database server because of:\n"+e.toString());
	                goToErrorPage(e.getErrorMessage());
	                return new ActionForward(this.command, this.redirect);
	            }
	            catch (Exception e)
	            {
	                logger.severe("ActionBase.execute: an attempt to start application from here took place but failed because of:\n"+e.toString());
	                throw new NotYetInitializedException("ActionBase.execute: an attempt to start application from here took place but failed because of:\n"+e.toString());
	            }
	        }
	        
	        //Reset error
	        this.error = "";
	
	        //Take session ID
	        session = request.getSession(true);
	        sessionID = session.getId();
	
	        //Take action
	        action = request.getParameter("action");
	        
	        if(action == null)
	            action = "init";
	
	        //Getting URL 
	        String uri = "";
	        if(request.getRequestURL()!=null) 
	        	uri = request.getRequestURL().toString();
	        
	        //Getting ActionName
	        actionName = uri;
	        int pos = uri.lastIndexOf("/");
	        if(pos != -1)
	        {
	        	actionName = actionName.substring(pos+1);
	        }
	        pos = actionName.lastIndexOf(".do");
	        if(pos != -1)
	        {
	        	actionName = actionName.substring(0,pos);
	        }
	
	        //Getting query string
	        String qs = request.getQueryString();
	        if((qs != null) && !qs.equals(""))
	        	uri += "?" + qs;
	        
	        //Choose defined action
	        if(action.equals("init"))
	        {
	            this.referer =  request.getHeader("REFERER");
	            onInit(form, request, response);
	        }
	        if(action.equals("reset"))
	            onReset(form, request, response);
	        if(action.equals("refresh"))
	            onRefresh(form, request, response);
	        if(action.equals("new"))
	            onNew(form, request, response);
	        if(action.equals("edit"))
	            onEdit(form, request, response);
	        if(action.equals("submit"))
	            onSubmit(form, request, response);
	        if(action.equals("delete"))
	            onDelete(form, request, response);
	        if(action.equals("cancel"))
	            onCancel(form, request, response);
	
	        //Implement event handler
	        onEventHandler(form, request, response);
	
	        //Put all errors to JSP
	        request.setAttribute("errors", this.error);
	    
	        if(redirect)
	            return new ActionForward(this.command, this.redirect);
	        else            
	            return mapping.findForward(this.command);
        }
        catch (Exception ex)
        {
            logger.severe("Can not process the request because of:\n"+ex.getMessage());
            goToErrorPage("Can not process your request due to errors on application level. Please, see application log for problem analysis.");
            return new ActionForward(this.command, this.redirect);
        }
    }

    /**
     * Handles the init action.
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onInit(ActionForm form,
                          HttpServletRequest request,
                          HttpServletResponse response)
    {
    }

    /**
     * Resets application when it is necessary.
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onReset(ActionForm form,
                           HttpServletRequest request,
                           HttpServletResponse response)
    {
    }

    /**
     * Updates screen form by user command
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onRefresh(ActionForm form,
                             HttpServletRequest request,
                             HttpServletResponse response)
    {
    }

    /**
     * Creates new form 
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onNew(ActionForm form,
                         HttpServletRequest request,
                         HttpServletResponse response)
    {
    }

    /**
     * Load data to selected one or more form
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onEdit(ActionForm form,
                          HttpServletRequest request,
                          HttpServletResponse response)
    {
    }

    /**
     * Action submitted 
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onSubmit(ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
    {
    }

    /**
     * Deletes user's data.
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onDelete(ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
    {
    }

    /**
     * Cancel pressed
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onCancel(ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response)
    {
    }

    /**
     * Called on every request after the action specific handler.
     * 
     * @param form           struts for loading data
     * @param request        HttpServletRequest
     * @param response       HttpServletResponse
     */
    protected void onEventHandler(ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
    {
    }

    /**
     * Putting properties into Struts
     * @param request : Request object
     */
    protected void putProperties(HttpServletRequest request)
    {
        request.
            setAttribute("applpath",
                         ApplicationProperties.
                         getInstance().
                         getProperty("ApplicationPath"));

        request.
            setAttribute("rootpath",
                         ApplicationProperties.
                         getInstance().
                         getProperty("CorePath"));
    }

    /**
     * Adds errors description
     * @param strError : String
     */
    protected void addError(String strError)
    {
        error = strError;
    }
    
    /**
     * Putting user in error page
     * @param strError : String
     */
    protected void goToErrorPage(String strError)
    {
        setCommand("/error.do?error=" + URLEncoder.encode(String.valueOf(strError), StandardCharsets.UTF_8), true);
    }

    /**
     * Setting user action
     * @param strCommand : String
     * @param bRedirect : Redirect
     */
    protected void setCommand(String strCommand, boolean bRedirect)
    {
        command = strCommand;
        redirect = bRedirect;
    }

    /**
     * Return full Referer including parameters
     */
    protected String getFullReferer()
    {
    	return referer;
    }

    /**
     * Return shortened Referer i.e. action name (from Referer w/o param names)
     *  for example : http://localhost:8080/webapp/add_user.do?param0=a&param2=b
     *  method returns : http://localhost:8080/webapp/add_user.do
     */
    protected String getReferer()
    {
    	String result = referer;
    	if(referer != null && referer.indexOf("?")>0)
    		result = referer.substring(0, referer.indexOf("?"));
    	return result;
    }

    /**
     * Get name of the action
     * 
     * @return name of the action
     */
    public String getActionName()
    {
    	return actionName;
    }
}
