/*
 * Stand-in for the Play APK-expansion downloader library's IDownloaderService (not served by any
 * registry).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	void onClientUpdated(Messenger clientMessenger);
}
