package com.alnolix.webappl.db;

import com.alnolix.oegw.activitylog.ActivityLogHelper;
import com.alnolix.oegw.activitylog.ActivityLogger;
import com.alnolix.webappl.common.NotYetInitializedException;

import java.sql.ResultSet;

/**
  * DBTransaction class
  *
  * This class is the interface for all transactions to the DB connection.
  * It opens a new transaction, commits or rolls it back and executes
  * SQL statements within it.
  */
public class DBTransaction
{

  //#########################################################################
  //# CLASS ATTRIBUTES
  //#########################################################################
  private DBTransactionObject dbTransaction;  // Transaction object

  //#########################################################################
  //# PUBLIC METHODS
  //#########################################################################

  /**
    * Class constructor
    */
  public DBTransaction()
  {
    // The level check avoids building the log message string when DEBUG is off. Every method below
    // uses the same guard.
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "DBTransaction()",
                              "New transaction created");
      }
    // Null until open() is called, so isOpen() returns false in this state.
    dbTransaction = null;
  }

  /**
    * Opens a new transaction
    */
  public void open(String sessionID) throws DBException, NotYetInitializedException
  {
    // Open new transaction
    dbTransaction = DBClient.getInstance().openTransaction(sessionID);
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "open",
                              "Session '" + sessionID +
                              "' opened a new transaction");
      }
  }

  /**
    * Commits this transaction
    */
  public void commit() throws DBException, NotYetInitializedException
  {
    // Commit does not clear dbTransaction, so isOpen() still returns true afterwards. The log line
    // is reached only if the commit call returns without throwing.
    DBClient.getInstance().commitTransaction(dbTransaction);
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "commit",
                              "Session '" + dbTransaction.getSessionID() +
                              "' commited transaction");
      }
  }

  /**
    * Rolls back this transaction
    */
  public void rollback()
  {
    // This method throws nothing, so it can be called from cleanup code without replacing the
    // exception that led to the rollback.
    try
    {
      DBClient.getInstance().rollbackTransaction(dbTransaction);
      if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
        {
          ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                                ActivityLogger.EventStatus.Success,
                                "DBTransaction",
                                "rollback",
                                "Session '" + dbTransaction.getSessionID() +
                                "' rolled transaction back");
        }
    }
    catch (Exception e)
    {
      // Any failure here is dropped, including a NotYetInitializedException from DBClient or an
      // error while logging.
      return; // ignore
    }
    finally
    {
      // This runs even after the return above, so every rollback leaves this object closed.
      dbTransaction = null;
    }
  }

  /**
    * Executes a query within this transaction, limited to the given
    * maximum number of rows.
    */
  public void executeQuery(String query, int iMaxRows) throws DBException, NotYetInitializedException
  {
    // A failed execution throws before the log line, so only successful queries are logged.
    DBClient.getInstance().executeQuery(dbTransaction, query, iMaxRows) ;
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "executeQuery",
                              "sessionID: " + dbTransaction.getSessionID() + ": " +
                              "query '" + query + "' successfully executed");
      }
  }

  /**
    * Executes the given query and returns its ResultSet
    */
  public ResultSet getResultSet(String query, int iMaxRows) throws DBException, NotYetInitializedException
  {
    // Forward call to DBClient
    ResultSet rs = DBClient.getInstance().getResultSet(dbTransaction, query, iMaxRows);
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "getResultSet",
                              "sessionID: " + dbTransaction.getSessionID() + ": " +
                              "query '" + query + "' successfully executed");
      }
    return rs;
  }

  /**
    * Executes an UPDATE/INSERT/DELETE in the database
    */
  public void executeUpdate(String query) throws DBException, NotYetInitializedException
  {
    DBClient.getInstance().executeUpdate(dbTransaction, query);
    if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG))
      {
        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG,
                              ActivityLogger.EventStatus.Success,
                              "DBTransaction",
                              "executeUpdate()",
                              "sessionID: " + dbTransaction.getSessionID() + ": " +
                              "query '" + query + "' successfully executed");
      }
  }

  /**
    * Returns the data object held by this transaction.
    */
  public DBDataObject getDataObject()
  {
    // Throws NullPointerException if open() was never called or rollback() has already run.
    return dbTransaction.getDataObject();
  }

  /**
    * Returns the rows commited count held by this transaction.
    */
  public int getRowsCommited()
  {
    // Like getDataObject, this needs a transaction object from open() that has not been cleared by
    // rollback().
    return dbTransaction.getRowsCommited();
  }

  /**
    * Returns a flag indicating whether this transaction was opened
    * or not.
    */
  public boolean isOpen()
  {
    // This only tells whether a transaction object is held, not whether it has been committed.
    return (dbTransaction == null
            ? false
            : true);
  }
}
