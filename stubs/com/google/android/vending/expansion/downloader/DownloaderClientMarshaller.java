/*
 * Stand-in for the Play APK-expansion downloader library's DownloaderClientMarshaller (not served
 * by any registry). Play's licence server, which must approve every download, refuses here, so no
 * download service is ever started.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	/** No download service was started. */
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	/** A download service was started to ask the licence server first. */
	public static final int LVL_CHECK_REQUIRED = 1;
	/** A download service was started to fetch the files. */
	public static final int DOWNLOAD_REQUIRED = 2;

	/**
	 * Always NO_DOWNLOAD_REQUIRED: nothing is started, as the licence server refuses. Throws when
	 * the app's own package cannot be found.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		// The result is unused; the lookup still throws NameNotFoundException for an unknown
		// package.
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return NO_DOWNLOAD_REQUIRED;
	}

	/**
	 * The retry alarm's form; the same answer.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		return NO_DOWNLOAD_REQUIRED;
	}

	/**
	 * A stub whose connect and disconnect bind nothing, as no download service runs.
	 */
	public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
		// Messages to this messenger are dropped, and connect never calls the client's
		// onServiceConnected as the library's stub does.
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
		return new IStub() {
			@Override
			public void connect(Context c) {
			}

			@Override
			public void disconnect(Context c) {
			}

			@Override
			public Messenger getMessenger() {
				return messenger;
			}
		};
	}
}
