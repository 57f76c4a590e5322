/*
 * Runs a count query and a paged data query inside one DBTransaction for a session, keeps the open
 * ResultSet, and turns one page of it at a time into a DBDataObject whose date and timestamp
 * columns are formatted for user display. The constructor stores its arguments and calls query(),
 * which reads the count, opens the ResultSet, maps column names to indexes and fills page 1. It
 * then gives the object a URL-encoded UID key and registers it in ResultSetStorage. Later calls to
 * formDBDO move the same cursor to other pages.
 */
package com.alnolix.webappl.db;

import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.common.DateService;
import com.alnolix.webappl.web.ApplicationProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.server.UID;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;

public class CustomResultSet {
	public CustomResultSet () { }

	/**
	 * query() runs before the key is made, so a failing query throws DBException and nothing is
	 * stored.
	 */
	public CustomResultSet (String query, String sizeQuery, String sessionID, String action, int pagesize)
		throws DBException {
		this.query = query;
		this.sizeQuery = sizeQuery;
		this.sessionID = sessionID;
		this.action = action;
		this.pagesize = pagesize;
		query();
		created = (new Date()).getTime();
		key = (new UID()).toString();
		try {
		    key = URLEncoder.encode(key, "UTF-8");
		}catch (UnsupportedEncodingException e) {}
		// Registering drops any earlier entry with the same session ID and action, so each pair
		// keeps only its newest result set.
		ResultSetStorage.putResultSet (key, this);
	}
	
	public long getSize() { return size; }
	
	public long getCreated() { return created; }
	
	private void query() throws DBException {
	    trans = new DBTransaction();
	    try {
	    	trans.open(sessionID);

	    	trans.executeQuery(sizeQuery, Constants.SELECT_FIRST_ROW_ONLY);
	    	// The count comes from field RSLT of the first row; a missing or non-numeric value
	    	// throws, which the catch turns into a rollback and a DBException.
	    	size = Long.parseLong(trans.getDataObject().getField(0, "RSLT"));
			
	    	// Rows fetched are capped at DataGridPageLimit pages (or the Constants default) times
	    	// pagesize: with a limit of 10 and pagesize 20, at most 200 rows come back, so page 11
	    	// and later are empty.
	    	rs = trans.getResultSet(query, Integer.parseInt(ApplicationProperties.getInstance().getProperty(
														ApplicationProperties.DATAGRID_PAGE_LIMIT, Constants.DEFAULT_DATAGRID_MAX_PAGE)) * pagesize);

	    	columnTable = new Hashtable<String, Integer>();
	    	metaData = rs.getMetaData();
	    	loadColumnNames();
	    	
	    	formDBDO(1);

	    	trans.commit();
	    }catch (Exception e) {
	    	trans.rollback();
			throw new DBException("CustomResultSet.query: "+e.toString());
	    }
	}
	
    // All dates are sent as User Display Format Strings
    public DBDataObject getDbdo() {return dbdo;}
    
    public void setDbdo(DBDataObject dbdo) { this.dbdo = dbdo; }
    
    // page and pagesize define the record number in ResultSet. Starts from page=1,
    // record=1. size of DBDataObject is not more than pagesize.
    // page is page number 
    public void formDBDO (int page) throws DBException {
    	if (rs != null)
    		try {
    			loadColumnNames ();
    			dbdo = new DBDataObject (columnTable);

    			// The count from the size query is checked first, then that the ResultSet has the
    			// page's first row: a page past the fetched rows is empty.
    			if (size > 0 && rs.absolute((page-1)*pagesize+1)) {
    			    // We have some data in ResultSet	
    			
    			    int numberOfColumns = columnTable.size();
	    			String strColumnName = null;
	    			int iColumnType = 0;
	    			Object oTmp = null;

	    			// records stays pagesize unless the cursor runs out. With pagesize 20, page 3
	    			// starts at row 41; if the last row is 45, next() fails at k = 4 and records
	    			// becomes 5.
	    			int records = pagesize;				
	    			
					for (int k = 0; k < pagesize; k++){ 
						for (int i = 1; i <= numberOfColumns; i++) {
		    				strColumnName = metaData.getColumnName(i);
		    				iColumnType = metaData.getColumnType(i);
		    			
		    				// Timestamp and date columns go through DateService in user display
		    				// format, a null value is stored as null, and continue skips the plain
		    				// string read.
		    				if(iColumnType == Types.TIMESTAMP) {
			    				oTmp = rs.getTimestamp(strColumnName);
			    				if(oTmp != null)
			    					dbdo.addField(strColumnName, DateService.getInstance().formatUDdate((Timestamp)oTmp));
			    				else
			    					dbdo.addField(strColumnName, null);

								continue;
		    				}

		    				if(iColumnType == Types.DATE) {
			    				oTmp = rs.getDate(strColumnName);
			    				if(oTmp != null)
		    						dbdo.addField(strColumnName, DateService.getInstance().formatUDdate((java.sql.Date)oTmp));
			    				else
			    					dbdo.addField(strColumnName, null);

								continue;
		    				}
		    			
							dbdo.addField(strColumnName, rs.getString(strColumnName));
						}
						if (!rs.next()){ 
							records = k+1;
							break;
						}
					}
				    dbdo.setRecordsCount(records);
				}else
				    dbdo.setRecordsCount(0);		    			
    		} catch (Exception e) { throw new DBException("CustomResultSet.formDBDO:\n"+e.toString());}
    	else
    	    throw new DBException("CustomResultSet.formDBDO:\nResultSet is not defined, do a query first.");
    }
    
    public String getKey () { return this.key; }

    private void loadColumnNames () throws Exception {
		int numberOfColumns = metaData.getColumnCount();
		// Cleared first because formDBDO rebuilds the map on every call; a duplicate column name
		// keeps its last index.
		columnTable.clear();
	
		for (int i = 1; i <= numberOfColumns; i++)
			columnTable.put (metaData.getColumnName(i), i);
    }

	public String getSessionID () { return sessionID; }

	public String getAction () { return action; }

/********************************************* Member variables ***************************************/
	
	private ResultSet rs = null;
	/**
	 * Row count from sizeQuery; while it is 0, every page has no records.
	 */
	private long size = 0;
	private long created;

	private String query;
	private String sizeQuery;
	private String sessionID;
	private DBDataObject dbdo;
	private DBTransaction trans;
	private Hashtable<String, Integer> columnTable;
	private ResultSetMetaData metaData;
	private int pagesize;
	private String key;

	// Action for selection of ResultSet belonging to special business action. 
	// As default action is empty string.
	private String action = "";	
}


/***************************************** End of file ***********************************************/
