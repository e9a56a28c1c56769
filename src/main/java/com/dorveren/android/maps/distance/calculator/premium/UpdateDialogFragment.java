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
 * Update prompt whose store link always uses the fixed packageName below.
 */
public class UpdateDialogFragment extends DialogFragment {

	final String packageName = "com.dorveren.android.maps.distance.calculator";

	int currentVersion;
	int latestVersion;

	public UpdateDialogFragment() {
	}

	/**
	 * Both versions are kept in the arguments, so a dialog the system recreates reads them again.
	 */
	public static UpdateDialogFragment newInstance(int currentVersion,
			int latestVersion) {

		UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();

		Bundle args = new Bundle();
		args.putInt("currentVersion", currentVersion);
		args.putInt("latestVersion", latestVersion);
		updateDialogFragment.setArguments(args);

		return updateDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		currentVersion = getArguments().getInt("currentVersion");
		latestVersion = getArguments().getInt("latestVersion");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setIcon(R.drawable.ic_d_info).setTitle(R.string.update_app)
				.setMessage(R.string.update_app_latest_version).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				// If no app can open the store URL, the exception is swallowed and the tap does
				// nothing.
				try {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ packageName)));
				} catch (ActivityNotFoundException e) {

				}
			}
		});

		return builder.create();
	}

	public void onDismiss(DialogInterface dialog) {

		super.onDismiss(dialog);

		// When the installed version is older, any dismissal closes the host activity, so the app
		// cannot be used until it is updated. Equal or newer versions just close the dialog. A
		// rotation dismisses it only after it has left the activity, and the recreated one shows.
		if (isAdded() && currentVersion < latestVersion) {
			getActivity().finish();
		}

	}
}
