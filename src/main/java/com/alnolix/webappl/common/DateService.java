/*
 * Converts dates between a user-facing pattern and a database pattern, and offers small date
 * arithmetic and elapsed-time checks. The static init methods build one SimpleDateFormat list per
 * pattern. Parsing tries a list in order, formatting uses only its first, full pattern, so init
 * must run before any parse or format call. The lists are static and shared by every instance, and
 * each formatter is locked while in use.
 */
package com.alnolix.webappl.common;

import com.alnolix.oegw.activitylog.ActivityLogHelper;
import com.alnolix.oegw.activitylog.ActivityLogger;
import com.alnolix.util.OegwDateUtils;
import com.alnolix.webappl.web.ApplicationStartUp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class DateService {
	public static final String SOURCE = "DateService";
	/** Database format of the date */
	private static final String DB_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/** UD date format - from user point of view */
	private static final String UD_FORMAT = "dd.MM.yyyy HH:mm:ss";
	/** Date delimiters */
	private static String DATE_DELIMITERS = " /:.-";
	/** Formatters to be used for parsing DB date */
	private static Vector<SimpleDateFormat> dbFormatters = null;
	/** Formatters to be used for parsing UD date */
	private static Vector<SimpleDateFormat> udFormatters = null;
	
	private static DateService anInstance = null;
	
	/**
	 * Returns the registered instance. If none is registered and the application is not started,
	 * it runs start-up, ignores any exception and asks again; if already started with nothing
	 * registered, it returns null.
	 */
	public static DateService getInstance() {
		DateService inst = null;
		if (anInstance != null) {
			inst = anInstance;
		} else if (!ApplicationStartUp.getInstance().isStarted()) {
			try {
				ApplicationStartUp.getInstance().initApplication();
			} catch (Exception e) {}
			inst = getInstance();
		}
		return inst;
	}

	public static void registerNewDateService(DateService ds) {
		anInstance = ds;
	}
	
	/**
	 * Parsing <code>format</code> hierarchically: the full format followed by its prefixes cut at
	 * each date delimiter, longest first. The two shortest prefixes are dropped.
	 * @param format Specified format
	 * @return Vector with sub-formats
	 */
	private static Vector<SimpleDateFormat> parseDateFormat(String format) throws ParsingFailedException {
		Vector<SimpleDateFormat> vf = new Vector<SimpleDateFormat>();
		vf.add(new SimpleDateFormat(format));
		try {
			// Scanning from the end, each delimiter yields the prefix before it: "dd.MM.yyyy
			// HH:mm:ss" gives the full pattern, "dd.MM.yyyy HH:mm", "dd.MM.yyyy HH", "dd.MM.yyyy",
			// "dd.MM" and "dd", and the two removals below leave the first four.
			int pos = format.length();
			while (pos-- > 0) {
				if (DATE_DELIMITERS.indexOf(format.charAt(pos)) != -1) {
					vf.add(new SimpleDateFormat(format.substring(0, pos)));
				}
			}
			// removeElement drops the first element equal to the last one. A pattern with no
			// delimiter empties the vector here, so the second lastElement throws and the catch
			// turns that into ParsingFailedException.
			vf.removeElement(vf.lastElement());
			vf.removeElement(vf.lastElement());
			return vf;
		} catch (Exception e) {
			if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.ERROR)) {
				ActivityLogHelper.log(
					ActivityLogger.EventSeverity.ERROR, 
					ActivityLogger.EventStatus.Failed, 
					SOURCE, 
					"parseDateFormat", 
					"parseDateFormat('" + format + "'): faled, because:\n" + e.toString());
			}
			throw new ParsingFailedException("DateService.parseDateFormat('" + format + "'): faled, because:\n" + e.toString());
		}
	}
	
	private Date parseDate(Vector<SimpleDateFormat> sdfs, String date) throws ParsingFailedException {
		// The first pattern that parses wins. parse(String) ignores trailing text, so longer
		// patterns come first to keep the time part. The formatters are shared and not
		// thread-safe, so each is used by one thread at a time.
		for (SimpleDateFormat sdf : sdfs) {
			try {
				synchronized (sdf) {
					return sdf.parse(date);
				}
			} catch (Exception e) {
				// Just continue searching format;
			}
		}
		if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.ERROR)) {
			ActivityLogHelper.log(
				ActivityLogger.EventSeverity.ERROR, 
				ActivityLogger.EventStatus.Failed, 
				SOURCE, 
				"parseDate", 
				"parseDate('" + date + "'): failed, because it does not match any of the specified formats");
		}
		throw new ParsingFailedException("DateService.parseDate('" + date + "'): failed, because it does not match any of the specified formats");
	}

	private  Date rollDate(int field, int delta, Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// Calendar is lenient by default, so an out-of-range value is normalised when getTime
		// runs: day 31 of a 31-day month plus 1 becomes day 1 of the next month.
		calendar.set(field, calendar.get(field) + delta);
		return calendar.getTime();
	}

	public  Date rollMonth(int delta, Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// MONTH counts from 0 and overflow is normalised, so month 11 plus 1 gives month 0 of the
		// next year, and day 31 moved into a 30-day month spills into the month after.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + delta);
		return calendar.getTime();
	}
	
	public void init() throws ParsingFailedException {
		// Passes the current DATE_DELIMITERS rather than the initial set, so delimiters given to
		// an earlier three-argument init stay in effect.
		init(UD_FORMAT, DB_FORMAT, DATE_DELIMITERS);
	}
		
	public static void init(String udFormat, String dbFormat) throws ParsingFailedException {
		init(udFormat, dbFormat, DATE_DELIMITERS);
	}

	public static void init(String udFormat,
		                    String dbFormat,
		                    String dateDelimiters) 
		throws ParsingFailedException {
		if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.INFO)) {
			ActivityLogHelper.log(
				ActivityLogger.EventSeverity.INFO, 
				ActivityLogger.EventStatus.Success, 
				SOURCE, 
				"init", 
				"Starting the initialization ...\nudFormat='" + udFormat + "'\n" + "dbFormat='" + dbFormat + "'");
		}
		// Must be stored before the patterns are split, since parseDateFormat reads this field; if
		// the DB pattern fails, udFormatters is already replaced.
		DATE_DELIMITERS = dateDelimiters;
		udFormatters = parseDateFormat(udFormat);
		dbFormatters = parseDateFormat(dbFormat);
		if (ActivityLogHelper.isEnabledFor(ActivityLogger.EventSeverity.INFO)) {
			ActivityLogHelper.log(
				ActivityLogger.EventSeverity.INFO, 
				ActivityLogger.EventStatus.Success, 
				SOURCE, 
				"init", 
				"initialization successfully finished");
		}
	}
	
	public Date parseUDdate(String date) throws ParsingFailedException {
		return parseDate(udFormatters, date);
	}

	public Date parseDBdate(String date) throws ParsingFailedException {
		return parseDate(dbFormatters, date);
	}
	
	/**
	 * Requires init(). Formats with the full pattern, which is the first element, taken by one
	 * thread at a time.
	 */
	public String formatUDdate(Date date) {
		SimpleDateFormat sdf = udFormatters.firstElement();
		synchronized (sdf) {
			return sdf.format(date);
		}
	}

	public Date convertLongToDate(long date) {
		return new Date(date);
	}
	
	public String formatDBdate(Date date) {
		SimpleDateFormat sdf = dbFormatters.firstElement();
		synchronized (sdf) {
			return sdf.format(date);
		}
	}
	
	public String convertUDtoDB(String date) throws ParsingFailedException {
		return formatDBdate(parseUDdate(date));
	}
	
	public String convertUDtoDBWithIncrement(String date) throws ParsingFailedException {
		return formatDBdate(incDayOfDate(parseUDdate(date)));
	}
	
	public String convertDBtoUD(String date) throws ParsingFailedException {
		return formatUDdate(parseDBdate(date));
	}
	
	public Date incDayOfDate(Date date) {
		return rollDate(Calendar.DAY_OF_MONTH, 1, date);
	}
	
	public String rollMonthOfDate(int iNumber, String format) {
		// A new formatter per call needs no lock; the result is the current moment moved by
		// iNumber months.
		return new SimpleDateFormat(format).format(rollMonth(iNumber, new Date()));
	}
	
	public String getCurrentDate(String format) {
		
		return new SimpleDateFormat(format).format(new Date());
	}
	
	public Date getCurrentDateAsDate() {
		return new Date();
	}
	
	public boolean graterThanCurrentDate(long date, String period) {
		boolean result = false;
		try {
			// Both sides are milliseconds: true when more than period ms have passed since date,
			// e.g. date 1000 ms ago with period "500". A period that is not a long makes the
			// result false.
			result = (new Date()).getTime() - date > Long.parseLong(period);
		} catch (Exception e) {}
		return result;
	}
		
	public boolean lowerThanCurrentDate(long date, String period) {
		boolean result = false;
		try {
			// True when less than period ms have passed since date, measured against
			// OegwDateUtils.getCurrentTimeGMT(); any exception leaves false.
			result = OegwDateUtils.getCurrentTimeGMT().getTime() - date < Long.parseLong(period);
		} catch (Exception e) {}
		return result;
	}
	
	private static void printLine(String line) {
        System.out.println(line);
	}

	public static void main(String[] args) throws Exception {
		getInstance().init();
		DateService ds = getInstance();
		String date = args[0];
		printLine("UD date is: '" + date + "'");
		date = ds.convertUDtoDB(date);
		printLine("DB date is: '" + date + "'");
		date = ds.convertDBtoUD(date);
		printLine("UD date is: '" + date + "'");
		date = ds.formatUDdate(ds.incDayOfDate(ds.parseUDdate(date)));
		printLine("UD incremented date is: '" + date + "'");
	}

}
