/*
 * Stand-in for the Play APK-expansion downloader library's DownloadProgressInfo (not served by any
 * registry): bytes downloaded so far out of the total.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;

	public DownloadProgressInfo(long overallTotal, long overallProgress) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
	}
}
