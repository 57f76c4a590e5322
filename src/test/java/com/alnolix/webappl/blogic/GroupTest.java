/*
 * Tests group handling in User against the application's database, started once by
 * initApplication. Each test makes its own group through addGroup and drops it again, mostly in
 * finally blocks. The tests cover adding, renaming with service changes, refusing to drop a group
 * with members, the edit form's offered services, and the id given to the first group of an empty
 * table.
 */
package com.alnolix.webappl.blogic;

import static com.alnolix.webappl.blogic.UserTest.S;
import static com.alnolix.webappl.blogic.UserTest.servicesOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.webappl.db.DBClient;
import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.web.ApplicationStartUp;
import com.alnolix.webappl.web.forms.GroupEditForm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

public class GroupTest {
	@BeforeClass
	public static void start() throws Exception {
		ApplicationStartUp.getInstance().initApplication();
	}

	/** Adds a group with a name of its own and gives back its id. */
	static String addGroup(String[] services) throws Exception {
		// System.nanoTime makes the name differ per call, so the existing-name check never refuses
		// a test group.
		String name = "g" + System.nanoTime();
		User.addGroup(name, "Group of a test", services, S);
		// The new id is found by scanning the session's groups for the name; null is returned if
		// no group has it.
		DBDataObject groups = User.getGroups(S);
		for (int i = 0; i < groups.getRecordsCount(); i++) {
			if (groups.getField(i, "NAME").equals(name)) {
				return groups.getField(i, "ID");
			}
		}
		return null;
	}

	@Test
	public void addsAGroupWithServices() throws Exception {
		String id = addGroup(new String[] {"1", "3"});
		try {
			String name = User.getGroup(id, S).getField(0, "NAME");
			assertEquals("Group of a test", User.getGroup(id, S).getField(0, "DESCR"));
			assertTrue(User.checkGroup(name, S));
			// With the group's own id its name is not a clash, while operators, another group's
			// name, is.
			assertFalse(User.checkGroup(id, name, S));
			assertTrue(User.checkGroup(id, "operators", S));
			assertEquals("1 3 ", servicesOf(id, User.SRV_USER_TYPE_GROUP));
		} finally {
			User.dropGroup(id, true, S);
		}
	}

	@Test
	public void addsTheFirstGroupToAnEmptyTable() throws Exception {
		DBClient db = DBClient.getInstance();
		// The table is copied aside and restored in finally, so the test can empty it while later
		// tests still find the original groups.
		db.doUpdate(S, "CREATE TABLE web_groups_kept AS SELECT * FROM web_groups");
		try {
			db.doUpdate(S, "DELETE FROM web_groups");
			User.addGroup("first", "The first group", null, S);
			// The first group added to an empty table gets id 1.
			assertEquals("first", User.getGroup("1", S).getField(0, "NAME"));
		} finally {
			db.doUpdate(S, "DELETE FROM web_groups");
			db.doUpdate(S, "INSERT INTO web_groups SELECT * FROM web_groups_kept");
			db.doUpdate(S, "DROP TABLE web_groups_kept");
		}
	}

	@Test
	public void editFormOffersAServiceWhoseNameEndsAnAssignedOne() throws Exception {
		String id = addGroup(null);
		try (Connection db = DriverManager.getConnection(System.getProperty("URL_TO_DATABASE"), "sa", System.getProperty("DB_PASSWD"))) {
			// MAX(id) + 1 gives the inserted service the next id. The test then takes the last
			// record of Admin.getServices to be this service.
			PreparedStatement insert = db.prepareStatement("INSERT INTO web_srv SELECT MAX(id) + 1, ?, ?, ? FROM web_srv");
			insert.setString(1, "mytest");
			insert.setString(2, "My test data");
			insert.setInt(3, 10);
			insert.executeUpdate();
			PreparedStatement delete = db.prepareStatement("DELETE FROM web_srv WHERE srv_name = ?");
			delete.setString(1, "mytest");
			try {
				DBDataObject services = Admin.getServices(S);
				User.assignService(id, services.getField(services.getRecordsCount() - 1, "ID"), User.SRV_USER_TYPE_GROUP, S);
				GroupEditForm form = new GroupEditForm();
				form.setId(id);
				form.load(S);
				// After the new service is assigned, service 1 must still be among the offered
				// services.
				assertTrue(UserTest.offers(form.getPossibleServices(), "1"));
			} finally {
				delete.executeUpdate();
				User.dropGroup(id, true, S);
			}
		}
	}

	@Test
	public void savesAGroupAddingAndRemovingServicesOfTheGroupOnly() throws Exception {
		String id = addGroup(new String[] {"1", "3"});
		// a user's own service under the same id
		User.assignService(id, "1", User.SRV_USER_TYPE_USER, S);
		try {
			// Adds service 2 and removes service 1 for the group. The user-type assignment of 1
			// under the same id must survive, so removal is limited to the group type.
			User.saveGroup(id, "renamed" + id, "Renamed", new String[] {"2"}, new String[] {"1"}, S);
			assertEquals("renamed" + id, User.getGroup(id, S).getField(0, "NAME"));
			assertEquals("2 3 ", servicesOf(id, User.SRV_USER_TYPE_GROUP));
			assertEquals("1 ", servicesOf(id, User.SRV_USER_TYPE_USER));
		} finally {
			User.removeServiceAssign(id, "1", User.SRV_USER_TYPE_USER, S);
			User.dropGroup(id, true, S);
		}
	}

	@Test
	public void dropsOnlyAGroupWithoutMembers() throws Exception {
		String id = addGroup(new String[] {"2"});
		String member = UserTest.addUser("p", new String[] {id}, null);
		try {
			// Dropping while a member exists is refused, and the group remains.
			User.dropGroup(id, true, S);
			fail();
		} catch (BLogicException e) {
			assertEquals(" There are users assigned to this group. Deletion not allowed.", e.getShortErrorMessage());
		}
		assertEquals(1, User.getGroup(id, S).getRecordsCount());

		// Once the member is gone, the same call removes the group along with its service
		// assignments.
		User.dropUser(member, S);
		User.dropGroup(id, true, S);
		assertEquals(0, User.getGroup(id, S).getRecordsCount());
		assertEquals("", servicesOf(id, User.SRV_USER_TYPE_GROUP));
	}
}
