/*
 * Tests user handling in User against the database after initApplication. S is the session id
 * passed to every call. The static helpers, also used by GroupTest, create a user with a unique
 * login, read one column of a result as a space-separated string, and look for a value among form
 * options. The tests remove the users and groups they create.
 */
package com.alnolix.webappl.blogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.webappl.db.DBDataObject;
import com.alnolix.webappl.web.ApplicationStartUp;
import com.alnolix.webappl.web.forms.UserEditForm;

import java.util.List;

import org.apache.struts.util.LabelValueBean;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserTest {
	static final String S = "test-session";

	@BeforeClass
	public static void start() throws Exception {
		ApplicationStartUp.getInstance().initApplication();
	}

	/** Adds a user with a login of its own and gives back its id. */
	static String addUser(String passwd, String[] groups, String[] services) throws Exception {
		String login = "u" + System.nanoTime();
		User.addUser("Test User", login, passwd, groups, services, S);
		// The id is read by logging in with the new login and password, so addUser relies on
		// authenticate returning the user's row.
		return User.authenticate(login, passwd, S).getField(0, "ID");
	}

	static String column(DBDataObject dbdo, String name) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < dbdo.getRecordsCount(); i++) {
			// Each value is followed by one space: ids 1 and 3 give "1 3 ", and an empty result
			// gives "".
			values.append(dbdo.getField(i, name)).append(' ');
		}
		return values.toString();
	}

	static String groupsOf(String userId) throws Exception {
		return column(User.getUserGroups(userId, S), "GROUP_ID");
	}

	static String servicesOf(String id, String type) throws Exception {
		return column(User.getUserServices(id, type, S), "SRV_ID");
	}

	static boolean offers(List<?> options, String value) {
		// Each option is cast to LabelValueBean and matched on its value.
		return options.stream().anyMatch(option -> ((LabelValueBean) option).getValue().equals(value));
	}

	@Test
	public void addsAUserWithGroupsAndServices() throws Exception {
		String id = addUser("secret", new String[] {"1"}, new String[] {"1", "3"});
		try {
			String login = User.getUser(id, S).getField(0, "LOGIN");
			assertTrue(User.checkUser(login, S));
			assertFalse(User.checkUser(id, login, S));
			// admin is another user's login, so it clashes even when this user's id is given.
			assertTrue(User.checkUser(id, "admin", S));
			assertEquals("1 ", groupsOf(id));
			assertEquals("1 3 ", servicesOf(id, User.SRV_USER_TYPE_USER));
			assertEquals(0, User.authenticate(login, "wrong", S).getRecordsCount());
		} finally {
			User.dropUser(id, S);
		}
	}

	@Test
	public void savesAUserAddingAndRemovingGroupsAndServices() throws Exception {
		String id = addUser("old", new String[] {"1"}, new String[] {"1"});
		try {
			String login = User.getUser(id, S).getField(0, "LOGIN");
			// The empty new password must leave the old one working, and the null list of groups
			// to add must not fail.
			User.saveUser(id, "Renamed", login, "", null, new String[] {"1"}, new String[] {"2"}, new String[] {"1"}, S);
			assertEquals("Renamed", User.getUser(id, S).getField(0, "NAME"));
			assertTrue("the password changed without a new one", User.checkPasswd(id, "old", S));
			assertEquals("", groupsOf(id));
			assertEquals("2 ", servicesOf(id, User.SRV_USER_TYPE_USER));

			User.saveUser(id, "Renamed", login, "new", new String[] {"1"}, null, null, null, S);
			assertTrue(User.checkPasswd(id, "new", S));
			assertFalse(User.checkPasswd(id, "old", S));
			assertEquals("1 ", groupsOf(id));
		} finally {
			User.dropUser(id, S);
		}
	}

	@Test
	public void editFormOffersAGroupWhoseNameEndsAnAssignedOne() throws Exception {
		String tail = GroupTest.addGroup(null);
		String assigned = GroupTest.addGroup(null);
		// The assigned group is renamed to x plus the other group's name, so one name ends with
		// the other. The form must still offer the tail group but not the assigned one.
		User.saveGroup(assigned, "x" + User.getGroup(tail, S).getField(0, "NAME"), "Assigned", null, null, S);
		String id = addUser("p", new String[] {assigned}, null);
		try {
			UserEditForm form = new UserEditForm();
			form.setId(id);
			form.load(S);
			assertTrue(offers(form.getPossibleGroups(), tail));
			assertFalse(offers(form.getPossibleGroups(), assigned));
		} finally {
			User.dropUser(id, S);
			User.dropGroup(assigned, false, S);
			User.dropGroup(tail, false, S);
		}
	}

	@Test
	public void dropsAUserWithItsAssignmentsButNeverTheAdmin() throws Exception {
		String id = addUser("p", new String[] {"1"}, new String[] {"2"});
		User.dropUser(id, S);
		assertEquals(0, User.getUser(id, S).getRecordsCount());
		assertEquals("", groupsOf(id));
		assertEquals("", servicesOf(id, User.SRV_USER_TYPE_USER));

		// The admin account is found by logging in as admin/admin. It can be neither dropped nor
		// saved, even with its login unchanged, and it still exists afterwards.
		String adminId = User.authenticate("admin", "admin", S).getField(0, "ID");
		try {
			User.dropUser(adminId, S);
			fail();
		} catch (BLogicException e) {
			assertEquals(" An attempt to drop 'admin' user. Not allowed.", e.getShortErrorMessage());
		}
		try {
			User.saveUser(adminId, "Admin", "admin", "", null, null, null, null, S);
			fail();
		} catch (BLogicException e) {
			assertEquals(" An attempt to change 'admin' login. Not allowed.", e.getShortErrorMessage());
		}
		assertEquals(1, User.getUser(adminId, S).getRecordsCount());
	}

	@Test
	public void authorisesDirectlyAndThroughAGroup() throws Exception {
		String id = addUser("p", null, new String[] {"3"});
		String groupId = GroupTest.addGroup(new String[] {"2"});
		try {
			// Service 3 is held directly. Service 2 becomes authorised only after the user joins
			// the group that holds it.
			assertTrue(User.isAuthorised(id, "3", S));
			assertFalse(User.isAuthorised(id, "2", S));
			User.assignGroup(id, groupId, S);
			assertEquals(groupId + " ", groupsOf(id));
			assertTrue(User.isAuthorised(id, "2", S));
		} finally {
			User.dropUser(id, S);
			User.dropGroup(groupId, false, S);
		}
	}

	@Test
	public void checksTheAdminPassword() throws Exception {
		// The admin password check is case-sensitive: "admin" passes and "Admin" fails.
		assertTrue(User.checkAdminPasswd("admin", S));
		assertFalse(User.checkAdminPasswd("Admin", S));
	}
}
