/*
 * Tests ConnectionPool against an in-memory H2 database. It covers growth to a maximum of three, a
 * fourth caller blocking until a release, reuse of a connection released as valid, and replacement
 * of one released as invalid. Before each test the setup points DBManager at the driver and URL
 * and registers the H2 manager, then builds a fresh pool. The pool opens its connections through
 * them.
 */
package com.alnolix.webappl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class ConnectionPoolTest {
	private ConnectionPool pool;

	@Before
	public void pool() throws Exception {
		Properties driverUrl = new Properties();
		driverUrl.put(DBManager.DRIVER, "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so new connections find the same data.
		driverUrl.put(DBManager.URL, "jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1");
		DBManager.init(driverUrl);
		DBManager.registerNewDBManager(new DBManagerH2());
		Properties credentials = new Properties();
		credentials.put("user", "sa");
		credentials.put("password", "");
		// The tests below rely on the pool holding at most three connections.
		pool = new ConnectionPool(3, 1, credentials);
	}

	@Test
	public void growsToItsMaximumAndThenWaitsForARelease() throws Exception {
		Connection first = pool.getConnection("a", null);
		Connection second = pool.getConnection("b", null);
		Connection third = pool.getConnection("c", null);
		assertNotSame(first, second);
		assertNotSame(second, third);
		assertEquals(3, pool.listConnections().size());

		// A one-element array lets the lambda pass its connection back to the test thread.
		Connection[] fourth = new Connection[1];
		Thread waiting = new Thread(() -> {
			try {
				fourth[0] = pool.getConnection("d", null);
			} catch (DBException e) {
			}
		});
		waiting.start();
		// After 300 ms the thread must still be blocked, because all three connections are handed
		// out.
		waiting.join(300);
		assertTrue("the fourth caller did not wait", waiting.isAlive());
		// A valid release hands that same connection to the waiter, so the pool stays at three.
		pool.releaseConnection(second, true);
		waiting.join(5000);
		assertSame(second, fourth[0]);
		assertEquals(3, pool.listConnections().size());
	}

	@Test
	public void aWaitingCallerGoesOnWhenAReleasedConnectionCannotBeReplaced() throws Exception {
		Connection first = pool.getConnection("a", null);
		pool.getConnection("b", null);
		pool.getConnection("c", null);
		Thread waiting = new Thread(() -> {
			try {
				pool.getConnection("d", null);
			} catch (DBException e) {
			}
		});
		// The thread is a daemon, so a waiter that never wakes cannot keep the JVM running.
		waiting.setDaemon(true);
		waiting.start();
		waiting.join(300);
		Properties noDatabase = new Properties();
		noDatabase.put(DBManager.DRIVER, "org.h2.Driver");
		// With an unusable URL, no replacement can be opened once the invalid release closes the
		// old connection.
		noDatabase.put(DBManager.URL, "jdbc:none:");
		DBManager.init(noDatabase);
		pool.releaseConnection(first, false);
		waiting.join(5000);
		assertFalse("the waiting caller was not woken", waiting.isAlive());
		// The waiter must still return. The pool drops to two because the closed connection leaves
		// no substitute.
		assertEquals(2, pool.listConnections().size());
	}

	@Test
	public void reusesAReleasedConnection() throws Exception {
		Connection conn = pool.getConnection("a", null);
		pool.releaseConnection(conn, true);
		// A valid release keeps the connection open for the next caller, so the pool does not
		// grow.
		assertSame(conn, pool.getConnection("b", null));
		assertEquals(1, pool.listConnections().size());
	}

	@Test
	public void replacesAConnectionReleasedAsInvalid() throws Exception {
		Connection conn = pool.getConnection("a", null);
		pool.releaseConnection(conn, false);
		// An invalid release closes the connection. The next caller gets a new one while the count
		// stays at one.
		assertTrue(conn.isClosed());
		Connection replacement = pool.getConnection("b", null);
		assertNotSame(conn, replacement);
		assertFalse(replacement.isClosed());
		assertEquals(1, pool.listConnections().size());
	}
}
