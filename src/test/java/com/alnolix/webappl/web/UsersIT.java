/*
 * Drives the user screens of the running application over HTTP and provides static page-scraping
 * helpers that GroupsIT also uses. Tests cover the list and its group filter, row redirects,
 * requests running at once on one screen, and the order of add-user checks. A full add, edit and
 * delete runs with a unique login. Pages are read as strings, and error text, select contents and
 * row ids are pulled out with regular expressions and substring searches.
 */
package com.alnolix.webappl.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnolix.webappl.Concurrently;
import com.alnolix.webappl.common.Constants;

import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class UsersIT {
	private final WebClient web = new WebClient();

	static String error(String page) {
		// The lazy group takes only the first red strong text. A page with no error gives the
		// empty string.
		Matcher m = Pattern.compile("<font color=\"red\"><strong>(.*?)</strong>").matcher(page);
		return m.find() ? m.group(1) : "";
	}

	/** The options of the named select. */
	static String options(String page, String select) {
		// The result runs from the opening select tag up to its closing tag, so options and their
		// selection can be checked. If the select is absent, start is -1 and substring throws.
		int start = page.indexOf("<select name=\"" + select + "\"");
		return page.substring(start, page.indexOf("</select>", start));
	}

	/** The id of the row that shows the given text in the grid, or null. */
	static String rowId(String grid, String text) {
		// The text goes into the pattern as is, so it must hold no regex metacharacters. The id is
		// the digits in the click handler of the cell holding exactly that text.
		Matcher m = Pattern.compile("Dtg_onClick\\('(\\d+)'\\);\" ondblclick=\"[^\"]*\">" + text + "</td>").matcher(grid);
		return m.find() ? m.group(1) : null;
	}

	private String addUser(String name, String login, String passwd, String confirm) throws Exception {
		HttpResponse<String> added = web.post("add_user.do", "action", "submit", "name", name, "login", login,
				"passwd", passwd, "confirmPasswd", confirm, "addGroups", "1", "addServices", "2");
		// A successful add redirects, so its Location is returned. Otherwise the red error text of
		// the page is returned.
		return added.statusCode() == 302 ? added.headers().firstValue("Location").get() : error(added.body());
	}

	@Test
	public void usersListShowsAllOrOneGroupAndOpensARow() throws Exception {
		String all = web.get("users.do").body();
		// The unfiltered list holds the admin at id 1 and another user at id 2. Filtering by group
		// 1 keeps only the user at id 2.
		assertEquals("1", rowId(all, "admin"));
		assertEquals("2", rowId(all, "john"));
		String members = web.get("users.do?groupId=1").body();
		assertEquals("2", rowId(members, "john"));
		assertEquals(null, rowId(members, "admin"));

		HttpResponse<String> click = web.post("users.do", "action", "Dtg_click", "id", "2", "Dtg_key", WebClient.gridKey(all));
		assertTrue(click.headers().firstValue("Location").get().endsWith("/user_edit.do?id=2"));
		HttpResponse<String> dblclick = web.post("users.do", "action", "Dtg_dblclick", "id", "1");
		assertTrue(dblclick.headers().firstValue("Location").get().endsWith("/user_edit.do?id=1"));
	}

	@Test
	public void requestsOfOneScreenAtOnceKeepTheirOwnAnswers() throws Exception {
		// Two threads share one client. Thread 0 posts 100 row clicks that must each redirect,
		// while thread 1 loads the list, so no answer may go to the wrong request.
		assertEquals(0, Concurrently.failures(2, 100, (thread, run) -> thread == 0
				? web.post("users.do", "action", "Dtg_click", "id", "2").statusCode() == 302
				: web.get("users.do").statusCode() == 200));
	}

	@Test
	public void addUserChecksItsEntriesInOrder() throws Exception {
		assertTrue(web.get("add_user.do").body().contains("<option value=\"1\">operators, Operators of the test data</option>"));
		// Each call fills one more field, so the messages show the check order: name, login,
		// password, confirmation, then a login already in use.
		assertEquals(Constants.EXCEPTION_USER_NAME_IS_EMPTY, addUser("", "", "", ""));
		assertEquals(Constants.EXCEPTION_USER_LOGIN_IS_EMPTY, addUser("Ann", "", "", ""));
		assertEquals(Constants.EXCEPTION_PASSWD_IS_EMPTY, addUser("Ann", "ann", "", ""));
		assertEquals(Constants.EXCEPTION_CONFIRMATION_FAILED, addUser("Ann", "ann", "a", "b"));
		assertEquals(Constants.EXCEPTION_USER_ALREADY_EXISTS, addUser("Ann", "john", "a", "a"));
		// After a failed submit, the form keeps the entered name and the selected group.
		String kept = web.post("add_user.do", "action", "submit", "name", "Ann", "login", "john", "addGroups", "1").body();
		assertTrue(kept.contains("name=\"name\" value=\"Ann\"") && kept.contains("<option value=\"1\" selected=\"selected\">"));
	}

	@Test
	public void usersAreAddedEditedAndDeleted() throws Exception {
		String login = "it" + System.nanoTime();
		assertTrue(addUser("Ann Lee", login, "pw", "pw").contains("/users.do"));
		String id = rowId(web.get("users.do").body(), login);
		String edit = "user_edit.do?id=" + id;
		String opened = web.get(edit).body();
		assertTrue(opened.contains("value=\"Ann Lee\"") && opened.contains("value=\"" + login + "\""));
		assertTrue(options(opened, "delGroups").contains("<option value=\"1\">"));

		// This base form is reused through concat for the password checks.
		String[] form = {"action", "submit", "id", id, "name", "Ann Lee", "login", login};
		assertEquals(Constants.EXCEPTION_USER_ALREADY_EXISTS, error(web.post("user_edit.do", "action", "submit", "id", id, "name", "Ann", "login", "john").body()));
		assertEquals(Constants.EXCEPTION_USER_NAME_IS_EMPTY, error(web.post("user_edit.do", "action", "submit", "id", id, "name", "", "login", login).body()));
		// Changing the password needs the current one. A wrong one fails first, then a mismatched
		// confirmation.
		assertEquals(Constants.EXCEPTION_PASSWORD_INCORRECT, error(web.post("user_edit.do", concat(form, "passwd", "bad", "newPasswd", "n", "confirmPasswd", "n")).body()));
		assertEquals(Constants.EXCEPTION_CONFIRMATION_FAILED, error(web.post("user_edit.do", concat(form, "passwd", "pw", "newPasswd", "n", "confirmPasswd", "m")).body()));
		// A valid save changes the name and password, drops group 1 and adds service 3, then
		// redirects to the same edit page.
		HttpResponse<String> saved = web.post("user_edit.do", concat(new String[] {"action", "submit", "id", id, "name", "Ann Smith", "login", login}, "passwd", "pw", "newPasswd", "n", "confirmPasswd", "n", "delGroups", "1", "addServices", "3"));
		assertTrue(saved.headers().firstValue("Location").get().endsWith("/" + edit));
		String reopened = web.get(edit).body();
		assertTrue(reopened.contains("value=\"Ann Smith\""));
		assertTrue(options(reopened, "addGroups").contains("<option value=\"1\">"));
		assertTrue(options(reopened, "delServices").contains("<option value=\"3\">Groups</option>"));

		// The admin account can neither change its login nor be deleted. Each message is the text
		// after the last colon, with its leading space.
		assertEquals(" An attempt to change 'admin' login. Not allowed.", error(web.post("user_edit.do", "action", "submit", "id", "1", "name", "A", "login", "admin").body()));
		assertEquals(" An attempt to drop 'admin' user. Not allowed.", error(web.post("user_edit.do", "action", "delete", "id", "1").body()));
		HttpResponse<String> deleted = web.post("user_edit.do", "action", "delete", "id", id);
		assertTrue(deleted.headers().firstValue("Location").get().endsWith("/users.do"));
		assertFalse(web.get("users.do").body().contains(login));
	}

	/**
	 * The extra pairs are appended to a copy, leaving the base form unchanged for reuse.
	 */
	private static String[] concat(String[] form, String... more) {
		String[] all = Arrays.copyOf(form, form.length + more.length);
		System.arraycopy(more, 0, all, form.length, more.length);
		return all;
	}
}
