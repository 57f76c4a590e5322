package com.alnolix.webappl.db;

/** 
 *
 *        The database implementation for SQL Server database
 */
public class DBManagerSQLServer extends DBManager 
{
	public DBManagerSQLServer()
	{
		super("DBManagerSQLServer");

		// Both connection fragments below lead to the same ConnectionFailedException.
		sPasswordLoginErrorMessage = "Login failed";
		sConnectionFailedErrorMessage = "Could not open a connection";
		sConnectionBroken = "Connection refused";
	}
}
