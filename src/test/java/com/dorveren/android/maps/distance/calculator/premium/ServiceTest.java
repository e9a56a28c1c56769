/*
 * Runs MainActivity against a local ServiceStandIn server and checks which dialog, if any, the
 * start-up version, pack and rate checks raise. The server reads its answers from the shared data
 * properties on its own thread, and each key it reads is recorded in asked. Each test sets the
 * answers with answer(), then launches, rotates or presses back, and looks for the fragment tagged
 * calceloldparking. serve() points service.url at the server's port before any activity starts,
 * and stop() shuts the server and puts the property back.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import appservice.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The update, pack and rate checks against the service at start. */
public class ServiceTest extends MainActivityCase {

	/**
	 * Synchronized because the server's handler thread adds keys while the test thread reads and
	 * clears the set.
	 */
	final Set<String> asked = Collections.synchronizedSet(new HashSet<String>());
	final Properties data = new Properties() {
		@Override
		public String getProperty(String key) {
			asked.add(key);
			return super.getProperty(key);
		}
	};
	HttpServer server;
	String oldUrl;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, and the real port is read back on the next
		// line.
		server = ServiceStandIn.start(0, data);
		// setProperty returns the earlier value, which is kept so stop() can restore it or clear
		// the property if there was none.
		oldUrl = System.setProperty("service.url", "http://127.0.0.1:" + server.getAddress().getPort());
		data.setProperty("rate.text.eng", "Rate us");
		// The tutorial flag, stored under MainActivity.prefKey, which onCreate sets to "key".
		prefs().edit().putBoolean("key", true).commit();
	}

	@After
	public void stop() {
		server.stop(0);
		if (oldUrl == null) {
			System.clearProperty("service.url");
		} else {
			System.setProperty("service.url", oldUrl);
		}
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	void answer(String version, String packVers, String packName, String rateVers) {
		String[] keys = { "version", "pack.vers", "pack.name", "rate.vers" };
		String[] values = { version, packVers, packName, rateVers };
		for (int i = 0; i < keys.length; i++) {
			if (values[i] == null) {
				data.remove(keys[i]);
			} else {
				data.setProperty(keys[i], values[i]);
			}
		}
	}

	/** Starts the activity and waits until the three checks have answered. */
	void launch() throws InterruptedException {
		start();
		settle();
	}

	/**
	 * Waits for the background work by queueing a marker on AsyncTask's serial executor. The
	 * marker runs only after the tasks queued before it have finished.
	 */
	void settle() throws InterruptedException {
		final AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				done.set(true);
			}
		});
		// Runs the main looper between waits for up to 200 × 50 ms = 10 s. The assert fails the
		// test if the marker never ran.
		for (int i = 0; i < 200 && !done.get(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(done.get());
		// A final idle runs the results those tasks posted to the main thread.
		idle();
	}

	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentByTag("calceloldparking");
	}

	void back() {
		activity.onBackPressed();
		idle();
	}

	void end() {
		// Ends the activity so the next launch() builds a fresh one against the current answers.
		controller.pause().stop().destroy();
	}

	@Test
	public void newerVersionShowsTheUpdateDialogWhoseDismissalFinishes() throws Exception {
		// 113 is above 112, which noNewsShowsNothingAndBackFinishes treats as the equal version.
		answer("113", null, null, null);
		launch();
		assertTrue(shown() instanceof UpdateDialogFragment);
		// After the rotation the server has nothing new, so the dialog seen here must be the
		// restored fragment and not a fresh answer.
		rotateWithNoNews();
		assertTrue(shown() instanceof UpdateDialogFragment);
		assertFalse(activity.isFinishing());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/** A rotation, after which the service has nothing new, so only the restored dialog shows. */
	void rotateWithNoNews() throws InterruptedException {
		answer(null, null, null, null);
		rotate();
		settle();
	}

	@Test
	public void newerPackShowsTheSecondUpdateDialogAgainOnDismissal() throws Exception {
		// A pack dialog needs both the version and the name. The third no-news case gives 113
		// without a name and nothing shows.
		answer(null, "113", "some.pack", null);
		launch();
		assertTrue(shown() instanceof UpdateDialogFragment2);
		rotateWithNoNews();
		assertTrue(shown() instanceof UpdateDialogFragment2);
		Dialog first = latestDialog();
		press(first, DialogInterface.BUTTON_POSITIVE);
		// The store link is built from the pack.name answer.
		assertEquals("http://play.google.com/store/apps/details?id=some.pack",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// The same fragment shows a new dialog (it comes back without its tag).
		assertFalse(first.isShowing());
		assertNotSame(first, latestDialog());
		assertTrue(latestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newerRateOffersTheRateDialogOnBackAndRateIsKept() throws Exception {
		// The rate answer shows nothing at start; the dialog only appears once back is pressed.
		answer(null, null, null, "113");
		launch();
		back();
		assertTrue(shown() instanceof RateDialogFragment);
		assertEquals("Rate us", shadowOf(latestDialog()).getMessage());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean(MainActivity.rateKey, false));
		assertTrue(activity.isFinishing());

		end();
		// The rate.vers answer stays at 113 here, so an unasked key means the rate request was
		// skipped because rateKey was already stored.
		asked.clear();
		launch();
		assertFalse(asked.contains("rate.vers"));
		back();
		assertNull(shown());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateLaterTurnsTheRateDialogOff() throws Exception {
		answer(null, null, null, "113");
		launch();
		back();
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// rateDisabled is a static flag, so it carries over to the second launch in this test and
		// keeps back from offering the dialog.
		assertTrue(MainActivity.rateDisabled);
		assertTrue(activity.isFinishing());

		end();
		launch();
		back();
		assertNull(shown());
		assertTrue(activity.isFinishing());
	}

	/** Equal versions, non-numbers, a pack without name, no tutorial seen, no server. */
	@Test
	public void noNewsShowsNothingAndBackFinishes() throws Exception {
		// The cases are equal versions (112), non-numeric versions, a pack version without a name,
		// and a newer rate version. The last case runs with the tutorial flag off.
		String[][] cases = { { "112", "112", "some.pack", "112" }, { "x", "x", "some.pack", "x" },
				{ null, "113", null, null }, { null, null, null, "113" } };
		// The bound is <= on purpose: the extra pass at i == cases.length stops the server, so
		// every request fails.
		for (int i = 0; i <= cases.length; i++) {
			if (i == cases.length) {
				server.stop(0);
			} else {
				answer(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			}
			// Only i == 3 clears the flag, so that case has rate.vers at 113 and still shows
			// nothing on back.
			prefs().edit().putBoolean("key", i != 3).commit();
			launch();
			assertNull(shown());
			back();
			assertNull(shown());
			assertTrue(activity.isFinishing());
			end();
		}
	}
}
