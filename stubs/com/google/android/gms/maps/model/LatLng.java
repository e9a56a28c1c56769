// Stand-in for the Play services LatLng (the Play services host app isn't here).
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given; the real LatLng clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}
}
