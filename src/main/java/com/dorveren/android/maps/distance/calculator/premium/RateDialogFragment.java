package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Offered on Back when the service has a newer rate version. Either button closes the activity
 * afterwards, as Back would have.
 */
public class RateDialogFragment extends DialogFragment {

	final String packageName = "com.dorveren.android.maps.distance.calculator.premium";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info).setTitle(R.string.rate_title)
				.setMessage(MainActivity.rateMessage)
				.setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				} catch (ActivityNotFoundException e) {

				}
				// Stored as rated, so no rate query or dialog follows at the next start.
				MainActivity.prefs.edit().putBoolean(MainActivity.rateKey, true).apply();
				getActivity().finish();
			}
		}).setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				MainActivity.rateDisabled = true;
				getActivity().finish();
			}
		});

		return builder.create();
	}
}
