// Stand-in for the Google Analytics v3 library, which no registry here serves: it hands out
// trackers that log their hits on this device and send nothing anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger();
	private Tracker defaultTracker;
	private boolean dryRun;

	private GoogleAnalytics() {
	}

	/**
	 * The context is ignored here, unlike the library, which uses it to set up sending.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDefaultTracker(Tracker tracker) {
		defaultTracker = tracker;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	boolean isDryRun() {
		return dryRun;
	}

	public Logger getLogger() {
		return logger;
	}
}
