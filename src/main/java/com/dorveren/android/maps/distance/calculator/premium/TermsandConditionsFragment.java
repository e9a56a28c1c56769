/*
 * Shows the same language-picked terms page as TermsConditionsDialogFragment, but as a fragment
 * view instead of a dialog.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

public class TermsandConditionsFragment extends Fragment {
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.tos_fragment, container,false);
	  	WebView termsweb = rootView.findViewById(R.id.myWebView);
	  	termsweb.getSettings().setJavaScriptEnabled(true);  	
	  	
	  	Locale current = Locale.getDefault();
	  	// Compared case-insensitively against each language's own name; a Turkish default locale
	  	// gives "Türkçe" and loads the Turkish page, while French matches no branch and loads
	  	// English.
	  	String display = current.getDisplayLanguage();
	  	
	  	if (display.equalsIgnoreCase("русский")) {
	  		termsweb.loadUrl("http://terms.example/tos/mdc/tos-ru.html");
	  	}
	  	else if (display.equalsIgnoreCase("Türkçe")) {	  		
	  		termsweb.loadUrl("http://terms.example/tos/mdc/tos-tr.html");	  		
	  	}
	  	else if (display.equalsIgnoreCase("Deutsch")) {	  		
	  		termsweb.loadUrl("http://terms.example/tos/mdc/tos-de.html");	  		
	  	}
	  	else {
	  		termsweb.loadUrl("http://terms.example/tos/mdc/tos-en.html");
	  	}
	  	
		return rootView;
	}
	
}
