/*
 * Shows the terms page in a WebView inside an AlertDialog, loading the Russian, Turkish or German
 * page when the device's display language matches and the English page otherwise.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.util.Locale;

public class TermsConditionsDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
    	LayoutInflater inflater = getActivity().getLayoutInflater();    	
    	View dialogView = inflater.inflate(R.layout.tos_fragment, null);
    	
    	WebView myWebView = dialogView.findViewById(R.id.myWebView);
    	myWebView.getSettings().setJavaScriptEnabled(true);
    	
    	Locale current = Locale.getDefault();
    	// getDisplayLanguage names the language in the default locale itself, so a German device
    	// yields "Deutsch" and matches the third branch, while any language not listed falls
    	// through to English.
    	String display = current.getDisplayLanguage();
    	
	  	if (display.equalsIgnoreCase("русский")) {
	  		myWebView.loadUrl("http://terms.example/tos/mdc/tos-ru.html");	  		
	  	}
	  	else if (display.equalsIgnoreCase("Türkçe")) {	  		
	  		myWebView.loadUrl("http://terms.example/tos/mdc/tos-tr.html");	  		
	  	}
	  	else if (display.equalsIgnoreCase("Deutsch")) {	  		
	  		myWebView.loadUrl("http://terms.example/tos/mdc/tos-de.html");	  		
	  	}
	  	else {
	  		myWebView.loadUrl("http://terms.example/tos/mdc/tos-en.html");	  		
	  	}
	  	
	  	builder.setView(dialogView);
    	
		return builder.create();
	}
	
}
