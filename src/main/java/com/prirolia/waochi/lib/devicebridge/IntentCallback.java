/*
 * Lets a caller get the result of an activity it started, together with the request code and
 * result code it came back with.
 */
package com.prirolia.waochi.lib.devicebridge;

import android.content.Intent;

/**
 * Receives the result of an activity started with DeviceBridgeActivity.startIntent.
 */
public interface IntentCallback {
	public void onActivityResultCallback(int requestCode, int resultCode, Intent data);
}
