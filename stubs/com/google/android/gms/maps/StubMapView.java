// Stand-in for the Play services map view (the Play services host app isn't here).
// Draws the map plainly and turns touches into the GoogleMap's callbacks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

public final class StubMapView extends View {
	private final GoogleMap map;
	private final float density;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// By map type: normal light beige, satellite dark green, terrain tan, hybrid dark olive.
	private static final int[] BACKGROUNDS = { 0, 0xFFF3EEDD, 0xFF1E3B1E, 0xFFD2B48C, 0xFF3D3D1C };
	boolean loaded;

	private float downX, downY, lastX, lastY;
	private boolean moved, dragging, onButton;
	private Marker pressed;

	StubMapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			markLoaded();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMap(canvas);
		markLoaded();
	}

	private void markLoaded() {
		if (!loaded) {
			loaded = true;
			map.handler.post(map.fireMapLoaded);
		}
	}

	void drawMap(Canvas canvas) {
		canvas.drawColor(backgroundColor());
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (PolylineOptions line : map.polylines) {
			Path path = new Path();
			boolean first = true;
			for (LatLng point : line.getPoints()) {
				double[] s = projection.toScreen(point);
				if (first) {
					path.moveTo((float) s[0], (float) s[1]);
				} else {
					path.lineTo((float) s[0], (float) s[1]);
				}
				first = false;
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markers) {
			double[] s = projection.toScreen(marker.getPosition());
			Bitmap icon = iconOf(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, (float) s[0] - icon.getWidth() / 2f, (float) s[1] - icon.getHeight(), null);
			} else {
				paint.setColor(0xFFD32F2F);
				canvas.drawCircle((float) s[0], (float) s[1], 8 * density, paint);
			}
		}
		if (map.myLocationEnabled) {
			RectF button = buttonBounds();
			paint.setColor(Color.WHITE);
			canvas.drawRect(button, paint);
			paint.setColor(0xFF424242);
			canvas.drawCircle(button.centerX(), button.centerY(), 6 * density, paint);
		}
	}

	private int backgroundColor() {
		// Values outside 1 to 4, such as the real map's type 0 with no base tiles, fall back to
		// the normal background here.
		int type = map.mapType >= 1 && map.mapType <= 4 ? map.mapType : GoogleMap.MAP_TYPE_NORMAL;
		return BACKGROUNDS[type];
	}

	private Bitmap iconOf(Marker marker) {
		return marker.getIcon() == null ? null : marker.getIcon().toBitmap(getContext());
	}

	/** The my-location button: a 48dp square in the top-right corner. */
	private RectF buttonBounds() {
		float size = 48 * density;
		return new RectF(getWidth() - size, 0, getWidth(), size);
	}

	private Marker markerAt(float x, float y) {
		Projection projection = map.getProjection();
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			double[] s = projection.toScreen(marker.getPosition());
			Bitmap icon = iconOf(marker);
			if (icon != null && Math.abs(x - s[0]) <= icon.getWidth() / 2.0
					&& y >= s[1] - icon.getHeight() && y <= s[1]) {
				return marker;
			}
			if (Math.hypot(x - s[0], y - s[1]) <= 24 * density) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only one pointer is followed, so there is no pinch zoom or rotation as there is on the
		// real map.
		int action = event.getActionMasked();
		GoogleMap.OnMarkerDragListener drag = map.markerDragListener;
		if (action == MotionEvent.ACTION_DOWN) {
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			dragging = false;
			onButton = map.myLocationEnabled && buttonBounds().contains(x, y);
			pressed = onButton ? null : markerAt(x, y);
		} else if (action == MotionEvent.ACTION_MOVE) {
			boolean starting = !moved && Math.hypot(x - downX, y - downY) > touchSlop;
			moved |= starting;
			// A drag starts as soon as the touch passes the slop; the real map needs a long press
			// on the marker first.
			if (starting && pressed != null && pressed.isDraggable()) {
				dragging = true;
				pressed.setPosition(map.getProjection().fromScreen(x, y));
				if (drag != null) {
					drag.onMarkerDragStart(pressed);
				}
			} else if (dragging) {
				pressed.setPosition(map.getProjection().fromScreen(x, y));
				if (drag != null) {
					drag.onMarkerDrag(pressed);
				}
			} else if (moved) {
				map.moveCamera(CameraUpdateFactory.scrollBy(lastX - x, lastY - y));
				lastX = x;
				lastY = y;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dragging && drag != null) {
				drag.onMarkerDragEnd(pressed);
			} else if (!moved && action == MotionEvent.ACTION_UP) {
				tap(x, y);
			}
			pressed = null;
			dragging = false;
		}
		invalidate();
		return true;
	}

	private void tap(float x, float y) {
		if (onButton) {
			if (map.myLocationButtonListener == null || !map.myLocationButtonListener.onMyLocationButtonClick()) {
				moveToLastKnownLocation();
			}
		} else if (pressed != null) {
			// The listener's return value is ignored and nothing else happens; the real map by
			// default centres on the marker and opens its info window when the listener is absent
			// or returns false.
			if (map.markerClickListener != null) {
				map.markerClickListener.onMarkerClick(pressed);
			}
		} else if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(map.getProjection().fromScreen(x, y));
		}
	}

	private void moveToLastKnownLocation() {
		LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// No location without the permission.
		}
		if (location != null) {
			CameraPosition camera = map.getCameraPosition();
			map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(location.getLatitude(), location.getLongitude()),
					camera.zoom, camera.tilt, camera.bearing)));
		}
	}
}
