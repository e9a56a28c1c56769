// Stand-in for the Play services analytics Tracker (the Play services host app isn't here).
// Logs each hit and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i("Tracker", "hit for " + trackingId + ", screen " + screenName + ": " + params);
	}
}
