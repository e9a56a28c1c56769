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
 * Same prompt as UpdateDialogFragment, but the store link uses the appId passed in, and the latest
 * version arrives as a string.
 */
public class UpdateDialogFragment2 extends DialogFragment {

	final String packageName = "com.dorveren.android.maps.distance.calculator";
	
	String appId = "";

	int currentVersion;
	String latestVersion;

	public UpdateDialogFragment2() {
	}

	/**
	 * latestVersion must be a decimal integer string. Integer.valueOf throws NumberFormatException
	 * on dismiss for any other text.
	 */
	public static UpdateDialogFragment2 newInstance(String appId, int currentVersion,
			String latestVersion) {

		UpdateDialogFragment2 updateDialogFragment = new UpdateDialogFragment2();

		// Kept in the arguments, so a dialog the system recreates has them again.
		Bundle args = new Bundle();
		args.putString("appId", appId);
		args.putInt("currentVersion", currentVersion);
		args.putString("latestVersion", latestVersion);
		updateDialogFragment.setArguments(args);

		return updateDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		appId = getArguments().getString("appId");
		currentVersion = getArguments().getInt("currentVersion");
		latestVersion = getArguments().getString("latestVersion");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info).setTitle(R.string.update_app)
				.setMessage(R.string.update_app_latest_version).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appId)));
				} catch (ActivityNotFoundException e) {

				}
			}
		});

		return builder.create();
	}

	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

		// While the installed version is older, dismissing shows this same fragment again under
		// the tag "calceloldparking", so the prompt keeps coming back. A rotation dismisses it only
		// after it has left the activity, which then shows the recreated fragment itself.
		if (isAdded() && currentVersion < Integer.valueOf(latestVersion)) {
			show(getActivity().getSupportFragmentManager(),
					"calceloldparking");
		}

	}
}
