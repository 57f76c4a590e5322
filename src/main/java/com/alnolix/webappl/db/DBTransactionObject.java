/*
 * Carries the state of one transaction: a session identifier fixed at construction, a JDBC
 * connection, a data object, a validity flag and a committed-row count. DBTransaction holds one
 * and reads its session ID, data object and row count.
 */
package com.alnolix.webappl.db;

import java.sql.Connection;

class DBTransactionObject
{
  private Connection conn; // Database Connection
  private String sSessionID; // Session identifier
  /**
   * Starts true, so a new object counts as valid until setInvalid is called.
   */
  private boolean bValid = true; // Validity flag
  private DBDataObject dbdo; // Data object
  private int iRowsCommited = 0; // Rows commited


  /**
   * Connection and data object stay null until their setters run.
   */
  DBTransactionObject(String sSession)
  {
    sSessionID = sSession;
    conn = null;
    dbdo = null;
  }

  protected Connection getConnection()
  {
    return conn;
  }

  protected void setConnection(Connection cConn)
  {
    conn = cConn;
  }

  protected String getSessionID()
  {
    return sSessionID;
  }

  protected void setValid()
  {
    bValid = true;
  }

  protected void setInvalid()
  {
    bValid = false;
  }

  protected boolean isValid()
  {
    return bValid;
  }

  protected DBDataObject getDataObject()
  {
    return dbdo;
  }

  protected void setDataObject(DBDataObject dbDataObject)
  {
    dbdo = dbDataObject;
  }

  protected int getRowsCommited()
  {
    return iRowsCommited;
  }

  protected void setRowsCommited(int iRows)
  {
    iRowsCommited = iRows;
  }
}
