// Stand-in for the Play services BitmapDescriptor (the Play services host app isn't here).
// Holds a bitmap or a drawable resource id; the map view decodes the resource when drawing.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** Used by the map view; null when the resource can't be decoded as a bitmap. */
	public Bitmap toBitmap(Context context) {
		if (bitmap == null && resourceId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			resourceId = 0;
		}
		return bitmap;
	}
}
