package com.dorveren.android.maps.distance.calculator.premium;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application named in the manifest. It keeps the one analytics tracker that MainActivity
 * sends its screen views to.
 */
public class MyApplication extends Application {

	private Tracker mTracker;

	/**
	 * Makes the tracker on the first call and returns the same one after that.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker("UA-XXXXX-Y");
		}
		return mTracker;
	}
}
