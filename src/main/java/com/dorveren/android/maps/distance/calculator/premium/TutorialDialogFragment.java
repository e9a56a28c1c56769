package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Dialog that shows the tutorial layout and records that the user has seen it.
 */
public class TutorialDialogFragment extends DialogFragment {

	public TutorialDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflator = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View dialogView = inflator.inflate(R.layout.tutorial_layout, null);
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView)
		.setIcon(R.drawable.ic_d_info)
		.setTitle(R.string.tutorial)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			// Only the OK button stores the flag; dismissing the dialog any other way leaves the
			// preference unchanged.
			public void onClick(DialogInterface dialog, int which) {

				
				SharedPreferences.Editor editor = MainActivity.prefs.edit();
				editor.putBoolean(MainActivity.prefKey, true);
				// apply() writes the preference in the background and does not report failure.
				editor.apply();

			}

		});

		// Create the AlertDialog object and return it
		return builder.create();

	}

}
