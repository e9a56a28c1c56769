// Stand-in for the Play services CameraUpdateFactory (the Play services host app isn't here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition, 0f, 0f);
	}

	public static CameraUpdate scrollBy(float xPixel, float yPixel) {
		return new CameraUpdate(null, xPixel, yPixel);
	}
}
