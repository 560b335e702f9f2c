/*
 * Stand-in for the Play APK-expansion downloader library's IDownloaderClient (not served by any
 * registry): the client's callbacks and the states it is told.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	int STATE_DOWNLOADING = 4;
	int STATE_COMPLETED = 5;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
