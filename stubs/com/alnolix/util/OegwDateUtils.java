package com.alnolix.util;

import java.util.Date;

/**
 * Stand-in for the maker's date utilities, which cannot be had: the current time from the JDK
 * clock. A Date holds milliseconds since the epoch in GMT, whatever the local time zone.
 */
public class OegwDateUtils {
	public static Date getCurrentTimeGMT() {
		return new Date();
	}
}
