/*
 * Lists saved map items from SavedItemsDB in a ListView fed by a loader. Each row shows a Base64
 * thumbnail, a delete button and an open button; open redraws the stored path on MainActivity's
 * static map state and restores the stored camera. The path is parsed with Gson by its path_type;
 * if anything in that branch throws, the same JSON is parsed again with org.json, and if that also
 * throws, SavedNotFoundDialogFragment is shown. The adapter, database, activity and loader manager
 * are static so reloadHistory and the dialog can refresh the list, but they stay null until
 * onCreateView has run.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedItemsFragment extends Fragment {

	/**
	 * Created with no cursor in onCreateView; the LoaderCur callbacks swap the cursor from each
	 * load into it.
	 */
	private static SimpleCursorAdapter mAdapter;
	/**
	 * Shared handle that onCreateView replaces with a newly opened instance on each view creation;
	 * LoaderCur opens one only if it is still null, and the dialog uses it for deletions.
	 */
	static SavedItemsDB savedItemsDb;
	/**
	 * Set in onCreateView and used as the Context for the adapter and for every LoaderCur.
	 */
	static Activity activity;
	ListView listView;
	/**
	 * Null until onCreateView runs, so an earlier reloadHistory call does nothing.
	 */
	static LoaderManager loaderManager;

	/**
	 * Loader callbacks that read every saved row on a background thread and hand the cursor to the
	 * shared adapter.
	 */
	public static class LoaderCur implements
			LoaderManager.LoaderCallbacks<Cursor> {
		public Context mContext;
		public int id;

		public LoaderCur(Context mContext, int id) {
			this.mContext = mContext;
			this.id = id;
			// Opens the database lazily from the static activity, not from mContext, so it needs
			// onCreateView to have set activity.
			if (savedItemsDb == null) {
				savedItemsDb = new SavedItemsDB(activity);
				savedItemsDb.open();
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Overrides loadInBackground so the cursor comes from SavedItemsDB.fetchAll instead of
			// a content URI; CursorLoader still runs it off the main thread.
			return new CursorLoader(mContext) {
				@Override
				public Cursor loadInBackground() {
					return savedItemsDb.fetchAll();
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Giving the adapter the new cursor redraws the list with the fresh rows.
			mAdapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> arg0) {
			// Drops the adapter's reference to a cursor the loader is about to release.
			mAdapter.swapCursor(null);
		}

	}

	/**
	 * Restarting loader 0 discards any pending load and runs fetchAll again; it is static so the
	 * delete button and the dialog can refresh the list.
	 */
	public static void reloadHistory() {
		if (loaderManager != null)
			loaderManager.restartLoader(0, null, new LoaderCur(activity,
					0));
	}

	public SavedItemsFragment() {
	}

	/**
	 * On creating the view 
	 * set the view and prepare lists
	 * initialize variables
	 * connect to database*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		activity = getActivity();
		savedItemsDb = new SavedItemsDB(getActivity());
		savedItemsDb.open();
		View rootView = inflater.inflate(R.layout.saved_items_list, container,
				false);

		listView = rootView.findViewById(R.id.list);
		// The empty_text view is shown in place of the list while the cursor has no rows.
		listView.setEmptyView(rootView.findViewById(R.id.empty_text));
		View bar_shadow = rootView.findViewById(R.id.bar_shadow);
		LinearLayout lin_back = rootView
				.findViewById(R.id.lin_back);

		// Ripple drawables need API 21; older devices get a plain background and the shadow view
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lollipop and above: ripple background
			lin_back.setBackgroundResource(R.drawable.ripple_drawable);
		} else {
			// older versions: plain button background and a bar shadow
			lin_back.setBackgroundResource(R.drawable.button_custom);
			bar_shadow.setVisibility(View.VISIBLE);
		}

		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		listView.setClickable(true);
		// Fields from the database (projection)
		String[] from = new String[] { "name",
				"date_string" };
		// Fields on the UI to which we map
		int[] to = new int[] { R.id.t_header, R.id.t_adress };
		 
	    // Flag 0 means the adapter does not observe or requery the cursor; fresh data only arrives
	    // through the loader.
	    mAdapter = new SimpleCursorAdapter(activity, R.layout.saved_item, null, from,
                to, 0) {
	    	@Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	    		// Each row is queried again by its id to read columns the adapter doesn't bind;
	    		// the values are copied into finals so the click listeners can use them after the
	    		// cursor is closed.
	    		final Cursor cursor = savedItemsDb.fetchRow(getItemId(position));
	    		final String pathType = cursor.getString(cursor.getColumnIndexOrThrow("path_type"));
	    		final String gsonString = cursor.getString(cursor.getColumnIndexOrThrow("gson_string"));
	    		final String imgString = cursor.getString(cursor.getColumnIndexOrThrow("img_string"));
	    		final String lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
	    		final String lng = cursor.getString(cursor.getColumnIndexOrThrow("lng"));
	    		final String zoom = cursor.getString(cursor.getColumnIndexOrThrow("zoom"));
	    		final String tilt = cursor.getString(cursor.getColumnIndexOrThrow("tilt"));
	    		final String bearing = cursor.getString(cursor.getColumnIndexOrThrow("bearing"));
	    		// Closed before binding; everything the listeners need has already been read into
	    		// strings.
	    		cursor.close();
	    		
	    		// The superclass binds name and date into the reused or newly inflated row view.
	    		View v = super.getView(position, convertView, parent);
	    		
	    		ImageView img = v.findViewById(R.id.i_favourites_single);
	    		if (imgString!= null){
					// img_string holds the thumbnail as Base64 without line breaks (NO_WRAP); the
					// decoded bytes are turned into a Bitmap.
					byte[] decodedString = Base64.decode(imgString, Base64.NO_WRAP);
			        img.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
	    		}    
	    		
				// The open view has the id lin_left.
				LinearLayout lin_del = v.findViewById(R.id.lin_del);
				LinearLayout lin_open = v.findViewById(R.id.lin_left);
	    		// Deletes by this position's row id, then restarts the loader so the row
	    		// disappears from the list.
	    		lin_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
			    		savedItemsDb.deleteRow(getItemId(position));
						reloadHistory();
					}
				});
		    		
	    		// Rebuilds map state from the stored row; any exception in the try block sends
	    		// control to the org.json fallback below.
	    		lin_open.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Gson gson;
						Type type;
						try{
							gson = new Gson();

						    // Path type "0" parses as a list of LatLngAndDistance; any other value
						    // parses as a list of ArrayListLatLngAndDistance.
						    if (pathType.equalsIgnoreCase("0")){
						    	type = new TypeToken<List<MainActivity.LatLngAndDistance>>(){}.getType();
						    } else {
						    	type = new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>(){}.getType();
						    }
						    List<MainActivity.ArrayListLatLngAndDistance> gsonArrayContinuousFinger;
							// A string Gson can't parse throws here, before the map is cleared,
							// and control goes to the fallback.
							gsonArrayContinuousFinger = gson.fromJson(gsonString, type);
							MainActivity.googleMap.clear();
							if (pathType.equalsIgnoreCase("0")){
								// Clicking the discrete-mode button switches MainActivity into
								// that mode before its statics are overwritten.
								MainActivity.discretePathImage.performClick();
								List<MainActivity.LatLngAndDistance> gsonArray = gson.fromJson(gsonString, new TypeToken<List<MainActivity.LatLngAndDistance>>(){}.getType());
								
								LatLng marker = null;
								float distanceFromStart;
								// Drawing happens only with two or more points; with fewer, the
								// map stays cleared and only the camera moves.
								if (gsonArray.size() > 1) {
									PolylineOptions options = new PolylineOptions()
									.width(5).color(Color.parseColor("#800000FF")).geodesic(true);

									MainActivity.googleMap.clear();

									// The last point's distance is the figure shown and stored as
									// the total.
									distanceFromStart = gsonArray.get(gsonArray.size()-1).distance;
												

											  View marker_view;
											  LayoutInflater inflater = (LayoutInflater) getActivity()
													    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

												  // The marker layout is measured with UNSPECIFIED
												  // specs so it takes its natural size, laid out, and
												  // drawn into the drawing cache. createBitmap copies
												  // that cache before it is disabled, so one bitmap
												  // serves every marker.
												  marker_view = inflater.inflate(R.layout.map_marker_layout, null);
												  marker_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
												            View.MeasureSpec.UNSPECIFIED));
												  marker_view.layout(0, 0, marker_view.getMeasuredWidth(), marker_view.getMeasuredHeight());
				 
												  marker_view.setDrawingCacheEnabled(true);
												  marker_view.buildDrawingCache(true);
												  Bitmap returnedBitmap = Bitmap.createBitmap(marker_view.getDrawingCache());
												  marker_view.setDrawingCacheEnabled(false);
												
												
										// Each point gets a marker and is appended to the polyline
										// in stored order.
										for (int i = 0 ; i < gsonArray.size() ; i++) {
											marker = gsonArray.get(i).point;
											MainActivity.googleMap
											.addMarker(new 
												MarkerOptions()
												.position(marker)
												.icon(BitmapDescriptorFactory.fromBitmap(returnedBitmap))
												
												.title(getResources().getString(R.string.pin))
												.draggable(false));
											options.add(gsonArray.get(i).point);
											
										}
										MainActivity.googleMap.addPolyline(options);
										
										if (gsonArray.size() == 1){
											distanceFromStart = 0;
											MainActivity.distanceText.setVisibility(View.INVISIBLE);
										}
										
										MainActivity.distanceText.setVisibility(View.VISIBLE);
										MainActivity.setTextField(distanceFromStart);
									
										// Replacing discretePoints makes later edits in
										// MainActivity continue from the loaded path.
										MainActivity.discretePoints = gsonArray;
										
										MainActivity.totalDiscreteDistance = MainActivity.discretePoints.get(MainActivity.discretePoints.size()-1).distance;
								}
								
							} else if (pathType.equalsIgnoreCase("1")){
								// Type "1" selects continuous mode.
								MainActivity.continuousPathImage.performClick();
								List<MainActivity.ArrayListLatLngAndDistance> gsonArray = gson.fromJson(gsonString, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>(){}.getType());
								// Each stored segment is drawn as its own red polyline, so
								// segments are not joined to each other.
								if (gsonArray.size() > 0){
									MainActivity.googleMap.clear();
									for (int index = 0; index < gsonArray.size(); index++){
										PolylineOptions options = new PolylineOptions()
										.geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
										options.addAll(gsonArray.get(index).points);
										MainActivity.googleMap.addPolyline(options);
									}		
									
					
									float finalDistance;
									if (gsonArray.size() >=1){
										// The last segment's distance is shown and kept as the
										// total.
										finalDistance = gsonArray.get(gsonArray.size()-1).distance;
										
										MainActivity.distanceText.setVisibility(View.VISIBLE);
									}else{	
										finalDistance = 0;
										MainActivity.distanceText.setVisibility(View.INVISIBLE);
									}	
									
									MainActivity.setTextField(finalDistance);
									
									MainActivity.finishedPaths = gsonArray;
									MainActivity.totalFingerDistance = MainActivity.finishedPaths.get(MainActivity.finishedPaths.size()-1).distance;
								}	
							} else if (pathType.equalsIgnoreCase("2")){
								// Type "2" draws the same way as "1"; only the mode button that is
								// clicked differs.
								MainActivity.fingerPathImage.performClick();
								List<MainActivity.ArrayListLatLngAndDistance> gsonArray = gson.fromJson(gsonString, new TypeToken<List<MainActivity.ArrayListLatLngAndDistance>>(){}.getType());
								if (gsonArray.size() > 0){
									MainActivity.googleMap.clear();
									for (int index = 0; index < gsonArray.size(); index++){
										PolylineOptions options = new PolylineOptions()
										.geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
										options.addAll(gsonArray.get(index).points);
										MainActivity.googleMap.addPolyline(options);
									}		
									
					
									float finalFingerDistance;
									if (gsonArray.size() >=1){
										finalFingerDistance = gsonArray.get(gsonArray.size()-1).distance;
										
										MainActivity.distanceText.setVisibility(View.VISIBLE);
									}else{	
										finalFingerDistance = 0;
										MainActivity.distanceText.setVisibility(View.INVISIBLE);
									}	
									
									MainActivity.setTextField(finalFingerDistance);
									
									MainActivity.finishedPaths = gsonArray;
									MainActivity.totalFingerDistance = MainActivity.finishedPaths.get(MainActivity.finishedPaths.size()-1).distance;
								}	
							}
							// The camera values are parsed from strings; a null or non-numeric
							// value throws and sends control to the fallback. For example, lat
							// "51.5", lng "-0.12" and zoom "14" give a camera centred on (51.5,
							// -0.12) at zoom 14.
							MainActivity.googleMap
				    		.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				    				 new LatLng(Double.valueOf(lat), Double.valueOf(lng)),
				    				 Float.valueOf(zoom), Float.valueOf(tilt), Float.valueOf(bearing))));
							// popBackStack is asynchronous, so the entry count stays the same
							// during the loop and one pop is queued per entry, leaving only the
							// map.
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							for(int index=0; index < fragmentManager.getBackStackEntryCount(); index++) {
								fragmentManager.popBackStack();
							}
						} catch (Exception e){
							// The fallback expects, for type "0", objects with "ll" {latitude,
							// longitude} and "distance", and for types "1" and "2", objects with
							// an "ll" array of such points plus "distance". Parsed items are
							// appended to the existing MainActivity lists.
							try{
								// fall back to parsing the stored JSON by hand
								JSONArray gsonArray = null;
								JSONObject json = null;
								// Discrete mode is clicked for every type; types "1" and "2" then
								// click their own button afterwards.
								MainActivity.discretePathImage.performClick();
							    if (pathType.equalsIgnoreCase("0")){
							    	try {
										gsonArray = new JSONArray(gsonString);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
							    	
							    	for (int index = 0; index < gsonArray.length(); index++){
							    		try {
											json = gsonArray.getJSONObject(index);
										} catch (JSONException e1) {
											e1.printStackTrace();
											json = null;
										}
							    		
							    		LatLng latLng = null;
										try {
											latLng = new LatLng(Double.valueOf(json.getJSONObject("ll").getString("latitude")), Double.valueOf(json.getJSONObject("ll").getString("longitude")));
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
							    		String distanceString = null;
										try {
											distanceString = json.getString("distance");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										// If distance is missing, Float.valueOf(null) throws,
										// which the outer catch turns into the not-found dialog.
										MainActivity.discretePoints.add(new MainActivity.LatLngAndDistance(latLng,Float.valueOf(distanceString)));
							    	}
									// setUI draws the points and pops the back stack itself.
									setUI(MainActivity.discretePoints);
								}else if (pathType.equalsIgnoreCase("1") || pathType.equalsIgnoreCase("2")){
									if (pathType.equalsIgnoreCase("1")){	
										MainActivity.continuousPathImage.performClick();
									} else if (pathType.equalsIgnoreCase("2")){
										MainActivity.fingerPathImage.performClick();
									}
									try {
										gsonArray = new JSONArray(gsonString);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									for (int index = 0; index < gsonArray.length(); index++){
										String distanceString = null;
								    			
										try {
											json = gsonArray.getJSONObject(index);
										} catch (JSONException e1) {
											e1.printStackTrace();
											json = null;
										}


										try {
											distanceString = json.getString("distance");
										} catch (JSONException e1) {
											// A missing distance stays null, and the Float.valueOf
											// call further down then throws into the outer catch.
											distanceString = null;
										}

										JSONArray jsonLatLngArray = null;
										try {
											jsonLatLngArray = json.getJSONArray("ll");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										
										ArrayList<LatLng> arrayListLatLng = new ArrayList<LatLng>();
										
										for (int subIndex = 0; subIndex < jsonLatLngArray.length(); subIndex++){
											try {
												arrayListLatLng.add(new LatLng(Double.valueOf(jsonLatLngArray.getJSONObject(subIndex).getString("latitude")),
														Double.valueOf(jsonLatLngArray.getJSONObject(subIndex).getString("longitude"))));
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
										}
										MainActivity.finishedPaths.add(new MainActivity.ArrayListLatLngAndDistance(arrayListLatLng, Float.valueOf(distanceString)));
									}
									setPathsUI(MainActivity.finishedPaths);
								}
								MainActivity.googleMap
					    		.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					    				 new LatLng(Double.valueOf(lat), Double.valueOf(lng)),
					    				 Float.valueOf(zoom), Float.valueOf(tilt), Float.valueOf(bearing))));
							} catch (Exception e1){
								// The dialog receives this row's id so its OK button can delete
								// the entry.
								SavedNotFoundDialogFragment notFoundDialog = SavedNotFoundDialogFragment.newInstance(getItemId(position));
								notFoundDialog.show(getActivity().getSupportFragmentManager(), "asdf");
							}
						}
						
						
							
						
					}
				});
		    	
	    		return v;
	        }
	    };
		
		loaderManager = getLoaderManager();
		listView.setAdapter(mAdapter);
		loaderManager
				.initLoader(0, null, new LoaderCur(activity, 0));
		reloadHistory();

		// Does nothing; row actions come only from the lin_del and lin_open listeners set in
		// getView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
		     @Override
		     public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position,
		             long id) {
		     }
		});
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	

	
	
	
	/**
	 * Draws a discrete path only when it has two or more points. It clears the map, adds a
	 * rendered-layout marker at each point, and draws one half-transparent blue geodesic polyline
	 * through them. It then shows the last point's distance, stores it as totalDiscreteDistance
	 * and pops the back stack.
	 */
	public void setUI(List<MainActivity.LatLngAndDistance> discretePoints){
		LatLng marker = null;
		float distanceFromStart;
		if (discretePoints.size() > 1) {
			PolylineOptions options = new PolylineOptions()
			.width(5).color(Color.parseColor("#800000FF")).geodesic(true);

			MainActivity.googleMap.clear();

			distanceFromStart = discretePoints.get(discretePoints.size()-1).distance;
						

					  View marker_view;
					  LayoutInflater inflater = (LayoutInflater) getActivity()
							    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						  marker_view = inflater.inflate(R.layout.map_marker_layout, null);
						  marker_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
						            View.MeasureSpec.UNSPECIFIED));
						  marker_view.layout(0, 0, marker_view.getMeasuredWidth(), marker_view.getMeasuredHeight());
		 
						  marker_view.setDrawingCacheEnabled(true);
						  marker_view.buildDrawingCache(true);
						  Bitmap returnedBitmap = Bitmap.createBitmap(marker_view.getDrawingCache());
						  marker_view.setDrawingCacheEnabled(false);
						
						
				for (int i = 0 ; i < discretePoints.size() ; i++) {
					marker = discretePoints.get(i).point;
					MainActivity.googleMap
					.addMarker(new 
						MarkerOptions()
						.position(marker)
						.icon(BitmapDescriptorFactory.fromBitmap(returnedBitmap))
						
						.title(getResources().getString(R.string.pin))
						.draggable(false));
					options.add(discretePoints.get(i).point);
					
				}
				MainActivity.googleMap.addPolyline(options);
				
				if (discretePoints.size() == 1){
					distanceFromStart = 0;
					MainActivity.distanceText.setVisibility(View.INVISIBLE);
				}
				
				MainActivity.distanceText.setVisibility(View.VISIBLE);
				MainActivity.setTextField(distanceFromStart);
			
				// The size is read from MainActivity.discretePoints, which is the same list the
				// fallback passes in.
				MainActivity.totalDiscreteDistance = discretePoints.get(MainActivity.discretePoints.size()-1).distance;
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				for(int index=0; index < fragmentManager.getBackStackEntryCount(); index++) {
					fragmentManager.popBackStack();
				}

		}
	}

	/**
	 * For a non-empty list, clears the map and draws each segment as a separate opaque red
	 * geodesic polyline. It shows the last segment's distance, stores it as totalFingerDistance
	 * and pops every back stack entry.
	 */
	public void setPathsUI(List<MainActivity.ArrayListLatLngAndDistance> fingerPaths){
		if (fingerPaths.size() > 0){
			MainActivity.googleMap.clear();
			for (int index = 0; index < fingerPaths.size(); index++){
				PolylineOptions options = new PolylineOptions()
				.geodesic(true).width(5).color(Color.parseColor("#FFFF0000"));
				options.addAll(fingerPaths.get(index).points);
				MainActivity.googleMap.addPolyline(options);
			}		
			

			float finalFingerDistance;
			if (fingerPaths.size() >=1){
				finalFingerDistance = fingerPaths.get(fingerPaths.size()-1).distance;
				
				MainActivity.distanceText.setVisibility(View.VISIBLE);
			}else{	
				finalFingerDistance = 0;
				MainActivity.distanceText.setVisibility(View.INVISIBLE);
			}	
			
			MainActivity.setTextField(finalFingerDistance);
			
			MainActivity.totalFingerDistance = fingerPaths.get(fingerPaths.size()-1).distance;
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			for(int index=0; index < fragmentManager.getBackStackEntryCount(); index++) {
				fragmentManager.popBackStack();
			}

		}	
	}

	
}
