// Stand-in for the Play services LocationRequest (the Play services host app isn't here).
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public LocationRequest setInterval(long millis) {
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}
}
