/*
 * Builds the alert shown in place of saving once the saved-items limit is reached. Its positive
 * button sends an ACTION_VIEW intent for the Play Store details page of packageName, and cancel
 * only dismisses.
 */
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
 * Shown instead of saving once the saved-items limit is reached; its button opens the premium
 * package's store page.
 */
public class GetPremiumDialogFragment extends DialogFragment {

	/**
	 * Appended to the store URL as the id parameter; SavedItemsTest checks the whole resulting
	 * URL.
	 */
	final String packageName = "com.dorveren.android.maps.distance.calculator.premium";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_d_info).setTitle(R.string.premium)
				.setMessage(R.string.saved_items_limit)
				.setPositiveButton(R.string.get_premium, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// With no app to handle the URL, ActivityNotFoundException is caught and the tap
				// does nothing further.
				try {
					startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
				}
			}
		}).setNegativeButton(R.string.cancel, null);

		return builder.create();
	}
}
