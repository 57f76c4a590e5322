/*
 * Runs the data layer against the database prepared by the application start-up, done once for the
 * class. It covers limited selects, updates, rolled-back transactions, a large CLOB read, error
 * mapping, paged CustomResultSet reads, and ResultSetStorage keyed by session and action. The
 * paging checks show that web_test holds 25 rows, with field1 running from 1 to 25.
 */
package com.alnolix.webappl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alnolix.webappl.Concurrently;
import com.alnolix.webappl.web.ApplicationStartUp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataLayerTest {
	/**
	 * Ordering by field1 makes page contents predictable.
	 */
	private static final String TEST_ROWS = "SELECT field1, field3 FROM web_test ORDER BY field1";
	private static final String TEST_SIZE = "SELECT count(field1) as RSLT FROM web_test";

	@BeforeClass
	public static void start() throws Exception {
		ApplicationStartUp.getInstance().initApplication();
	}

	private static String count(String table) throws Exception {
		// -1 is passed where no row limit is wanted. The count comes back as the single value in
		// column RSLT.
		return DBClient.getInstance().doSelect("s", "SELECT count(*) as RSLT FROM " + table, -1).getField(0, "RSLT");
	}

	@Test
	public void selectsWithARowLimitAndUpdatesInTransactions() throws Exception {
		// A limit of 3 returns only the first three rows. Column names come back in upper case and
		// dates in the user date format.
		DBDataObject three = DBClient.getInstance().doSelect("s", TEST_ROWS, 3);
		assertEquals(3, three.getRecordsCount());
		assertEquals("3", three.getField(2, "FIELD1"));
		assertEquals("04.01.2026 09:30:00", three.getField(2, "FIELD3"));
		String rows = count("web_test");
		// Setting a column to itself touches every row, so doUpdate must return the table count.
		assertEquals(Integer.parseInt(rows), DBClient.getInstance().doUpdate("s", "UPDATE web_test SET field2 = field2"));

		DBTransaction trans = new DBTransaction();
		trans.open("s");
		// The delete is rolled back, so the count afterwards equals the one taken before it.
		trans.executeUpdate("DELETE FROM web_test");
		trans.rollback();
		assertEquals(rows, count("web_test"));
	}

	@Test
	public void selectsALargeClobWhole() throws Exception {
		// The text is 300000 characters long, so only a read that handles the full CLOB matches
		// it.
		String text = "0123456789".repeat(30000);
		DBClient.getInstance().doUpdate("s", "CREATE TABLE IF NOT EXISTS web_clob (t CLOB)");
		// The row is inserted over a direct JDBC connection with a bound parameter, using the URL
		// and password from system properties.
		try (Connection db = DriverManager.getConnection(System.getProperty("URL_TO_DATABASE"), "sa", System.getProperty("DB_PASSWD"))) {
			PreparedStatement insert = db.prepareStatement("INSERT INTO web_clob VALUES (?)");
			insert.setString(1, text);
			insert.executeUpdate();
			assertEquals(text, DBClient.getInstance().doSelect("s", "SELECT t FROM web_clob", -1).getField(0, "T"));
		} finally {
			// The table is dropped in finally, so it goes even when the check fails.
			DBClient.getInstance().doUpdate("s", "DROP TABLE web_clob");
		}
	}

	@Test(expected = DBException.class)
	public void aFailedSelectIsADBException() throws Exception {
		DBClient.getInstance().doSelect("s", "SELECT nothing FROM web_nowhere", -1);
	}

	@Test
	public void customResultSetReadsOnePageAtATime() throws Exception {
		// With page size 10 over 25 rows, the first page is read on creation. Page 2 starts at row
		// 11, page 3 holds the last 5 rows and page 4 is empty.
		CustomResultSet rs = new CustomResultSet(TEST_ROWS, TEST_SIZE, "s", "test", 10);
		assertEquals(25, rs.getSize());
		assertEquals(10, rs.getDbdo().getRecordsCount());
		rs.formDBDO(2);
		assertEquals("11", rs.getDbdo().getField(0, "FIELD1"));
		assertEquals(10, rs.getDbdo().getRecordsCount());
		rs.formDBDO(3);
		assertEquals(5, rs.getDbdo().getRecordsCount());
		assertEquals("25", rs.getDbdo().getField(4, "FIELD1"));
		assertEquals("26.01.2026 09:30:00", rs.getDbdo().getField(4, "FIELD3"));
		rs.formDBDO(4);
		assertEquals(0, rs.getDbdo().getRecordsCount());
	}

	@Test
	public void storageKeepsOneResultSetPerSessionAndAction() throws Exception {
		CustomResultSet first = new CustomResultSet(TEST_ROWS, TEST_SIZE, "s1", "test", 5);
		CustomResultSet otherAction = new CustomResultSet(TEST_ROWS, TEST_SIZE, "s1", "users", 5);
		CustomResultSet otherSession = new CustomResultSet(TEST_ROWS, TEST_SIZE, "s2", "test", 5);
		// A second result set for the same session and action replaces the first in storage. A
		// different action or session keeps its own entry.
		CustomResultSet second = new CustomResultSet(TEST_ROWS, TEST_SIZE, "s1", "test", 5);
		assertNull(ResultSetStorage.getResultSet(first.getKey()));
		assertSame(second, ResultSetStorage.getResultSet(second.getKey()));
		assertSame(otherAction, ResultSetStorage.getResultSet(otherAction.getKey()));

		// Deleting by session removes every entry of s1 and leaves s2 untouched.
		ResultSetStorage.deleteBySessionID("s1");
		assertNull(ResultSetStorage.getResultSet(second.getKey()));
		assertNull(ResultSetStorage.getResultSet(otherAction.getKey()));
		assertSame(otherSession, ResultSetStorage.getResultSet(otherSession.getKey()));
	}

	@Test
	public void storageTakesResultSetsOfManySessionsAtOnce() throws Exception {
		CustomResultSet[] sets = new CustomResultSet[4];
		for (int t = 0; t < sets.length; t++) {
			sets[t] = new CustomResultSet(TEST_ROWS, TEST_SIZE, "t" + t, "test", 5);
		}
		// Four threads each put 20000 entries under keys built from their session and delete by
		// that session, and no run may report a failure.
		assertEquals(0, Concurrently.failures(sets.length, 20000, (thread, run) -> {
			ResultSetStorage.putResultSet(sets[thread].getSessionID() + run, sets[thread]);
			ResultSetStorage.deleteBySessionID(sets[thread].getSessionID());
			return true;
		}));
	}
}
