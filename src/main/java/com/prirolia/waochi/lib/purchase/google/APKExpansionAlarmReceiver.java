/*
 * Restarts the expansion-file download when its alarm broadcast arrives. It hands the intent to
 * the downloader library, which starts APKExpansionDownloaderService only if a download is still
 * needed.
 */
package com.prirolia.waochi.lib.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

//起動中のexpansionfileDLの制御専用
public class APKExpansionAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKExpansionDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
