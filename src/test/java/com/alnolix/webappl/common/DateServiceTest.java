/*
 * Tests DateService conversions between a user date format and a database date format, both set
 * once for the class through the static init. One shared instance serves the round trips, the
 * one-day increment, conversion on several threads at once, partial input and period comparisons
 * against the clock. main is checked by capturing standard output.
 */
package com.alnolix.webappl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.webappl.Concurrently;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class DateServiceTest {
	private final DateService ds = new DateService();

	@BeforeClass
	public static void formats() throws Exception {
		// The third argument lists the characters accepted between date parts.
		DateService.init("dd.MM.yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", " /:.-");
	}

	@Test
	public void convertsUserDatesToDatabaseDatesAndBack() throws Exception {
		assertEquals("17/12/2026 10:30:00", ds.convertUDtoDB("17.12.2026 10:30:00"));
		assertEquals("17.12.2026 10:30:00", ds.convertDBtoUD("17/12/2026 10:30:00"));
		// This increment crosses both a month end and a year end, so it must roll into the next
		// year.
		assertEquals("01/01/2027 10:30:00", ds.convertUDtoDBWithIncrement("31.12.2026 10:30:00"));
	}

	@Test
	public void convertsDatesOnManyThreadsAtOnce() throws Exception {
		// Four threads each convert 5000 dates built from their thread and run numbers, so any
		// parser state shared between threads would show up as a wrong result.
		assertEquals(0, Concurrently.failures(4, 5000, (thread, run) -> {
			// For thread 0 at run 4 this gives day 11.11, expected back as 11/11 in the database
			// form.
			String day = (11 + thread) + "." + (10 + run % 3);
			return (day.replace('.', '/') + "/2026 10:30:00").equals(ds.convertUDtoDB(day + ".2026 10:30:00"));
		}));
	}

	@Test
	public void parsesShorterDatesDownToTheDayOnly() throws Exception {
		// Missing minutes and seconds, or the whole time, default to zero, but the year is
		// required.
		assertEquals("17/12/2026 10:00:00", ds.convertUDtoDB("17.12.2026 10"));
		assertEquals("17/12/2026 00:00:00", ds.convertUDtoDB("17.12.2026"));
		try {
			ds.parseUDdate("17.12");
			fail("a date without its year was parsed");
		} catch (ParsingFailedException e) {
		}
	}

	@Test(expected = ParsingFailedException.class)
	public void refusesAFormatWithoutDelimiters() throws Exception {
		// A format with none of the delimiter characters cannot be split into parts, so init
		// throws.
		DateService.init("ddMMyyyy", "dd/MM/yyyy HH:mm:ss");
	}

	@Test
	public void comparesPeriodsWithTheCurrentTime() {
		long minuteAgo = System.currentTimeMillis() - 60000;
		// With a time one minute old, lowerThanCurrentDate is true for a 120000 ms period and
		// false for 30000 ms. So the period is measured back from now. A period that is not a
		// number makes graterThanCurrentDate false.
		assertTrue(ds.lowerThanCurrentDate(minuteAgo, "120000"));
		assertFalse(ds.lowerThanCurrentDate(minuteAgo, "30000"));
		assertTrue(ds.graterThanCurrentDate(minuteAgo, "30000"));
		assertFalse(ds.graterThanCurrentDate(minuteAgo, "not a number"));
	}

	@Test
	public void mainPrintsTheDateConvertedAndADayLater() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer replaces standard output and is restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			DateService.main(new String[] {"17.12.2026 10:30:00"});
		} finally {
			System.setOut(out);
		}
		// start-up prints its own line before them
		String lines = printed.toString().replace("\r", "");
		// Only the tail is compared, after carriage returns are removed, so the check holds on any
		// line separator and ignores the earlier line.
		assertTrue(lines, lines.endsWith("\nUD date is: '17.12.2026 10:30:00'\n"
				+ "DB date is: '17/12/2026 10:30:00'\n"
				+ "UD date is: '17.12.2026 10:30:00'\n"
				+ "UD incremented date is: '18.12.2026 10:30:00'\n"));
	}
}
