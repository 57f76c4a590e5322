/*
 * Checks the static helpers of Validator by calling them directly with literal inputs: blank and
 * integer tests, money strings, year-first date validation and its error message, order-aware date
 * validation, date conversion to the database form, and amount and text conversions. Only the
 * conversion test relies on shared state. It sets the DateService formats and registers an
 * instance before converting.
 */
package com.alnolix.webappl.blogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnolix.webappl.common.DateService;

import org.junit.Test;

public class ValidatorTest {
	@Test
	public void emptyAndNumericChecks() {
		// Both null and a whitespace-only string count as empty.
		assertTrue(Validator.isEmpty(null));
		assertTrue(Validator.isEmpty("  "));
		assertFalse(Validator.isEmpty("a"));
		// A leading minus is allowed. A decimal point or a leading space makes the text
		// non-numeric, and null gives false instead of throwing.
		assertTrue(Validator.isNumeric("-12"));
		assertFalse(Validator.isNumeric("1.0"));
		assertFalse(Validator.isNumeric(" 5"));
		assertFalse(Validator.isNumeric(null));
	}

	@Test
	public void moneyNeedsAPositiveWholePartAndAtMostTwoDecimals() {
		assertTrue(Validator.isMoney("12.5"));
		assertTrue(Validator.isMoney("3"));
		// A zero whole part is refused even with valid decimals. So are a third decimal, a
		// trailing dot with no digits, and letters.
		assertFalse(Validator.isMoney("0.50"));
		assertFalse(Validator.isMoney("12.345"));
		assertFalse(Validator.isMoney("12."));
		assertFalse(Validator.isMoney("abc"));
	}

	@Test
	public void validatesYearMonthDayDates() throws Exception {
		// Single-digit month and day are padded to two digits, and the dots become slashes in the
		// returned value.
		assertEquals("2009/03/07", Validator.validateDateFormat("2009.3.7", "From", false));
		assertEquals("2008/02/29", Validator.validateDateFormat("2008.2.29", "From", false));
		// When the last argument is true, an empty input is accepted and comes back empty.
		assertEquals("", Validator.validateDateFormat("", "From", true));
		// Each input here must raise the same field-named message. They are a February 29 outside
		// a leap year, a 31st in a 30-day month, month 13, a 1979 year, a two-digit year, a
		// doubled separator and a letter month.
		for (String bad : new String[] {"2009.2.29", "2009.4.31", "2009.13.1", "1979.1.1", "09.3.7", "2009..3.7", "2009.x.7"}) {
			try {
				Validator.validateDateFormat(bad, "From", false);
				fail(bad + " was accepted");
			} catch (BLogicException e) {
				assertEquals("Field 'From'. Incorrect Date Format.", e.getMessage());
			}
		}
	}

	@Test
	public void validatesDatesInTheGivenOrder() throws Exception {
		// The format constant decides which part is read as day, month and year. A year-first
		// value therefore fails when passed as day-first, even with the same separator.
		Validator.validateDateFormat(Validator.DATE_FORMAT_DDMMYYYY, "/", "29/02/2008", "To", false);
		Validator.validateDateFormat(Validator.DATE_FORMAT_YYYYMMDD, "-", "2008-02-29", "To", false);
		try {
			Validator.validateDateFormat(Validator.DATE_FORMAT_DDMMYYYY, "/", "2008/02/29", "To", false);
			fail("a year-first date passed as day-first");
		} catch (BLogicException e) {
		}
	}

	@Test
	public void convertsDatesThroughTheDateService() throws Exception {
		// The user format is given first and the database format second. The instance must be
		// registered before Validator can reach it.
		DateService.init("dd.MM.yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
		DateService.registerNewDateService(new DateService());
		assertEquals("07/03/2009 00:00:00", Validator.convertToDBDate("From", "07.03.2009"));
		// The increment variant moves the date one day forward, so day 07 becomes day 08.
		assertEquals("08/03/2009 00:00:00", Validator.convertToDBDateWithIncrement("To", "07.03.2009"));
		try {
			Validator.convertToDBDate("From", "yesterday");
			fail();
		} catch (BLogicException e) {
			assertEquals("Field 'From'. Incorrect Date Format.", e.getMessage());
		}
	}

	@Test
	public void convertsAmountsAndText() {
		// toPounds divides by 100 and keeps two decimals, so 5 gives 0.05 and 1234 gives 12.34.
		// toPens multiplies back.
		assertEquals("0.05", Validator.toPounds("5"));
		assertEquals("12.34", Validator.toPounds("1234"));
		assertEquals("1234", Validator.toPens("12.34"));
		// 16777217 is past the exact range of a float, and 300000000000 is past the int range.
		// Both must still come out exact.
		assertEquals("16777217", Validator.toPens("167772.17"));
		assertEquals("300000000000", Validator.toPens("3000000000"));
		// toSeconds divides by 1000, rounds to two decimals and groups thousands: 1234567 gives
		// 1234.567, shown as 1,234.57.
		assertEquals("1,234.57", Validator.toSeconds("1234567"));
		// toSQLString turns a single quote into a backtick. toHTMLString escapes angle brackets,
		// both quote kinds and the ampersand as entities.
		assertEquals("O`Hara", Validator.toSQLString("O'Hara"));
		assertEquals("&lt;a title=&#34;x&#39;&#34;&gt;&amp;", Validator.toHTMLString("<a title=\"x'\">&"));
	}
}
