package com.alnolix.webappl.db;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Process-wide store of CustomResultSet by key, holding at most one per session and action pair.
 * Putting and deleting are synchronized, as each walks the keys and then removes.
 */
public class ResultSetStorage {
	
/******************************************** Properties ***************************************/	
	public static synchronized void putResultSet (String key, CustomResultSet rs) {
		// Check if resultSet for current session and action already exists by iterate through resultSets hashtable
		// and see what is present
		
		Enumeration<String> keys = resultSets.keys();
		CustomResultSet tmprs;
		String elem_key;
		
		// Removes an earlier set of the same session and action, so a new query replaces the old
		// one.
		while(keys.hasMoreElements()){
			elem_key = keys.nextElement();
			tmprs = resultSets.get(elem_key);
			if(tmprs.getSessionID().equals(rs.getSessionID())
				&& tmprs.getAction().equals(rs.getAction()))
				resultSets.remove(elem_key);
		}
		
		resultSets.put (key, rs);			
	}
	
	/**
	 * Returns null for an unknown or already replaced key.
	 */
	public static CustomResultSet getResultSet (String key) {
		return resultSets.get (key);
	}
	
	/**
	 * Drops every set that belongs to the session, whatever its action.
	 */
	public static synchronized void deleteBySessionID (String sessionID) {
		CustomResultSet tmpResultSet;
		String key;
		Enumeration<String> keys = resultSets.keys();

		while (keys.hasMoreElements ()) {
			key = keys.nextElement ();
			tmpResultSet = resultSets.get (key);
			if (tmpResultSet.getSessionID().equals(sessionID))
				resultSets.remove (key);			
		}
	}

/******************************************* Private section *************************************/	
	private static Hashtable<String, CustomResultSet> resultSets = new Hashtable<String, CustomResultSet>();
}
