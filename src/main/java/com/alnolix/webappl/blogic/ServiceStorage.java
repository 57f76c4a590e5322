/*
 * Holds one static, process-wide list of ServiceBean objects built from the database through
 * Admin, so every session reads and edits the same beans. loadServices, also reached through init,
 * runs one query for the services and then one per service for its fields. Lookups scan the list
 * linearly, and updateServiceList writes every bean back. loadServices only appends, so a second
 * call adds a second copy of each service, and the lookups keep returning the first one.
 */
package com.alnolix.webappl.blogic;

import com.alnolix.webappl.common.NotFoundException;
import com.alnolix.webappl.db.DBDataObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The class to keep ServiceList(serviceBean) array between sessions
 */

public class ServiceStorage {
	/**
	 * Shared by every caller. Only updateServiceList is synchronized, so reads and loads do not
	 * take that lock.
	 */
	private static ArrayList <ServiceBean> services = new ArrayList <ServiceBean>();
	
	public ServiceStorage() {
	}
	
	public static void init(String sessionID) throws BLogicException {
		loadServices(sessionID);
	}

	// loads all services from PCS in ArrayList 'services' with all nested fields
	public static void loadServices(String sessionID) throws BLogicException {
		DBDataObject dbdo = Admin.getServices(sessionID);
		DBDataObject dbdoServiceDescr = null;
        for (int i = 0; i < dbdo.getRecordsCount(); i++) {
    		ServiceBean sb = new ServiceBean();
        	sb.setServiceId(dbdo.getField(i, "ID"));
        	sb.setServiceName(dbdo.getField(i, "SRV_NAME"));
        	sb.setServiceDescr(dbdo.getField(i, "SRV_DESCR"));
        	// The database value replaces the bean's default page.
        	sb.setServicePage(dbdo.getField(i, "PAGE"));        	
        	dbdoServiceDescr = Admin.getServiceDetail(sb.getServiceId(), sessionID);
	        for (int k = 0; k < dbdoServiceDescr.getRecordsCount(); k++) {
				ServiceDetailBean sdb = new ServiceDetailBean();
				sdb.setField_name(dbdoServiceDescr.getField(k, "FIELD_NAME"));
            	sdb.setField_descr(dbdoServiceDescr.getField(k, "FIELD_DESCR"));
 				// Only the exact value "Y" sets the flag; "N" or any other text leaves the field
 				// unchecked.
 				if (dbdoServiceDescr.getField(k, "CHECKED").equals(Admin.FIELD_IS_CHECKED)) {
 					sdb.setChecked(true);
 				} else {
 					sdb.setChecked(false);
 				}
 				sb.getServiceDetail().add(sdb);
	        }
	        services.add(sb);
        }
	}

	public static ArrayList <ServiceBean> getServices() {
		return services;
	}

	// reports all services to PCS for update
	public synchronized static void updateServiceList(String sessionID) throws BLogicException {
		// Services are written in list order; the first BLogicException stops the loop and leaves
		// later services unwritten.
		for (Iterator <ServiceBean> srv = services.iterator(); srv.hasNext(); ) {
			ServiceBean sb = srv.next();
			Admin.updateService(sb, sessionID);
		}
	}
	
	// gets service by ID
	public static ServiceBean getService(String id) throws NotFoundException {
		ServiceBean sb = null;
		boolean found = false;
		for (int i = 0; i < services.size(); i++) {
			sb = services.get(i);
			// Exact string match against the id as read from the database, so "07" does not find a
			// service stored as "7".
			if (sb.getServiceId().equals(id)) {
				found = true;
				break;
			}
		}
		// The flag is needed because sb still holds the last element scanned when nothing matched.
		if (!found) {
        	throw new NotFoundException("Service with id = '" + id + "' not found in the database.");
        }
        return sb;
	}
	
	// gets service by name
	public static ServiceBean getServiceByName(String srv_name) throws NotFoundException {
		ServiceBean sb = null;
		boolean found = false;
		for (int i = 0; i < services.size(); i++) {
			sb = services.get(i);
			// Exact, case-sensitive match; with duplicate names, the first in list order wins.
			if (sb.getServiceName().equals(srv_name)) {
				found = true;
				break;
			}
		}
		if (!found) {
        	throw new NotFoundException("Service with name = '" + srv_name + "' not found in the database.");
        }
        return sb;
	}
	
	// catches error while calling getServiceByName
	// if not possible to found service in array - considers that field is NOT checked
	public static boolean checkServiceField(String service, String field) {
		boolean ok = false;
		try {
			if (getServiceByName(service).check(field)) {
				ok = true;
			}
		} catch (NotFoundException e) {
			
		}
		return ok;
	}
}
