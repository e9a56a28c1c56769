// Stand-in for the Play services UiSettings (the Play services host app isn't here).
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled;
	boolean mapToolbarEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
