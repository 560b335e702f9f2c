/*
 * Drives WPurchaseService end to end under Robolectric against the PlayBillingBinder that
 * Host.prepare registers for the Play billing bind intent. Each listener callback is recorded as a
 * short tag in the order it arrives. One SKU is marked owned before the service exists, so the
 * three calls end in three known answers: failure, alreadyOwned and a query failure. Host.await
 * pumps the main looper between calls because the answers come back asynchronously.
 */
package com.prirolia.asobaby.common.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.purchase.google.Inventory;
import com.prirolia.waochi.lib.purchase.google.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlayBillingBinder;

/**
 * WPurchaseService's purchase and query answer its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WPurchaseServiceTest {
	/**
	 * Callback tags in arrival order; every wait counts its size, so a call that answers twice or
	 * never shifts or stalls the checks.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		// Resets PlayBillingBinder's static state so owned marks from an earlier test do not carry
		// over.
		PlayBillingBinder.reset();
		Host.prepare();
	}

	@Test
	public void executeAndQueryKakinAnswerTheListener() {
		// Marked before any call, so buying this SKU answers alreadyOwned and the later query
		// meets its purchase.
		PlayBillingBinder.markOwned("kakin.owned");
		// The app is up (its log goes through Asobaby); the service works for a FragmentActivity.
		Robolectric.buildActivity(Asobaby.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// The service runs on its own FragmentActivity; the Asobaby activity above only has to be
		// up.
		WPurchaseService service = new WPurchaseService(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		service.setCallbackListner(new WPurchaseService.EAPurchaseCallbackListener() {
			public void queryKakinSuccess(Inventory inventory) {
				heard.add("querySuccess");
			}

			public void queryKakinFailure(String message) {
				heard.add("queryFailure " + message);
			}

			public void executeKakinSuccess(Purchase purchase) {
				heard.add("success");
			}

			public void executeKakinFailure(String message) {
				heard.add("failure");
			}

			public void executeKakinUserCancelled(String message) {
				heard.add("cancelled");
			}

			public void executeKakinAlreadyOwned(String message) {
				heard.add("alreadyOwned");
			}
		});

		// An SKU that was never marked, expected to end in executeKakinFailure rather than success
		// or cancelled.
		service.executeKakin("kakin.none");
		// Each call is awaited before the next one starts, so an index in heard matches the order
		// of the calls.
		Host.await(() -> heard.size() == 1);
		service.executeKakin("kakin.owned");
		Host.await(() -> heard.size() == 2);
		// The owned item's purchase comes unsigned: it does not verify, so the query fails.
		service.queryKakin();
		Host.await(() -> heard.size() == 3);
		assertEquals("failure", heard.get(0));
		assertEquals("alreadyOwned", heard.get(1));
		// The tag itself is the assertion message, so a different failure text shows in the
		// report.
		assertTrue(heard.get(2), heard.get(2).startsWith("queryFailure") && heard.get(2).contains("-1003"));
	}
}
