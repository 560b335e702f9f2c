/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry). Play
 * services count as present on this device, so the availability check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	// Codes the user can mend by installing, updating or enabling Play services.
	private static final int SERVICE_MISSING = 1;
	private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	private static final int SERVICE_DISABLED = 3;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == SERVICE_DISABLED;
	}

	/**
	 * A plain dialog telling of the error; there is no Play store here to send the user to.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// requestCode is ignored, as the dialog starts no activity.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (" + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
