package com.alnolix.webappl.blogic;

/**
 * Supportive class for Service versus fields management 
 * Keeps info about certain service's field 
 */

public class ServiceDetailBean {
	private String field_name;
	private String field_descr;
	/**
	 * Defaults to false. Loaded as true only when the column equals "Y", and written back as "Y"
	 * or "N".
	 */
	private boolean checked;
	
	public ServiceDetailBean() {
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public String getField_descr() {
		return field_descr;
	}

	public void setField_descr(String field_descr) {
		this.field_descr = field_descr;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
}
