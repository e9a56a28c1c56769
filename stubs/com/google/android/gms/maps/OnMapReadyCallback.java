// Stand-in for the Play services OnMapReadyCallback (the Play services host app isn't here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
