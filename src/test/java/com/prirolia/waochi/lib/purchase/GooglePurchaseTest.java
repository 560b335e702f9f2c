/*
 * Tests GooglePlayPurchaseManager as Asobaby builds it, with the billing service bind answered by
 * a PlayBillingBinder. Each test resets the binder and Host, starts the activity from its launcher
 * intent, lets the main looper answer the bind, and clears the recorded native calls so only the
 * test's own calls are checked. Purchase statuses come back through a callback that appends to
 * statuses. Tests needing the purchase screen go through startPurchaseScreen and then feed
 * onActivityResult with request code RC.
 */
package com.prirolia.waochi.lib.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.GameNatives;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.purchase.google.GooglePlayPurchaseManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PlayBillingBinder;

/**
 * Google Play purchases through GooglePlayPurchaseManager, as Asobaby sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
	/**
	 * The request code the manager's purchases are answered with; results under any other code are
	 * left unhandled.
	 */
	private static final int RC = 10001;

	/**
	 * The Play store showing its purchase screen for any SKU; what the user does there comes back
	 * as the activity result the test feeds in.
	 */
	public static class StoreScreen extends PlayBillingBinder {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			// PendingIntent requires a mutability flag on recent Android versions, hence
			// FLAG_IMMUTABLE.
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}
	}

	private ActivityController<Asobaby> controller;
	private final List<Integer> statuses = new ArrayList<Integer>();

	@Before
	public void setUp() {
		PlayBillingBinder.reset();
		Host.prepare();
	}

	private Asobaby start() {
		controller = Robolectric.buildActivity(Asobaby.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Host.await(() -> true); // the billing service answers the bind on the main looper
		// Calls made while the app starts are dropped so the assertions see only those the test
		// causes.
		GameNatives.clear();
		return controller.get();
	}

	/**
	 * Starts the app against the store screen and begins a purchase that waits for its result.
	 */
	private GooglePlayPurchaseManager startPurchaseScreen() {
		Intent bind = new Intent(Host.BILLING_BIND_ACTION).setPackage(Host.BILLING_PACKAGE);
		// The bind intent is tied to StoreScreen before start(), so the bind the activity makes
		// during setup reaches it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(Host.BILLING_PACKAGE, "InAppBillingService"), new StoreScreen());
		Asobaby a = start();
		// The manager Asobaby created during setup, the one onActivityResult on the activity
		// reaches.
		GooglePlayPurchaseManager m = (GooglePlayPurchaseManager) a._purchasemanager;
		m.startKakinKanriYes("course.a", statuses::add);
		// A recorded intent sender request shows the purchase reached the store screen and now
		// waits for its activity result.
		assertNotNull(shadowOf(a).getLastIntentSenderRequest());
		return m;
	}

	@Test
	public void paymentAndRestoreReachTheGame() {
		// With only course.owned owned, its payment completes, course.none ends in an error, and
		// restore reports course.owned, in that order.
		PlayBillingBinder.markOwned("course.owned");
		start();
		PurchaseBridge.payment("course.owned");
		PurchaseBridge.payment("course.none");
		PurchaseBridge.restore();
		assertEquals(Arrays.asList("PurchaseBridge.returnCompletedCpp(course.owned)", "PurchaseBridge.returnErrorCpp()",
				"PurchaseBridge.returnRestoreCompletedCpp(course.owned)"), GameNatives.calls());
	}

	@Test
	public void purchaseBeforeSetupFinishesReportsNotSetUp() {
		Asobaby a = start();
		// The bind answers only on the main looper, so the first purchase runs before setup
		// finishes and reports 1; after the looper turn the second reports 3.
		GooglePlayPurchaseManager m = new GooglePlayPurchaseManager();
		m.startSetup(a, Asobaby.PUBLIC_KEY, null, null, false);
		m.startKakinKanriYes("course.a", statuses::add);
		Host.await(() -> true);
		m.startKakinKanriYes("course.a", statuses::add);
		// Once set up, the store refuses the unowned item: a purchase error.
		assertEquals(Arrays.asList(1, 3), statuses);
	}

	@Test
	public void userCancelReportsCancelledAndOtherRequestCodesAreNotHandled() {
		GooglePlayPurchaseManager m = startPurchaseScreen();
		// RC + 1 is not the manager's code, so no status is reported.
		controller.get().onActivityResult(RC + 1, Activity.RESULT_CANCELED, new Intent());
		assertTrue(statuses.isEmpty());
		// A cancel under RC reports status 5 and a result string containing -1005.
		controller.get().onActivityResult(RC, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(Arrays.asList(5), statuses);
		assertTrue(m.getResultString(), m.getResultString().contains("-1005"));
	}

	@Test
	public void purchaseNotSignedWithTheAppsKeyIsAnError() throws Exception {
		GooglePlayPurchaseManager m = startPurchaseScreen();
		String data = "{\"orderId\":\"1\",\"packageName\":\"com.prirolia.asobaby\",\"productId\":\"course.a\","
				+ "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t\"}";
		// A freshly generated key, not the app's, so the signature cannot verify against
		// Asobaby.PUBLIC_KEY.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		// SHA1withRSA over the UTF-8 data, Base64 without line breaks, the form
		// INAPP_DATA_SIGNATURE is given in.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(gen.generateKeyPair().getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		controller.get().onActivityResult(RC, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
		// The failed check reports 3 with -1003, leaves the purchase string empty and keeps
		// course.a out of the restore list.
		assertEquals(Arrays.asList(3), statuses);
		assertTrue(m.getResultString(), m.getResultString().contains("-1003"));
		assertEquals("", m.getPurchaseString());
		assertFalse(m.getRestoreSkuList().contains("course.a"));
	}

	@Test
	public void destroyDisposesTheHelper() {
		GooglePlayPurchaseManager m = startPurchaseScreen();
		// Destroying the activity unbinds the billing connection; afterwards a result under RC is
		// refused and reports no status.
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertFalse(m.handleActivityResult(RC, Activity.RESULT_CANCELED, new Intent()));
		assertTrue(statuses.isEmpty());
	}
}
