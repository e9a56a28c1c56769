/*
 * Lets the user measure distances on a map in three ways: tapping pins joined by straight geodesic
 * segments, dragging a draggable pencil marker, or tracing a finger over an overlay that locks the
 * map. Running totals in meters live in static fields that the map and touch listeners installed
 * in onMapReady update. setTextField turns a total into text in the unit chosen by unitsMode, the
 * clear button empties every list and total, and the undo button redraws the map from the stored
 * lists minus the last entry. onCreate must run first because it creates the lists, opens both
 * databases and asks for the map; onMapReady then applies the saved map type and units. Three
 * background tasks query a service for version, pack and rating data, and their results open
 * update dialogs or set the flags that onBackPressed reads.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

	private static final String DIALOG_ERROR = "dialog_error";
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final String STATE_RESOLVING_ERROR = "resolving_error";

	/**
	 * Set in onCreate before anything else; the static setTextField reaches string resources
	 * through it, so no distance can be shown before onCreate has run.
	 */
	static Activity activity;
	static LinearLayout topLayout;
	LinearLayout clearButton;
    static LinearLayout relContainer;
	static ImageView continuousPathImage, discretePathImage, fingerPathImage, lockMapImage;
	static GoogleMap googleMap;
	static LocationManager locationManager;
	/**
	 * Each tapped pin, in tap order, paired with the cumulative distance in meters from the first
	 * pin up to it; undo restores the total from the second-to-last entry.
	 */
	static List<LatLngAndDistance> discretePoints;
	/**
	 * Point lists of finished strokes from finger tracing and pencil dragging; the clear button
	 * empties it.
	 */
	static List<ArrayList<LatLng>> pathPoints;
	/**
	 * Each finished stroke with the running finger total at the moment the stroke ended, not the
	 * stroke's own length; undo redraws all entries but the last and takes the total from the one
	 * before it.
	 */
	static List<ArrayListLatLngAndDistance> finishedPaths;
	static TextView distanceText;
    SettingsDB settingsDb;
	SavedItemsDB savedItemsDb;
	/**
	 * Totals in meters, since they are built from Location.distanceTo; pin mode uses the first,
	 * finger and pencil modes share the second.
	 */
	static float totalDiscreteDistance, totalFingerDistance;
	/**
	 * The mode buttons in onMapReady leave exactly one flag true: continuousMode drives pin
	 * tapping, penMode the pencil marker and fingerMode the tracing overlay.
	 */
	static boolean penMode, continuousMode, fingerMode;
	/**
	 * Selects the display unit in setTextField: 0 meters, 1 kilometers, 2 miles, 3 feet, 4
	 * nautical miles, 5 yards; any other value leaves the text unchanged. Loaded from the settings
	 * database in onMapReady.
	 */
	static int unitsMode;
	public static Tracker mTracker;
	/**
	 * When true, back navigation skips the rating dialog even if a newer version was reported.
	 */
	static boolean rateDisabled;
    /**
     * Preference key whose boolean records whether the tutorial has been seen.
     */
    static String prefKey;
    static SharedPreferences prefs;
    static boolean tutorialSeen;
    /**
     * True while the finger overlay covers the map, so touches trace a path instead of panning.
     */
    static boolean mapLocked;
    private boolean mResolvingError = false;

    RelativeLayout distanceInfoContainer;
	CameraPosition cameraPosition;
	static Point lastPoint;
	/**
	 * Last marker added; in pencil mode this is the pencil marker, which is removed and replaced
	 * on each map tap.
	 */
	public Marker mMarker;
	LinearLayout mapWrapper, lockMapLayout;
	/**
	 * Passed with the permission request and matched again in onRequestPermissionsResult.
	 */
	public static final int LOCATION_PERMISSION_REQUEST_CODE = 5464;

	/**
	 * Built by createLocationRequest and then wrapped by buildLocationSettingsRequest, so it must
	 * exist before the settings request is built.
	 */
	LocationRequest mLocationRequest;

	private LocationSettingsRequest mLocationSettingsRequest;
	private FusedLocationProviderClient mFusedLocationClient;
	public SettingsClient mSettingsClient;
	public Location loc;
	/**
	 * Where the pencil marker was placed or where its last drag ended; onMarkerDragStart moves the
	 * marker back to this point.
	 */
	public LatLng mapClickedPosition;
	public String providerP;
	public String timeP;

	public int accuracyP;
	public int accuracyPFeet;

	public double latP;
	public double lngP;

	/**
	 * One tapped pin and the running pin total when it was added; after a clear the first pin
	 * stores 0.
	 */
	static class LatLngAndDistance {
		LatLng point;
		float distance;

		public LatLngAndDistance(LatLng point, float distance) {
			this.point = point;
			this.distance = distance;
		}
	}

	/**
	 * A stroke and the running total after it. Example: strokes of 100 m and then 50 m store 100
	 * and 150.
	 */
	static class ArrayListLatLngAndDistance {
		ArrayList<LatLng> points;
		float distance;

		public ArrayListLatLngAndDistance(ArrayList<LatLng> points, float d) {
			this.points = points;
			this.distance = d;
		}
	}

	/**
	 * Scratch location reused by the tracing and dragging listeners for each new position.
	 */
	Location currentLocation;
	/**
	 * Length in meters of the segment added by the latest pin tap.
	 */
	float lastSegmentDistance;

	/**
	 * Preference key whose true value means the user has rated; onCreate then skips RateApp.
	 */
	static String rateKey = "ratedkey";
	static String rationaleKey = "rationaledialogkey";

	/**
	 * Written by setTextField on each call: the meter total converted to every unit and rounded to
	 * two decimals.
	 */
	static BigDecimal meterValue, meterUnitValue, kilometersValue, milesValue,
			feetValue, nauticalMilesValue, yardsValue;

	int savedUnits;
	/**
	 * currentPolyline is rebuilt on each pin tap and extended on marker taps; fingerPolyline
	 * starts on each touch-down and dragPolyline on each pencil drag start.
	 */
	PolylineOptions currentPolyline, fingerPolyline, dragPolyline;
	public static int cur;
    /**
     * Request code passed to startResolutionForResult when the location settings dialog is shown.
     */
    private final static int REQUEST_CHECK_SETTINGS = 5115;

    /**
     * Banner shown when fine location permission is missing; tapping it asks for the permission
     * again.
     */
    LinearLayout noGpsLayout;
	
	String placeholderText;
	
	boolean paused;
	/**
	 * Becomes true once something measurable exists; the save button shows a toast instead of the
	 * save dialog while it is false.
	 */
	boolean hasMeasurement;
    /**
     * Set when the permission request finally fails; onPostResume shows the error dialog and
     * clears it.
     */
    boolean permissionDenied;

	/**
	 * Set by RateApp when the service reports a higher version than the running one; onBackPressed
	 * needs it to show the rating dialog.
	 */
	boolean updateAvailable = false;
    /**
     * Trimmed text returned by the rate endpoint alongside a higher version number.
     */
    static String rateMessage;
    boolean rated;
    int minHeight;
    /**
     * Copied from the configuration in onCreate.
     */
    static int screenHeightDp;

    /**
     * Scheme, host and port of the app's service; the system property service.url points the
     * three checks elsewhere.
     */
    static String serviceUrl() {
        // With no service.url property set, System.getProperty returns the default address given
        // here.
        return System.getProperty("service.url", "https://www.app-service.example");
    }

     /**
      * Fetches a plain-text version number off the main thread and, on the main thread, opens
      * UpdateDialogFragment when it exceeds versionCode. Example: versionCode 112 and a body of
      * "115" followed by a newline parse to 115, so the dialog opens.
      */
     class CheckVers extends AsyncTask {
        String versionName;
        int versionCode;
        public CheckVers(String ver, int code) {
            versionName = ver;
            versionCode = code;
        }

        /**
         * Ignores its argument and builds the address itself; returns the whole body with a
         * newline after each line, or null when no input stream could be opened.
         */
        protected String fetchVersion(URL... url) {
            String myUrl = serviceUrl() + "/upd/mdc/mdc.php?a0=zxsa";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // If the URL cannot be built, urlN stays null and openConnection throws inside the
            // next try, which is caught there, so the method returns null.
            URL urlN = null;
            try {
                urlN = new URL(myUrl);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection)urlN.openConnection();
                // Reads time out after 10 s and connecting after 15 s, so a stalled server only
                // delays the background thread.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // HttpURLConnection throws here for error statuses such as 404, which leaves
                // inputStream null and the result null.
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read the input stream into a String
            String data = null;

            if (inputStream != null) {
                StringBuilder buffer = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                } catch (Exception eIpl) {
                }
                String line = null;
                try {
                    // readLine drops line terminators, so one newline is appended per line;
                    // callers trim before parsing.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                } catch (Exception eLe) { }
                data = buffer.toString();
            }
            return data;
        }
        /**
         * Runs on the main thread; an empty body, a non-numeric body or a null result shows no
         * dialog, since parse errors are caught and dropped.
         */
        protected void showVersionUpdate(String result) {
            super.onPostExecute(result);

            if (result != null && result.length() > 0) {
                try {
                    int verLatest = Integer.valueOf(result.trim());

                    if(versionCode < verLatest) {
                        // The dialog receives both the running and the reported version codes.
                        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(versionCode, Integer.valueOf(result.trim()));
                        updateDialog.show(getSupportFragmentManager(), "calceloldparking");
                    }
                } catch (Exception eInt) { }
            }
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // execute was given a URL array, which arrives here as the params array, so the cast
            // holds; the array is empty because fetchVersion builds its own address.
            return fetchVersion((URL[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showVersionUpdate((String) o);
        }
    }

     /**
      * Fetches a JSON object from the check endpoint and returns its main.vers and main.pack
      * strings as a two-element array, or null when no stream opened.
      */
     class CheckPack extends AsyncTask<URL, Object, String[]> {
        String versionName;
        int versionCode;
        public CheckPack(String ver, int code) {
            versionName = ver;
            versionCode = code;
        }

        protected String[] fetchPackInfo(URL...urls) {
            String myUrl = serviceUrl() + "/chk/mdc/mdc.php?a0=zxsa";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            URL urlN = null;
            try {
                urlN = new URL(myUrl);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection)urlN.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read the input stream into a String
            if (inputStream != null) {
                StringBuilder buffer = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                } catch (Exception eIpl) {
                }
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                } catch (Exception eLe) { }

                // Each parsing step has its own try, so one failure leaves later values null
                // rather than aborting: bad JSON leaves finalResult null, the next getJSONObject
                // then throws and is caught, and both strings end up null.
                JSONTokener tokener = new JSONTokener(buffer.toString());
                JSONObject finalResult = null;
                try {
                    finalResult = new JSONObject(tokener);
                } catch (Exception e) {

                }
                JSONObject mainObject = null;
                try {
                    mainObject = finalResult.getJSONObject("main");
                } catch (Exception eTad) { }

                String packInfo0 = null;
                try {
                    packInfo0 = mainObject.getString("vers");
                } catch (Exception eVs) { }
                String packInfo1 = null;
                try {
                    packInfo1 = mainObject.getString("pack");
                } catch (Exception eVs) { }

                // result[0] holds the version string and result[1] the pack string; either may be
                // null.
                String[] result = new String[2];
                result[0] = packInfo0;
                result[1] = packInfo1;
                return result;
            }
            return null;
        }
        /**
         * Shows UpdateDialogFragment2 only when the pack string is non-empty and the version
         * exceeds versionCode. Example: main.vers "120" with pack "abc" and versionCode 112 opens
         * the dialog; a null pack throws on length() and is caught, so nothing is shown.
         */
        protected void showPackUpdate(String[] result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    if (result[1].length() > 0) {
                        int verLatest = Integer.valueOf(result[0].trim());

                        if(versionCode < verLatest) {
                            // The dialog gets the pack string, the running code and the trimmed
                            // version string.
                            UpdateDialogFragment2 packUpdateDialog = UpdateDialogFragment2.newInstance(result[1], versionCode, result[0].trim());
                            packUpdateDialog.show(getSupportFragmentManager(), "calceloldparking");
                        }
                    }
                } catch (Exception eNpe) { }
            }

        }
        @Override
        protected String[] doInBackground(URL[] objects) {
            return fetchPackInfo(objects);
        }

        @Override
        protected void onPostExecute(String[] o) {
            showPackUpdate(o);
        }
    }

     /**
      * Fetches the rating data: main.vers and main.text from a JSON reply. It opens no dialog
      * itself; it only sets updateAvailable and rateMessage for onBackPressed.
      */
     class RateApp extends AsyncTask<URL, Object, String[]> {
        String versionName;
        int versionCode;
        public RateApp(String ver, int code) {
            versionName = ver;
            versionCode = code;
        }

        protected String[] fetchRateInfo(URL...urls) {
            // The query carries the default locale's three-letter ISO 639-2 language code, for
            // example "eng" for English, so the service can answer in the user's language.
            String myUrl = serviceUrl() + "/rate/mdcp/a.php?a0=zxsa" + "&lang=" + Locale.getDefault().getISO3Language();
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            URL urlN = null;
            try {
                urlN = new URL(myUrl);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection)urlN.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read the input stream into a String
            if (inputStream != null) {
                StringBuilder buffer = new StringBuilder();
                try {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                } catch (Exception eIpl) {
                }
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                } catch (Exception eLe) { }

                // Same step-by-step parsing as CheckPack: any failure leaves the later values null
                // instead of throwing.
                JSONTokener tokener = new JSONTokener(buffer.toString());
                JSONObject finalResult = null;
                try {
                    finalResult = new JSONObject(tokener);
                } catch (Exception e) {

                }
                JSONObject mainObject = null;
                try {
                    mainObject = finalResult.getJSONObject("main");
                } catch (Exception eTad) { }

                String vers = null;
                try {
                    vers = mainObject.getString("vers");
                } catch (Exception eVs) { }
                String text = null;
                try {
                    text = mainObject.getString("text");
                } catch (Exception eText) { }

                String[] rateInfo = new String[2];
                rateInfo[0] = vers;
                rateInfo[1] = text;

                return rateInfo;
            }
            return null;
        }
        /**
         * When the reported version exceeds versionCode, sets updateAvailable and stores the
         * trimmed text. A null text throws after updateAvailable is already true and is caught, so
         * the flag stays set and rateMessage keeps its previous value.
         */
        protected void showRateResult(String[] result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (result[0].length() > 0) {
                        int verLatest = Integer.valueOf(result[0].trim());
                        if (versionCode < verLatest) {
                            updateAvailable = true;
                            rateMessage = result[1].toString().trim();
                        }
                    }
                } catch (Exception eNum) { }
            }
        }
        @Override
        protected String[] doInBackground(URL[] objects) {
            return fetchRateInfo(objects);
        }

        @Override
        protected void onPostExecute(String[] o) {
            showRateResult(o);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set our activity content

		setContentView(R.layout.activity_main);
		// Must be assigned before anything can call setTextField or show the toast that uses
		// MainActivity.activity.
		activity = this;
        hasMeasurement = false;

        prefKey = "key";
        prefs  = PreferenceManager.getDefaultSharedPreferences(this);

        // With no stored value the tutorial counts as unseen, so a first launch shows the tutorial
        // dialog.
        tutorialSeen = prefs.getBoolean(prefKey, false);

        if (!tutorialSeen) {
            TutorialDialogFragment tutorialDialog = new TutorialDialogFragment();
            tutorialDialog.show(getSupportFragmentManager(), "noneProviderDialog");
        }

        Configuration config = getResources().getConfiguration();
        screenHeightDp = config.screenHeightDp;

		// topLayout is only raised when minHeight exceeds 10 and is larger than its current
		// minimum height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (minHeight > 10) {
				if (minHeight > topLayout.getMinimumHeight()) {
					topLayout.setMinimumHeight(minHeight);
				}
			}
		}
		// set our tracker
		MyApplication application = (MyApplication) getApplication();
		// The application supplies the analytics tracker; one screen-view hit is sent per
		// onCreate.
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Main Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// check for updates and packs
		new CheckVers("1.12", 112).execute(new URL[0]);
		new CheckPack("1.12", 112).execute(new URL[0]);
		
		rated = prefs.getBoolean(rateKey, false);
		
		// The rating check is skipped once the rated preference is true.
		if (!rated) {
			new RateApp("1.12", 112).execute(new URL[0]);
		}

        final View bar_shadow = findViewById(R.id.bar_shadow);

        // The shadow view is shown below API 21, and also on API 22 while the tutorial has not
        // been seen.
        if (Build.VERSION.SDK_INT < 21 || (tutorialSeen == false && Build.VERSION.SDK_INT == 22)) {
            bar_shadow.setVisibility(View.VISIBLE);
        }
		
		// The static lists are recreated here, so a new activity instance starts with no pins or
		// strokes.
		discretePoints = new ArrayList<>();
		pathPoints = new ArrayList<>();
		finishedPaths = new ArrayList<>();

		// initialize map fragment
		(( SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMapAsync(this);

		// Pin tapping is the starting mode, which matches the highlight onMapReady puts on the
		// discrete-path button.
		continuousMode = true;
		penMode = false;
		fingerMode = false;
		totalDiscreteDistance = 0;
		totalFingerDistance = 0;
		distanceInfoContainer = findViewById(R.id.distance_info_container);
		distanceText = findViewById(R.id.text_distance_info);
		distanceText.setTypeface(Typeface.DEFAULT_BOLD);
		// The distance text stays hidden until a measurement exists.
		distanceText.setVisibility(View.INVISIBLE);

		relContainer = findViewById(R.id.rel_container);
		mapWrapper = findViewById(R.id.map_wrapper);
		lockMapLayout = findViewById(R.id.lock_map);
        placeholderText = "...";

		// savedItemsDb stays open until onDestroy; settingsDb is closed in onPause and reopened in
		// onResume and onMapReady.
		savedItemsDb = new SavedItemsDB(this);
		savedItemsDb.open();

        settingsDb = new SettingsDB(this);
        settingsDb.open();

        // If no settings row exists yet, a default row of zeros is added; otherwise the cursor was
        // only needed for the existence check and is closed.
        Cursor seedCursor = settingsDb.fetchLastRow();
        if (seedCursor == null) {
            settingsDb.addSettings(0, 0, 0);
        } else {
            seedCursor.close();
        }
		
		// The settings client is what checkLocationSettings queries when the my-location button is
		// tapped.
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

		// The location request must be created before it is wrapped into the settings request.
		createLocationRequest();
		buildLocationSettingsRequest();
	}

	private void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Interval 2 ms, fastest 0 ms and high-accuracy priority; the request is only wrapped into
		// the settings request, so its priority is what the settings check measures the device
		// against.
		mLocationRequest.setInterval(2);
		mLocationRequest.setFastestInterval(0);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	private void buildLocationSettingsRequest() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest);
		mLocationSettingsRequest = builder.build();
	}

	/**
	 * Converts a distance in meters to all six units, each rounded half-up to two decimals, then
	 * writes the one chosen by unitsMode with a localized unit suffix. Example: 1609.344 in mode 2
	 * gives milesValue 1.00, which NumberFormat renders as "1" before the mile suffix.
	 */
	public static void setTextField(float distanceMeter) {
		// The float widens to its exact binary value and the divisors are built from doubles the
		// same way; rounding to two places hides that representation error.
		meterValue = new BigDecimal(distanceMeter);
		meterUnitValue = meterValue.divide(new BigDecimal(1), 2,
				BigDecimal.ROUND_HALF_UP);
		kilometersValue = meterValue.divide(new BigDecimal(1000), 2,
				BigDecimal.ROUND_HALF_UP);
		milesValue = meterValue.divide(new BigDecimal(1609.344), 2,
				BigDecimal.ROUND_HALF_UP);
		feetValue = meterValue.divide(new BigDecimal(0.3048), 2,
				BigDecimal.ROUND_HALF_UP);
		nauticalMilesValue = meterValue.divide(new BigDecimal(1852), 2,
				BigDecimal.ROUND_HALF_UP);
		yardsValue = meterValue.divide(new BigDecimal(0.914399998610112), 2,
				BigDecimal.ROUND_HALF_UP);

		// US formatting uses comma grouping and a dot decimal: 1234.5 becomes "1,234.5".
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(2);

		Resources res = activity.getResources();

		// Divisors per unit: 1 for meters, 1000 for kilometers, 1609.344 for miles, 0.3048 for
		// feet, 1852 for nautical miles and about 0.9144 for yards.
		if (unitsMode == 0) {
			// Above one million units the value is formatted from longValue, dropping the
			// fraction, since a float only keeps about seven significant digits. Example:
			// 2500000.75 is shown as "2,500,000".
			if (meterUnitValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(meterUnitValue.floatValue())
						+ res.getString(R.string.m));
			} else {
				distanceText.setText(nf.format(meterUnitValue.longValue())
						+ res.getString(R.string.m));
			}
		} else if (unitsMode == 1) {
			if (kilometersValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(kilometersValue.floatValue())
						+ res.getString(R.string.km));
			} else {
				distanceText.setText(nf.format(kilometersValue.longValue())
						+ res.getString(R.string.km));
			}
		} else if (unitsMode == 2) {
			if (milesValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(milesValue.floatValue())
						+ res.getString(R.string.mi));
			} else {
				distanceText.setText(nf.format(milesValue.longValue())
						+ res.getString(R.string.mi));
			}
		} else if (unitsMode == 3) {
			if (feetValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(feetValue.floatValue())
						+ res.getString(R.string.ft));
			} else {
				distanceText.setText(nf.format(feetValue.longValue())
						+ res.getString(R.string.ft));
			}
		} else if (unitsMode == 4) {
			if (nauticalMilesValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(nauticalMilesValue.floatValue())
						+ res.getString(R.string.nm));
			} else {
				distanceText.setText(nf.format(nauticalMilesValue.longValue())
						+ res.getString(R.string.nm));
			}
		} else if (unitsMode == 5) {
			if (yardsValue.intValue() <= 1000000) {
				distanceText.setText(nf.format(yardsValue.floatValue())
						+ res.getString(R.string.yd));
			} else {
				distanceText.setText(nf.format(yardsValue.longValue())
						+ res.getString(R.string.yd));
			}
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
        // The banner is looked up here because its click listener is installed below.
        noGpsLayout = findViewById(R.id.lin_no_gps);

        googleMap = map;
		if (googleMap != null) {
            // With fine location granted the my-location layer and its button are enabled;
            // otherwise the banner is shown so the user can ask again.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            } else {
                noGpsLayout.setVisibility(View.VISIBLE);
            }

			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
		}

        noGpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        // Reopened here because onPause closes the database, and this callback can come after a
        // pause through onResume or a granted permission.
        if (settingsDb == null) {
            settingsDb = new SettingsDB(this);
        }
        settingsDb.open();
        
        // With no row, a default row is written and unitsMode keeps its current value; with a row,
        // map_mode 0, 1 and 2 pick normal, satellite and terrain, any other value hybrid, and
        // units_mode becomes unitsMode.
        Cursor lastRowCursor = settingsDb.fetchLastRow();

        if (lastRowCursor == null) {
            settingsDb.addSettings(0, 0, 0);
        }

		if (lastRowCursor != null) {
            int mapModeSaved = lastRowCursor.getInt(lastRowCursor.getColumnIndexOrThrow("map_mode"));
            savedUnits = lastRowCursor.getInt(lastRowCursor.getColumnIndexOrThrow("units_mode"));
            unitsMode = savedUnits;

            switch (mapModeSaved) {
                case 0:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case 1:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 2:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                default:
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
            }
            lastRowCursor.close();
        }

		clearButton = findViewById(R.id.lin_unpark);
		continuousPathImage = findViewById(R.id.img_continuous_path);
		discretePathImage = findViewById(R.id.img_discrete_path);
		fingerPathImage = findViewById(R.id.img_finger_path);
		lockMapImage = findViewById(R.id.img_lock_map);

        // Highlights the button for the starting pin mode.
        if (penMode == false && fingerMode == false) {
            discretePathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
        }

		// Each mode button updates the three highlights, sets the flags, shows or hides the
		// tracing overlay and then clicks clear, so switching mode always discards the current
		// measurement. This button turns on pencil mode.
		continuousPathImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
				continuousPathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
				continuousMode = false;
                penMode = true;
				fingerMode = false;
                mapWrapper.setVisibility(View.GONE);
                lockMapLayout.setVisibility(View.GONE);
				clearButton.performClick();
			}
		});

		// Switches back to pin tapping with the overlay hidden.
		discretePathImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
				continuousPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
				continuousMode = true;
                penMode = false;
				fingerMode = false;
                mapWrapper.setVisibility(View.GONE);
                lockMapLayout.setVisibility(View.GONE);
				clearButton.performClick();
			}
		});

		// Finger mode shows the overlay and its lock toggle and starts locked, so touches trace
		// immediately.
		fingerPathImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                fingerPathImage.setBackgroundResource(R.drawable.overlay_yellow_background);
				continuousPathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
                discretePathImage.setBackgroundResource(R.drawable.overlay_button_custom_yellow_background);
				fingerMode = true;
				continuousMode = false;
				penMode = false;
                mapWrapper.setVisibility(View.VISIBLE);
                lockMapLayout.setVisibility(View.VISIBLE);
				mapLocked = true;
                clearButton.performClick();
                lockMapImage.setBackgroundResource(R.drawable.overlay_ring_yellow);
                lockMapImage.setImageResource(R.drawable.locked);
			}
		});

        // Unlocking hides the overlay so the map can be panned; locking shows it again so touches
        // trace.
        lockMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapLocked == true) {
					lockMapImage.setBackgroundResource(R.drawable.overlay_ring);
                    lockMapImage.setImageResource(R.drawable.unlocked);
                    mapLocked = false;
					mapWrapper.setVisibility(View.GONE);
				} else {
					lockMapImage.setBackgroundResource(R.drawable.overlay_ring_yellow);
                    lockMapImage.setImageResource(R.drawable.locked);
                    mapLocked = true;
					mapWrapper.setVisibility(View.VISIBLE);
				}
			}
		});

		// Handles tracing on the overlay: touch-down starts a red stroke, each move appends a
		// point and adds distance, and touch-up stores the stroke with the running total for undo.
		mapWrapper.setOnTouchListener(new View.OnTouchListener() {
			ArrayList<LatLng> points;
			private Location oldLoc;
			float distance = 0f;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					distanceText.setVisibility(View.VISIBLE);
					fingerPolyline = new PolylineOptions().geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
					
					int x = (int) event.getX();
					int y = (int) event.getY();

					Point correctPoint = new Point(x, y);

					// The touch position is turned into a map coordinate through the current
					// projection, so panning between strokes keeps strokes at the right place.
					LatLng mapPoint = googleMap.getProjection().fromScreenLocation(correctPoint);
					fingerPolyline.add(mapPoint);
					// Each call adds a new polyline with all points so far; the earlier shorter
					// ones stay on the map until it is cleared.
					googleMap.addPolyline(fingerPolyline);
					points = new ArrayList<>();
					points.add(mapPoint);
					distance = 0;
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					Point correctPoint = new Point(x, y);

					LatLng mapPoint = googleMap.getProjection().fromScreenLocation(correctPoint);
					fingerPolyline.add(mapPoint);
					googleMap.addPolyline(fingerPolyline);
					
					currentLocation = new Location("l");
					currentLocation.setLatitude(mapPoint.latitude);
					currentLocation.setLongitude(mapPoint.longitude);
					
					// oldLoc is null on the first move of a stroke, so distance accrues between
					// consecutive move positions. Example: moves 30 m and then 20 m apart add 50
					// to the total.
					if (oldLoc != null) {
						totalFingerDistance = totalFingerDistance + currentLocation.distanceTo(oldLoc);
						distance = distance + currentLocation.distanceTo(oldLoc);
					}

					points.add(mapPoint);
					
					setOldLocation(currentLocation);
					setTextField(totalFingerDistance);
					hasMeasurement = true;
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Resetting oldLoc keeps the next stroke from being joined to this one's last
					// point.
					setOldLocation(null);

                    pathPoints.add(points);
                    ArrayListLatLngAndDistance arrayListLatLngAndDistance = new ArrayListLatLngAndDistance(points, totalFingerDistance);
                    finishedPaths.add(arrayListLatLngAndDistance);
					
					return true;
				}

				return false;
			}

			public void setOldLocation(Location oldLoc) {
				this.oldLoc = oldLoc;
			}

			public void setOldPoint(Point x) {
				lastPoint = x;
			}
		});

		// google maps my location button click listener
		googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
                checkLocationSettings();
				return false;
			}
		});

		// In pin mode each tap adds a pin and a blue semi-transparent segment from the previous
		// pin, adding its length to the total. Example: pins 250 m apart raise the total from 0 to
		// 250, and the new pin stores 250. The first pin draws no segment and leaves the total
		// unchanged.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng pos) {
                if (continuousMode == true) {
                    currentPolyline = new PolylineOptions().width(5).color(Color.parseColor("#800000FF")).geodesic(true);

                    if (discretePoints.size() > 0) {
                        Location oldLoc = new Location("lasLoc");
                        double lat = discretePoints.get(discretePoints.size() - 1).point.latitude;
                        double lng = discretePoints.get(discretePoints.size() - 1).point.longitude;
                        oldLoc.setLatitude(lat);
                        oldLoc.setLongitude(lng);

                        Location currentLoc = new Location("currentLoc");
                        currentLoc.setLatitude(pos.latitude);
                        currentLoc.setLongitude(pos.longitude);

                        lastSegmentDistance = currentLoc.distanceTo(oldLoc);
                        totalDiscreteDistance = totalDiscreteDistance + lastSegmentDistance;

                        currentPolyline.add(new LatLng(lat, lng));

                        distanceText.setVisibility(View.VISIBLE);
                    }

                    // The pin image is scaled to a square of the map_pin dimension in pixels.
                    int height = getResources().getDimensionPixelSize(R.dimen.map_pin);
                    int width = getResources().getDimensionPixelSize(R.dimen.map_pin);

                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
                    Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                    mMarker = googleMap.addMarker(new MarkerOptions()
                            .position(pos)
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                            .title(getResources().getString(R.string.pin))
                            .draggable(false));

                    discretePoints.add(new LatLngAndDistance(pos, totalDiscreteDistance));

                    currentPolyline.add(pos);

                    googleMap.addPolyline(currentPolyline);

                    setTextField(totalDiscreteDistance);

                    // A single pin leaves the total at 0, so saving stays blocked until a second
                    // pin.
                    if (totalDiscreteDistance > 0) {
                        hasMeasurement = true;
                    }
                } else if (penMode == true) {
                    if (mMarker != null) {
                        if (mMarker.getTitle().equalsIgnoreCase(getResources().getString(R.string.pen))) {
                            mMarker.remove();
                        }
                    }

                    mMarker = googleMap.addMarker(new MarkerOptions()
                            .position(pos)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pencil4))
                            .title(getResources().getString(R.string.pen))
                            .draggable(true));

                    mapClickedPosition = pos;
                }
            }
		});
		
		// In pin mode with more than two pins, tapping an earlier pin appends it as a new pin, for
		// example to close a loop: with pins A, B and C, tapping A adds segment C to A and its
		// length to the total. Both coordinates must differ from the last pin's.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.hideInfoWindow();
				
				if (continuousMode == true && discretePoints.size() > 2) {
					Location lastLoc = new Location("lasLoc");
					
					double lat = discretePoints.get(discretePoints.size() - 1).point.latitude;
					double lng = discretePoints.get(discretePoints.size() - 1).point.longitude;
	
					lastLoc.setLatitude(lat);
					lastLoc.setLongitude(lng);
					
					if (lat != marker.getPosition().latitude && lng != marker.getPosition().longitude) {					
						Location currentLoc = new Location("currentLocPin");
						currentLoc.setLatitude(marker.getPosition().latitude);
						currentLoc.setLongitude(marker.getPosition().longitude);
						
						float lastSegmentDist = currentLoc.distanceTo(lastLoc);
									
						totalDiscreteDistance = totalDiscreteDistance + lastSegmentDist;
	
						discretePoints.add(new LatLngAndDistance(marker.getPosition(), totalDiscreteDistance));
	
						// currentPolyline still holds the segment drawn by the latest map tap, so
						// the tapped pin extends that segment.
						currentPolyline.add(marker.getPosition());
						googleMap.addPolyline(currentPolyline);
						setTextField(totalDiscreteDistance);
					}
				}
				
                // Returning false keeps the map's default marker handling; the info window was
                // hidden first.
                return false;
            
            }
		});

		// Drives pencil mode: a drag start snaps the marker back to where it was placed, each drag
		// step adds distance and a red segment, and the drag end stores the stroke.
		googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
		    float distance = 0f;
		    private Location oldLoc;
            ArrayList<LatLng> points;

            @Override
			public void onMarkerDrag(Marker m) {
				if (m != null) {
					// Before the first drag start that had a recorded position, dragPolyline is
					// null and drag steps are ignored.
					if (dragPolyline != null) {
						currentLocation = new Location("l");
						currentLocation.setLatitude(m.getPosition().latitude);
						currentLocation.setLongitude(m.getPosition().longitude);
						
						if (oldLoc != null) {
							totalFingerDistance = totalFingerDistance + currentLocation.distanceTo(oldLoc);
							distance = distance + currentLocation.distanceTo(oldLoc);
							setTextField(totalFingerDistance);
						}
						
						setOldLocation(currentLocation);
						dragPolyline.add(m.getPosition());
						points.add(m.getPosition());

						googleMap.addPolyline(dragPolyline);
					}
				}
			}

			@Override
			public void onMarkerDragEnd(Marker m) {
                // The end of this drag becomes the start point for the next drag.
                mapClickedPosition = m.getPosition();

                pathPoints.add(points);
                ArrayListLatLngAndDistance arrayListLatLngAndDistance = new ArrayListLatLngAndDistance(points, totalFingerDistance);
                finishedPaths.add(arrayListLatLngAndDistance);
                // Resetting oldLoc keeps the next drag from counting a jump from this drag's last
                // point.
                distance = 0f;
                oldLoc = null;
                hasMeasurement = true;
			}

			@Override
			public void onMarkerDragStart(Marker m) {
                // When a drag starts, the map lifts the marker away from the finger; the camera
                // scrolls by that screen offset and the marker is put back, so the line starts at
                // the placed point. Example: placed at (100, 200) and lifted to (100, 150) scrolls
                // by (0, 50).
                if (mapClickedPosition != null) {
                    Projection pro = googleMap.getProjection();

                    Point startPos = pro.toScreenLocation(mapClickedPosition);
                    Point offsetPos = pro.toScreenLocation(m.getPosition());

                    CameraUpdate center =
                            CameraUpdateFactory.scrollBy(
                                    startPos.x - offsetPos.x,
                                    startPos.y - offsetPos.y);
                    googleMap.animateCamera(center);

                    m.setPosition(mapClickedPosition);

                    distanceText.setVisibility(View.VISIBLE);
                    // The start point is added twice, once in the chain and once more, so the
                    // first drawn polyline already has two points.
                    dragPolyline = new PolylineOptions().geodesic(true).add(m.getPosition()).width(5).color(Color.parseColor("#FFFF0000"));
                    dragPolyline.add(m.getPosition());

                    points = new ArrayList<>();
                    points.add(m.getPosition());
                }
			}

			public void setOldLocation(Location currentLoc) {
				this.oldLoc = currentLoc;
			}
		});

		LinearLayout arrow_up = findViewById(R.id.arrow_up);

		// Lowers the tilt by 10 degrees when it is at least 10; a tilt of 25 becomes 15, a tilt of
		// 5 stays.
		arrow_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                cameraPosition = googleMap.getCameraPosition();

                if (cameraPosition.tilt >= 10f) {
                    googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(
                                    cameraPosition.target, cameraPosition.zoom,
                                    cameraPosition.tilt - 10.0f, cameraPosition.bearing)));
                }
			}
		});

		LinearLayout arrow_down = findViewById(R.id.arrow_down);

		// Raises the tilt by 10 degrees when it is at most 80; a tilt of 80 becomes 90.
		arrow_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                cameraPosition = googleMap.getCameraPosition();

                if (cameraPosition.tilt <= 80f) {
                    googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(
                                    cameraPosition.target, cameraPosition.zoom,
                                    cameraPosition.tilt + 10f, cameraPosition.bearing)));
                }
            }
		});

		final LinearLayout bottomLayout = findViewById(R.id.lin_back);
		LinearLayout noteLayout = findViewById(R.id.lin_note);
		LinearLayout otherLayout = findViewById(R.id.lin_other);
		LinearLayout appImageLayout = findViewById(R.id.lin_app_image);

        int buttonResource;
		// Ripple backgrounds need API 21, so older devices get the plain button drawable.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            buttonResource = R.drawable.ripple_drawable;
        } else {
            buttonResource = R.drawable.button_custom;
        }

        clearButton.setBackgroundResource(buttonResource);
        bottomLayout.setBackgroundResource(buttonResource);
        noteLayout.setBackgroundResource(buttonResource);
        otherLayout.setBackgroundResource(buttonResource);
        appImageLayout.setBackgroundResource(buttonResource);

		// Empties every list, resets both totals, hides the text and removes all drawings from the
		// map, including the pencil marker.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discretePoints.clear();
				pathPoints.clear();
				finishedPaths.clear();
				
				distanceText.setText("");
				distanceText.setVisibility(View.INVISIBLE);
				totalDiscreteDistance = 0f;
				totalFingerDistance = 0f;
                googleMap.clear();
                hasMeasurement = false;
			}
		});

		// Undoes the last step of the current mode by clearing the map and redrawing from the
		// stored lists without their last entry; when nothing would remain it falls back to a full
		// clear.
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (continuousMode == true) {
					if (discretePoints.size() > 1) {
                        currentPolyline = new PolylineOptions().width(5).color(Color.parseColor("#800000FF")).geodesic(true);
						googleMap.clear();
						
						// Each pin stores the running total up to itself, so the second-to-last
						// entry is the total without the last segment. Example: pins storing 0,
						// 100 and 250 restore 100.
						totalDiscreteDistance = discretePoints.get(discretePoints.size() - 2).distance;
						
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View markerLayout = inflater.inflate(R.layout.map_marker_layout, null);
						// The marker layout is measured unconstrained, laid out at its own size
						// and copied from the drawing cache; the copy is made before the cache is
						// disabled so the bitmap survives.
						markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
					 
						markerLayout.setDrawingCacheEnabled(true);
						markerLayout.buildDrawingCache(true);
						Bitmap b = Bitmap.createBitmap(markerLayout.getDrawingCache());
						markerLayout.setDrawingCacheEnabled(false);
						
						int i = 0;
						// Every pin except the last is redrawn and chained into one polyline; the
						// last pin is then removed from the list.
						while (i < discretePoints.size() - 1) {
							mMarker = googleMap.addMarker(new MarkerOptions()
									.position(discretePoints.get(i).point)
									.icon(BitmapDescriptorFactory.fromBitmap(b))
									.title(getResources().getString(R.string.pin))
									.draggable(false));
						
							currentPolyline.add(discretePoints.get(i).point);
							i++;
						}
						
						discretePoints.remove(discretePoints.size() - 1);
			
						googleMap.addPolyline(currentPolyline);
						
						// With one pin left there is no segment, so the total resets to 0, the
						// text is hidden and saving is blocked again.
						if (discretePoints.size() == 1) {
							totalDiscreteDistance = 0f;
							distanceText.setVisibility(View.INVISIBLE);
							hasMeasurement = false;
						}
						
						setTextField(totalDiscreteDistance);
					} else {
						clearButton.performClick();
					}
				} else if (penMode == true) {
                    // Pencil strokes are redrawn without the last one; the total becomes the
                    // running total stored with the stroke before it, or 0 with only one stroke.
                    // Example: strokes storing 100 and 150 restore 100. A total of 0 then triggers
                    // a full clear.
                    if (finishedPaths.size() > 0) {
                        googleMap.clear();
                        for (int j = 0; j < finishedPaths.size() - 1; j++) {
                            PolylineOptions options = new PolylineOptions().geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
                            options.addAll(finishedPaths.get(j).points);
                            googleMap.addPolyline(options);
                        }

                        if (finishedPaths.size() >= 2) {
                            totalFingerDistance = finishedPaths.get(finishedPaths.size() - 2).distance;
                        } else {
                            totalFingerDistance = 0f;
                        }

                        setTextField(totalFingerDistance);

                        finishedPaths.remove(finishedPaths.size() - 1);

                        if (totalFingerDistance == 0f) {
                            clearButton.performClick();
                        }
                    } else {
                        clearButton.performClick();
                    }
                } else if (fingerMode == true) {
                    // Same as pencil mode, but a single stroke is cleared at once rather than
                    // removed and redrawn.
                    if (finishedPaths.size() > 1) {
                        googleMap.clear();
                        for (int j = 0; j < finishedPaths.size() - 1; j++) {
                            PolylineOptions options = new PolylineOptions().geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
                            options.addAll(finishedPaths.get(j).points);
                            googleMap.addPolyline(options);
                        }

                        if (finishedPaths.size() >= 2) {
                            totalFingerDistance = finishedPaths.get(finishedPaths.size() - 2).distance;
                        } else {
                            totalFingerDistance = 0f;
                        }

                        setTextField(totalFingerDistance);

                        finishedPaths.remove(finishedPaths.size() - 1);

                        if (totalFingerDistance == 0f) {
                            clearButton.performClick();
                        }
                    } else {
                        clearButton.performClick();
                    }
				}
			}
		});

		noteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs a measurement; without one a toast explains that.
				if (hasMeasurement == false) {
					Toast.makeText(MainActivity.activity, R.string.measure_first, Toast.LENGTH_LONG).show();
				} else {
                    SaveDialogFragment newFragment = new SaveDialogFragment();
                    newFragment.show(getSupportFragmentManager(), "dialog");
				}
			}
		});

		otherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The settings screen is added over the root container and put on the back stack,
                // so back removes it, and onBackPressed sees a non-empty back stack while it is
                // open.
                SettingsFragment fragment = new SettingsFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.root_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
			}
		});
	}

    @Override
    public void onPause() {
        super.onPause();

        // The database closed here is reopened in onResume.
        paused = true;
        if (settingsDb != null) {
            settingsDb.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the saved-items database opened in onCreate.
        savedItemsDb.close();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The denial dialog is shown here, after the activity has resumed, since fragment
        // transactions fail once the state has been saved, which can be the case during the
        // permission callback.
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            PermissionUtils.PermissionDeniedDialog.newInstance(false).show(getSupportFragmentManager(), "dialog");
        }
        // Reset the boolean flag back to false for next time.
        permissionDenied = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    noGpsLayout.setVisibility(View.GONE);
                    if (googleMap == null) {
                        // Try to obtain the map from the SupportMapFragment.
                        (( SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map)).getMapAsync(this);
                    } else {
                        googleMap.setMyLocationEnabled(true);
                    }
                } else {

                    // Permission was denied: ask again, or show the error dialog
                    // when the fragments resume.
                    if (!PermissionUtils.rationaleShown && PermissionUtils.requestCount < 5) {
                        requestPermissions();
                    } else {
                        permissionDenied = true;
                    }
                }
                return;
            }
        }
    }

    /**
     * Also the banner's click handler; the result comes back to onRequestPermissionsResult under
     * LOCATION_PERMISSION_REQUEST_CODE.
     */
    public void requestPermissions() {
        PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, false);
    }

	@Override
	public void onResume() {
		super.onResume();

		// Reopens the database that onPause closed.
		settingsDb.open();

		// If the map never arrived, it is requested again, so onMapReady also runs on a later
		// resume.
		if (googleMap == null) {
			(( SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
		// The rating dialog replaces leaving only when this is the task's root activity, no
		// fragment is on the back stack, RateApp reported a newer version, the tutorial was seen,
		// rating is not disabled and the user has not rated; every other case navigates back as
		// normal.
		if (isTaskRoot() && getSupportFragmentManager().getBackStackEntryCount() <= 0 && updateAvailable == true && tutorialSeen == true) {
			if (rateDisabled == false) {
                if (rated == false) {
                    RateDialogFragment newFragment = new RateDialogFragment();
                    newFragment.show(getSupportFragmentManager(), "calceloldparking");
                } else {
                    super.onBackPressed();
                }
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

    /**
     * Checks the dynamically-controlled settings to determine if the device's
     * location settings are adequate for the location request. If not, it will
     * prompt the user to change the location settings.
     * <p>
     *
     * Also asks the user for approval to change location settings automatically,
     * if the situation warrants that.
     */
    public void checkLocationSettings() {
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                // The settings already satisfy the request, so nothing else is done; the map's own
                // button handling moves the camera.
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Failures from the settings client carry a status code: RESOLUTION_REQUIRED
                    // opens the system dialog, SETTINGS_CHANGE_UNAVAILABLE shows a toast and any
                    // other code is ignored.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The system dialog's outcome comes back to onActivityResult under
                                // REQUEST_CHECK_SETTINGS.
                                rae.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = getResources().getString(R.string.location_settings_inadequate);
                            Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
    }
}
