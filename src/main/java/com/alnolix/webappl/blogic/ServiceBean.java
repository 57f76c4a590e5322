package com.alnolix.webappl.blogic;

import com.alnolix.webappl.common.Constants;

import java.util.ArrayList;

/**
 * Supportive class for Service versus fields management
 * Keeps info about particular service from PCS and its fields and descriptions
 * ServiceBean is the "parent" of serviceDetail array
 * 'servicePage' != 'serviceDetail.page' !!! 'serviceDetail.page' is not used and not supported
 */

public class ServiceBean {
	private String serviceName;
	private String serviceId;
	private String serviceDescr;
	/**
	 * Default used until setServicePage is called. loadServices always overwrites it with the PAGE
	 * column.
	 */
	private String servicePage = Constants.DEFAULT_ROWS_PER_PAGE;
	private ArrayList <ServiceDetailBean> serviceDetail;

	public ServiceBean() {
		serviceDetail = new ArrayList<ServiceDetailBean>();
	}
	
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	/**
	 * Returns the live list, not a copy. loadServices adds detail beans through this getter.
	 */
	public ArrayList<ServiceDetailBean> getServiceDetail() {
		return serviceDetail;
	}
	public void setServiceDetail(ArrayList<ServiceDetailBean> serviceDetail) {
		this.serviceDetail = serviceDetail;
	}
	
	public String getServiceDescr() {
		return serviceDescr;
	}
	public void setServiceDescr(String serviceDescr) {
		this.serviceDescr = serviceDescr;
	}
	
	public String getServicePage() {
		return servicePage;
	}
	public void setServicePage(String servicePage) {
		this.servicePage = servicePage;
	}
	
	/**
	 * Writes every field flag and the page of this service, one statement at a time.
	 */
	public void save(String sessionID) throws BLogicException {
		Admin.updateService(this, sessionID);
	}
	
	// checks flag 'checked' for the requested field
	public boolean check(String field) {
		// The first detail with an equal name decides the result. A field name not in the list
		// gives false.
		boolean checked = false;
		for (int i = 0; i < serviceDetail.size(); i++) {
			ServiceDetailBean sdb = serviceDetail.get(i);
			if (sdb.getField_name().equals(field)) {
				if (sdb.isChecked()) {
					checked = true;
				}
				break;
			}
		}
		return checked;
	}
}
