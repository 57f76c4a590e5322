/*
 * Holds the process-wide Properties that the rest of the application reads its settings from,
 * keyed by the constants declared here. init replaces that object. getInstance returns it, and
 * when none is set yet it first asks the registered ApplicationStartUp to run preInit, which loads
 * the resource bundle and calls init.
 */
package com.alnolix.webappl.web;

import java.util.Properties;

/**
 * This class provides access to application parameters defined for current installation. 
 */
public class ApplicationProperties {
	/**
	 * Stays null until init is called.
	 */
	private static Properties properties = null;

	public static final String CONNECTION_POOL_MIN = "CONNECTION_POOL_MIN";
	public static final String CONNECTION_POOL_MAX = "CONNECTION_POOL_MAX";
	public static final String JDBC_DRIVER = "JDBC_DRIVER";
	public static final String URL_TO_DATABASE = "URL_TO_DATABASE";
	public static final String DBMS_NAME = "DBMS_NAME";
	public static final String DB_USER = "DB_USER";
	public static final String DB_PASSWD = "DB_PASSWD";

	public static final String IS_LOGGING_ON = "IS_LOGGING_ON";
	public static final String LOGGING_LEVEL = "LOGGING_LEVEL";
	public static final String LOGGING_FILE_NAME = "LOGGING_FILE_NAME";

	public static final String udFormatKw = "UserDateFormat";
	public static final String dbFormatKw = "DbDateFormat";
	public static final String delimiters = "DateDelimiters";

	public static final String APPLICATION_PATH = "ApplicationPath";
	public static final String CORE_PATH = "CorePath";
	public static final String APPLICATION_SUFFIX = "ApplicationSuffix";
	public static final String APPL_LOADER = "ApplLoader";

	public static final String USERSESSIONSCLEANER_PERIOD = "SessionCleanerPeriod";
	public static final String USERSESSIONSCLEANER_SESSIONIDLETIME = "SessionIdleTime";
	public static final String DATAGRID_PAGE_LIMIT = "DataGridPageLimit";
	public static final String SUPPORT_EMAIL = "oegw.support.email";

	
	/**
	 * Any exception from getting the loader or from preInit is swallowed, so the result is still
	 * null if loading fails.
	 */
	public static Properties getInstance() {
		if (properties == null) {			
			try {
				ApplicationStartUp.getInstance().preInit();
			}catch (Exception e) {
			}
		}
		return properties;
	}
	
	public static void init (Properties initialProperties) {
		properties = initialProperties;
		System.out.println("ApplicationProperties: Successfully initialized");	
	}
}
