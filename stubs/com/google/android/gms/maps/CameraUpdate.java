// Stand-in for the Play services CameraUpdate (the Play services host app isn't here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	private final CameraPosition position;
	private final float scrollX;
	private final float scrollY;

	CameraUpdate(CameraPosition position, float scrollX, float scrollY) {
		this.position = position;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	/**
	 * A stub-only hook; the Play services CameraUpdate has no public methods.
	 */
	CameraPosition applyTo(GoogleMap map) {
		if (position != null) {
			return position;
		}
		CameraPosition camera = map.getCameraPosition();
		Projection projection = map.getProjection();
		return new CameraPosition(
				projection.fromScreen(projection.width / 2.0 + scrollX, projection.height / 2.0 + scrollY),
				camera.zoom, camera.tilt, camera.bearing);
	}
}
