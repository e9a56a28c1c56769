// Stand-in for the Play services BitmapDescriptorFactory (the Play services host app isn't here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}
}
