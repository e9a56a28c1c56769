/*
 * Drives the settings page, the settings, notes and map-type dialogs, and the settings, notes and
 * markers databases, checking the results through the map, the stored rows and the intents the
 * activity starts. row() starts the activity and opens the settings page only on its first call,
 * so later calls click rows on whatever page is on top. When a test calls start() itself, it must
 * open the settings page with click(R.id.lin_other) before using row(). Dialog fragments are shown
 * under the tag caller through show(), which also starts the activity if needed.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends MainActivityCase {

	/**
	 * Store-page prefix that the package name is appended to in the expected intents.
	 */
	static final String STORE = "http://play.google.com/store/apps/details?id=";

	Fragment top() {
		// The page on top of root_container, whose view row() searches for the clicked id.
		return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
	}

	/** Starts the app, opens the settings page and clicks its row. */
	void row(int id) {
		// Only the first call starts the activity and opens settings through lin_other. Later
		// calls click on the current top page, such as lin_back on the tips page.
		if (activity == null) {
			start();
			click(R.id.lin_other);
		}
		top().getView().findViewById(id).performClick();
		idle();
	}

	/**
	 * Clicks the list item at position, then confirms with the positive button. Both act on the
	 * most recent dialog.
	 */
	static void choose(int position) {
		latestDialog().getListView().performItemClick(null, position, position);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
	}

	Cursor settings() {
		// Column 0 holds the chosen map-type position and column 1 the units position, as the
		// asserts below read them.
		return new SettingsDB(activity).open().fetchLastRow();
	}

	Intent started() {
		// Returns and removes the next started intent, so each call sees a different launch.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mapTypeDialogSetsAndStoresTheChosenTypeAndCancelKeepsIt() {
		row(R.id.d_map_type);
		// Position 2 sets MAP_TYPE_TERRAIN, yet the stored value is the position 2, not the
		// map-type constant.
		choose(2);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
		assertEquals(2, settings().getInt(0));

		row(R.id.d_map_type);
		// Selecting position 1 and then pressing cancel must leave both the map and the stored row
		// at 2.
		latestDialog().getListView().performItemClick(null, 1, 1);
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
		assertEquals(2, settings().getInt(0));
	}

	@Test
	public void unitsDialogReformatsTheDistanceAndStoresTheUnit() {
		start();
		// Two taps 200 px apart on the same row after zooming in give a short distance, which the
		// app first shows in metres. meters() gives the expected value.
		zoomIn();
		tap(mapView, 100, 300);
		tap(mapView, 300, 300);
		float m = meters(100, 300, 300, 300);
		assertTrue(distanceText().endsWith(" m"));
		// start() already ran, so row() will not open the settings page itself.
		click(R.id.lin_other);
		row(R.id.d_units);
		choose(1);
		assertTrue(distanceText().endsWith(" km"));
		// Compares the km text with metres / 1000; the 0.006 km (6 m) tolerance absorbs rounding
		// in the shown text.
		assertEquals(m / 1000, Float.parseFloat(distanceText().replace(" km", "")), 0.006);
		assertEquals(1, MainActivity.unitsMode);
		assertEquals(1, settings().getInt(1));
	}

	@Test
	public void unitsDialogWithNothingMeasuredOnlyStoresTheUnit() {
		row(R.id.d_units);
		String before = distanceText();
		choose(3);
		// With nothing measured the distance text stays as it was, and only the unit changes and
		// is stored.
		assertEquals(before, distanceText());
		assertEquals(3, MainActivity.unitsMode);
		assertEquals(3, settings().getInt(1));
	}

	@Test
	public void gpsSettingsRowOpensTheLocationSettings() {
		row(R.id.d_gps_settings);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
	}

	@Test
	public void savedItemsRowAddsTheSavedItemsPage() {
		row(R.id.d_saved_items);
		assertTrue(top() instanceof SavedItemsFragment);
		assertTrue(top().isVisible());
	}

	@Test
	public void tipsPageHidesTheMainScreenUntilItsBackIsPressed() {
		row(R.id.d_tips_tricks);
		assertTrue(top() instanceof TipsTricksFragment);
		// relContainer is a static view of MainActivity, checked here to see the main screen
		// hidden while tips are shown.
		assertEquals(View.GONE, MainActivity.relContainer.getVisibility());
		row(R.id.lin_back);
		assertTrue(top() instanceof SettingsFragment);
		assertEquals(View.VISIBLE, MainActivity.relContainer.getVisibility());
	}

	/**
	 * Opens the terms dialog, reads the URL its WebView last loaded, then dismisses it so a second
	 * call finds a fresh dialog.
	 */
	String termsUrl() {
		row(R.id.d_terms);
		WebView web = (WebView) latestDialog().findViewById(R.id.myWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		latestDialog().dismiss();
		idle();
		return url;
	}

	@Test
	public void aboutShowsNameAndVersionAndTermsByLanguage() {
		row(R.id.d_about);
		assertTrue(top() instanceof AboutFragment);
		assertEquals(activity.getString(R.string.app_name) + " 1.12",
				((TextView) top().getView().findViewById(R.id.about_version)).getText().toString());
		assertEquals("http://terms.example/tos/mdc/tos-en.html", termsUrl());
		// Locale is changed only inside try and restored in finally, so other tests keep the
		// default locale. The terms file then follows the language, en or de.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			assertEquals("http://terms.example/tos/mdc/tos-de.html", termsUrl());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void moreAppsAndRateOpenTheirStorePages() {
		row(R.id.d_more_apps);
		Intent more = started();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=LKE+TECH+PREMIUM", more.getDataString());
		row(R.id.d_rate_app);
		Intent rate = started();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(STORE + "com.dorveren.android.maps.distance.calculator.premium", rate.getDataString());
	}

	@Test
	public void areaCalculatorOpensItsStorePageWhenNotInstalled() {
		// Nothing answers the area calculator's package here, so the row falls back to its store
		// page.
		row(R.id.d_area_calc);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE + "com.dorveren.maps.area.calculator", intent.getDataString());
	}

	@Test
	public void areaCalculatorLaunchesTheInstalledApp() throws Exception {
		ComponentName area = new ComponentName("com.dorveren.maps.area.calculator",
				"com.dorveren.maps.area.calculator.MainActivity");
		// Started first because the package manager comes from the activity. The click below must
		// open settings, since row() will not.
		start();
		// Robolectric, like Android 13+, drops an explicit match lacking a fitting filter.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers the area calculator's main activity and its launcher filter before the row is
		// clicked.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(area);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(area, launcher);
		click(R.id.lin_other);
		row(R.id.d_area_calc);
		Intent intent = started();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals(area, intent.getComponent());
	}

	/**
	 * Shows the fragment under the tag caller; the map-type test checks that this tag is gone
	 * afterwards.
	 */
	DialogFragment show(DialogFragment fragment) {
		if (activity == null) {
			start();
		}
		fragment.show(activity.getSupportFragmentManager(), "caller");
		idle();
		return fragment;
	}

	@Test
	public void settingsDialogPremiumOpensTheStoreAndStaysOpen() {
		DialogFragment dialog = show(new SettingsDialogFragment());
		dialog.getDialog().findViewById(R.id.d_premium).performClick();
		idle();
		assertEquals(STORE + "com.dorveren.android.maps.distance.calculator.premium", started().getDataString());
		// The premium row opens the store without closing the dialog.
		assertTrue(dialog.getDialog().isShowing());
	}

	@Test
	public void settingsDialogMapTypeShowsTheChooserAndDismisses() {
		DialogFragment dialog = show(new SettingsDialogFragment());
		dialog.getDialog().findViewById(R.id.d_map_type).performClick();
		idle();
		// The map-type row swaps the settings dialog for a MapModeFragment tagged dialog.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MapModeFragment);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("caller"));
	}

	EditText noteBody(DialogFragment dialog) {
		return (EditText) dialog.getDialog().findViewById(R.id.note_body);
	}

	@Test
	public void noteDialogInsertsThenShowsAndUpdatesTheNote() {
		DialogFragment first = show(new NotesDialogFragment());
		assertEquals("", noteBody(first).getText().toString());
		noteBody(first).setText("car on level 2");
		press(first.getDialog(), DialogInterface.BUTTON_POSITIVE);

		DialogFragment second = show(new NotesDialogFragment());
		assertEquals("car on level 2", noteBody(second).getText().toString());
		// note_clear empties the field before new text is typed.
		second.getDialog().findViewById(R.id.note_clear).performClick();
		assertEquals("", noteBody(second).getText().toString());
		noteBody(second).setText("level 3");
		press(second.getDialog(), DialogInterface.BUTTON_POSITIVE);

		Cursor all = new NotesDB(activity).open().fetchAll();
		// Two saves leave one row, so the second save updated the note instead of adding one.
		assertEquals(1, all.getCount());
		all.moveToFirst();
		assertEquals("level 3", all.getString(all.getColumnIndexOrThrow("note_body")));
	}

	@Test
	public void noteSavedOverThePlaceholderIsKeptAsANote() {
		NotesDB notes = new NotesDB(RuntimeEnvironment.getApplication()).open();
		// fetchAll1 is called on an open store before the dialog, which the test name calls the
		// placeholder. After the save, deleteEmptyText must return false and the typed note must
		// be the single row.
		notes.fetchAll1();
		DialogFragment dialog = show(new NotesDialogFragment());
		noteBody(dialog).setText("car on level 2");
		press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(notes.deleteEmptyText());
		Cursor all = notes.fetchAll1();
		assertEquals(1, all.getCount());
		all.moveToFirst();
		assertEquals("car on level 2", all.getString(all.getColumnIndexOrThrow("note_body")));
	}

	@Test
	public void markersDbReturnsTheLastAddedMarker() {
		MarkersDB markers = new MarkersDB(RuntimeEnvironment.getApplication()).open();
		markers.addMarker(0.5, 0.5, "first", "");
		// The first marker is added so that fetchLastRow must pick the later one.
		long id = markers.addMarker(1.5, 2.5, "title", "snippet");
		Cursor last = markers.fetchLastRow();
		assertTrue(last.moveToFirst());
		// Column 1 holds the id addMarker returned, columns 2 and 3 the two coordinates in
		// argument order, and column 5 the snippet.
		assertEquals(id, last.getLong(1));
		assertEquals(1.5, last.getDouble(2), 0);
		assertEquals(2.5, last.getDouble(3), 0);
		assertEquals("snippet", last.getString(5));
		// The cursor holds only the last row.
		assertFalse(last.moveToNext());
	}
}
