// Stand-in for the Play services LocationServices (the Play services host app isn't here).
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}

	public static SettingsClient getSettingsClient(Activity activity) {
		return new SettingsClient(activity);
	}
}
