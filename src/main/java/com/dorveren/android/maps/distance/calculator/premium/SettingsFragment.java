/*
 * Shows the settings menu as a full page fragment with a back row, offering the dialog version's
 * choices minus the premium row. onCreateView inflates the layout, picks the back row's background
 * by platform version and attaches one listener per row, then returns the view it also keeps in
 * rootView. Rows either show a dialog fragment, open the area calculator through
 * SettingsDialogFragment.openAreaCalculator, start a system or store activity, or add a fragment
 * over root_container on the back stack. When the fragment detaches it shows MainActivity's
 * relContainer again.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SettingsFragment extends Fragment {
	/**
	 * Inflated page view, reassigned each time onCreateView runs.
	 */
	View rootView;
	/**
	 * Package name joined onto the store details link by the rate row.
	 */
	final String premiumPackage = "com.dorveren.android.maps.distance.calculator.premium";
	
	public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	}

	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.settings_fragment_layout, container, false);

		LinearLayout appImage = rootView.findViewById(R.id.lin_app_image);
		LinearLayout dMapType = rootView.findViewById(R.id.d_map_type);
		LinearLayout dUnits = rootView.findViewById(R.id.d_units);
		LinearLayout dAreaCalc = rootView.findViewById(R.id.d_area_calc);
		LinearLayout dGpsSettings = rootView.findViewById(R.id.d_gps_settings);
		LinearLayout dSavedItems = rootView.findViewById(R.id.d_saved_items);
		LinearLayout dTipsTricks = rootView.findViewById(R.id.d_tips_tricks);	
		LinearLayout dAbout = rootView.findViewById(R.id.d_about);
		LinearLayout dMoreApps = rootView.findViewById(R.id.d_more_apps);
		LinearLayout dRateApp = rootView.findViewById(R.id.d_rate_app);
		
		View barShadow = rootView.findViewById(R.id.bar_shadow);
		
		LinearLayout back = rootView.findViewById(R.id.lin_back);

        
        // Lollipop and later get the ripple background; older versions get button_custom and have
        // the bar_shadow view made visible, which is otherwise left as the layout sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	back.setBackgroundResource(R.drawable.ripple_drawable);
        }
        else
        {
        	back.setBackgroundResource(R.drawable.button_custom);
        	barShadow.setVisibility(View.VISIBLE);
        }
			
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pop the top back stack entry
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		dMapType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment mapModeFrag = new MapModeFragment();
				// Dialogs are shown without closing this page, so dismissing them returns the user
				// here.
				mapModeFrag.show(getActivity().getSupportFragmentManager(), "dialog");				
			}
		});		
		dUnits.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogFragment unitFrag = new UnitSelectFragment();
				unitFrag.show(getActivity().getSupportFragmentManager(), "dialog");				
			}
		});		
		dAreaCalc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsDialogFragment.openAreaCalculator(getActivity());
			}
		});
		dGpsSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Request code 0; the location settings screen opens over this page, which stays
                // in place.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);				
			}
		});
		dSavedItems.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				// add fragment transaction - preserve root fragment with addToBackStack()
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				SavedItemsFragment savedFrag = new SavedItemsFragment();
				transaction.add(R.id.root_container, savedFrag);
				transaction.addToBackStack(null);
				transaction.commit();				
			}
		});
		dTipsTricks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				// add fragment transaction - preserve root fragment with addToBackStack()
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				TipsTricksFragment tips_tricks = new TipsTricksFragment();
				transaction.add(R.id.root_container, tips_tricks);
				transaction.addToBackStack(null);
				transaction.commit();				
			}
		});
		dAbout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragMan = getActivity().getSupportFragmentManager();
				// add fragment transaction - preserve root fragment with addToBackStack()
				FragmentTransaction transaction = fragMan.beginTransaction(); 
				// Only the about row sets an opening transition; the saved items and tips rows
				// commit without one.
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				AboutFragment aboutFrag = new AboutFragment();
				transaction.add(R.id.root_container, aboutFrag);
				transaction.addToBackStack(null);
				transaction.commit();				
			}
		});
		dMoreApps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {					
					// Opens the developer's store page; if no activity can handle the link, the
					// exception is ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=LKE+TECH+PREMIUM")));
				} catch (android.content.ActivityNotFoundException anfe) {}				
			}
		});
		dRateApp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the premium app's store page
				try {					
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + premiumPackage)));
				} catch (android.content.ActivityNotFoundException anfe) {}		
			}
		});
		return rootView;
	}
	
	@Override
	public void onDetach () {
		// relContainer is a static view on MainActivity; showing it here pairs with fragments such
		// as TipsTricksFragment, which hide it when they attach.
		super.onDetach();
		// make sure the relContainer is visible again
		MainActivity.relContainer.setVisibility(View.VISIBLE);
	}
	
}
