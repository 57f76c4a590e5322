package com.alnolix.webappl.db;

import com.alnolix.oegw.activitylog.ActivityLogHelper;
import com.alnolix.oegw.activitylog.ActivityLogger.EventSeverity;
import com.alnolix.oegw.activitylog.ActivityLogger.EventStatus;
import com.alnolix.webappl.common.NotYetInitializedException;
import com.alnolix.webappl.web.ApplicationStartUp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 
 * This class:abstract 
 *             is the one you should use to access the database  
 *             make connections and perform actions on available databases
 */
public abstract class DBManager 
{
	
	/**
	 * Set by the most recently constructed subclass. DBClient compares it with DBManagerOracle to
	 * choose Oracle SQL and row sets.
	 */
	protected static String sMyName;
	
	/**
	 * Set only by registerNewDBManager(). Constructing a subclass does not register it.
	 */
	private static DBManager instance = null;
    
	private static Properties driverUrl = null;
	
	public static final String DRIVER	= "driver";
	public static final String URL		= "url";
	/**
	 * These fragments are matched against SQLException text. The constructor resets them, and each
	 * subclass sets its own after super().
	 */
	protected static String sPasswordLoginErrorMessage;
	protected static String sConnectionFailedErrorMessage;
	protected static String sConnectionBroken;
	
	
	/**
	 * MODE_POOL is the only mode, and setMode() stores it for every input.
	 */
	private int    ConnectionMode   = MODE_POOL;
	public  final static int MODE_POOL = 1;
	private String sEncoding = null;
	
	
	/**
	 * 
	 * Instantiates the singleton
	 */
	public DBManager(String sName)
	{
		// These fields are static, so constructing another manager overwrites the name and
		// messages of the previous one.
		sMyName = sName;
		sPasswordLoginErrorMessage = "";
		sConnectionFailedErrorMessage = "";
		sConnectionBroken = "";
		if(ActivityLogHelper.isEnabledFor(EventSeverity.INFO)) {
			   ActivityLogHelper.log(EventSeverity.INFO, EventStatus.Success, "DBManager", "DBManager()", sMyName + ": successfully initialized");
		}

	}
	
	/**
	 * 
	 * register the database implementation to instantiate
	 * @param dbManager the implementation class (extending DBManager)
	 */
	public static void registerNewDBManager(DBManager dbManager)
	{
	   instance = dbManager;
	}
	
	/**
	 * 
	 * initializes the singleton
	 */
	public static void init(Properties newDriverUrl)
	{
	   // Must run before connect(), getUrl() or getDriver(). All three read driverUrl without a
	   // null check.
	   driverUrl = newDriverUrl;
	}
	
	/**
	  * @return The instance of the dbManager
	  */
	 public static DBManager getInstance() throws NotYetInitializedException
	 {  
		// Same lazy start-up pattern as DBClient.getInstance(): returns null if already started
		// but nothing was registered.
		DBManager inst = null;
		if (instance != null) {
			inst = instance;
		} else if (!ApplicationStartUp.getInstance().isStarted()) {
			try {
				ApplicationStartUp.getInstance().initApplication();
			} catch (Exception e) {
				if (ActivityLogHelper.isEnabledFor(EventSeverity.ERROR)) {
					ActivityLogHelper.log(EventSeverity.ERROR, EventStatus.Failed, 
							"DBManager",
							"getInstance",
							"An attempt to start application from here took place but failed because of:\n" + e.toString());
				}
				throw new NotYetInitializedException("DBManager.getInstance: an attempt to start application from here took place but failed because of:\n" + e.toString());
			}
			inst = getInstance();
		}
		return inst;
	}
	

	/**
	 * 
	 * A new database connection
	 * @param newUserPasswd the properties comes in form of a couple username-password
	 * @return Connection
	 * @throws DBException
	 */
	protected Connection connect(Properties newUserPasswd) throws DBException, SQLException
	{
		try
		{
			// Loads the driver class by name so drivers without automatic registration are known
			// to DriverManager.
			Class.forName(driverUrl.getProperty(DRIVER));
		}
		catch(ClassNotFoundException e) {
			if(ActivityLogHelper.isEnabledFor(EventSeverity.ERROR)) {
	 	           ActivityLogHelper.log(EventSeverity.ERROR, EventStatus.Failed, "DBManager", "connect", sMyName + ".connect: JDBC driver not found. " + e.toString());
	 	    }
			throw new DBException(sMyName + ".connect: JDBC driver not found. " + e.toString());
		}
		// charSet is put into the caller's own Properties object and stays there after the call.
		if (getEncoding() !=null) newUserPasswd.put("charSet", getEncoding());
		Connection conn = DriverManager.getConnection(driverUrl.getProperty(URL),newUserPasswd);
		// Autocommit is off, so nothing persists until commitTransaction(). DBClient depends on
		// explicit commit and rollback.
		conn.setAutoCommit(false);
		return conn;
	}
	
    
	/**
	 * 
	 * Gets the Url
	 * @return String
	 */
	protected String getUrl()
	{
		return driverUrl.getProperty(URL);
	}
	
	/**
	 * 
	 * Gets the driver used for  the connection
	 * @return String
	 */
	protected String getDriver()
	{
		return driverUrl.getProperty(DRIVER);
	}
	
	/**
	 * 
	 * Sets the method to use to get the connection
	 * @param iMode implementation mode (only POOL is supported)
	 */
	public void setMode(int iMode)
	{
		switch(iMode)
		{
			case MODE_POOL :
				ConnectionMode = MODE_POOL;
				break;
			default        :
				ConnectionMode = MODE_POOL;
				if(ActivityLogHelper.isEnabledFor(EventSeverity.INFO)) {
		              ActivityLogHelper.log(EventSeverity.INFO, EventStatus.Failed, "DBManager", "setMode", sMyName + ".setMode: trying to set into incorrect mode: " + iMode + " , valids are {0,1}. Mode is set to default" ); }
				break;
		}
	}
	
	/**
	 * 
	 * Returns the method that was set to get the connection
	 * @return int iMode 
	 */
	public int getMode()
	{
		return ConnectionMode;
	}
    
	/**
	 * Set new encoding charset
	 */
	public void setEncoding(String sEncode)
	{
	    sEncoding = sEncode;
	}
	
	/**
	 * Get current encoding charset
	 */
    public String getEncoding()
	{
		return sEncoding;
	}
    
	/**
	 * 
	 * Analyze the exception thrown and throw the fitting exception
	 * The messages matched depend on the database used and are set by each concrete database class
	 * @param strCaller
	 * @param e
	 */
	
	public void proccessErrorCode(String strCaller, SQLException e) throws DBException, AuthenticationFailedException, ConnectionFailedException
	{
		// The full toString() is matched, exception class name included, and all comparisons
		// ignore case.
		String sErrorCode = e.toString();
		
	      try {
	    	  // Only checks that DBManager is available. If it is not, the SQLException is still
	    	  // thrown as a DBException.
	    	  DBManager.getInstance();
	    	//authentication error
	          if (sErrorCode.toLowerCase().indexOf(sPasswordLoginErrorMessage.toLowerCase()) != -1)
	          {
	        	  // Checked before the connection fragments, so text matching both is reported as
	        	  // an authentication failure.
	        	  throw new AuthenticationFailedException(strCaller + ": Please, check that database exists and your credentials are valid.");
	          } else
	          //(server is shutdown or cannot connect to the server/port)
	          if ((sErrorCode.toLowerCase().indexOf(sConnectionFailedErrorMessage.toLowerCase())!= -1) 
	        		  || 
	        	  (sErrorCode.toLowerCase().indexOf(sConnectionBroken.toLowerCase()) != -1))
	          {
	        	  throw new ConnectionFailedException(strCaller + ": Communication to database is broken. " +
	        			  "Please, check that there is a SQL server running on the machine/port " +
	        			  "you are trying to connect to.");
	          } else
	          //unknown db problems
	          {
	        	  // Anything unmatched becomes a plain DBException prefixed with the caller name.
	        	  throw new DBException(strCaller + ": " + e.toString());
	          }
	   	} catch (NotYetInitializedException ex) {
	   		throw new DBException(strCaller + ": " + e.toString());
		}
	}
}
