// Stand-in for the Play services Projection (the Play services host app isn't here).
// Web Mercator around the camera target at the view's centre; tilt and bearing are ignored.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike the Play services Projection, this stub has no getVisibleRegion.
 */
public final class Projection {
	private static final double MAX_LATITUDE = 85.05112878;

	final int width;
	final int height;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		worldSize = 256.0 * Math.pow(2.0, camera.zoom) * density;
		centerX = worldX(camera.target.longitude);
		centerY = worldY(camera.target.latitude);
	}

	public Point toScreenLocation(LatLng location) {
		double[] screen = toScreen(location);
		return new Point((int) Math.round(screen[0]), (int) Math.round(screen[1]));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	double[] toScreen(LatLng location) {
		double dx = worldX(location.longitude) - centerX;
		// The nearest copy of the world horizontally.
		dx -= Math.floor(dx / worldSize + 0.5) * worldSize;
		return new double[] { width / 2.0 + dx, height / 2.0 + worldY(location.latitude) - centerY };
	}

	LatLng fromScreen(double x, double y) {
		double wx = centerX + x - width / 2.0;
		double wy = centerY + y - height / 2.0;
		double longitude = wx / worldSize * 360.0 - 180.0;
		longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / worldSize))));
		return new LatLng(latitude, longitude);
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
	}
}
