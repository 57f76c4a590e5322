/*
 * Holds one pooled JDBC connection with its free or occupied flag, occupant name, request id,
 * creation, last access and release times, and a validity flag, with each accessor synchronized on
 * the element. Checkout and return both go through setStatus, which stamps the matching time.
 */
package com.alnolix.webappl.db;

import java.sql.Connection;
import java.util.Date;

/**
 * This class represents one element (i.e. one database connection
 * and it's associated parameters) of the ConnectionPool.
 */
public class ConnectionPoolElement {
	private Connection conn;
	private boolean isFree;
	private long dCreationDate;
	private long dLastAccessDate;
	private long dReleaseDate;
	private String sOccupantName;
	private String sRequestId;
	private boolean bConnectionValid = false;

	/**
	 * A new element starts free and valid with no connection; setStatus stamps a release time,
	 * which is then reset to 0 along with last access.
	 */
	protected ConnectionPoolElement() {
		setConnection(null);
		setStatus(true, "", null);
		dCreationDate = new Date().getTime();
		dLastAccessDate = 0;
		dReleaseDate = 0;
		setValid();
	}

	synchronized void setConnection(Connection cConnection) {
		conn = cConnection;
	}

	synchronized Connection getConnection() {
	    return conn;
	}

	/**
	 * True marks it free, stamping release time and blanking occupant and request id; false marks
	 * it occupied, stamping last access, recording occupant and request, zeroing release time.
	 */
	synchronized void setStatus( boolean bStatus, String sOccupant, String requestID ) {
		isFree = bStatus;
		if ( bStatus ) {
			dReleaseDate = new Date().getTime();
			sRequestId = "";
			sOccupantName = "";
		}
		if ( !bStatus ) {
			dLastAccessDate = new Date().getTime();
			sRequestId = requestID;
			sOccupantName = sOccupant;
			dReleaseDate = 0;
		}
	}

	public synchronized boolean getStatus() {
		return isFree;
	}

	public synchronized String getOccupant() {
		return sOccupantName;
	}

	public synchronized long getLastAccessDate() {
		return dLastAccessDate;
	}

	public synchronized long getReleaseDate() {
		return dReleaseDate;
	}

	public synchronized long getCreationDate() {
		return dCreationDate;
	}

    public synchronized String getRequestId() {
    return sRequestId;
    }

	/**
	 * Yields 0 while no connection is set.
	 */
	public synchronized int getConnectionHashCode() {
		if ( conn != null ){
			return conn.hashCode();
		} else {
			return 0;
		}
	}

	synchronized void setValid() {
		if(bConnectionValid == false)
			bConnectionValid = true;
	}

	synchronized void setInvalid() {
		if(bConnectionValid == true)
			bConnectionValid = false;
	}

	synchronized boolean isValid() {
		return bConnectionValid;
	}
}
