// Stand-in for the Play services Marker (the Play services host app isn't here).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private LatLng position;
	private final String title;
	private final boolean draggable;
	private final BitmapDescriptor icon;
	private final List<Marker> owner;
	private final Runnable redraw;

	/** Made by GoogleMap.addMarker; owner is the map's marker list, redraw repaints the map. */
	public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
		position = options.getPosition();
		title = options.getTitle();
		draggable = options.isDraggable();
		icon = options.getIcon();
		this.owner = owner;
		this.redraw = redraw;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		redraw.run();
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		owner.remove(this);
		redraw.run();
	}

	public void hideInfoWindow() {
	}
}
