/*
 * Lets the user pick a distance unit from a single-choice list, then rewrites MainActivity's shown
 * distance in that unit and saves the choice. onCreateDialog opens a SettingsDB and tracks the
 * tapped row in selectedUnit. On OK it formats the matching precomputed MainActivity value, sets
 * unitsMode and writes it to the database, while cancel changes nothing. onDestroyView closes the
 * database.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.NumberFormat;
import java.util.Locale;

public class UnitSelectFragment extends DialogFragment {
	
	/**
	 * Static, so every instance shares it and each new dialog replaces it with its own connection.
	 */
	static SettingsDB settingsDb;
	/**
	 * Index into R.array.units; it starts at 0 to match the row checked at first, so pressing OK
	 * without a tap keeps row 0.
	 */
	int selectedUnit = 0;

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// open the settings db
		settingsDb = new SettingsDB(getActivity());
		settingsDb.open();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.please_select)
	    .setSingleChoiceItems(R.array.units, 0, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialogView, int which) {
	    		selectedUnit = which;
	    	}
	    })
	    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int id) {
	    
	    		// Locale.US fixes comma grouping and a dot decimal point whatever the device
	    		// locale, and at most two fraction digits are kept.
	    		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
	    		formatter.setMaximumFractionDigits(2);
	    		
	    		Resources resources = getActivity().getResources();
	    		
	    		// set distance text
		    	if (MainActivity.totalDiscreteDistance != 0 || MainActivity.totalFingerDistance != 0) {
	    		
		    		// Row indices map to meters, kilometers, miles, feet, nautical miles and yards
		    		// in that order, going by the suffix each branch appends.
		    		if (selectedUnit == 0)
		    		{	    	
		    			// Up to 100000 the float is formatted with two decimals, so 1234.567 shows
		    			// as 1,234.57; above that, longValue drops the fraction, so 250000.9 shows
		    			// as 250,000.
		    			if (MainActivity.meterUnitValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.meterUnitValue.floatValue()) + resources.getString(R.string.m));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.meterUnitValue.longValue()) + resources.getString(R.string.m));
		    	    	}
		    		else if (selectedUnit == 1)
		    		{
		    			if (MainActivity.kilometersValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.kilometersValue.floatValue()) + resources.getString(R.string.km));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.kilometersValue.longValue()) + resources.getString(R.string.km));
		    		}
		    		else if (selectedUnit == 2)
		    		{
		    			if (MainActivity.milesValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.milesValue.floatValue()) + resources.getString(R.string.mi));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.milesValue.longValue()) + resources.getString(R.string.mi));
		    		}
		    		else if (selectedUnit == 3)
		    		{
		    			if (MainActivity.feetValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.feetValue.floatValue()) + resources.getString(R.string.ft));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.feetValue.longValue()) + resources.getString(R.string.ft));
		    		}
		    		else if (selectedUnit == 4)
		    		{
		    			if (MainActivity.nauticalMilesValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.nauticalMilesValue.floatValue()) + resources.getString(R.string.nm));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.nauticalMilesValue.longValue()) + resources.getString(R.string.nm));
		    		}
		    		else if (selectedUnit == 5)
		    		{
		    			if (MainActivity.yardsValue.intValue() <= 100000)
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.yardsValue.floatValue()) + resources.getString(R.string.yd));
		    			else
		    				MainActivity.distanceText.setText(formatter.format(MainActivity.yardsValue.longValue()) + resources.getString(R.string.yd));
		    		}
		    	}
		    	
		    	// set units mode
		    	MainActivity.unitsMode = selectedUnit;    	
		    	// update units mode in db
		    	settingsDb.updateUnitsMode(selectedUnit);	    	
	    	}
	      })
	      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {}
	      });
	    return builder.create();
	}
	
	@Override
	public void onDestroyView () {
		super.onDestroyView();
		// close the settings db
		if (settingsDb != null)
			settingsDb.close();
	}
	
}
