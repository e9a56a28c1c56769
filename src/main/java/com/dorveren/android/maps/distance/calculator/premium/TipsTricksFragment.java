/*
 * Shows the tips page full screen. It hides MainActivity's relContainer when attached and shows it
 * again when detached, and its back row pops the top back stack entry.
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

public class TipsTricksFragment extends Fragment {
	
	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		// Hiding happens on attach, which runs before onCreateView, so the container is gone
		// before this page's view appears.
		MainActivity.relContainer.setVisibility(View.GONE);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.tips_tricks_fragment, container,false);		
		View barShadow = rootView.findViewById(R.id.bar_shadow);		
		LinearLayout back = rootView.findViewById(R.id.lin_back);
		
	  	// Same version split as the settings page: a ripple background on Lollipop and later, and
	  	// button_custom plus a visible bar shadow before that.
	  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	  		back.setBackgroundResource(R.drawable.ripple_drawable);			
	  	else {
	  		back.setBackgroundResource(R.drawable.button_custom);
	  		barShadow.setVisibility(View.VISIBLE);
	  	}
	  	
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onDetach () {
		super.onDetach();
		// make sure the relContainer is visible again - we hid it on fragment load
		MainActivity.relContainer.setVisibility(View.VISIBLE);
	}
	
}
