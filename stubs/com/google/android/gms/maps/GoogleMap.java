// Stand-in for the Play services GoogleMap (the Play services host app isn't here).
// Keeps the camera, markers and polylines; StubMapView draws them and turns touches into callbacks.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	final Handler handler = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	int mapType = MAP_TYPE_NORMAL;
	boolean myLocationEnabled;
	StubMapView view;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnMarkerDragListener markerDragListener;
	OnMyLocationButtonClickListener myLocationButtonListener;
	private OnMapLoadedCallback mapLoadedCallback;

	final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			if (view != null) {
				view.invalidate();
			}
		}
	};

	GoogleMap() {
	}

	public void setMapType(int type) {
		mapType = type;
		redraw.run();
	}

	public int getMapType() {
		return mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		Resources resources = view == null ? Resources.getSystem() : view.getResources();
		return new Projection(camera, width, height, resources.getDisplayMetrics().density);
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("Marker options need a position");
		}
		Marker marker = new Marker(options, markers, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	/** Adds a copy of the options' points as they are now. */
	public void addPolyline(PolylineOptions options) {
		// Returns nothing in this stub, whereas the real map returns a Polyline that can later be
		// changed or removed.
		polylines.add(new PolylineOptions().width(options.getWidth()).color(options.getColor())
				.geodesic(options.isGeodesic()).addAll(options.getPoints()));
		redraw.run();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		redraw.run();
	}

	/** Stand-in only (no such call on the real map): the markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Stand-in only (no such call on the real map): copies of the added polylines, oldest first. */
	public List<PolylineOptions> getPolylines() {
		return new ArrayList<PolylineOptions>(polylines);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(this);
		redraw.run();
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once here, unlike the real map, which animates the camera over time.
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Checked only for fine location and only once a view exists; the real map also accepts
		// the coarse location permission.
		if (enabled && view != null && view.getContext().checkPermission(
				Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
				!= PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location needs ACCESS_FINE_LOCATION");
		}
		myLocationEnabled = enabled;
		redraw.run();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		if (callback != null && view != null && view.loaded) {
			mapLoadedCallback = null;
			callback.onMapLoaded();
		} else {
			mapLoadedCallback = callback;
		}
	}

	final Runnable fireMapLoaded = new Runnable() {
		@Override
		public void run() {
			OnMapLoadedCallback callback = mapLoadedCallback;
			mapLoadedCallback = null;
			if (callback != null) {
				callback.onMapLoaded();
			}
		}
	};

	public void snapshot(final SnapshotReadyCallback callback) {
		int width = view == null ? 1 : Math.max(1, view.getWidth());
		int height = view == null ? 1 : Math.max(1, view.getHeight());
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (view != null) {
			view.drawMap(new Canvas(bitmap));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
