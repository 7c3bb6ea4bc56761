// Stand-in for the Google Analytics v3 logger: it keeps the level it is given; the stand-in's
// trackers log every hit.
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel {
		INFO
	}

	private LogLevel logLevel = LogLevel.INFO;

	/**
	 * The level is kept but never read here, so it filters nothing.
	 */
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
