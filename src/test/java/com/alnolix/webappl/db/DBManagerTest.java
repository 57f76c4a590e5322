/*
 * Checks how the H2 DBManager maps SQLException messages to exception types. Authentication text
 * gives AuthenticationFailedException, and a refused connection or link failure gives
 * ConnectionFailedException. Anything else gives a plain DBException whose message is the caller
 * name, a colon and the SQLException.
 */
package com.alnolix.webappl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.Test;

public class DBManagerTest {
	private DBException thrownFor(String message) throws Exception {
		DBManager.registerNewDBManager(new DBManagerH2());
		try {
			DBManager.getInstance().proccessErrorCode("Caller", new SQLException(message));
			// fail throws, so the null return below is never reached.
			fail("nothing thrown for " + message);
		} catch (DBException e) {
			return e;
		}
		return null;
	}

	@Test
	public void mapsTheDatabaseMessagesToExceptions() throws Exception {
		assertEquals(AuthenticationFailedException.class, thrownFor("H2:Authentication failed for sa").getClass());
		// Both a lower-case and an upper-case prefix map to the connection failure.
		assertEquals(ConnectionFailedException.class, thrownFor("h2:connection refused: localhost").getClass());
		assertEquals(ConnectionFailedException.class, thrownFor("H2:Communication link failure").getClass());
		DBException other = thrownFor("Table WEB_X not found");
		assertEquals(DBException.class, other.getClass());
		assertEquals("Caller: java.sql.SQLException: Table WEB_X not found", other.getMessage());
	}
}
