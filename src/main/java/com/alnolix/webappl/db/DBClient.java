/*
 * Runs SQL for a named user inside transaction objects that hold a connection taken from
 * ConnectionPool. Callers open a transaction and run executeQuery, executeUpdate or getResultSet
 * on it. They then end it with commitTransaction or rollbackTransaction, which hand the connection
 * back to the pool; doSelect and doUpdate wrap that whole sequence through DBTransaction.
 * executeQuery copies every row into a DBDataObject as strings, formatting dates with DateService
 * and reading CLOBs in full. SQL errors in executeQuery and executeUpdate go to the active
 * DBManager, which turns them into DBException types by matching message text. One shared instance
 * is made by init and returned by getInstance.
 */
package com.alnolix.webappl.db;

import com.alnolix.oegw.activitylog.ActivityLogHelper;
import com.alnolix.oegw.activitylog.ActivityLogger.EventSeverity;
import com.alnolix.oegw.activitylog.ActivityLogger.EventStatus;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.common.DateService;
import com.alnolix.webappl.common.NotYetInitializedException;
import com.alnolix.webappl.web.ApplicationStartUp;
import com.sun.rowset.CachedRowSetImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;

import javax.sql.rowset.CachedRowSet;

import oracle.jdbc.rowset.OracleCachedRowSet;

/******************************************************************************/
//	CLASS NAME  	: DBClient.java
//	PACKAGE NAME 	: com.alnolix.webappl.db
//==============================================================================
// Description: DBClient
//
//********************************************************************************************
//	Public Methods in alphabetical order
//********************************************************************************************
//	DBTransactionObject openTransaction(String user) throws DBException
//	void commitTransaction(DBTransactionObject to) throws DBException
//	void rollbackTransaction(DBTransactionObject to)
//********************************************************************************************
//	Public Static Methods in alphabetical order
//********************************************************************************************
//	DBClient getInstance()
//	void init()
//********************************************************************************************
/******************************************************************************/

public class DBClient {
	/**
	 * The shared instance stays null until init runs, and isInit reports whether it has.
	 */
	private static DBClient	anInstance = null;
	
	// TYPES 
    public static final String TYPE_INTEGER = "INT";    
    /**
     * Like TYPE_INTEGER, these are the codes mapDatabaseType returns; TYPE_UNDEF is its answer for
     * any SQL type it does not list.
     */
    public static final String TYPE_NUMBER	= "NUM";
    public static final String TYPE_STRING	= "STR";
    public static final String TYPE_DATE	= "DAT";    
    public static final String TYPE_UNDEF	= "ERR";
    
    public static final String NULL_VALUE	= "NULL";
    public static String  UPPER		= "upper";
    
	/**
	 * 
	 * Returns an instance to the object
	 * @return DBClient
	 */
	public static DBClient getInstance() throws   NotYetInitializedException 
	{
		// When no instance exists and the application has not started, startup is triggered here
		// and getInstance is called again to read anInstance after startup.
		DBClient inst = null;
		if (anInstance != null) {
			inst = anInstance;
		} else 
		if (!ApplicationStartUp.getInstance().isStarted()) {
			try {
				ApplicationStartUp.getInstance().initApplication();
			} catch (Exception e) {
				// A failed startup is logged at ERROR level and rethrown as
				// NotYetInitializedException carrying the cause's text.
				if (ActivityLogHelper.isEnabledFor(EventSeverity.ERROR)) {
					ActivityLogHelper.log(EventSeverity.ERROR,
							EventStatus.Failed, "DBClient", "getInstance",
							"An attempt to start application from here took place but failed because of:\n"
								+ e.toString());
				}
				throw new NotYetInitializedException(
						"DBClient.getInstance: an attempt to start application from here took place but failed because of:\n"
							+ e.toString());
			}
			
			inst = getInstance();
		}
		return inst;
	}
	
	public static void init()
	{
	    // Replaces any earlier instance, so calling init twice leaves only the second one.
	    anInstance = new DBClient();
        
		if(ActivityLogHelper.isEnabledFor(EventSeverity.INFO)) {
             ActivityLogHelper.log(EventSeverity.INFO, EventStatus.Success, "DBClient", "init", "DBClient has been successfully initialized");
        }
	}

	public static boolean isInit() {
		return (null != anInstance);
	}
    
	public void assertConnection(Connection conn) throws DBException
	{
		
	}
    
    /**
     * 
     * Allocate Connection in pool mode 
     * @param sUserName
     * @return DBTransactionObject
     * @throws DBException
     */
    protected DBTransactionObject allocateConnection(String sUserName) throws DBException,  NotYetInitializedException
    {
    	// The transaction starts with no connection. DBManager's mode can only be MODE_POOL, since
    	// setMode maps every value to it, so a pooled connection for this user is always attached.
    	DBTransactionObject dbto = new DBTransactionObject(sUserName);
    	if (DBManager.getInstance().getMode() == DBManager.MODE_POOL)
    		dbto.setConnection(ConnectionPool.getInstance().getConnection(sUserName, null));
		return dbto;
		
	} 
    
    private Connection getConnection(DBTransactionObject transaction) throws DBException
    {
    	assertConnection(transaction.getConnection());
    	return transaction.getConnection();
    }
    
    /**
     * 
     * Release Connection in pool mode 
     * @param transaction
     */
    protected void releaseConnection(DBTransactionObject transaction) throws NotYetInitializedException
    {
    	// The connection goes back to the pool together with the transaction's isValid flag.
    	if (DBManager.getInstance().getMode() == DBManager.MODE_POOL) {
			ConnectionPool.getInstance().releaseConnection(
					transaction.getConnection(), transaction.isValid());
		}
    }
    
    protected void assertTransaction(DBTransactionObject transaction, String operation) throws DBException
	{
		// A null transaction is logged and turned into a DBException whose text names the
		// operation, e.g. "An attempt to commit with a NULL transaction!".
		if (null == transaction){
				if(ActivityLogHelper.isEnabledFor(EventSeverity.ERROR)) {
		       		ActivityLogHelper.log(		EventSeverity.ERROR, EventStatus.Failed, 
		       							"DBClient", "assertTransaction", "An attempt to " + operation + " with a NULL transaction!");
		       	}
    			throw new DBException("An attempt to " + operation + " with a NULL transaction!");
    	}	
    }
    
    /**
     * 
     * Open a transaction 
     * @param sUserName
     * @return DBTransactionObject
     * @throws DBException
     */
    public DBTransactionObject openTransaction(String sUserName) throws DBException,  NotYetInitializedException
    {
    	// Only allocates; the returned object must later be passed to commitTransaction or
    	// rollbackTransaction so its connection goes back to the pool.
    	return allocateConnection(sUserName);
    }
    
    /**
     * 
     * Commit a transaction 
     * @param transaction
     * @throws DBException
     */
    public void commitTransaction(DBTransactionObject transaction) throws DBException,  NotYetInitializedException
	{
    	try 
    	{
    		assertTransaction(transaction, "commit");
    		
    		Connection conn = getConnection(transaction);
			conn.commit();
			
			// The connection is released only after a successful commit; if commit throws, it
			// stays held until rollbackTransaction releases it.
			releaseConnection(transaction); 
    	} catch(DBException de) {
    		throw de;
		} catch (NotYetInitializedException ny){
			throw ny;
    	} catch (SQLException e) {
			// Driver errors from commit are rewrapped as DBException, keeping only the message.
			throw new DBException(e.getMessage());
		} 
	
	}
    
    /**
     * 
     * Rollback a transaction 
     * @param transaction
     */
    public void rollbackTransaction(DBTransactionObject transaction) throws NotYetInitializedException
    {
    	// Any exception from the null check or the rollback is dropped, and finally still releases
    	// the connection, so the rollback outcome is not reported to the caller.
    	try 
    	{
    		assertTransaction(transaction, "rollback");
    		
    		Connection conn = getConnection(transaction);
			conn.rollback();
    	} catch(Exception e) {
    		
    	} finally {
    		releaseConnection(transaction);
    	}
    }
    
    /**
     * 
     * Execute a query with limit max rows 
     * @param transaction
     * @param query
     * @throws DBException
     */
    protected void executeQuery(DBTransactionObject transaction, String query, int iMaxRows) throws DBException
    {
		Statement dbStatement = null;
		try
		{	
			DBDataObject result = null;
			assertTransaction(transaction, "execute query");
			
			dbStatement = getConnection(transaction).createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			
			
			// Example: iMaxRows 50 caps the fetch at 50 rows, so iRecordsCount ends at most 50;
			// the unlimited constant skips the cap.
			if (iMaxRows != Constants.SELECT_ROWS_UNLIMITED) dbStatement.setMaxRows(iMaxRows);
			ResultSet rs = dbStatement.executeQuery(query);
			// Maps each column name to its 1-based position; DBDataObject builds one upper-cased
			// value list per name from it.
			Hashtable<String, Integer> columnTable = new	Hashtable<String, Integer>();
			ResultSetMetaData metaData = rs.getMetaData();
			int numberOfColumns = metaData.getColumnCount(); 
			for (int i=1; i<= numberOfColumns; i++) {
				 columnTable.put(metaData.getColumnName(i), i);
			 }
				
			result = new DBDataObject(columnTable);
			
			int iRecordsCount = 0;
			
			String  strColumnName = null;
			int     iColumnType   = 0;
			Object  oTmp 		  = null;
			 
				
			// Each row appends one value to every column list, so the lists keep the same length,
			// equal to iRecordsCount.
			while(rs.next()){
				for (int i=1; i<= numberOfColumns; i++)
				{
						strColumnName	=	metaData.getColumnName(i);
						iColumnType		=	metaData.getColumnType(i);
				
						// TIMESTAMP and DATE values become strings via DateService, SQL NULL stays
						// null, and any type not handled below is read with getString.
						if (iColumnType == Types.TIMESTAMP ) {
							oTmp = rs.getTimestamp(strColumnName);
							if (null != oTmp) {
								result.addField(strColumnName, DateService.getInstance().formatUDdate((Timestamp) oTmp));
							} else {
								result.addField(strColumnName, null);
							}
						}
						else if (iColumnType == Types.DATE ) {
							oTmp = rs.getDate(strColumnName);
							if (null != oTmp) {
								result.addField(strColumnName, DateService.getInstance().formatUDdate((Date) oTmp));
							} else {
								result.addField(strColumnName, null);
							}
						} else if (iColumnType == Types.CLOB) {
							oTmp = rs.getClob(strColumnName);
							if (oTmp != null){
								// The buffer is sized from the CLOB's reported length, and only
								// the iRead characters actually read become the value; e.g. length
								// 10 with reads of 4 then 6 gives iRead 10.
								int cloblength=(int)((Clob)oTmp).length();
							    char[] charBuffer=new char[cloblength];
							    int iRead = 0;
							    try (BufferedReader bufferedReader=new BufferedReader(((Clob)oTmp).getCharacterStream())) { 
									// One read may give fewer characters than asked for, so reading
									// goes on until the end.
									int n;
									while (iRead < cloblength && (n = bufferedReader.read(charBuffer, iRead, cloblength - iRead)) != -1)
										iRead += n;
								}catch (IOException ex) {
									// A read failure becomes a DBException, which the catch below
									// rethrows unchanged.
									throw new DBException(ex.getMessage());
								}
								result.addField(strColumnName, String.valueOf(charBuffer, 0, iRead));
								
							} else {
								result.addField(strColumnName, null);
							}
						} else {
								result.addField(strColumnName, rs.getString(strColumnName));
						}
				}
					iRecordsCount++;
				}
					
			result.setRecordsCount(iRecordsCount);
			// Results are handed back through the transaction rather than as a return value.
			transaction.setDataObject(result);
			
			// Closing here on success is repeated by close() in finally, which also covers the
			// error paths.
			rs.close();
			dbStatement.close();
		}catch(DBException de) {
			throw de;
		} catch(SQLException e)
		{
			try {
				// proccessErrorCode throws on every branch, choosing an authentication, connection
				// or general error by message text, so this method never returns normally after a
				// SQLException.
				DBManager.getInstance().proccessErrorCode("DBClient", e);
			} catch (NotYetInitializedException ex) {
				// If DBManager cannot be obtained, the driver message is wrapped directly.
				throw new DBException(e.getMessage());			
			}
			
		} finally {
			close(dbStatement);
		}
    }    
    
    /**
     * 
     * Execute a query with limit max rows in transaction mode
     * @param sUserName
     * @param query
     * @param iMaxRows
     * @throws DBException
     */
    public DBDataObject doSelect(String sUserName, String query, int iMaxRows) throws DBException,  NotYetInitializedException
    {
		DBTransaction trans = new DBTransaction();
		// Opens, queries and commits in one call. A DBException at any step rolls back if the
		// transaction got opened and is rethrown with the query text, while
		// NotYetInitializedException passes through unwrapped.
		try {
			trans.open(sUserName);
			trans.executeQuery(query,  iMaxRows);
			trans.commit();
		} catch(DBException e) {
			if (trans.isOpen()) trans.rollback();
			throw new DBException("DBClient.doSelect: cannot do select (" + query + ") because of:\n" + e.toString());
		}
	
		return trans.getDataObject();
		
    }
    
    /**
     * 
     * Execute a query with limit max rows and return the rows in a cached row set
     * @param transaction
     * @param query
     * @param iMaxRows
     * @throws DBException
     */
    public ResultSet getResultSet(DBTransactionObject transaction, String query, int iMaxRows) throws DBException,  NotYetInitializedException
    {
		CachedRowSet rs = null;
		Statement dbStatement = null;
		try {
			assertTransaction(transaction, "getResultSet");
			dbStatement = getConnection(transaction).createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			dbStatement.setMaxRows(iMaxRows);
			ResultSet resultset = dbStatement.executeQuery(query);
			// The name set by the DBManager subclass picks the row set: the Oracle manager gets
			// OracleCachedRowSet, and every other gets CachedRowSetImpl.
			if ("DBManagerOracle".equals(DBManager.sMyName))
				rs = 	new OracleCachedRowSet();
			else
				rs = 	new CachedRowSetImpl();
			// populate copies the rows into the disconnected row set, so it stays readable after
			// the statement is closed in finally.
			rs.populate(resultset); 
			resultset.close();	
			
			return rs;
		} catch(Exception e) {
			// Every failure, including a null transaction, is rewrapped into one DBException
			// carrying the query text.
			throw new DBException("DBClient.getResultSet: cannot do select (" + query + ") because of:\n" + e.toString());
		} finally {
			close(dbStatement);
		}
    }
    
    
    public int doUpdate(String sUserName, String query) throws DBException,  NotYetInitializedException
    {
		// Same open, execute and commit shape as doSelect; the result is the affected-row count
		// the update recorded, e.g. an UPDATE matching 3 rows returns 3.
		DBTransaction trans = new DBTransaction();
		try {
			trans.open(sUserName);
			trans.executeUpdate(query);
			trans.commit();
		} catch(DBException e) {
			if (trans.isOpen()) trans.rollback();
			throw new DBException("DBClient.doUpdate: cannot do update (" + query + ") because of:\n" + e.toString());
		}
		
		return trans.getRowsCommited();
    }
    
    /**
     * 
     * execute Update 
     * @param transaction
     * @param query
     * @throws DBException
     */
    protected void executeUpdate(DBTransactionObject transaction, String query) throws DBException
    {
		Statement dbStatement = null;
		try
		{	
			assertTransaction(transaction, "execute update");
			
			// Connections made by DBManager.connect have auto-commit off, so the change waits for
			// commitTransaction on the same transaction.
			dbStatement = getConnection(transaction).createStatement();
			transaction.setRowsCommited(dbStatement.executeUpdate(query));	
			
		}catch(DBException de) {
			throw de;
		} catch(SQLException e)
		{
			try {
				// As in executeQuery, this call always throws an error from the DBException
				// family.
				DBManager.getInstance().proccessErrorCode("DBClient", e);
			} catch (NotYetInitializedException ex) {
				throw new DBException(e.getMessage());
			}
		} finally {
			close(dbStatement);
		}
    }

    /**
     * Closes a statement, and with it its result set, whether or not its work succeeded.
     */
    private static void close(Statement statement)
    {
		try {
			// Close errors are ignored so cleanup in finally cannot replace an exception already
			// in flight.
			if (statement != null) statement.close();
		} catch (SQLException e) {
		}
    }

    /**
     * Transform the Sql type into string (INT, NUM, STR, DAT, ERR) code .
     * @param dbType
     * @return type
     */
    
    protected String  mapDatabaseType(int dbType){
 
    	String type = TYPE_UNDEF;
    	
    	// Example: Types.VARCHAR gives "STR", Types.TIME gives "DAT", and Types.BOOLEAN, not
    	// listed, falls to the default "ERR"; binary, BLOB, CLOB and DISTINCT types all give
    	// "NUM".
    	switch (dbType)
		{
	    	case Types.BIT 		:
	    	case Types.TINYINT	:
	    	case Types.BIGINT   :
	    	case Types.INTEGER	:
	    	case Types.SMALLINT	:
				 type = TYPE_INTEGER;
				 break;
	    	
	    	case Types.LONGVARBINARY:
	    	case Types.VARBINARY:
	    	case Types.BINARY   :
				 type = TYPE_NUMBER;
				 break;
			
			case Types.LONGVARCHAR :
	    	case Types.CHAR		:
	    	case Types.VARCHAR:
			     type = TYPE_STRING;
	    		 break;
	    	
	    	case Types.NUMERIC	:
	    	case Types.DECIMAL 	:
	    	case Types.FLOAT	:
	    	case Types.REAL		:
	    	case Types.DOUBLE	:
	    	case Types.DISTINCT	:
	    	case Types.BLOB		:
	    	case Types.CLOB		:
			     type = TYPE_NUMBER;
	    		 break;
	    		 
	    	case Types.DATE		:
	    	case Types.TIME		:
	    	case Types.TIMESTAMP:
				  type =TYPE_DATE;
				  break;
	    	default :
	    		type = TYPE_UNDEF;
	    		break;
		}
    	return type;
    }

    public static  String getDate(String date) {
    	// escape quotes so the value stays inside the SQL literal
    	String safeDate = (date == null) ? null : date.replace("'", "''");
    	// Oracle gets a to_date call with a fixed year.month.day 24-hour format, other databases a
    	// plain quoted literal; e.g. a'b yields 'a''b', and a null date yields the text null in
    	// quotes.
    	if ("DBManagerOracle".equals(DBManager.sMyName))
    		return "to_date('" + safeDate + "', 'yyyy.mm.dd hh24:mi:ss')";
    	else 
    		return "'" + safeDate + "'";
    }
}
