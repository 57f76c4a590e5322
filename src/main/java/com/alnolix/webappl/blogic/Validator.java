/*
 * Static helpers that check and convert user-entered text: blank, whole-number and money checks,
 * date validation in a dotted year-first layout or a chosen layout and delimiter, conversions
 * between pence, pounds, milliseconds and seconds, and escaping for SQL quotes and HTML. The date
 * checks log each rejection and throw a BLogicException naming the field. Conversion to the
 * database date format is delegated to DateService. The shared formatter nf is used by toSeconds
 * only through a clone, and the private constructor keeps the class from being instantiated.
 */
package com.alnolix.webappl.blogic;

import com.alnolix.util.logging.Logger;
import com.alnolix.webappl.common.DateService;
import com.alnolix.webappl.common.ParsingFailedException;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Utility class to perform some validations.
 * To have predefined static methods.
 * Carring out some more events like validation of following:
 * 		empty string
 * 		numeric string
 * 		other
 */
public class Validator {
	private static Logger logger = Logger.getLogger(Validator.class.getName());
	
	/**
	 * Layout selectors for the int overload of validateDateFormat: 1 reads the tokens as year,
	 * month, day and 2 reads them as day, month, year.
	 */
	public static final int DATE_FORMAT_YYYYMMDD = 1;
	public static final int DATE_FORMAT_DDMMYYYY = 2;

	private Validator() { };

	/**
	 * Pattern of toSeconds, which formats with a copy of its own, since a NumberFormat is not
	 * thread-safe. The UK locale gives '.' as the decimal point and ',' as the grouping
	 * separator, and output always has exactly two decimals.
	 */
	public static NumberFormat nf = NumberFormat.getNumberInstance(Locale.UK);

    static
    {
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
    }

	/**
	 * Null, empty and whitespace-only strings all count as empty; for example, "  " gives true.
	 */
	public static boolean isEmpty(String sToCheck) {
		boolean bResult = false;
		if (sToCheck == null) {
			bResult = true;
		} else {
			if (sToCheck.trim().length() == 0) {
				bResult = true;
			};
		}
		return bResult;
	}
	
	/**
	 * True only for text Long.parseLong accepts: an optional sign and decimal digits within the
	 * long range, with no spaces, so " 5" is false. Null gives false because parseLong throws
	 * NumberFormatException for it.
	 */
	public static boolean isNumeric(String sToCheck) {
		try {
			Long.parseLong(sToCheck);
			return true;
		} catch (java.lang.NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Splits at the first dot. The whole part must parse as a long above zero, and the fraction,
	 * if a dot is present, must parse and be at most two characters. For example, "12.5" and "7"
	 * pass, "0.50" fails on the zero whole part, "12.345" fails on three decimals, and "12." and
	 * ".5" fail because an empty part does not parse.
	 */
	public static boolean isMoney(String sToCheck) {
		int iPos = sToCheck.indexOf('.');
		String strLeft = null;
		String strRight = null;
		if (iPos != -1) {
			strLeft = sToCheck.substring(0, iPos);
			strRight = sToCheck.substring(iPos + 1, sToCheck.length());
		} else {
			strLeft = sToCheck;
		}
		if (strRight != null) {
			if (strRight.length() > 2) {
				return false;
			}
			try {
				long i = Long.parseLong(strLeft);
				Long.parseLong(strRight);
				if (i <= 0) { 
					return false;
				} else {
					return true;
				}
			} catch (java.lang.NumberFormatException e) {
				return false;
			}
		} else {
			try {
				long i = Long.parseLong(strLeft);
				if (i <= 0) { 
					return false;
				} else {
					return true;
				}
			} catch (java.lang.NumberFormatException e) {
				return false;
			}
		}
	}
	
	/**
	 * Delegates to DateService. Only ParsingFailedException is turned into a BLogicException
	 * naming the field; other runtime exceptions from the call propagate unchanged.
	 */
	public static String convertToDBDate(String sFieldName, String sDate) throws BLogicException {
		String sDBDate = "";
		try {
			sDBDate = DateService.getInstance().convertUDtoDB(sDate);
		} catch (ParsingFailedException e) {
			logger.severe("Validator.convertToDBDate:"
						+ "\nField '"
						+ sFieldName
						+ "'. "
						+ "Incorrect Date Format.");
						throw new BLogicException("Field '"
						+ sFieldName
						+ "'. "
						+ "Incorrect Date Format.");
		}
		return sDBDate;
	}
	
	/**
	 * Same pattern as convertToDBDate but through convertUDtoDBWithIncrement; the result is
	 * whatever DateService returns.
	 */
	public static String convertToDBDateWithIncrement(String sFieldName, String sDate) throws BLogicException {
		String sDBDate = "";
		try {
			sDBDate = DateService.getInstance().convertUDtoDBWithIncrement(sDate);
		} catch (ParsingFailedException e) {
			logger.severe("Validator.convertToDBDateWithIncrement:"
						+ "\nField '"
						+ sFieldName
						+ "'. "
						+ "Incorrect Date Format.");
						throw new BLogicException("Field '"
						+ sFieldName
						+ "'. "
						+ "Incorrect Date Format.");
		}
		return sDBDate;
	}
	
	/**
	 * Checks a year.month.day date and returns it as yyyy/mm/dd with day and month zero-padded, so
	 * "2024.2.9" gives "2024/02/09". When empty is true, an empty string is returned as is;
	 * otherwise an empty string fails the token count. date_value must not be null, since the
	 * length check runs before the try.
	 */
	public static String validateDateFormat(String date_value, String option_name, boolean empty) throws BLogicException {
		String sDate = "";
		if (empty && date_value.length() == 0) {
			return sDate;
		} else {
			String month = "";
			String day = "";
			String year = "";
			int iCounter = 0;
			try {
				// StringTokenizer skips empty tokens, so "2024..2.9" still yields three tokens;
				// the dot count below is what rejects it.
				StringTokenizer st = new StringTokenizer(date_value, ".");
				if (st.countTokens() != 3) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
					throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				String sTmp = date_value;
				// Counts separators by cutting after each dot: "2024.2.9" gives 2, while
				// "2024..2.9" or ".2024.2.9" gives 3 and is rejected.
				while (sTmp.indexOf(".") != -1) {
					sTmp = sTmp.substring(sTmp.indexOf(".") + 1, sTmp.length());
					iCounter++;
				}
				if (iCounter > 2) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
					throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}

				year = st.nextToken();
				month = st.nextToken();
				day = st.nextToken();
				// The year token must be exactly four characters, so "24.2.9" fails here.
				if (year.length() != 4) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				// A non-numeric token makes parseInt throw, and the catch below turns that into
				// the same BLogicException.
				int iDay = Integer.parseInt(day);
				int iMonth = Integer.parseInt(month);
				int iYear = Integer.parseInt(year);
				boolean bigMonth;
				if (iMonth == 1 ||
					iMonth == 3 ||
					iMonth == 5 ||
					iMonth == 7 ||
					iMonth == 8 ||
					iMonth == 10 ||
					iMonth == 12) {
					// months: January, March, May, July, August, October, December
					// can have 31 day
					bigMonth = true;
				} else {	// months: February, April, June, September, November
					bigMonth = false;
				}
				// February first falls in the 30-day group and is then narrowed to 29 in years
				// divisible by 4 and 28 otherwise, so "2023.2.29" fails and "2024.2.29" passes.
				// bigMonth is read before the month range is tested; a month outside 1 to 12 is
				// rejected by this check or the next.
				if (iDay < 1 ||
					iDay > 30 && ! bigMonth ||
					iDay > 31 && bigMonth ||
					iMonth == 2 && iYear % 4 == 0 && iDay > 29 ||
					iMonth == 2 && iYear % 4 != 0 && iDay > 28) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (iMonth < 1 || iMonth > 12){
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				// Years before 1980 are rejected; for example, "1979.12.31" fails.
				if (iYear < 1980) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (day.length() == 1) {
					day = "0" + day;
				}
				if (month.length() == 1) {
					month = "0" + month;
				}
				if (year.length() != 1 && year.length() != 4) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ option_name
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (year.length() == 2) {
					year = "20" + year;
				}
				sDate = year+"/"+month+"/"+day;
			} catch (Exception e) {
				logger.severe("Validator.validateDateFormat:"
						+ "\nField '"
						+ option_name
						+ "'. "
						+ "Incorrect Date Format.");
						throw new BLogicException("Field '"
						+ option_name
						+ "'. "
						+ "Incorrect Date Format.");
			}
		}
		return sDate;
	}

	/**
	 * Only validates and returns nothing. Token order comes from dateFormat, and any other
	 * dateFormat value throws. The delimiter splits the tokens, and the extra-separator count
	 * below looks for it too.
	 */
	public static void validateDateFormat(int dateFormat, String delimiter, String dateValue, String optionName, boolean empty) throws BLogicException {
		if (empty && dateValue.length() == 0) {
			return;
		} else {
			String month = "";
			String day = "";
			String year = "";
			int iCounter = 0;
			try {
				// Each character of delimiter acts as a separator for the tokenizer, whereas the
				// loop below searches for the whole delimiter string.
				StringTokenizer st = new StringTokenizer(dateValue, delimiter);
				if (st.countTokens() != 3) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
					throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				String sTmp = dateValue;
				// Rejects doubled or leading delimiters that the tokenizer skips: with "/", the
				// value "29//2/2024" has three tokens but three delimiters.
				while (sTmp.indexOf(delimiter) != -1) {
					sTmp = sTmp.substring(sTmp.indexOf(delimiter) + 1, sTmp.length());
					iCounter++;
				}
				if (iCounter > 2) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
					throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}

				String first = st.nextToken();
				String second = st.nextToken();
				String third = st.nextToken();
				
				// The default branch's exception is caught by the outer catch, which logs it
				// before rethrowing.
				switch (dateFormat) {
				case DATE_FORMAT_YYYYMMDD :
					day = third;
					month = second;
					year = first;
					break;

				case DATE_FORMAT_DDMMYYYY :
					day = first;
					month = second;
					year = third;
					break;

				default :
					throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				
				if (year.length() != 4) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				// With DATE_FORMAT_DDMMYYYY and "/", "29/2/2023" parses to day 29, month 2 and
				// year 2023 and fails the February rule below, while "29/2/2024" passes.
				int iDay = Integer.parseInt(day);
				int iMonth = Integer.parseInt(month);
				int iYear = Integer.parseInt(year);
				boolean bigMonth;
				if (iMonth == 1 ||
					iMonth == 3 ||
					iMonth == 5 ||
					iMonth == 7 ||
					iMonth == 8 ||
					iMonth == 10 ||
					iMonth == 12) {
					// months: January, March, May, July, August, October, December
					// can have 31 day
					bigMonth = true;
				} else {	// months: February, April, June, September, November
					bigMonth = false;
				}
				if (iDay < 1 ||
					iDay > 30 && ! bigMonth ||
					iDay > 31 && bigMonth ||
					iMonth == 2 && iYear % 4 == 0 && iDay > 29 ||
					iMonth == 2 && iYear % 4 != 0 && iDay > 28) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (iMonth < 1 || iMonth > 12){
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (iYear < 1980) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (year.length() != 1 && year.length() != 4) {
					logger.severe("Validator.validateDateFormat:"
							+ "\nField '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
							throw new BLogicException("Field '"
							+ optionName
							+ "'. "
							+ "Incorrect Date Format.");
				}
				if (year.length() == 2) {
					year = "20" + year;
				}
			} catch (Exception e) {
				logger.severe("Validator.validateDateFormat:"
						+ "\nField '"
						+ optionName
						+ "'. "
						+ "Incorrect Date Format.");
						throw new BLogicException("Field '"
						+ optionName
						+ "'. "
						+ "Incorrect Date Format.");
			}
		}
		return;
	}

	/* 
	 * Replaces ' by ` in SQL query 
	 */
	public static String toSQLString(String str) 
	{
		// Null comes back as null; each apostrophe becomes a backtick, so "it's" becomes "it`s".
		String sSQL = str;
		if (sSQL != null) {
			sSQL = sSQL.replace('\'', '`');
		}
		return sSQL;
	}
	
	/**
	 * Converts amount in pens to pounds 
	 * 
	 * @param str
	 * @return pounds
	 */
	public static String toPounds(String str)
	{
		String pounds = str.trim();
		// Treats the text as a whole number of pence and inserts a point before the last two
		// characters: "5" gives "0.05", "12" gives "0.12" and "1234" gives "12.34". Blank input
		// gives "".
		switch (pounds.length()) {
		case 0 :
			break;

		case 1 :
			pounds = "0.0" + pounds;
			break;

		case 2 :
			pounds = "0." + pounds; 
			break;

		default :
			pounds = pounds.substring(0, pounds.length() - 2) 
						+ "."
						+ pounds.substring(pounds.length() - 2, pounds.length());
			break;
		}
		
		return pounds;
	}
	
	/**
	 * Converts amount in pounds to pens 
	 * 
	 * @param str
	 * @return pens
	 */
	public static String toPens(String str)
	{
		// Parses as double, multiplies by 100 and rounds to long: "12.34" gives "1234". A blank
		// input comes back as "". Non-numeric text throws NumberFormatException.
		long pens;
		String pounds = str.trim();
		
		if (pounds != null && !pounds.equals("")) {
			// Rounding absorbs binary fractions: 0.29 * 100 is 28.999999999999996 as a double and
			// rounds to 29.
			pens = Math.round(Double.parseDouble(pounds) * 100); 
			pounds = String.valueOf(pens);
		}
	
		return pounds;
	}

	/**
	 * Converts amount in millisecond to seconds 
	 * 
	 * @param str
	 * @return seconds
	 */
	public static String toSeconds(String str)
	{
		// Divides by 1000 and formats with a copy of nf: "1500" gives "1.50" and "1234567" gives "1,234.57".
		return ((NumberFormat) nf.clone()).format(Long.parseLong(str.trim()) * .001);
	}
	
	/* 
	 * Replaces ',",<,>,& by their HTML representation
	 */	
	public static String toHTMLString(String in) {
		StringBuffer out = new StringBuffer();
		char c;
		// Null input gives an empty string because the loop condition tests in before each
		// character. Each character is handled once, so an existing "&amp;" becomes "&amp;amp;".
		for (int i = 0; in != null && i < in.length(); i++) {
			c = in.charAt(i);
			if (c == '\'') {
				//&#39;
				out.append("&#39;");
			} else if (c == '\"') {
				//&#34;
				out.append("&#34;");
			} else if (c == '<') {
				//&lt;
				out.append("&lt;");
			} else if (c == '>') {
				//&gt;
				out.append("&gt;");
			} else if (c == '&') {
				//&amp;
				out.append("&amp;");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
}
