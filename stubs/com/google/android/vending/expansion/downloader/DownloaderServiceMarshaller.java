/*
 * Stand-in for the Play APK-expansion downloader library's DownloaderServiceMarshaller (not served
 * by any registry). No download service runs, so the proxy has no one to tell.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {

	public static IDownloaderService CreateProxy(Messenger msg) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
			}
		};
	}
}
