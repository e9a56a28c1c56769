package com.dorveren.android.maps.distance.calculator.premium;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts MainActivity as the app does and drives it through its views: touches on the map view
 * and the finger overlay, clicks on buttons and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainActivityCase {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	GoogleMap map;
	View mapView;

	@Before
	public void resetStatics() {
		// The app keeps these in statics, which outlive one test's activity.
		MainActivity.penMode = false;
		MainActivity.unitsMode = 0;
		MainActivity.rateDisabled = false;
		MainActivity.googleMap = null;
		PermissionUtils.rationaleShown = false;
		PermissionUtils.requestCount = 0;
	}

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		map = MainActivity.googleMap;
		mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		return activity;
	}

	/** Destroys and recreates the activity from its saved state, as a rotation does. */
	void rotate() {
		controller.recreate();
		activity = controller.get();
		idle();
	}

	/** Moves the camera to zoom 15 over (0, 0), where 100 px are about 480 m. */
	void zoomIn() {
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 15, 0, 0)));
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** Presses at the first point, moves through the others and lets go at the last. */
	static void stroke(View view, float... xy) {
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Meters between two screen points of the map, as Location measures them. */
	float meters(float x0, float y0, float x1, float y1) {
		LatLng a = map.getProjection().fromScreenLocation(new Point((int) x0, (int) y0));
		LatLng b = map.getProjection().fromScreenLocation(new Point((int) x1, (int) y1));
		float[] result = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
		return result[0];
	}

	String distanceText() {
		return MainActivity.distanceText.getText().toString();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(Dialog dialog, int whichButton) {
		((AlertDialog) dialog).getButton(whichButton).performClick();
		idle();
	}
}
