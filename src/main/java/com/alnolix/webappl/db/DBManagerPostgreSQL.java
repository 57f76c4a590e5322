/*
 * Sets up the PostgreSQL variant of DBManager: its name and the three error-text fragments
 * proccessErrorCode looks for in SQLException messages.
 */
package com.alnolix.webappl.db;

/** 
 *
 *        The database implementation for PostgreSQL
 */
public class DBManagerPostgreSQL extends DBManager
{
	public DBManagerPostgreSQL()
	{
		super("DBManagerPostgreSQL");
		
		sPasswordLoginErrorMessage = "PostgreSQL:authentication failed";
		sConnectionFailedErrorMessage = "PostgreSQL:Connection refused";
		sConnectionBroken = "PostgreSQL:Communication link failure";
	}
}
