package com.alnolix.oegw.activitylog;

/**
 * Stand-in for the maker's activity log library, which cannot be had: only the severities and
 * statuses that the code passes to ActivityLogHelper.
 */
public interface ActivityLogger {
	enum EventSeverity { DEBUG, INFO, ERROR }

	enum EventStatus { Success, Failed }
}
