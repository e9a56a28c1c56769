/*
 * Robolectric tests of MainActivity's measuring modes: taps that add pins and legs, the pen marker
 * dragged along a path, finger strokes on the overlay, undo, clear, the tilt arrows and the
 * distance text. Each test drives the real views through MainActivityCase and zooms to a known
 * camera so screen pixels map to meters. It then compares MainActivity's static totals and lists
 * with distances that meters() recomputes from the same screen points. assertTotal and
 * assertCleared check totals, text and map together, so stored state and what is shown must change
 * in step.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class MeasureTest extends MainActivityCase {

	/** The text setTextField shows for a distance in meters below 1,000,000 m. */
	static String shown(float meters) {
		// Rounds to two decimals half up through BigDecimal, then formats with US grouping and at
		// most two fraction digits. For example, 1609.344 becomes 1609.34 and prints as "1,609.34
		// m".
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(2);
		return nf.format(new BigDecimal(meters).setScale(2, RoundingMode.HALF_UP).floatValue()) + " m";
	}

	void assertTotal(float expected, float total) {
		// Half a meter of slack allows for float sums that differ from the recomputed legs, while
		// the text must match the stored total exactly.
		assertEquals(expected, total, 0.5f);
		assertEquals(shown(total), distanceText());
		assertEquals(View.VISIBLE, MainActivity.distanceText.getVisibility());
	}

	void assertCleared() {
		// Exact zero with no tolerance: after clearing, no leftover from earlier legs is allowed.
		assertEquals(0f, MainActivity.totalDiscreteDistance, 0f);
		assertEquals(0f, MainActivity.totalFingerDistance, 0f);
		assertTrue(MainActivity.discretePoints.isEmpty());
		assertTrue(MainActivity.finishedPaths.isEmpty());
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(map.getPolylines().isEmpty());
		assertEquals("", distanceText());
		assertEquals(View.INVISIBLE, MainActivity.distanceText.getVisibility());
	}

	View overlay() {
		// The finger-drawing overlay, which finger mode shows and lock_map toggles.
		return activity.findViewById(R.id.map_wrapper);
	}

	/** Pen mode with the pen marker placed at (100, 100). */
	void penPlaced() {
		start();
		// img_continuous_path turns on pen mode; the tap after it places the draggable pen marker
		// instead of a pin.
		click(R.id.img_continuous_path);
		zoomIn();
		tap(mapView, 100, 100);
	}

	@Test
	public void tapsAddPinsAndLegsAndShowTheTotal() {
		start();
		zoomIn();
		tap(mapView, 60, 80);
		// A single pin has no leg yet, so the total stays hidden.
		assertEquals(View.INVISIBLE, MainActivity.distanceText.getVisibility());
		tap(mapView, 220, 140);
		assertEquals(2, map.getMarkers().size());
		for (Marker pin : map.getMarkers()) {
			assertEquals(activity.getString(R.string.pin), pin.getTitle());
		}
		// The second polyline holds exactly the two pin positions.
		assertEquals(2, map.getPolylines().get(1).getPoints().size());
		assertTotal(meters(60, 80, 220, 140), MainActivity.totalDiscreteDistance);
	}

	@Test
	public void pinTapAddsALegOnlyFromThreePointsAndUndoAfterItKeepsTheTotal() {
		start();
		zoomIn();
		tap(mapView, 60, 80);
		tap(mapView, 220, 140);
		float two = MainActivity.totalDiscreteDistance;
		// With only two points, tapping the first pin adds nothing. From three points, the same
		// tap closes the path back to it, adding a fourth point and a leg but no new marker.
		tap(mapView, 60, 80);
		assertEquals(two, MainActivity.totalDiscreteDistance, 0f);
		assertEquals(2, MainActivity.discretePoints.size());

		tap(mapView, 120, 300);
		tap(mapView, 60, 80);
		float pinned = MainActivity.totalDiscreteDistance;
		assertTotal(two + meters(220, 140, 120, 300) + meters(120, 300, 60, 80), pinned);
		assertEquals(4, MainActivity.discretePoints.size());
		assertEquals(3, map.getMarkers().size());

		// A further pin and then an undo bring the total back to its value after the closing leg.
		tap(mapView, 260, 380);
		click(R.id.lin_back);
		assertTotal(pinned, MainActivity.totalDiscreteDistance);
	}

	@Test
	public void penTapPlacesOneMarkerAndItsDragAddsThePathLength() {
		penPlaced();
		assertEquals(1, map.getMarkers().size());
		Marker pen = map.getMarkers().get(0);
		assertEquals(activity.getString(R.string.pen), pen.getTitle());
		assertTrue(pen.isDraggable());

		// The stroke starts on the pen marker at (100, 100). The expected total counts only the
		// legs from (100, 180) on, so the first two moves add nothing.
		stroke(mapView, 100, 100, 100, 140, 100, 180, 160, 260, 160, 330);
		assertTotal(meters(100, 180, 160, 260) + meters(160, 260, 160, 330), MainActivity.totalFingerDistance);
		List<LatLng> drawn = map.getPolylines().get(map.getPolylines().size() - 1).getPoints();
		// The drawn path ends where the pen marker was dropped.
		assertEquals(pen.getPosition(), drawn.get(drawn.size() - 1));

		// A later tap moves the single pen marker to the tapped point rather than adding a pin.
		tap(mapView, 250, 60);
		assertEquals(1, map.getMarkers().size());
		assertEquals(activity.getString(R.string.pen), map.getMarkers().get(0).getTitle());
		LatLng at = map.getProjection().fromScreenLocation(new Point(250, 60));
		assertEquals(at.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(at.longitude, map.getMarkers().get(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void fingerStrokesOnTheOverlayAddTheirLength() {
		start();
		click(R.id.img_finger_path);
		assertEquals(View.VISIBLE, overlay().getVisibility());
		zoomIn();
		// The expected length runs from the first move point (60, 60) onward; the down point (40,
		// 40) is not part of it.
		stroke(overlay(), 40, 40, 60, 60, 100, 60, 100, 160);
		float first = meters(60, 60, 100, 60) + meters(100, 60, 100, 160);
		assertTotal(first, MainActivity.totalFingerDistance);
		stroke(overlay(), 200, 200, 210, 210, 210, 300);
		assertTotal(first + meters(210, 210, 210, 300), MainActivity.totalFingerDistance);
		// Each finished stroke is kept as its own entry in finishedPaths.
		assertEquals(2, MainActivity.finishedPaths.size());
	}

	@Test
	public void lockMapTogglesTheOverlayAndTheLockImage() {
		start();
		click(R.id.img_finger_path);
		ImageView lock = activity.findViewById(R.id.img_lock_map);
		// Each lock_map click flips the overlay between GONE and VISIBLE and swaps the lock image
		// to match.
		click(R.id.lock_map);
		assertEquals(View.GONE, overlay().getVisibility());
		assertEquals(R.drawable.unlocked, shadowOf(lock.getDrawable()).getCreatedFromResId());
		click(R.id.lock_map);
		assertEquals(View.VISIBLE, overlay().getVisibility());
		assertEquals(R.drawable.locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// After this click the map is unlocked. Leaving finger mode and coming back shows the
		// locked image again.
		click(R.id.lock_map);
		click(R.id.img_discrete_path);
		click(R.id.img_finger_path);
		assertEquals(R.drawable.locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapUndoGoesBackOneEntryThenHidesTheTotalThenClears() {
		start();
		zoomIn();
		tap(mapView, 60, 80);
		tap(mapView, 220, 140);
		float two = MainActivity.totalDiscreteDistance;
		tap(mapView, 120, 300);
		// Undo after three pins drops the last pin and its leg and restores the two-pin total.
		click(R.id.lin_back);
		assertTotal(two, MainActivity.totalDiscreteDistance);
		assertEquals(2, map.getMarkers().size());
		assertEquals(2, map.getPolylines().get(0).getPoints().size());

		// A second undo leaves one pin, a zero total and hidden text; a third clears everything.
		click(R.id.lin_back);
		assertEquals(0f, MainActivity.totalDiscreteDistance, 0f);
		assertEquals(View.INVISIBLE, MainActivity.distanceText.getVisibility());
		assertEquals(1, map.getMarkers().size());

		click(R.id.lin_back);
		assertCleared();
	}

	@Test
	public void penUndoRestoresTheFirstDragThenClears() {
		penPlaced();
		// Two drags from the placed pen marker; undo removes the second one whole.
		stroke(mapView, 100, 100, 100, 140, 100, 180, 100, 260);
		float first = MainActivity.totalFingerDistance;
		stroke(mapView, 100, 260, 140, 260, 180, 260, 260, 260);
		click(R.id.lin_back);
		assertTotal(first, MainActivity.totalFingerDistance);
		assertEquals(1, MainActivity.finishedPaths.size());
		assertEquals(1, map.getPolylines().size());

		click(R.id.lin_back);
		assertCleared();
	}

	@Test
	public void fingerUndoRestoresTheFirstStrokeThenClears() {
		start();
		click(R.id.img_finger_path);
		zoomIn();
		stroke(overlay(), 40, 40, 60, 60, 60, 200);
		float first = MainActivity.totalFingerDistance;
		stroke(overlay(), 200, 200, 210, 210, 210, 300);
		click(R.id.lin_back);
		assertTotal(first, MainActivity.totalFingerDistance);
		assertEquals(1, map.getPolylines().size());

		click(R.id.lin_back);
		assertCleared();
	}

	@Test
	public void clearResetsListsTotalsMapAndText() {
		start();
		zoomIn();
		tap(mapView, 60, 80);
		tap(mapView, 220, 140);
		// lin_unpark clears everything; a tap right after it is a lone new pin and adds no
		// distance.
		click(R.id.lin_unpark);
		assertCleared();
		tap(mapView, 120, 300);
		assertEquals(0f, MainActivity.totalDiscreteDistance, 0f);

		click(R.id.img_finger_path);
		stroke(overlay(), 40, 40, 60, 60, 60, 200);
		click(R.id.lin_unpark);
		assertCleared();
	}

	void tilt(float degrees) {
		// Camera at zoom 15 over (0, 0) with the given tilt and zero bearing.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 15, degrees, 0)));
	}

	void assertTiltAfter(int arrow, float expected) {
		click(arrow);
		assertEquals(expected, map.getCameraPosition().tilt, 0f);
	}

	@Test
	public void tiltArrowsStepByTenWithinZeroToNinety() {
		start();
		zoomIn();
		// Down raises tilt by 10 and up lowers it, within 0 to 90. From 80, down gives 90 and
		// stays there. From 5, up stays at 5, so a step that would go below zero is not taken.
		assertTiltAfter(R.id.arrow_down, 10);
		assertTiltAfter(R.id.arrow_up, 0);
		assertTiltAfter(R.id.arrow_up, 0);
		tilt(80);
		assertTiltAfter(R.id.arrow_down, 90);
		assertTiltAfter(R.id.arrow_down, 90);
		tilt(5);
		assertTiltAfter(R.id.arrow_up, 5);
	}

	String textIn(int units, float meters) {
		// setTextField reads unitsMode from the static, so it is set before the call; resetStatics
		// puts it back to 0 for the next test.
		MainActivity.unitsMode = units;
		MainActivity.setTextField(meters);
		return distanceText();
	}

	@Test
	public void textShowsTheSixUnits() {
		start();
		// 1609.344 m is one statute mile. It therefore reads 1.61 km, 1 mi, 5,280 ft, 0.87 nm and
		// 1,760 yd in the other units.
		assertEquals("1,609.34 m", textIn(0, 1609.344f));
		assertEquals("1.61 km", textIn(1, 1609.344f));
		assertEquals("1 mi", textIn(2, 1609.344f));
		assertEquals("5,280 ft", textIn(3, 1609.344f));
		assertEquals("0.87 nm", textIn(4, 1609.344f));
		assertEquals("1,760 yd", textIn(5, 1609.344f));
		assertEquals("1,760 yd", textIn(6, 5f));
	}

	@Test
	public void textRoundsHalfUpAndDropsDecimalsAboveAMillion() {
		start();
		// 0.125 rounds half up to 0.13, and 1,000,000.5 still shows its fraction. From 1,000,001.5
		// up the fraction is dropped, not rounded: 2,500,000.75 shows as 2,500,000.
		assertEquals("0.13 m", textIn(0, 0.125f));
		assertEquals("999,999.25 m", textIn(0, 999999.25f));
		assertEquals("1,000,000.5 m", textIn(0, 1000000.5f));
		assertEquals("1,000,001 m", textIn(0, 1000001.5f));
		assertEquals("2,500,000 m", textIn(0, 2500000.75f));
	}
}
