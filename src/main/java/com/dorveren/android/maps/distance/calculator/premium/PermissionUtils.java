package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for a runtime permission, showing the rationale first when the system says so.
 */
public abstract class PermissionUtils {

	/**
	 * True once the rationale dialog has been shown; it is shown only once.
	 */
	static boolean rationaleShown;
	/**
	 * How many times the system has been asked.
	 */
	static int requestCount;

	public static void requestPermission(AppCompatActivity activity, int requestId,
			String permission, boolean finishActivity) {
		if (!rationaleShown && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			rationaleShown = true;
			MainActivity.prefs.edit().putBoolean(MainActivity.rationaleKey, true).apply();
			RationaleDialog.newInstance(requestId, permission)
					.show(activity.getSupportFragmentManager(), "dialog");
		} else {
			ask(activity, requestId, permission);
		}
	}

	static void ask(AppCompatActivity activity, int requestId, String permission) {
		requestCount++;
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestId);
	}

	/**
	 * Tells why the permission is needed; OK asks the system.
	 */
	public static class RationaleDialog extends DialogFragment {

		int requestId;
		String permission;

		public static RationaleDialog newInstance(int requestId, String permission) {
			RationaleDialog dialog = new RationaleDialog();
			Bundle args = new Bundle();
			args.putInt("requestId", requestId);
			args.putString("permission", permission);
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			requestId = getArguments().getInt("requestId");
			permission = getArguments().getString("permission");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.permission_rationale_location)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ask((AppCompatActivity) getActivity(), requestId, permission);
						}
					});
			return builder.create();
		}
	}

	/**
	 * Says that the permission is missing. With finishActivity it closes the activity when
	 * dismissed.
	 */
	public static class PermissionDeniedDialog extends DialogFragment {

		boolean finishActivity;

		public static PermissionDeniedDialog newInstance(boolean finishActivity) {
			PermissionDeniedDialog dialog = new PermissionDeniedDialog();
			dialog.finishActivity = finishActivity;
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.permission_denied_location)
					.setPositiveButton(R.string.ok, null);
			return builder.create();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (finishActivity) {
				getActivity().finish();
			}
		}
	}
}
