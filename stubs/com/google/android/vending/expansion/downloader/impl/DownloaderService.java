/*
 * Stand-in for the Play APK-expansion downloader library's DownloaderService (not served by any
 * registry). Nothing starts it here (the licence server refuses), so it downloads nothing.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gives null; the library's service returns its messenger's binder.
		return null;
	}
}
