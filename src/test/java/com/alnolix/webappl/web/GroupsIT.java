/*
 * Drives the group screens of the running application over HTTP. It covers the group list, its
 * click and double-click redirects, and adding, editing and deleting a group with each validation
 * message. The page-scraping helpers from UsersIT read error text, select options and grid row
 * ids. A name built from System.nanoTime keeps repeated runs from clashing with existing groups.
 */
package com.alnolix.webappl.web;

import static com.alnolix.webappl.web.UsersIT.options;
import static com.alnolix.webappl.web.UsersIT.rowId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnolix.webappl.common.Constants;

import java.net.http.HttpResponse;

import org.junit.Test;

public class GroupsIT {
	private final WebClient web = new WebClient();

	@Test
	public void groupsListOpensARow() throws Exception {
		String all = web.get("groups.do").body();
		assertEquals("1", rowId(all, "operators"));
		// A single click sends the grid key read from the list page, and a double click sends only
		// the id. Both redirect to that row's edit screen.
		HttpResponse<String> click = web.post("groups.do", "action", "Dtg_click", "id", "1", "Dtg_key", WebClient.gridKey(all));
		assertTrue(click.headers().firstValue("Location").get().endsWith("/group_edit.do?id=1"));
		HttpResponse<String> dblclick = web.post("groups.do", "action", "Dtg_dblclick", "id", "1");
		assertTrue(dblclick.headers().firstValue("Location").get().endsWith("/group_edit.do?id=1"));
	}

	@Test
	public void groupsAreAddedEditedAndDeleted() throws Exception {
		assertTrue(options(web.get("add_group.do").body(), "addServices").contains("<option value=\"3\">Groups</option>"));
		// The name is checked before the description, so an empty name reports the name error even
		// though the description is also empty.
		assertEquals(Constants.EXCEPTION_GROUP_NAME_IS_EMPTY, UsersIT.error(web.post("add_group.do", "action", "submit", "name", "", "descr", "").body()));
		assertEquals(Constants.EXCEPTION_GROUP_DESCR_IS_EMPTY, UsersIT.error(web.post("add_group.do", "action", "submit", "name", "x", "descr", "").body()));
		// A taken name fails, yet the page keeps the entered description and the chosen service
		// still selected.
		String taken = web.post("add_group.do", "action", "submit", "name", "operators", "descr", "Kept", "addServices", "3").body();
		assertEquals(Constants.EXCEPTION_GROUP_ALREADY_EXISTS, UsersIT.error(taken));
		assertTrue(taken.contains("value=\"Kept\"") && taken.contains("<option value=\"3\" selected=\"selected\">"));

		String name = "it" + System.nanoTime();
		// The description holds HTML special characters, so the grid and edit form can be checked
		// for escaping.
		HttpResponse<String> added = web.post("add_group.do", "action", "submit", "name", name, "descr", "Auditors & <clerks>", "addServices", "1");
		assertTrue(added.headers().firstValue("Location").get().endsWith("/groups.do"));
		String grid = web.get("groups.do").body();
		assertTrue(grid, grid.contains(">Auditors &amp; &lt;clerks&gt;</td>"));
		String id = rowId(grid, name);
		String edit = "group_edit.do?id=" + id;
		String opened = web.get(edit).body();
		assertTrue(opened.contains("value=\"" + name + "\"") && opened.contains("value=\"Auditors &amp; &lt;clerks&gt;\""));
		// The service chosen on add is now offered for removal.
		assertTrue(options(opened, "delServices").contains("<option value=\"1\">Test data</option>"));
		assertTrue(opened.contains("<a href=\"users.do?groupId=" + id + "\">Members</a>"));

		// Renaming to an existing group's name is refused on edit as well.
		assertEquals(Constants.EXCEPTION_GROUP_ALREADY_EXISTS, UsersIT.error(web.post("group_edit.do", "action", "submit", "id", id, "name", "operators", "descr", "x").body()));
		// This save removes service 1, adds service 2 and redirects back to the same edit page.
		HttpResponse<String> saved = web.post("group_edit.do", "action", "submit", "id", id, "name", name, "descr", "Auditors two",
				"delServices", "1", "addServices", "2");
		assertTrue(saved.headers().firstValue("Location").get().endsWith("/" + edit));
		String reopened = web.get(edit).body();
		assertTrue(reopened.contains("value=\"Auditors two\""));
		// After the save, the removal list holds only the added service.
		assertEquals("<select name=\"delServices\" multiple=\"multiple\" size=\"5\"><option value=\"2\">Users</option>", options(reopened, "delServices"));

		// Group 1 still has users, so deleting it is refused. The message shown is the text after
		// the last colon, with its leading space.
		assertEquals(" There are users assigned to this group. Deletion not allowed.", UsersIT.error(web.post("group_edit.do", "action", "delete", "id", "1").body()));
		HttpResponse<String> deleted = web.post("group_edit.do", "action", "delete", "id", id);
		assertTrue(deleted.headers().firstValue("Location").get().endsWith("/groups.do"));
		assertFalse(web.get("groups.do").body().contains(name));
	}
}
