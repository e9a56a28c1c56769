/*
 * Shows a dialog that saves the current map view, with a note, as a row in the saved-items
 * database. When Save is pressed it counts the stored rows. Within the limit, it waits for the map
 * to load, reads the camera position and takes a snapshot. It shrinks the snapshot into a Base64
 * thumbnail, converts the points or paths of the active drawing mode to JSON with Gson, and stores
 * everything. Over the limit it shows another dialog instead. Data moves from the camera callback
 * to the snapshot callback through the instance fields.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaveDialogFragment extends DialogFragment{

	/**
	 * Set when the dialog is created, not when Save is pressed, so the stored time is when the
	 * dialog opened.
	 */
	Date date;
	
	SavedItemsDB database;
	
	/**
	 * Filled inside the map callbacks as strings and then passed together to addSavedItem.
	 */
	String thumbnail, latitude, longitude, zoom, tilt, bearing;
	

	

	/**
	 * PNG is lossless, so the quality value of 100 has no effect.
	 */
	public byte[] getBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		
		database = new SavedItemsDB(getActivity());
		// Opened here because the Save listener, which runs later, uses this connection.
		database.open();
		
		// Gives year, short month, day, weekday and 24-hour time, using US names for months and
		// weekdays.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd E, HH:mm",
				Locale.US);
		date = new Date();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflator = getActivity().getLayoutInflater();

		final View saveDialog = inflator.inflate(
				R.layout.add_saved_items_fragment, null);
		final EditText noteBody = saveDialog
				.findViewById(R.id.note_body);
		
		

		


		builder.setView(
				saveDialog)
				// Add action buttons
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								// Counts the rows by fetching all of them, and closes the cursor
								// right after.
								Cursor all = database.fetchAll();
								int count = all.getCount();
								all.close();
								// With 2000 rows a save still goes ahead, making 2001; from 2001
								// rows on, the other dialog is shown.
								if (count <= 2000) {
									
									
									
									// Nothing is saved until this callback runs, so the note and
									// mode are read only when the snapshot is ready.
									MainActivity.googleMap
											.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

												@Override
												public void onMapLoaded() {

													
													latitude = String.valueOf(MainActivity.googleMap.getCameraPosition().target.latitude);
													
													longitude = String.valueOf(MainActivity.googleMap.getCameraPosition().target.longitude);
													
													tilt = String.valueOf(MainActivity.googleMap.getCameraPosition().tilt);
													
													zoom = String.valueOf(MainActivity.googleMap.getCameraPosition().zoom);
													
													bearing = String.valueOf(MainActivity.googleMap.getCameraPosition().bearing);
																																									
													MainActivity.googleMap
															.snapshot(new GoogleMap.SnapshotReadyCallback() {

																@Override
																public void onSnapshotReady(
																		Bitmap snapshot) {
																	
																	
																	
																	
																	// Scales to 50 wide by 100 tall whatever the
																	// screen's shape, so the aspect ratio is not kept.
																	Bitmap resized = Bitmap.createScaledBitmap(snapshot, 50, 100, false);

																	thumbnail = Base64
																			.encodeToString(
																					getBytesFromBitmap(resized),
																					Base64.NO_WRAP);

																	String note = noteBody
																			.getText()
																			.toString();
																	// If no mode flag is set, the row keeps mode "0"
																	// with null data. Continuous mode is checked first,
																	// so it wins if several flags are true. Pen and
																	// finger both store finishedPaths and differ only by
																	// their code.
																	String mode = "0";
																	String rawData = null;

																	Gson gson = new Gson();
																	if (MainActivity.continuousMode) {
																		mode = "0";
																		rawData = gson
																				.toJson(MainActivity.discretePoints);
																	} else if (MainActivity.penMode) {
																		mode = "1";
																		rawData = gson
																				.toJson(MainActivity.finishedPaths);
																	} else if (MainActivity.fingerMode) {
																		mode = "2";
																		rawData = gson
																				.toJson(MainActivity.finishedPaths);
																	}

																	database.addSavedItem(
																			note,
																			thumbnail,
																			mode,
																			sdf.format(date),
																			rawData,
																			latitude,
																			longitude,
																			zoom,
																			tilt,
																			bearing);

																}

															});
												}

											});
								} else {
									GetPremiumDialogFragment premiumDialogfragment = new GetPremiumDialogFragment();
									premiumDialogfragment.show(getActivity()
											.getSupportFragmentManager(),
											"settingsDiallog");
								}
							}

						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		
		
		// Only empties the note field; the dialog stays open.
		ImageView clear = saveDialog.findViewById(R.id.note_clear);

		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noteBody.setText("");
			}

			
		});
		

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

}
