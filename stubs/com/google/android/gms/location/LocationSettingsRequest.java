// Stand-in for the Play services LocationSettingsRequest (the Play services host app isn't here).
// The stand-in settings check only looks at the device, so the requests are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
	private LocationSettingsRequest() {
	}

	public static final class Builder {
		public Builder addLocationRequest(LocationRequest request) {
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest();
		}
	}
}
