/*
 * Builds SQL text for the web_srv and web_srvfield tables, runs it through the DBClient singleton
 * under the caller's session ID, and turns any failure into a logged BLogicException. getServices
 * lists every service and getServiceDetail lists the fields of one service; ServiceStorage reads
 * both to build its in-memory list. updateService writes a bean back with one UPDATE per field for
 * its checked flag, then one for the service's page value. Numbers pass through toSQLNumber and
 * field names through toSQLLiteral before they are concatenated into the statements.
 */
package com.alnolix.webappl.blogic;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.common.Constants;
import com.alnolix.webappl.db.DBClient;
import com.alnolix.webappl.db.DBDataObject;

import java.util.Iterator;

/**
 * Business logic class to read and update services and their fields
 */
public class Admin {
	private static Logger logger = Logger.getLogger(Admin.class.getName());
    
    /**
     * *** COMMON FIELDS ***
     */
	public static final String FIELD_IS_CHECKED        = "Y";
	public static final String FIELD_IS_NOT_CHECKED    = "N";
	
	/**
	 * Returns every row of web_srv ordered by id; ServiceStorage reads the columns back as ID,
	 * SRV_NAME, SRV_DESCR and PAGE.
	 */
	public static DBDataObject getServices(String sessionID) throws BLogicException {
		DBDataObject dbdo = null;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT ");
		strSQL.append(" id, srv_name, srv_descr, page");
		strSQL.append(" FROM "); 
		strSQL.append(" web_srv");
		strSQL.append(" ORDER BY id");
		
		logger.fine("sessionID: " + sessionID + " Admin.getServices query: " + strSQL.toString());
		try {
			dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
		} catch (Exception e) {
			logger.severe("sessionID: " + sessionID + " Admin.getServices:\n" + e.toString());
			throw new BLogicException("Admin.getServices: " + e.toString());
		}
		return dbdo;
	}
	
	/**
	 * A non-numeric id throws from toSQLNumber before any query runs. A null id gives "srv_id =
	 * NULL", which no row satisfies in SQL, so the result is empty.
	 */
	public static DBDataObject getServiceDetail(String id, String sessionID) throws BLogicException {
		DBDataObject dbdo = null;
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT ");
		strSQL.append(" field_name, field_descr, checked");
		strSQL.append(" FROM "); 
		strSQL.append(" web_srvfield");
		strSQL.append(" WHERE ");
		strSQL.append(" srv_id = " + toSQLNumber(id));
		strSQL.append(" ORDER BY field_id");
	
		logger.fine("sessionID: " + sessionID + " Admin.getServiceDetail query: " + strSQL.toString());
        try {
			dbdo = DBClient.getInstance().doSelect(sessionID, strSQL.toString(), Constants.SELECT_ROWS_UNLIMITED);
		} catch (Exception e) {
			logger.severe("sessionID: " + sessionID + " Admin.getServiceDetail:\n" + e.toString());
			throw new BLogicException("Admin.getServiceDetail: " + e.toString());
        }
		return dbdo;
	}
    
    /**
     * Each statement goes through its own doUpdate call and res is overwritten each time, so the
     * value returned is the count from the final web_srv update. An exception stops the loop, so
     * later fields and the page update are not sent.
     */
    public static int updateService(ServiceBean sb, String sessionID) throws BLogicException {
    	int res = 0;
		// Converted once before the loop, so a bad service id fails before any statement is sent.
		String srv_id = toSQLNumber(sb.getServiceId());
		for (Iterator<ServiceDetailBean> details = sb.getServiceDetail().iterator(); details.hasNext(); ) {
			ServiceDetailBean sdb = details.next();
			String checked = null;
			if (sdb.isChecked()) {
				checked = FIELD_IS_CHECKED;
			} else {
				checked = FIELD_IS_NOT_CHECKED;
			}
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("UPDATE ");
			strSQL.append("web_srvfield ");
			strSQL.append("SET ");
			strSQL.append("checked =  '" + checked + "'");
			strSQL.append(" WHERE srv_id = " + srv_id);
			// Apostrophes are doubled, so a field named it's appears as 'it''s' in the WHERE
			// clause.
			strSQL.append(" AND field_name = '" + toSQLLiteral(sdb.getField_name()) + "'");
			logger.fine("sessionID: " + sessionID + " Admin.updateService query: " + strSQL.toString());
	        try {
	    		res = DBClient.getInstance().doUpdate(sessionID, strSQL.toString());
			} catch (Exception e) {
				logger.severe("sessionID: " + sessionID + " Admin.updateService:\n" + e.toString());
				throw new BLogicException("Admin.updateService: " + e.toString());
	        }
		}
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("UPDATE ");
		strSQL.append("web_srv ");
		strSQL.append("SET ");
		// A null page becomes "page = NULL". Non-numeric text throws here, after all field updates
		// have already been sent.
		strSQL.append("page =  " + toSQLNumber(sb.getServicePage()));
		strSQL.append(" WHERE id = " + srv_id);
		logger.fine("sessionID: " + sessionID + " Admin.updateService query: " + strSQL.toString());
        try {
    		res = DBClient.getInstance().doUpdate(sessionID, strSQL.toString());
		} catch (Exception e) {
			logger.severe("sessionID: " + sessionID + " Admin.updateService:\n" + e.toString());
			throw new BLogicException("Admin.updateService: " + e.toString());
        }
		return res;
	}

	/**
	 * Trims and reparses so only canonical long digits reach the SQL: " 007 " becomes "7" and "-3"
	 * stays "-3", while "12a" or a value beyond the long range throws BLogicException. Null maps
	 * to the SQL keyword NULL.
	 */
	private static String toSQLNumber(String value) throws BLogicException {
		if (value == null) {
			return "NULL";
		}
		try {
			return String.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			throw new BLogicException("Admin: invalid numeric value '" + value + "'");
		}
	}

	/**
	 * Doubles each apostrophe so the value can sit inside a single-quoted SQL literal; null is
	 * passed through unchanged.
	 */
	private static String toSQLLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
