/*
 * Covers the services entry page and the grid configuration of the test service. The root
 * redirects to a list that links each service to its configuration. Saving the configuration
 * validates rows per page and changes the page size and the columns the test grid shows. Each save
 * posts the full form through saveTestGrid.
 */
package com.alnolix.webappl.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnolix.webappl.common.Constants;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServicesIT {
	private final WebClient web = new WebClient();

	private String saveTestGrid(String page, String... options) throws Exception {
		// Every save sends the whole service form for id 1, and each chosen column is added as
		// another selectedOptions pair.
		List<String> form = new ArrayList<>(List.of("action", "submit", "id", "1", "srv_name", "test",
				"srv_descr", "Test data", "srv_page", page));
		for (String option : options) {
			form.add("selectedOptions");
			form.add(option);
		}
		return web.post("grid_config.do", form.toArray(new String[0])).body();
	}

	@Test
	public void theEntryPageListsTheServices() throws Exception {
		HttpResponse<String> root = web.get("");
		assertEquals(302, root.statusCode());
		String page = web.follow(root).body();
		assertTrue(page, page.contains("<a href=\"grid_config.do?id=1\">Test data</a>"));
		assertTrue(page.contains("<a href=\"grid_config.do?id=3\">Groups</a>"));
	}

	@Test
	public void gridConfigurationChecksAndSavesThePageSizeAndFields() throws Exception {
		String opened = web.get("grid_config.do?id=1").body();
		assertTrue(opened, opened.contains("name=\"srv_page\" size=\"5\" value=\"10\""));
		assertTrue(opened.contains("<option value=\"4\" selected=\"selected\">field5, Comment</option>"));

		// Empty, non-numeric and zero page sizes each give their own message, and the grid
		// afterwards still shows ten rows.
		assertTrue(saveTestGrid("").contains(Constants.EXCEPTION_ROWS_PER_PAGE_IS_EMPTY));
		assertTrue(saveTestGrid("four").contains("Rows per page" + Constants.EXCEPTION_IS_NOT_NUMERIC));
		assertTrue(saveTestGrid("0").contains("Rows per page" + Constants.EXCEPTION_NOT_POSITIVE));
		assertTrue(web.get("test.do").body().contains("1-10 of 25"));
		try {
			// Leaving out option 4 hides the Comment column, and four rows per page gives 1-4 of
			// 25.
			saveTestGrid("4", "0", "1", "2", "3");
			String grid = web.get("test.do").body();
			assertTrue(grid, grid.contains("1-4 of 25"));
			assertTrue(grid.contains(">Amount</th>"));
			assertFalse(grid.contains(">Comment</th>"));
		} finally {
			// The finally restores ten rows and all five columns, so other tests see the original
			// grid.
			saveTestGrid("10", "0", "1", "2", "3", "4");
		}
		assertTrue(web.get("test.do").body().contains(">Comment</th>"));
	}
}
