/*
 * Shows an about page over the main screen. It inflates its layout, puts the app name plus a fixed
 * version string into the version text, and wires a back row and a terms row.
 * MainActivity.relContainer is hidden from onAttach until onDetach, so these two callbacks must
 * stay paired or the main container stays hidden. Back pops the activity's fragment back stack,
 * and terms opens a TermsConditionsDialogFragment under the "dialog" tag.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * About page drawn over the main screen: the app's name and version, and a row that opens the
 * terms. Like TipsTricksFragment it hides MainActivity.relContainer while attached.
 */
public class AboutFragment extends Fragment {

	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		MainActivity.relContainer.setVisibility(View.GONE);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about_fragment, container,false);
		View barShadow = rootView.findViewById(R.id.bar_shadow);
		LinearLayout back = rootView.findViewById(R.id.lin_back);
		TextView version = rootView.findViewById(R.id.about_version);
		LinearLayout terms = rootView.findViewById(R.id.d_terms);

		// The version is a literal in this line rather than read from package info, so it changes
		// only when this text is edited.
		version.setText(getString(R.string.app_name) + " 1.12");

		// Ripple backgrounds need Lollipop (API 21) or later. Older devices get the button_custom
		// drawable instead, and only they make the bar shadow view visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			back.setBackgroundResource(R.drawable.ripple_drawable);
		else {
			back.setBackgroundResource(R.drawable.button_custom);
			barShadow.setVisibility(View.VISIBLE);
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Popping the back stack removes this fragment when it was added to the back
				// stack, and its onDetach then shows relContainer again.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		terms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog picks the terms page by the device language.
				new TermsConditionsDialogFragment().show(getActivity().getSupportFragmentManager(), "dialog");
			}
		});

		return rootView;
	}

	@Override
	public void onDetach () {
		super.onDetach();
		MainActivity.relContainer.setVisibility(View.VISIBLE);
	}

}
