// Stand-in for the Play services SettingsClient (the Play services host app isn't here).
// Answers from the device's LocationManager: the GPS provider must be present and enabled.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
	private final Context context;

	SettingsClient(Context context) {
		this.context = context;
	}

	/**
	 * The request is ignored and only the GPS provider decides here; the real client checks the
	 * device against the added location requests.
	 */
	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			return Tasks.forException(new ApiException(
					new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
		}
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return Tasks.forResult(new LocationSettingsResponse());
		}
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
		return Tasks.forException(new ResolvableApiException(
				new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is turned off", intent)));
	}
}
