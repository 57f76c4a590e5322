/*
 * Boots the application: loads the "webappl" resource bundle into a Properties object, publishes
 * it through ApplicationProperties, then sets up DBClient, DateService, DBManager, ConnectionPool
 * and ServiceStorage. getInstance creates the single instance by reflection from the class named
 * by ApplLoader, so an application can supply a subclass that overrides customLoadProperties and
 * customInit. initApplication runs preInit, init and postInit once, guarded by a static flag.
 * Database settings travel through system properties: loadProperties copies them there and init
 * reads them back.
 */
package com.alnolix.webappl.web;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.blogic.ServiceStorage;
import com.alnolix.webappl.blogic.Validator;
import com.alnolix.webappl.common.DateService;
import com.alnolix.webappl.common.IncorrectValueException;
import com.alnolix.webappl.db.ConnectionPool;
import com.alnolix.webappl.db.DBClient;
import com.alnolix.webappl.db.DBManager;

import java.util.Date;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 
 * The class is responsible for startup initialization of the server.
 * 
 */
public class ApplicationStartUp {
    private static Logger logger = null;
	/**
	 * Set only after _init returns without throwing, so a failed start leaves it false and a later
	 * initApplication call runs _init again.
	 */
	private static boolean IS_STARTED = false;
	private static final String PROPERTIES_FILE = "webappl";
	/**
	 * Static, so getProperties and loadProperties share one object across instances.
	 */
	private static Properties appProperties = new Properties();
    private static ResourceBundle propResource;
    private static ApplicationStartUp instance = null;

	public Properties getProperties() {
		return appProperties;	
	}
	
	/**
	 * The bundle is loaded and stored before the loader class is created, so a subclass's
	 * loadProperties reads the same bundle. A missing bundle or ApplLoader key throws
	 * MissingResourceException out of this method. A loader class that cannot be loaded,
	 * instantiated or cast prints the exception and leaves null as the result.
	 */
	public static ApplicationStartUp getInstance () {
		ApplicationStartUp inst = null;
		if (instance != null) { inst = instance; }
		else {
			ApplicationStartUp.setPropResource(ResourceBundle.getBundle(PROPERTIES_FILE));
			String className = ApplicationStartUp.getPropResource().getString("ApplLoader");
			try {
				// The named class needs a public no-argument constructor and must extend
				// ApplicationStartUp; it is registered before inst reads it back.
				ApplicationStartUp.registerNewApplicationStartUp((ApplicationStartUp)Class.forName(className).newInstance());
				inst = instance;
			}catch (Exception e) {
			    System.out.println(e.toString());}
		}
		return inst;
	}

	/**
	 * The method initApplication() performs one-time initialization of application parameters.
	 * @return boolean value. True - if server already initialized or initialization is performed
	 * successfully.
	 */
	public boolean initApplication() throws Exception{
		if (!IS_STARTED) {
			_init();
			IS_STARTED = true;
			// logger is assigned inside init, so it is set by the time this runs.
			logger.info("Application has been successfully started.");
		}
		return IS_STARTED;
	}
	
	/**
	 * The method isStarted() returns flag that server is started.
	 * @return boolean value. True - if server already started.
	 */
	public boolean isStarted(){
		return IS_STARTED;
		}
	
	/**
	 * Order matters: preInit must publish the properties before init reads them through
	 * ApplicationProperties.getInstance.
	 */
	private synchronized void _init() throws Exception{
		preInit(); //ApplicationProperties is initialized here
		init();
		postInit();
	}

	/**
	 * Uses loadProperties of the registered instance, so a subclass's customLoadProperties is
	 * included, and adds a StartTime entry before publishing. ApplicationProperties.getInstance
	 * also calls this when no properties are set.
	 */
	protected void preInit () throws Exception {
		// First and the most important action is loading properties
		Properties initProperties = getInstance().loadProperties();
		initProperties.setProperty("StartTime", new Date().toString());
		if (initProperties == null) {
		    System.out.println("ApplicationStartUp: Properties file not found in paths");
			throw new Exception("Properties file not found in paths");
		}
		ApplicationProperties.init (initProperties);
	}

	private void init() throws Exception {

		// User, password, driver and URL are read back from the system properties that
		// loadProperties wrote.
		String sUser = System.getProperty(ApplicationProperties.DB_USER);
		String sPassword = System.getProperty(ApplicationProperties.DB_PASSWD);

		// User and password go to the ConnectionPool; driver and URL go to DBManager.init.
		Properties prTmpUserPasswd = new Properties(); 
		prTmpUserPasswd.put("user",sUser);
		prTmpUserPasswd.put("password",sPassword);

		Properties prTmpDriverUrl = new Properties();
		prTmpDriverUrl.put("driver",System.getProperty(ApplicationProperties.JDBC_DRIVER));
		prTmpDriverUrl.put("url",System.getProperty(ApplicationProperties.URL_TO_DATABASE));

		logger = Logger.getLogger(ApplicationStartUp.class.getName());

		// DBClient should be initialized before use
		if (!DBClient.isInit()) DBClient.init ();

		logger.info("initializing DateService...");
		String udFormat = ApplicationProperties.getInstance().getProperty(ApplicationProperties.udFormatKw);
		String dbFormat = ApplicationProperties.getInstance().getProperty(ApplicationProperties.dbFormatKw);
		String ddelims = ApplicationProperties.getInstance().getProperty(ApplicationProperties.delimiters);
		// DateService.init runs only when both date formats are present, using the three-argument
		// form when delimiters are also set.
		if ((udFormat != null) && (dbFormat != null))
		if(ddelims != null)
			DateService.init(udFormat, dbFormat, ddelims);
		else DateService.init(udFormat, dbFormat);		
		// A fresh DateService instance is then created by reflection and registered.
		DateService.registerNewDateService((DateService)Class.forName("com.alnolix.webappl.common.DateService").newInstance());
		
	    // DBManager.init runs before the DBMS-specific subclass is registered. A DBMS_NAME of X
	    // loads com.alnolix.webappl.db.DBManagerX.
	    DBManager.init(prTmpDriverUrl);
	    // To set DBMS dependent DBManager
	    DBManager.registerNewDBManager((DBManager)Class.forName("com.alnolix.webappl.db.DBManager"+
	    								System.getProperty(ApplicationProperties.DBMS_NAME)).newInstance());

	    // Missing or non-numeric pool sizes throw NumberFormatException, which propagates out of
	    // initApplication.
	    Integer iMax = Integer.valueOf(ApplicationProperties.getInstance().getProperty(ApplicationProperties.CONNECTION_POOL_MAX));
	    Integer iMin = Integer.valueOf(ApplicationProperties.getInstance().getProperty(ApplicationProperties.CONNECTION_POOL_MIN));
	    
	    ConnectionPool cp = new ConnectionPool(iMax.intValue(), iMin.intValue(), prTmpUserPasswd);
	    ConnectionPool.registerNewConnectionPool(cp);

	    ServiceStorage.init("");

	    // This method implement application specific initialization
	    getInstance().customInit();	    
	}

	/**
	 * Runs last in _init and does nothing.
	 */
	private void postInit() {
	}

/**************************************** These 4 methods are not intended for user's applications ********************/

	protected static void setPropResource(ResourceBundle pr){propResource = pr;}
	
	protected static ResourceBundle getPropResource(){return propResource;}
														  
	/**
	 * Replaces the singleton that getInstance returns from then on.
	 */
	public static synchronized void registerNewApplicationStartUp (ApplicationStartUp applsu) {
		instance = applsu;
	}

	/**
	 * Copies bundle values into the static appProperties. Pool sizes, date formats, delimiters and
	 * ApplLoader are required: a missing one raises MissingResourceException, which the final
	 * catch reports before exiting the JVM with status 1. DBMS name, driver, URL, user and
	 * password are read from system properties when absent from the bundle. Paths and
	 * session-cleaner settings are optional and skipped when missing.
	 */
	protected Properties loadProperties () {
		try {
			String value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.CONNECTION_POOL_MIN); 
			appProperties.put(ApplicationProperties.CONNECTION_POOL_MIN,value);	
		
			value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.CONNECTION_POOL_MAX); 
			appProperties.put(ApplicationProperties.CONNECTION_POOL_MAX,value);

			try {
			    // value is the suffix of the DBMS dependent DBManager class name
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.DBMS_NAME); 
			    appProperties.put(ApplicationProperties.DBMS_NAME,value);
			    // Written to system properties so init can read it; init appends this value to the
			    // DBManager class name.
			    System.setProperty(ApplicationProperties.DBMS_NAME, value);
			}catch(MissingResourceException e) {
			    // Look for value from -D command line argument
			    value = System.getProperty(ApplicationProperties.DBMS_NAME);
			    	appProperties.put(ApplicationProperties.DBMS_NAME,value);	
			}

			try {
			    // value like the 'com.mysql.jdbc.Driver' for ex
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.JDBC_DRIVER); 
			    appProperties.put(ApplicationProperties.JDBC_DRIVER,value);
			    System.setProperty(ApplicationProperties.JDBC_DRIVER, value);
			}catch(MissingResourceException e) {
			    // Look for value from -D command line argument
			    value = System.getProperty(ApplicationProperties.JDBC_DRIVER);
			    appProperties.put(ApplicationProperties.JDBC_DRIVER,value);	
			}
			
			try {
			    // value like jdbc:mysql://localhost:3306/dtcdb for ex
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.URL_TO_DATABASE); 
			    appProperties.put(ApplicationProperties.URL_TO_DATABASE,value);
			    System.setProperty(ApplicationProperties.URL_TO_DATABASE, value);
			}catch(MissingResourceException e) {
				// Look for value from -D command line argument
			    value = System.getProperty(ApplicationProperties.URL_TO_DATABASE);
			    appProperties.put(ApplicationProperties.URL_TO_DATABASE,value);	
			}

			try {
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.DB_USER); 
			    appProperties.put(ApplicationProperties.DB_USER,value);
			    System.setProperty(ApplicationProperties.DB_USER, value);
			}catch(MissingResourceException e) {
				// Look for value from -D command line argument
			    value = System.getProperty(ApplicationProperties.DB_USER);
			}
			// An absent user becomes an empty string, so both the put and setProperty below get a
			// non-null value.
			if (value == null) {value = "";}
			appProperties.put(ApplicationProperties.DB_USER,value);
			System.setProperty(ApplicationProperties.DB_USER, value);

			try {
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.DB_PASSWD); 
			    appProperties.put(ApplicationProperties.DB_PASSWD,value);
			    System.setProperty(ApplicationProperties.DB_PASSWD, value);
			}catch(MissingResourceException e) {
				// Look for value from -D command line argument
			    value = System.getProperty(ApplicationProperties.DB_PASSWD);
			}
			// Same empty-string default for the password.
			if (value == null) {value = "";}
			appProperties.put(ApplicationProperties.DB_PASSWD,value);
			System.setProperty(ApplicationProperties.DB_PASSWD, value);
			
			value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.dbFormatKw); 
			appProperties.put(ApplicationProperties.dbFormatKw,value);

			value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.udFormatKw); 
			appProperties.put(ApplicationProperties.udFormatKw,value);

			value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.delimiters); 
			appProperties.put(ApplicationProperties.delimiters,value);
			
			// ApplLoader is required here as well, although getInstance has already read it.
			value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.APPL_LOADER); 
			appProperties.put(ApplicationProperties.APPL_LOADER,value);

			//If the below properties doesn't exist in properties file, it is not critical
			try {
				//value like D:/MyProjects/work/Common/public_html
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.APPLICATION_PATH); 
			    appProperties.put(ApplicationProperties.APPLICATION_PATH,value);
			}catch(MissingResourceException e){}
			
			try {
				//value like D:/MyProjects/work/Common/src
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.CORE_PATH); 
			    appProperties.put(ApplicationProperties.CORE_PATH,value);
			}catch(MissingResourceException e){}

			try {
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.USERSESSIONSCLEANER_PERIOD); 
			    appProperties.put(ApplicationProperties.USERSESSIONSCLEANER_PERIOD,value);
			}catch(MissingResourceException e){}

			try {
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.USERSESSIONSCLEANER_SESSIONIDLETIME); 
			    appProperties.put(ApplicationProperties.USERSESSIONSCLEANER_SESSIONIDLETIME,value);
			}catch(MissingResourceException e){}

			try {
				// Number of pages fetched into a data grid ResultSet; must be numeric
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.DATAGRID_PAGE_LIMIT);
			    if(value != null) {
			    	// A non-numeric page limit raises IncorrectValueException, which also ends the
			    	// JVM with status 1.
			    	if(!Validator.isNumeric(value))
		    			throw new IncorrectValueException("Please, define correct value for '"+ApplicationProperties.DATAGRID_PAGE_LIMIT+"'."); 
			    	appProperties.put(ApplicationProperties.DATAGRID_PAGE_LIMIT,value);
			    }
			}catch(MissingResourceException e){}

			try {
				// E-mail address of support team
			    value = ApplicationStartUp.getPropResource().getString(ApplicationProperties.SUPPORT_EMAIL);
			}catch(MissingResourceException e){
				// A fixed default is used when the bundle has no support address.
				value = "support@helpdesk.example";
			}
			appProperties.put(ApplicationProperties.SUPPORT_EMAIL, value);
			
			// Runs last inside the try, so the subclass hook sees every standard key, and a
			// MissingResourceException it raises also exits.
			getInstance().customLoadProperties();
		}catch(MissingResourceException e){ System.out.println(e.toString()); System.exit(1); }
		catch(IncorrectValueException e){ System.out.println(e.toString()); System.exit(1); }
		// Returns the same static object that getProperties returns.
		return appProperties;
	}
	
	
/****************************** Interface for implementing for specific application functionality ******************/
	
	public void customLoadProperties(){}
	
	public void customInit () {}
}
