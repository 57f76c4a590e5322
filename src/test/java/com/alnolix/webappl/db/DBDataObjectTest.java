/*
 * Checks DBDataObject, which keeps query values per column under names matched regardless of case.
 * The test data is filled row after row through addField in column order.
 */
package com.alnolix.webappl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class DBDataObjectTest {
	private DBDataObject twoRows() {
		Hashtable<String, Integer> columns = new Hashtable<String, Integer>();
		columns.put("ID", 1);
		columns.put("name", 2);
		DBDataObject dbdo = new DBDataObject(columns);
		// Each row gives one value per column in turn. The case of the name given here does not
		// matter.
		dbdo.addField("id", "1");
		dbdo.addField("NAME", "one");
		dbdo.addField("ID", "2");
		dbdo.addField("name", "two");
		dbdo.setRecordsCount(2);
		return dbdo;
	}

	@Test
	public void holdsOneValuePerRowAndColumnWhateverTheCase() {
		DBDataObject dbdo = twoRows();
		assertEquals("two", dbdo.getField(1, "Name"));
		dbdo.setField(0, "name", "first");
		assertEquals("first", dbdo.getField(0, "NAME"));
		dbdo.setField("ID", null);
		assertNull(dbdo.getField(1, "id"));
	}

	@Test
	public void addsAColumnFilledForEveryRow() {
		DBDataObject dbdo = twoRows();
		// addColumn gives the new column the same value in each existing row, and it is stored
		// under the upper-case name.
		dbdo.addColumn("_colorize_", "gl_grey");
		assertEquals("gl_grey", dbdo.getField(1, "_COLORIZE_"));
		assertEquals(2, dbdo.getRecords().get("_COLORIZE_").size());
	}

	@Test
	public void removesALineFromEveryColumn() {
		DBDataObject dbdo = twoRows();
		// Removing row 0 shifts every column, so the former second row becomes row 0.
		dbdo.removeLine(0);
		assertEquals("2", dbdo.getField(0, "ID"));
		assertEquals("two", dbdo.getField(0, "NAME"));
	}
}
