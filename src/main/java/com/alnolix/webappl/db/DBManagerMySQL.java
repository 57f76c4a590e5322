/*
 * Sets up the MySQL variant of DBManager: its name and the error-text fragments proccessErrorCode
 * matches in SQLException messages.
 */
package com.alnolix.webappl.db;

/** 
 *
 *        The database implementation for MySql
 */
public class DBManagerMySQL extends DBManager
{
	public DBManagerMySQL()
	{
		super("DBManagerMySQL");

		sPasswordLoginErrorMessage = "Access denied for user";
		sConnectionFailedErrorMessage = "connection failure";
		sConnectionBroken = "Communications link failure";
	}
}
