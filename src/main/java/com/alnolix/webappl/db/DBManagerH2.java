/*
 * Sets up the H2 variant of DBManager: its name and the error-text fragments proccessErrorCode
 * matches in SQLException messages.
 */
package com.alnolix.webappl.db;

/** 
 *
 *        The database implementation for H2
 */
public class DBManagerH2 extends DBManager
{
	public DBManagerH2()
	{
		super("DBManagerH2");
		
		sPasswordLoginErrorMessage = "H2:authentication failed";
		sConnectionFailedErrorMessage = "H2:Connection refused";
		sConnectionBroken = "H2:Communication link failure";
	}
	
}
