// Stand-in for the Google Analytics v3 tracker: set() keeps fields for later hits (null clears
// one) and send() logs each hit with those fields instead of sending it to a server.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	public static final String TAG = "GAStandIn";

	private final String trackingId;
	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	public void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new TreeMap<String, String>(fields);
		all.putAll(hit);
		// Dry run only marks the log line here; the library sends nothing when dry run is on.
		Log.i(TAG, trackingId + (analytics.isDryRun() ? " (dry run) " : " ") + all);
	}
}
