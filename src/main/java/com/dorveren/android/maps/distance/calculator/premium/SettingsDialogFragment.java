/*
 * Builds the settings menu as a pop-up dialog whose rows each open another screen or an outside
 * page. onCreateDialog inflates the layout, wires one click listener per row and returns the built
 * AlertDialog, and most listeners then dismiss the dialog so only the chosen screen stays up. Rows
 * that lead to further screens either show another dialog fragment through the activity's fragment
 * manager or add a fragment into root_container on the back stack. The static openAreaCalculator
 * is also called by SettingsFragment, which offers similar rows as a full page.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SettingsDialogFragment extends DialogFragment {
	
	/**
	 * Package name of the base app, joined onto the store details link by the rate row.
	 */
	final String basePackage = "com.dorveren.android.maps.distance.calculator";
	/**
	 * Package name joined onto the store details link by the premium row.
	 */
	final String premiumPackage = "com.dorveren.android.maps.distance.calculator.premium";
	
	/**
	 * Opens the area calculator app when it is installed, else its store page. The settings page
	 * uses it too.
	 */
	static void openAreaCalculator(Activity activity) {
		// The target activity is named in full, giving
		// "com.dorveren.maps.area.calculator.MainActivity".
		String areaPackageName = "com.dorveren.maps.area.calculator";
		String areaActivityName = areaPackageName + ".MainActivity";
		
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setComponent(new ComponentName(areaPackageName, areaActivityName));
		
		// Asking the package manager which activities match the explicit intent tells whether the
		// area calculator is installed; an empty list sends the user to its store page rather than
		// calling startActivity on an intent nothing can resolve.
		boolean isIntentSafe = activity.getPackageManager().queryIntentActivities(launchIntent, 0)
				.size() > 0;
		
		if (isIntentSafe)
			activity.startActivity(launchIntent);
		else
			try {
				// If nothing can open the store link, the exception is swallowed.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + areaPackageName)));
			} catch (android.content.ActivityNotFoundException anfe) {}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with a null parent because the AlertDialog supplies the container once setView
		// attaches the view.
		View dialogView = inflater.inflate(R.layout.settings_dialog_fragment, null);
		builder.setView(dialogView);
		
		LinearLayout dMapType = dialogView.findViewById(R.id.d_map_type);
		LinearLayout dUnits = dialogView.findViewById(R.id.d_units);
		LinearLayout dAreaCalc = dialogView.findViewById(R.id.d_area_calc);
		LinearLayout dGpsSettings = dialogView.findViewById(R.id.d_gps_settings);
		LinearLayout dSavedItems = dialogView.findViewById(R.id.d_saved_items);
		LinearLayout dPremium = dialogView.findViewById(R.id.d_premium);
		LinearLayout dTipsTricks = dialogView.findViewById(R.id.d_tips_tricks);	
		LinearLayout dAbout = dialogView.findViewById(R.id.d_about);	
		LinearLayout dRateApp = dialogView.findViewById(R.id.d_rate_app);
		LinearLayout dMoreApps = dialogView.findViewById(R.id.d_more_apps);
		
		dMapType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment mapModeFrag = new MapModeFragment();
				// Shown under the tag "dialog" on the activity's fragment manager, not this
				// fragment's, so it stays up after this dialog is dismissed.
				mapModeFrag.show(getActivity().getSupportFragmentManager(), "dialog");	
				dismiss();
			}
		});
		dUnits.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment unitFrag = new UnitSelectFragment();
				// Same pattern as the map type row: the unit dialog belongs to the activity and
				// survives the dismiss.
				unitFrag.show(getActivity().getSupportFragmentManager(), "dialog");	
				dismiss();
			}
		});
		dAreaCalc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openAreaCalculator(getActivity());
				dismiss();
			}
		});
		dGpsSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Opens the system location source settings with request code 0, then closes this
                // dialog.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                dismiss();
			}
		});
		dSavedItems.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pop and the commit below are both queued on the same manager and run in that
				// order, so the saved items screen takes the place of the top back stack entry
				// instead of stacking over it.
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				// pop the top back stack entry
				fragMan.popBackStack();
				// start new transaction and add fragment 
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				SavedItemsFragment savedFrag = new SavedItemsFragment();
				// Added rather than replaced, so the views already in root_container stay
				// underneath; addToBackStack lets the back action remove the new screen again.
				transaction.add(R.id.root_container, savedFrag);
				transaction.addToBackStack(null);
				transaction.commit();
				dismiss();				
			}
		});
		dPremium.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the premium app's store page
				try {					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + premiumPackage)));
				} catch (android.content.ActivityNotFoundException anfe) {}
			}
		});
		dTipsTricks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				TipsTricksFragment tipsTricksFrag = new TipsTricksFragment();
				// Tips and about screens are pushed without popping first, so back returns to
				// whatever was on top before them.
				transaction.add(R.id.root_container, tipsTricksFrag);
				transaction.addToBackStack(null);
				transaction.commit();
				dismiss();				
			}
		});
		dAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				// start new transaction and add fragment 
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				AboutFragment aboutFrag = new AboutFragment();
				transaction.add(R.id.root_container, aboutFrag);
				transaction.addToBackStack(null);
				transaction.commit();
				dismiss();				
			}
		});
		dRateApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the base app's store page
				try {					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + basePackage)));
				} catch (android.content.ActivityNotFoundException anfe) {}
			}
		});
		dMoreApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the developer's store page
				try {					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=LKE+TECH")));
				} catch (android.content.ActivityNotFoundException anfe) {}
				dismiss();	
			}
		});
		return builder.create();
	}

}
