package com.alnolix.util.logging;

import java.util.logging.Level;

/**
 * Stand-in for the maker's logging library, which cannot be had: it hands each message on to
 * java.util.logging under the same logger name.
 */
public class Logger {
	private final java.util.logging.Logger logger;

	private Logger(String name) {
		logger = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	private void log(Level level, String message) {
		logger.logp(level, logger.getName(), null, message);
	}

	public void info(String message) {
		log(Level.INFO, message);
	}

	public void severe(String message) {
		log(Level.SEVERE, message);
	}

	public void fine(String message) {
		log(Level.FINE, message);
	}
}
