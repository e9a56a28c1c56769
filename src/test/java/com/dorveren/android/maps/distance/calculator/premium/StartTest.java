/*
 * Checks what a start of MainActivity leaves behind: the logged screen view, the tutorial dialog
 * and its stored flag, the map type and units read from the settings store, and the path-button
 * state after a restart.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends MainActivityCase {

	@Test
	public void startSendsTheScreenViewShowsTheTutorialAndReadiesTheMap() {
		start();
		boolean screenView = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			screenView |= item.msg.contains("Main Screen");
		}
		assertTrue(screenView);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_no_gps).getVisibility());

		assertTrue(latestDialog().isShowing());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the tutorial stores prefKey as true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.prefKey, false));

		click(R.id.img_continuous_path);
		// A full stop and restart, so the next asserts see what a fresh activity shows after the
		// continuous-path click.
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.overlay_yellow_background,
				shadowOf(activity.findViewById(R.id.img_discrete_path).getBackground()).getCreatedFromResId());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("noneProviderDialog"));
	}

	@Test
	public void firstStartSeedsOneSettingsRow() {
		start();
		SettingsDB settings = new SettingsDB(RuntimeEnvironment.getApplication()).open();
		Cursor all = settings.fetchAll();
		assertEquals(1, all.getCount());
		// A first start seeds a single row holding 0 in both columns.
		assertEquals(0, all.getInt(0));
		assertEquals(0, all.getInt(1));
	}

	@Test
	public void mapReadyTakesTheSavedMapTypeAndUnit() {
		SettingsDB settings = new SettingsDB(RuntimeEnvironment.getApplication()).open();
		// A row stored before start sets TERRAIN and units mode 1 once the map is ready.
		settings.addSettings(0, 2, 1);
		start();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
		assertEquals(1, MainActivity.unitsMode);

		// A stored map mode of 7 comes back as MAP_TYPE_HYBRID after the restart.
		settings.updateMapMode(7);
		controller.pause().stop().destroy();
		start();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
	}
}
