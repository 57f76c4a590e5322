package com.alnolix.webappl.db;

import com.alnolix.oegw.activitylog.ActivityLogHelper;
import com.alnolix.oegw.activitylog.ActivityLogger;
import com.alnolix.webappl.common.IncorrectValueException;
import com.alnolix.webappl.common.NotYetInitializedException;
import com.alnolix.webappl.web.ApplicationStartUp;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Pool of database connections, reached through the instance last registered. Every method that
 * touches vConnections or the free counter is synchronized on the pool, so one caller opening a
 * connection blocks all the others.
 */
public class ConnectionPool {
	
    //
    // Min and max number of connections in the pool
    // 
    private static int MIN_NUMBER_OF_CONNECTIONS = 0;
    /**
     * These are static, so the most recently constructed pool sets the limits reported by every
     * instance.
     */
    private static int MAX_NUMBER_OF_CONNECTIONS = 0;
    private static final String sMyName = "ConnectionPool";
    private ArrayList<ConnectionPoolElement> vConnections;
    // additional constants for internal use
    private static final int NO_FREE_CONNECTION = -1;
    protected static final String NOBODY = "";
    /**
     * FREE and OCCUPIED are the values of ConnectionPoolElement.getStatus(), where true means
     * free.
     */
    protected static final boolean FREE = true;
    protected static final boolean OCCUPIED = false;
    private Properties PR_USERNAME_AND_PASSWORD = null;
    private static ConnectionPool instance = null;
    /**
     * Count of elements whose status is FREE. It is kept in step by hand, so every change of an
     * element between FREE and OCCUPIED must adjust it by one.
     */
    private int iFreeConnectionNumber = 0;
    /**
     * Before a connection idle longer than this many milliseconds is handed out, it is probed with
     * a test query. 600000 ms is 10 minutes.
     */
    private static int MAX_IDLE_INTERVAL = 600000; // 10 minutes

    /**
     * ConnectionPool constructor
     *
     * max  maximum number of connections in the pool
     * min	minimum number of connections in the pool
     * prUsernamePassword  properties object that contains username:password pair
     */
    public ConnectionPool(int max, int min, final Properties prUsernamePassword)
    throws IncorrectValueException, DBException {
    	if ( ActivityLogHelper.isEnabledFor ( ActivityLogger.EventSeverity.INFO )) {
            ActivityLogHelper.log( ActivityLogger.EventSeverity.INFO, ActivityLogger.EventStatus.Success, sMyName, "ConnectionPool()", "Trying initialization");
        }   
        // Both bounds must be non-negative and min must not exceed max. For example, (10, 5) is
        // accepted and (5, 10) throws.
        if ( max >= 0 && min >= 0 && max >= min ) {
            MAX_NUMBER_OF_CONNECTIONS = max;
            MIN_NUMBER_OF_CONNECTIONS = min;
            PR_USERNAME_AND_PASSWORD = prUsernamePassword;
            // This capacity is only a hint. The max bound is enforced in getConnection.
            vConnections = new ArrayList<ConnectionPoolElement>( MAX_NUMBER_OF_CONNECTIONS );

            // create <minConnections> number of connections
            for ( int i = 0 ; i < MIN_NUMBER_OF_CONNECTIONS ; i++ ) {
            	if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG)) {
                    ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "ConnectionPool()", "Trying to add a new connection"); 
                }
                // Connections are opened up front. A non-SQL failure surfaces as DBException and
                // aborts construction.
                addNewConnection();
                if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG)) {
                    ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "ConnectionPool()", "Connection added"); 
                }
            }
            
            if ( ActivityLogHelper.isEnabledFor ( ActivityLogger.EventSeverity.INFO )) {
                ActivityLogHelper.log( ActivityLogger.EventSeverity.INFO, ActivityLogger.EventStatus.Success, sMyName, "ConnectionPool()",
                                       "ConnectionPool: successfully initiated with  MAX_NUMBER_OF_CONNECTIONS = " + MAX_NUMBER_OF_CONNECTIONS + " and " + " MIN_NUMBER_OF_CONNECTIONS =  " + MIN_NUMBER_OF_CONNECTIONS);
            }   
		} else {
			if ( ActivityLogHelper.isEnabledFor (ActivityLogger.EventSeverity.ERROR)) {
                ActivityLogHelper.log( ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "ConnectionPool()",
                		               "You are trying to set incorrect number of min/max connections" );
            }
			throw new IncorrectValueException("ConnectionPool: You are trying to set incorrect number of min/max connections.");
		}
    }

    public ConnectionPool(final Properties prUsernamePassword)
    		throws IncorrectValueException, DBException {
    	// Defaults: at most 10 connections, with 5 opened up front.
    	this(10, 5, prUsernamePassword);
	}
    
    public static void registerNewConnectionPool( ConnectionPool cp ){
        // getInstance returns whatever pool was registered here last.
        instance = cp;
    }

    public static ConnectionPool getInstance() throws NotYetInitializedException{
        ConnectionPool inst = null;
        // If the application is already started but no pool is registered, this returns null.
        if ( instance != null ){
            inst = instance;
        } else if ( !ApplicationStartUp.getInstance().isStarted() ){
            try{
                ApplicationStartUp.getInstance().initApplication();
            }
            catch( Exception e ){
            	if ( ActivityLogHelper.isEnabledFor (ActivityLogger.EventSeverity.ERROR)) {
                    ActivityLogHelper.log( ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "getInstance",
                   		                   "An attempt to start application from here took place but failed because of:\n" + e.toString() );
                }
            	throw new NotYetInitializedException(sMyName + ".getInstance: an attempt to start application from here took place"
            			                           + " but failed because of:\n" + e.toString());
            }
            // Re-enters the check. The result depends on whether startup registered a pool.
            inst = getInstance();
        }
        return inst;
    }

    public int getMinNumberOfConnections() {
        return MIN_NUMBER_OF_CONNECTIONS;
    }

    public int getMaxNumberOfConnections() {
        return MAX_NUMBER_OF_CONNECTIONS;
    }


    /**
     * Makes new database connection and add it to the pool.
     */
    private synchronized void addNewConnection() 
    	throws DBException {
        // A new element starts free and valid, which is why the free count rises by one once it is
        // added.
        ConnectionPoolElement cpe = new ConnectionPoolElement();
        try {
            cpe.setConnection( DBManager.getInstance().connect( PR_USERNAME_AND_PASSWORD ) );
            cpe.setValid();
        } catch ( SQLException e ) {
            try {
                DBManager.getInstance().proccessErrorCode( sMyName, e );
            } catch ( NotYetInitializedException ex ) {
            }
        } catch ( Exception e ) {
        	if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.ERROR)) {
                ActivityLogHelper.log(ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "addNewConnection", 
                		              "Cannot add a new connection because:\n " + e.toString() );
            }
            throw new DBException(sMyName + ".addNewConnection: cannot add a new connection because:\n " + e.toString());
        }

        vConnections.add(cpe);
        setNumberOfFreeConnections( getNumberOfFreeConnections() + 1 );
    }

    private synchronized int getNumberOfFreeConnections(){
        return iFreeConnectionNumber;
    }

    private synchronized void setNumberOfFreeConnections( int iNumberOfFreeConnections ){
        iFreeConnectionNumber = iNumberOfFreeConnections;
    }

    /**
     * Looks for the free connection.
     * If all connections are occupied tries to add one more.
     */
    public synchronized java.sql.Connection getConnection(String sUserName, String requestID)
    		throws DBException {
        
        // Waits only when nothing is free and the pool is at its max. wait() gives up the pool's
        // monitor, and notifyAll in releaseConnection wakes it. Interrupts are ignored and the
        // wait resumes.
        while ( ( getNumberOfFreeConnections() == 0 ) && ( vConnections.size() == MAX_NUMBER_OF_CONNECTIONS ) ) {
            try {  
            	wait();
            } catch ( InterruptedException e ) {
            }
        }
        
        // Index of the first free element, or NO_FREE_CONNECTION when all are occupied and the
        // pool may still grow.
        int iFreeConnectionIndex = lookForFreeConnection();
        Connection conn = null;
        if ( iFreeConnectionIndex != NO_FREE_CONNECTION ) {
        	ConnectionPoolElement cpe = vConnections.get(iFreeConnectionIndex);

            try {
            	// A closed connection is marked invalid so it is replaced below rather than handed
            	// out.
            	if ( cpe.getConnection().isClosed() ) {
            		cpe.setInvalid();
            	}

            	if ( cpe.isValid() ) {
	                // Only connections idle longer than MAX_IDLE_INTERVAL are probed. A last
	                // access 11 minutes ago gives 660000 > 600000 and triggers SELECT 1. An
	                // element never handed out has last access 0, so its first checkout here is
	                // always probed.
	                // check if the connection was accessed more than <MAX_IDLE_INTERVAL> ms ago
	                if ((new Date().getTime() - cpe.getLastAccessDate()) > MAX_IDLE_INTERVAL) {
	                    /**
	                     * Check the connection. If it is wrong, close it and
	                     *  create a new one.
	                     */
	                    if (!checkConnection(cpe.getConnection())) {
	                        cpe.setInvalid();
	                    }
	                }
            	}
            	
            } catch (SQLException e) {
            	/**
            	 * Check the connection. If it is wrong, close it and
            	 *  create a new one.
            	 */
                cpe.setInvalid();
            }

            // Check status again, connection may fail during connection check phase
            if (!cpe.isValid()) {
                // Connection is invalid and will be re-created.
            	if ( ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG) ) {
                    ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "getConnection", "Connection " + cpe.hashCode() + " is invalid. Trying to reconnect..." ); 
                }
            	try {
            		try {
            			// Close errors are ignored because the old connection is discarded either
            			// way.
            			cpe.getConnection().close();
            		} catch (Exception e) {
            			// as we know we must do nothing
            		}
            		// Here we unconditionally get new connection.
            		cpe.setConnection( DBManager.getInstance().connect( PR_USERNAME_AND_PASSWORD ) );
                    // Clears any occupant data before the element is taken below.
                    cpe.setStatus(FREE, NOBODY, null);
                    cpe.setValid();
                    if ( ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG) ) {
                        ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "getConnection", "Connection " + cpe.hashCode() + " successfully reconnected" ); 
                    }
                } catch (SQLException sqle) {
                    try {
                        DBManager.getInstance().proccessErrorCode( sMyName, sqle );
                    } catch ( NotYetInitializedException ex ) {
                    }
                } catch (Exception e) {
                	if ( ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.DEBUG) ) {
                 	    ActivityLogHelper.log(ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "getConnection", "Connection " + cpe.hashCode() + " failed to reconnect and will be removed from pool");  
                    }
                	removeConnection(cpe.getConnection().hashCode());
                	// The pool is now below its max, so a waiting caller can open a connection.
                	notifyAll();
                    if ( ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.ERROR)) {
                        ActivityLogHelper.log( ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "getConnection", "Cannot get connection because:\n" + e.toString() );
                    }
                    throw new DBException(sMyName + ".getConnection(): cannot get connection because:\n" + e.toString());
                }
            }

            // change the status of the free connections and the user who now owns it
            cpe.setStatus(OCCUPIED, sUserName, requestID);

            conn = cpe.getConnection();
            // The element is now OCCUPIED, so the free counter drops by one to stay in step.
            setNumberOfFreeConnections(getNumberOfFreeConnections() - 1 );
        } else {
        // there is no free connections now
        	if (getMaxNumberOfConnections() > vConnections.size()) {
        		// add new connection
                try {
                	// Below max, the pool grows by one element instead of waiting.
                	addNewConnection();
                    // Every older element is occupied, so this finds the element just added.
                    int iTryAgain = lookForFreeConnection();
                    if (iTryAgain != NO_FREE_CONNECTION) {
                    	ConnectionPoolElement cpe = vConnections.get(iTryAgain);
                    	cpe.setStatus(OCCUPIED, sUserName, requestID);
                        conn = cpe.getConnection();
                        setNumberOfFreeConnections(getNumberOfFreeConnections() - 1);
                    }
                } catch (DBException e) {
                	if ( ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.ERROR)) {
                        ActivityLogHelper.log( ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "getConnection", "Cannot get connection because:\n" + e.toString() );
                    }
                	throw new DBException(sMyName + ".getConnection(): cannot get connection because:\n" + e.toString());
                }
            }
        }
        // Can be null when no free element is found and the pool cannot grow, so callers must
        // check.
        return conn;
    }

    /*
     * Checks database connection.
     */
    private boolean checkConnection(Connection conn) {
        boolean status = false;
        // Minimal probe query. Any SQLException makes checkConnection return false.
        String sql = "SELECT 1";
        try {
            Statement stat = conn.createStatement();
            stat.execute(sql);
            stat.close();
            status = true;
        } catch (SQLException e) {
        }
        return status;
    }

	/**
	 * This method releases the connection
	 * so that it becomes available for other users.
	 * A false bStatus signals that the connection is not valid and has to be re-created.
	 */
    public synchronized void releaseConnection(Connection conn, boolean bStatus){

        // A null connection is ignored.
        if ( conn == null ) {
        	return;
        }
        // Get the index of this connection
		int iConnectionIndex = findConnection( conn.hashCode() );

		// Elements are matched by Connection.hashCode() and the first match wins. A connection not
		// found in the pool is ignored.
		if ( iConnectionIndex != -1 ) {
			ConnectionPoolElement cpe = vConnections.get(iConnectionIndex);
			// true: hand the connection back as is and wake threads blocked in getConnection.
			if(bStatus) {
				cpe.setStatus(FREE, NOBODY, null);
	            setNumberOfFreeConnections( getNumberOfFreeConnections() + 1 );
		        notifyAll();
			} else {
				// Re-create this DB connection and set it to be free
				try {
		    		// false: replace the underlying connection in place so the element keeps its
		    		// slot in the list.
		    		try {
		    			cpe.getConnection().close();
		    		} catch (Exception e) {
		    			// as we know we must do nothing
		    		}	
                    // Here we unconditionally get new connection.
                    cpe.setConnection(DBManager.getInstance().connect(PR_USERNAME_AND_PASSWORD));
                    cpe.setValid();
                    cpe.setStatus(FREE, NOBODY, null);
                    setNumberOfFreeConnections(getNumberOfFreeConnections() + 1 );
                    notifyAll();
                } catch ( Exception e ) {
                	// If reconnecting fails, the element is dropped rather than returned as free.
                	// Its status is still OCCUPIED here, so removeConnection leaves the free count
                	// unchanged. The pool is then below its max, so waiting callers are woken to
                	// open a connection of their own.
                	if (conn != null) {
                		removeConnection(conn.hashCode());
                    }
                	notifyAll();
                }

			}
		}
    }

    /**
     * This methid closes the connection passed to it.
     * 
     */
    protected synchronized void closeConnection(Connection conn, boolean bStatus) 
    	throws DBException {
 
    	if ( conn == null ) {
        	return;
        }
		try {
            // An already closed connection is not closed again.
            if ( !conn.isClosed() ) {
                conn.close();
    	    	if ( ActivityLogHelper.isEnabledFor ( ActivityLogger.EventSeverity.DEBUG )) {
                    ActivityLogHelper.log( ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "closeConnection", "Connection " + conn.hashCode() +" is closed" );
                }
            }
        }
        catch ( Exception e ) {	
            if ( ActivityLogHelper.isEnabledFor (ActivityLogger.EventSeverity.ERROR)) {
                ActivityLogHelper.log( ActivityLogger.EventSeverity.ERROR, ActivityLogger.EventStatus.Failed, sMyName, "closeConnection", "Failed to close connection, because:\n" + e.toString() );
            }
        	throw new DBException(sMyName + ".closeConnection(): failed to close connection, because:\n" + e.toString());
        }
        finally {
	        // Get the index of this connection
			int iConnectionIndex = findConnection( conn.hashCode() );
			// This runs even after a close failure. The element is marked invalid and then
			// released. With bStatus false it is reconnected at once. With true it rejoins the
			// free set still invalid and is replaced at its next checkout.
			if ( iConnectionIndex != -1 ) {
				ConnectionPoolElement cpe = vConnections.get(iConnectionIndex);
				cpe.setInvalid();
			}
			releaseConnection(conn, bStatus);
        }
    }

    /**
     * Closes the connection with the given hash code
     * and removes it from the pool.
     */
    public synchronized void removeConnection(int iHashCode) {
		int iConnectionIndex = findConnection(iHashCode);
		if ( iConnectionIndex != -1 ) {
			ConnectionPoolElement cpe = vConnections.get(iConnectionIndex);
            try {
            	cpe.getConnection().close();
    	    	if ( ActivityLogHelper.isEnabledFor ( ActivityLogger.EventSeverity.DEBUG )) {
                    ActivityLogHelper.log( ActivityLogger.EventSeverity.DEBUG, ActivityLogger.EventStatus.Success, sMyName, "removeConnection", "Connection " + iHashCode +" is closed" );
                }
            }  catch( SQLException e ){
			}
            // A free element that is removed must also leave the free count.
            if ( cpe.getStatus() ){
            	setNumberOfFreeConnections( getNumberOfFreeConnections() - 1 );               
            }

            // Removing shifts later indices, so indices from findConnection or
            // lookForFreeConnection must not be kept across this call.
            vConnections.remove(iConnectionIndex);
        }
    }

    /**
     * Returns the first free element in list order, so lower slots are reused first.
     */
    private synchronized int lookForFreeConnection() {
        for ( int i = 0; i < vConnections.size(); i++ ){
        	if (vConnections.get(i).getStatus() == FREE){
                return i;
            }
        }
        return NO_FREE_CONNECTION;
    }

    /**
     * Returns the position of the connection in the 'vConnections' vector.
     */
    private synchronized int findConnection(int iHashCode) {
    	for (int i = 0; i < vConnections.size(); i++) {
    		if (vConnections.get(i).getConnection().hashCode() == iHashCode) {
                return i;
            }
        }
    	return -1;
    }

    /**
     * This methods lists the current connections in the pool.
     */
    public ArrayList<ConnectionPoolElement> listConnections() {
	// Returns the pool's own list, not a copy, so changes made through it affect the pool.
	return vConnections;
	}
}
