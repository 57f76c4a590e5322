/*
 * Checks the test grid, the error page and the about page of the running application over HTTP.
 * Paging posts a refresh with the grid key scraped from the first page and the wanted page number.
 * With ten rows per page over 25 rows, the pages hold 1-10, 11-20 and 21-25.
 */
package com.alnolix.webappl.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

public class ScreensIT {
	private final WebClient web = new WebClient();

	private static String cell(String value) {
		// Numeric cells are right-aligned, so matching the whole cell avoids hitting the same
		// digits elsewhere on the page.
		return "<td nowrap style=\"text-align:right;\">" + value + "</td>";
	}

	@Test
	public void testGridPagesThroughItsData() throws Exception {
		String first = web.get("test.do").body();
		assertTrue(first, first.contains("1-10 of 25"));
		assertTrue(first.contains(cell("10")) && !first.contains(cell("11")));
		assertTrue(first.contains("02.01.2026 09:30:00"));

		String second = web.post("test.do", "action", "Dtg_refresh", "Dtg_key", WebClient.gridKey(first), "Dtg_pager", "2").body();
		assertTrue(second, second.contains("11-20 of 25"));
		assertTrue(second.contains(cell("11")) && second.contains(cell("20")) && !second.contains(cell("21")));

		String last = web.post("test.do", "action", "Dtg_refresh", "Dtg_key", WebClient.gridKey(first), "Dtg_pager", "3").body();
		assertTrue(last, last.contains("21-25 of 25"));
		assertTrue(last.contains(cell("25")) && !last.contains(cell("20")));
	}

	@Test
	public void aStaleGridKeyEndsOnTheErrorPage() throws Exception {
		// A key that names no stored result set redirects to the error page with the expired-data
		// message.
		HttpResponse<String> stale = web.post("test.do", "action", "Dtg_refresh", "Dtg_key", "gone", "Dtg_pager", "2");
		assertEquals(302, stale.statusCode());
		String page = web.follow(stale).body();
		assertTrue(page, page.contains("<h2>Error</h2>") && page.contains("Data is expired."));
	}

	@Test
	public void errorPageShowsItsMessage() throws Exception {
		// The encoded message contains angle brackets, which must come back escaped.
		String page = web.get("error.do?error=Disk%20%3Cfull%3E").body();
		assertTrue(page, page.contains("<p>Disk &lt;full&gt;</p>"));
	}

	@Test
	public void aboutShowsTheStartTimeAndTheSupportAddress() throws Exception {
		String page = web.get("about.do").body();
		assertTrue(page, page.contains("Support: support@helpdesk.example"));
		// The start time shown must not be empty.
		assertFalse(page, page.contains("Started: </p>"));
	}
}
