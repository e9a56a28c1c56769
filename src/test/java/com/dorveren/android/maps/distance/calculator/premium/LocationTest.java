/*
 * Robolectric tests of MainActivity's location flow. They cover the runtime request for fine
 * location from the no-GPS prompt, PermissionUtils' rationale and denied dialogs, and what the
 * my-location button does when the GPS provider is on, off or absent. Each test first stores the
 * tutorial flag, then starts the activity through MainActivityCase. The system's permission answer
 * is fed back through the shadow activity the way the system would send it. The tests then check
 * requests, dialogs under the "dialog" tag, toasts and the camera.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The location permission and the my-location button's settings check. */
public class LocationTest extends MainActivityCase {

	/**
	 * The one permission these tests request and answer.
	 */
	static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
	Application app;

	@Before
	public void tutorialSeen() {
		app = RuntimeEnvironment.getApplication();
		// The tutorial flag, stored under MainActivity.prefKey, which onCreate sets to "key".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key", true).commit();
	}

	/** The system's answer to the pending request, delivered as the system delivers it. */
	void answer(int result) {
		// Builds the result in the shape Robolectric's permission request returns: the requested
		// names plus one result code per name, in the same order.
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { FINE })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result });
		// requestPermissions shows up as a started-for-result activity. A null here means no
		// request is pending, and the request code ties the answer to MainActivity's location
		// request.
		ShadowActivity.IntentForResult request = system().getNextStartedActivityForResult();
		assertNotNull(request);
		assertEquals(MainActivity.LOCATION_PERMISSION_REQUEST_CODE, request.requestCode);
		// receiveResult hands the answer to the activity as a permission result; idle then runs
		// whatever MainActivity posts in response.
		system().receiveResult(request.intent, Activity.RESULT_OK, data);
		idle();
	}

	void resume() {
		// A pause and resume without recreation; the denial tests expect the denied dialog to
		// appear here rather than right after a denial.
		controller.pause().resume();
		idle();
	}

	Fragment dialog() {
		return activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	ShadowLocationManager locations() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	ShadowActivity system() {
		return shadowOf(activity);
	}

	/** Taps the middle of the 48dp my-location square at the map's top-right corner. */
	void tapMyLocation() {
		// 24dp in pixels. At density 1.5, half is 36 px, so the tap lands at (width - 36, 36).
		float half = 24 * activity.getResources().getDisplayMetrics().density;
		tap(mapView, mapView.getWidth() - half, half);
	}

	void startGranted() {
		// Granting before start means onCreate already sees the permission held; GPS is switched
		// on only after the activity exists.
		shadowOf(app).grantPermissions(FINE);
		start();
		locations().setProviderEnabled(GPS_PROVIDER, true);
	}

	@Test
	public void noGpsPromptAsksAndAGrantTurnsOnMyLocation() {
		start();
		locations().setProviderEnabled(GPS_PROVIDER, false);
		// With GPS off and no permission the prompt is visible, and a my-location tap starts no
		// settings resolution.
		View prompt = activity.findViewById(R.id.lin_no_gps);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		tapMyLocation();
		assertNull(system().getLastIntentSenderRequest());

		// Clicking the prompt requests fine location. The grant is set on the shadow before the
		// answer so later checks see the permission held.
		click(R.id.lin_no_gps);
		assertArrayEquals(new String[] { FINE }, system().getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(FINE);
		answer(PERMISSION_GRANTED);
		assertEquals(View.GONE, prompt.getVisibility());
		tapMyLocation();
		// Once granted, the same tap with GPS still off starts a settings resolution.
		assertNotNull(system().getLastIntentSenderRequest());
	}

	@Test
	public void denialsAskAgainThenTheDeniedDialogShowsOnResume() {
		start();
		click(R.id.lin_no_gps);
		// Each of these four denials is followed by a new request, since each answer() asserts
		// that one is pending.
		for (int i = 0; i < 4; i++) {
			answer(PERMISSION_DENIED);
		}
		// No dialog after four denials. A fifth denial starts no further request, and the denied
		// dialog appears only at the next resume.
		resume();
		assertNull(dialog());
		answer(PERMISSION_DENIED);
		assertNull(system().getNextStartedActivityForResult());
		assertNull(dialog());
		resume();
		assertTrue(dialog() instanceof PermissionUtils.PermissionDeniedDialog);
		// OK dismisses it, and a later resume brings no new dialog.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		resume();
		assertNull(dialog());
	}

	@Test
	public void rationaleShowsOnceItsOkAsksAndADenialShowsTheDeniedDialog() {
		// Robolectric reports that a rationale should be shown, so the first request opens
		// RationaleDialog instead of asking the system.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
		start();
		click(R.id.lin_no_gps);
		assertTrue(dialog() instanceof PermissionUtils.RationaleDialog);
		// After recreation the dialog still has not asked. Its OK then asks using the request id
		// and permission kept in its arguments.
		rotate();
		assertNull(system().getLastRequestedPermission());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		answer(PERMISSION_DENIED);
		// A denial after the rationale starts no new request; the denied dialog waits for resume.
		assertNull(system().getNextStartedActivityForResult());
		resume();
		assertTrue(dialog() instanceof PermissionUtils.PermissionDeniedDialog);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// rationaleShown stays true, so this click asks the system directly with no rationale
		// dialog.
		click(R.id.lin_no_gps);
		assertNull(dialog());
		assertNotNull(system().getNextStartedActivityForResult());
	}

	/** GPS on: no toast, no resolution, and the map moves to the last known location. */
	@Test
	public void myLocationWithGpsOnShowsNothing() {
		startGranted();
		Location here = new Location(GPS_PROVIDER);
		here.setLatitude(10);
		here.setLongitude(20);
		locations().setLastKnownLocation(GPS_PROVIDER, here);
		tapMyLocation();
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(system().getLastIntentSenderRequest());
		assertNull(latestDialog());
		assertEquals(10, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(20, map.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void myLocationWithGpsOffOpensTheLocationSettings() {
		startGranted();
		locations().setProviderEnabled(GPS_PROVIDER, false);
		tapMyLocation();
		ShadowActivity.IntentSenderRequest request = system().getLastIntentSenderRequest();
		// Sending the pending intent from the settings request opens the location source settings,
		// which the next line checks.
		assertEquals(5115, request.requestCode);
		request.send();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void myLocationWithoutGpsToastsThatSettingsCantChange() {
		startGranted();
		// With the provider removed rather than disabled, the settings cannot help. MainActivity
		// then only shows a toast and starts no resolution.
		locations().removeProvider(GPS_PROVIDER);
		tapMyLocation();
		assertEquals(activity.getString(R.string.location_settings_inadequate), ShadowToast.getTextOfLatestToast());
		assertNull(system().getLastIntentSenderRequest());
	}
}
