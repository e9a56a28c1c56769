/*
 * Robolectric tests of saving a measurement to the saved-items database and opening it again from
 * the saved-items page. save fills in and confirms SaveDialogFragment, page opens the list through
 * the other menu, and open taps a row's left part to restore it onto the map. state() joins
 * MainActivity's static lists, totals, modes, text and camera into one string. assertRoundTrip
 * compares that string from before a clear with the one after reopening. Rows are also inserted
 * directly to cover the limit dialog, an older JSON shape and unreadable rows.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SavedItemsTest extends MainActivityCase {

	SavedItemsDB db() {
		// A new, opened helper on each call, reading the same table the activity writes.
		return new SavedItemsDB(activity).open();
	}

	DialogFragment fragment(String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	void save(String note) {
		click(R.id.lin_note);
		// The save dialog is found under the "dialog" tag; the note goes into its body before OK.
		Dialog dialog = ((SaveDialogFragment) fragment("dialog")).getDialog();
		((EditText) dialog.findViewById(R.id.note_body)).setText(note);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	void measure() {
		zoomIn();
		tap(mapView, 100, 100);
		tap(mapView, 100, 200);
		tap(mapView, 200, 200);
	}

	ListView page(int rows) throws InterruptedException {
		// The saved-items page is reached through lin_other, then d_saved_items.
		click(R.id.lin_other);
		click(R.id.d_saved_items);
		return rows((ListView) activity.findViewById(R.id.list), rows);
	}

	static ListView rows(ListView list, int n) throws InterruptedException {
		// The list fills asynchronously. This polls up to 300 times with 10 ms sleeps, about 3 s,
		// before asserting the count.
		for (int i = 0; i < 300 && list.getAdapter().getCount() != n; i++) {
			idle();
			Thread.sleep(10);
		}
		assertEquals(n, list.getAdapter().getCount());
		return list;
	}

	static View row(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter each time rather than reading a laid-out child.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	static void open(ListView list, int position) {
		row(list, position, R.id.lin_left).performClick();
		idle();
	}

	void away() {
		// Moves the camera far from the measurement, so only a restore that sets the camera from
		// the row passes.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(40, 40), 3, 0, 0)));
	}

	static String cam() {
		CameraPosition c = MainActivity.googleMap.getCameraPosition();
		// Joined as lat, lng, zoom, tilt, bearing, the same order as columns 6 to 10 of a saved
		// row.
		return c.target.latitude + "," + c.target.longitude + "," + c.zoom + "," + c.tilt + "," + c.bearing;
	}

	String state() {
		Gson gson = new Gson();
		// Any field the restore misses changes this string.
		return gson.toJson(MainActivity.discretePoints) + gson.toJson(MainActivity.finishedPaths) + distanceText()
				+ MainActivity.distanceText.getVisibility() + MainActivity.totalDiscreteDistance + "/"
				+ MainActivity.totalFingerDistance + MainActivity.penMode + MainActivity.fingerMode + cam();
	}

	/** The map shows the restored lists again and the page has gone back to it. */
	void assertShown() {
		List<PolylineOptions> lines = map.getPolylines();
		// In continuousMode, each point needs a marker at the same index and the last polyline
		// must hold all the points. Otherwise, each finished path must match the polyline at its
		// index.
		if (MainActivity.continuousMode) {
			List<LatLng> points = new ArrayList<LatLng>();
			for (MainActivity.LatLngAndDistance p : MainActivity.discretePoints) {
				assertEquals(p.point, map.getMarkers().get(points.size()).getPosition());
				points.add(p.point);
			}
			assertEquals(points.size(), map.getMarkers().size());
			assertEquals(points, lines.get(lines.size() - 1).getPoints());
		} else {
			assertEquals(MainActivity.finishedPaths.size(), lines.size());
			for (int i = 0; i < lines.size(); i++) {
				assertEquals(MainActivity.finishedPaths.get(i).points, lines.get(i).getPoints());
			}
		}
		// Opening a row leaves the page, so the back stack is empty and relContainer is visible
		// again.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, MainActivity.relContainer.getVisibility());
	}

	void assertRoundTrip(String mode, int rows, int position) throws InterruptedException {
		String before = state();
		// Column 3 holds the mode: "0" for taps, "1" for pen, "2" for finger, as the round trips
		// check.
		assertEquals(mode, db().fetchRow(rows).getString(3));
		// Clearing and moving the camera first means everything compared after opening must come
		// from the row.
		click(R.id.lin_unpark);
		away();
		open(page(rows), position);
		assertEquals(before, state());
		assertShown();
	}

	@Test
	public void saveWithNothingMeasuredOnlyToasts() {
		start();
		zoomIn();
		tap(mapView, 100, 100);
		// One pin has no distance, so saving only shows a toast and opens no dialog. A second pin
		// that is then undone leaves nothing to save either.
		click(R.id.lin_note);
		assertEquals(activity.getString(R.string.measure_first), ShadowToast.getTextOfLatestToast());
		assertNull(fragment("dialog"));
		tap(mapView, 100, 200);
		click(R.id.lin_back);
		click(R.id.lin_note);
		assertNull(fragment("dialog"));
	}

	@Test
	public void saveStoresNoteThumbnailModeDatePathAndCamera() {
		start();
		measure();
		// Nonzero tilt and bearing, so each of the five camera columns is really checked.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0.5, 0.25), 16, 30, 45)));
		save("Walk");
		Cursor row = db().fetchRow(1);
		assertEquals("Walk", row.getString(1));
		// Column 2 is a Base64 PNG thumbnail of 50 by 100 px. Column 4 is a date of year, month
		// abbreviation, day, weekday abbreviation and time.
		byte[] png = Base64.decode(row.getString(2), Base64.NO_WRAP);
		Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(50, thumb.getWidth());
		assertEquals(100, thumb.getHeight());
		assertEquals("0", row.getString(3));
		assertTrue(row.getString(4), row.getString(4).matches("\\d{4} [A-Z][a-z]{2} \\d{2} [A-Z][a-z]{2}, \\d{2}:\\d{2}"));
		assertEquals(new Gson().toJson(MainActivity.discretePoints), row.getString(5));
		assertEquals(3, MainActivity.discretePoints.size());
		assertEquals(cam(), row.getString(6) + "," + row.getString(7) + "," + row.getString(8) + ","
				+ row.getString(9) + "," + row.getString(10));
	}

	@Test
	public void pastTwoThousandRowsTheGetPremiumDialogShowsInstead() {
		start();
		// 2000 rows go straight into saveditems. The save at 2000 still goes in, making 2001; the
		// next is refused and the get-premium dialog shows under the "settingsDiallog" tag.
		SQLiteDatabase sql = new DatabaseMain(activity).getWritableDatabase();
		sql.beginTransaction();
		for (int i = 0; i < 2000; i++) {
			sql.execSQL("insert into saveditems (name) values ('x')");
		}
		sql.setTransactionSuccessful();
		sql.endTransaction();
		measure();
		save("at 2000");
		assertEquals(2001, db().fetchAll().getCount());
		save("past 2000");
		assertEquals(2001, db().fetchAll().getCount());
		press(((GetPremiumDialogFragment) fragment("settingsDiallog")).getDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.dorveren.android.maps.distance.calculator.premium",
				store.getDataString());
	}

	@Test
	public void rowsShowNameDateAndThumbnailAndDeleteRemovesOne() throws InterruptedException {
		start();
		measure();
		save("First");
		save("Second");
		ListView list = page(2);
		// Newest first: "Second" is at position 0, and its t_adress text is the saved date.
		assertEquals("Second", ((TextView) row(list, 0, R.id.t_header)).getText().toString());
		assertEquals(db().fetchRow(2).getString(4), ((TextView) row(list, 0, R.id.t_adress)).getText().toString());
		ImageView image = (ImageView) row(list, 0, R.id.i_favourites_single);
		Bitmap thumb = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(50, thumb.getWidth());
		// Cross-multiplied, so the view keeps the thumbnail's aspect ratio without float division.
		assertEquals(image.getLayoutParams().width * thumb.getHeight(), image.getLayoutParams().height * thumb.getWidth());
		// Delete removes the row from both the list and the database.
		row(list, 0, R.id.lin_del).performClick();
		rows(list, 1);
		assertEquals("First", ((TextView) row(list, 0, R.id.t_header)).getText().toString());
		assertEquals(1, db().fetchAll().getCount());
	}

	@Test
	public void openingATapRowRedrawsItAndLaterTapsContinueFromItsTotal() throws InterruptedException {
		start();
		measure();
		save("Tap");
		assertRoundTrip("0", 1, 0);
		float total = MainActivity.totalDiscreteDistance;
		// A new tap continues from the last restored point (200, 200) and adds to the restored
		// total.
		tap(mapView, 200, 50);
		assertEquals(4, MainActivity.discretePoints.size());
		assertEquals(total + meters(200, 200, 200, 50), MainActivity.totalDiscreteDistance, 0.01);
	}

	@Test
	public void penAndFingerRowsRoundTrip() throws InterruptedException {
		start();
		zoomIn();
		click(R.id.img_continuous_path);
		tap(mapView, 100, 100);
		// The stroke starts on the pen marker placed by the tap before it.
		stroke(mapView, 100, 100, 100, 140, 150, 140, 150, 200);
		save("Pen");
		assertRoundTrip("1", 1, 0);

		click(R.id.img_finger_path);
		View overlay = activity.findViewById(R.id.map_wrapper);
		stroke(overlay, 50, 50, 100, 50, 100, 100);
		stroke(overlay, 200, 200, 200, 250, 250, 250);
		save("Finger");
		// The finger row is newest, so it is at position 0 of two rows.
		assertRoundTrip("2", 2, 0);
	}

	void insert(String type, String json, String lat) {
		// Inserts a row with the type as its note, no thumbnail, date "d", the given JSON and
		// latitude, longitude 2.0, zoom 15, tilt 10 and bearing 20.
		db().addSavedItem(type, null, type, "d", json, lat, "2.0", "15.0", "10.0", "20.0");
	}

	@Test
	public void olderJsonShapeIsRestoredThroughTheFallback() throws InterruptedException {
		start();
		// The older shape keeps each point under "ll" instead of "point"; in path rows "ll" is a
		// list of points per path.
		String paths = "[{\"ll\":[{\"latitude\":1.0,\"longitude\":2.0},{\"latitude\":1.001,\"longitude\":2.0}],\"distance\":111.2},"
				+ "{\"ll\":[{\"latitude\":1.001,\"longitude\":2.001}],\"distance\":222.4}]";
		insert("0", "[{\"ll\":{\"latitude\":1.0,\"longitude\":2.0},\"distance\":0},"
				+ "{\"ll\":{\"latitude\":1.001,\"longitude\":2.0},\"distance\":111.2}]", "1.0");
		insert("1", paths, "1.0");
		insert("2", paths, "1.0");

		// Newest first: position 2 is the tap row, 1 the pen row and 0 the finger row.
		open(page(3), 2);
		assertTrue(MainActivity.continuousMode);
		assertEquals(new LatLng(1.001, 2.0), MainActivity.discretePoints.get(1).point);
		assertEquals(111.2f, MainActivity.totalDiscreteDistance, 0);
		assertEquals("111.2 m", distanceText());
		assertEquals("1.0,2.0,15.0,10.0,20.0", cam());
		assertShown();

		open(page(3), 1);
		assertTrue(MainActivity.penMode);
		assertEquals(2, MainActivity.finishedPaths.get(0).points.size());
		assertEquals(new LatLng(1.001, 2.001), MainActivity.finishedPaths.get(1).points.get(0));
		assertEquals(222.4f, MainActivity.totalFingerDistance, 0);
		assertEquals("222.4 m", distanceText());
		assertShown();

		// The pen row already set this same camera, so moving away makes the finger row's camera
		// check meaningful.
		away();
		open(page(3), 0);
		assertTrue(MainActivity.fingerMode);
		assertEquals(2, MainActivity.finishedPaths.size());
		assertEquals("1.0,2.0,15.0,10.0,20.0", cam());
		assertShown();
	}

	Dialog notFound() {
		// The not-found dialog is looked up under the "asdf" tag.
		Dialog dialog = ((SavedNotFoundDialogFragment) fragment("asdf")).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void unreadableRowsOfferTheNotFoundDialogWhoseOkDeletesThem() throws InterruptedException {
		start();
		// A pen row whose text is not JSON and a tap row with a null latitude; opening either
		// offers the not-found dialog.
		insert("1", "not json", "1.0");
		insert("0", "[{\"point\":{\"latitude\":1.0,\"longitude\":2.0},\"distance\":0},"
				+ "{\"point\":{\"latitude\":1.001,\"longitude\":2.0},\"distance\":111.2}]", null);
		ListView list = page(2);
		open(list, 1);
		press(notFound(), DialogInterface.BUTTON_POSITIVE);
		rows(list, 1);
		assertEquals(0, db().fetchRow(1).getCount());
		// After recreation the not-found dialog is shown again, and its OK still deletes the row.
		open(list, 0);
		rotate();
		press(notFound(), DialogInterface.BUTTON_POSITIVE);
		rows((ListView) activity.findViewById(R.id.list), 0);
	}
}
