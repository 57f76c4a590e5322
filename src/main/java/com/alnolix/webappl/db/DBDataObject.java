package com.alnolix.webappl.db;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Column-oriented result: one Vector per upper-cased column name, holding that column's value for
 * every row at the same index.
 */
public class DBDataObject {

	/**
	 * Maps column name to 1-based index. Names keep the database's case, except those added by
	 * addColumn.
	 */
	private Hashtable<String, Integer> mColumnTable = new Hashtable<String, Integer>();
	/**
	 * Stays null with the no-arg constructor, so the field methods need the column-table
	 * constructor.
	 */
	private Hashtable<String, Vector<String>> htRecords = null;
	private int iRecordsCount;

	/**
	 * 
	 * Create a DbDataObject
	 * 
	 */
	public DBDataObject() {
	}

	/**
	 * 
	 * Create a DbDataObject
	 * @param Hashtable<String, Integer> ColumnTable
	 * 
	 */
	public DBDataObject(Hashtable<String, Integer> ColumnTable) {
		mColumnTable = ColumnTable;
		htRecords = new Hashtable<String, Vector<String>>();

		Enumeration<String> keys = ColumnTable.keys();

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();

			Vector<String> vNewColumn = new Vector<String>();
			// Names that differ only by case share one vector.
			htRecords.put(key.toUpperCase(), vNewColumn);
		}
	}
	

	/**
	 * 
	 * Add a field to the result set
	 * @param String strName
	 * @param String strValue
	 * 
	 */
	public void addField(String strName, String strValue) {
		// An unknown column name finds no vector and throws NullPointerException.
		Vector<String> vTmp = htRecords.get(strName.toUpperCase());
		vTmp.add(strValue);
	}

	
	/**
	 * 
	 * Add a column to the result set and initialized with a default value
	 * @param String strName
	 * @param String strValue
	 * 
	 */
	
	public void addColumn(String strName, String strValue) {
		// Pre-filled to iRecordsCount entries so row indexes match the other columns.
		// setRecordsCount must have run first.
		Vector<String> vNewColumn = new Vector<String>(iRecordsCount);

		for (int i = 0; i < iRecordsCount; i++) {
			vNewColumn.add(strValue);
		}

		htRecords.put(strName.toUpperCase(), vNewColumn);
		// The next index is size()+1. Example: with 3 columns, the new one gets 4.
		mColumnTable.put(strName.toUpperCase(), mColumnTable.size() + 1);
	}

	
	/**
	 * 
	 * Get the value of the attribute strName for the record iRecord
	 * @param int iRecord
	 * @param String strName
	 * @return String
	 * 
	 */
	public String getField(int iRecord, String strName) {
		Vector<String> vTmp = htRecords.get(strName.toUpperCase());
		return vTmp.get(iRecord);
	}

	/**
	 * 
	 * Set the value of the attribute strName for the record iRecord
	 * @param int iRecord
	 * @param String strName
	 * @param String strValue
	 * 
	 */
	public void setField(int iRecord, String strName, String strValue) {
		Vector<String> vTmp = htRecords.get(strName.toUpperCase());
		vTmp.setElementAt(strValue, iRecord);
	}

	
	/**
	 * 
	 * Remove a line from the result set
	 * @param int iLine
	 * 
	 */
	public void removeLine(int iLine) {
		// Removes row iLine from every column. iRecordsCount is left unchanged, so callers update
		// it with setRecordsCount().
		Enumeration<String> strColumnNames = mColumnTable.keys();
		while (strColumnNames.hasMoreElements()) {
			String strName = strColumnNames.nextElement();
			Vector<String> vTmp = htRecords.get(strName.toUpperCase());
			vTmp.remove(iLine);
		}
	}

	/**
	 * 
	 * Set the value of the attribute strName for the entire column
	 * @param String strName
	 * @param String strValue
	 * 
	 */
	public void setField(String strName, String strValue) {
		Vector<String> vTmp = htRecords.get(strName.toUpperCase());

		for (int i = 0; i < vTmp.size(); i++) {
			vTmp.setElementAt(strValue, i);
		}
	}

	/**
	 * 
	 * @return iRecordsCount
	 * 
	 */
	public int getRecordsCount() {
		return this.iRecordsCount;
	}

	/**
	 * 
	 * @param rc the records count
	 * 
	 */
	public void setRecordsCount(int rc) {
		iRecordsCount = rc;
	}

	public Hashtable<String, Vector<String>> getRecords() {
		// Returns the internal table itself, so changes made through it affect this object.
		return htRecords;
	}

}
