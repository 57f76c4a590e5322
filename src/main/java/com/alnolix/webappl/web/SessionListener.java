package com.alnolix.webappl.web;

import com.alnolix.webappl.db.ResultSetStorage;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Drops the data grid result sets of a session when it ends.
 */
public class SessionListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent event) {}

	public void sessionDestroyed(HttpSessionEvent event) {
		ResultSetStorage.deleteBySessionID(event.getSession().getId());
	}
}
