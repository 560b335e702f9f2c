/*
 * Sets up under Robolectric what a device would give the app before an activity starts. That means
 * mounted external storage with an sdcard directory, a sticky battery broadcast, and an
 * AppHelpServer on the port of the help desk's HTTPS base URL. It also registers a
 * PlayBillingBinder to answer the Play billing bind intent. Each test calls prepare() in its setup
 * before building activities. The server is held in a static and started once, while everything
 * else is redone on every call. await() lets a test wait for asynchronous results by draining the
 * main looper in a bounded loop.
 */
package com.prirolia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import java.net.BindException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import jp.renrevex.apphelp.AppHelpProperties;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AppHelpServer;
import standin.PlayBillingBinder;

/**
 * Does the phone's part for the app under Robolectric: a mounted SD card, a battery broadcast,
 * the help desk's stand-in server on the port that applihelp.properties names, and the billing
 * stand-in behind the Play store's bind intent.
 */
public final class Host {
	/**
	 * The bind is registered for this action together with BILLING_PACKAGE, so the intent has to
	 * carry both to reach the binder.
	 */
	public static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String BILLING_PACKAGE = "com.android.vending";

	private static AppHelpServer sServer;

	private Host() {
	}

	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("sdcard");

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// A level of 80 on a scale of 100 reads as 80 percent, and a plugged value of 0 means the
		// device runs on battery.
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets this intent back
		// right away.
		app.sendStickyBroadcast(battery);

		// Runs before any activity is built, so the server is already listening when the app makes
		// its first request.
		server();

		Intent bind = new Intent(BILLING_BIND_ACTION);
		bind.setPackage(BILLING_PACKAGE);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = BILLING_PACKAGE;
		info.serviceInfo.name = "InAppBillingService";
		// The resolve info lets the package manager find the service, and the shadow binding hands
		// back this binder when the intent is bound.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(BILLING_PACKAGE, "InAppBillingService"), new PlayBillingBinder());
	}

	/**
	 * The help desk's stand-in server, started once on the port of api_https_base_url.
	 */
	public static synchronized AppHelpServer server() {
		// Started lazily once and reused by later calls and tests, because a second start would
		// need the same port again.
		if (sServer == null) {
			try {
				// The port comes from the app's configured base URL, so the app's requests reach
				// this server without any change.
				int port = new URL(AppHelpProperties.getApiBaseUrlHttps()).getPort();
				sServer = AppHelpServer.start(port);
			} catch (BindException e) {
				// A BindException gets its own message because it means the port is already held.
				throw new IllegalStateException("the help desk's port is taken", e);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sServer;
	}

	/**
	 * Runs the main looper until the condition holds, letting background threads (HTTP, AsyncTask)
	 * post their results; fails after about ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		// Counted, not timed: Robolectric's clock stands still for instrumented code.
		for (int tries = 0; tries < 500; tries++) {
			// Idling runs whatever background threads have posted so far, so the condition sees
			// their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// A real sleep gives background threads time to run; 500 tries of 20 ms make the
				// roughly ten-second limit.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}
}
