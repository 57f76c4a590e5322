package com.alnolix.oegw.activitylog;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's activity log library, which cannot be had: it hands each event on to
 * java.util.logging, DEBUG as FINE, INFO as INFO and ERROR as SEVERE.
 */
public class ActivityLogHelper {
	private static final Logger logger = Logger.getLogger("activitylog");

	private static Level level(ActivityLogger.EventSeverity severity) {
		switch (severity) {
			case DEBUG: return Level.FINE;
			case INFO: return Level.INFO;
			default: return Level.SEVERE;
		}
	}

	public static boolean isEnabledFor(ActivityLogger.EventSeverity severity) {
		return logger.isLoggable(level(severity));
	}

	public static void log(ActivityLogger.EventSeverity severity, ActivityLogger.EventStatus status,
			String source, String method, String message) {
		logger.logp(level(severity), source, method, status + ": " + message);
	}
}
