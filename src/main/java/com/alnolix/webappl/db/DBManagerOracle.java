/*
 * Sets up the Oracle variant of DBManager; its name makes DBClient use OracleCachedRowSet and
 * to_date, and its fragments drive proccessErrorCode.
 */
package com.alnolix.webappl.db;

/** 
 *
 *        The database implementation for Oracle
 */
public class DBManagerOracle extends DBManager
{
	public DBManagerOracle()
	{
		super("DBManagerOracle");

		sPasswordLoginErrorMessage = "invalid username/password";
		sConnectionFailedErrorMessage = "Listener refused the connection";
		sConnectionBroken = "No more data to read from socket";
	}
}
