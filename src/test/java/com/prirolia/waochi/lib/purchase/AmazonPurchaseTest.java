/*
 * Tests AmazonAppStorePurchaseManager against the PurchasingManager class, which the setup resets
 * and the test marks entitled SKUs on. The manager is set up with two SKUs and then asked for the
 * user id; the user id and restore list fill in asynchronously, so the test waits with Host.await
 * before checking them. Two purchases follow, each waited for until its status arrives through the
 * callback.
 */
package com.prirolia.waochi.lib.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.purchase.amazon.AmazonAppStorePurchaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * AmazonAppStorePurchaseManager as its caller uses it, a subclass of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
	@Before
	public void setUp() {
		PurchasingManager.reset();
	}

	@Test
	public void userIdPurchaseAndRestoreList() {
		// Only pack.owned is entitled, so the restore list must hold it alone even though both
		// SKUs are passed to startSetup.
		PurchasingManager.markEntitled("pack.owned");
		// An empty anonymous subclass, the way the class's caller builds it.
		final AmazonAppStorePurchaseManager m = new AmazonAppStorePurchaseManager() {
		};
		m.startSetup(Robolectric.buildActivity(Activity.class).setup().get(), null,
				new HashSet<String>(Arrays.asList("pack.owned", "pack.none")), null, false);
		m.initiateGetUserIdRequest();
		Host.await(() -> m.getCurrentUserId() != null && !m.getRestoreSkuList().isEmpty());
		assertEquals(new HashSet<String>(Arrays.asList("pack.owned")), m.getRestoreSkuList());

		final List<Integer> statuses = new ArrayList<Integer>();
		// Statuses are appended in call order: the unowned SKU's result first, then the owned
		// one's, and the test expects 3 then 4.
		m.startKakinKanriYes("pack.none", statuses::add);
		Host.await(() -> statuses.size() == 1);
		m.startKakinKanriYes("pack.owned", statuses::add);
		Host.await(() -> statuses.size() == 2);
		assertEquals(Arrays.asList(3, 4), statuses);
		// After the second purchase the current SKU is one the restore list holds.
		assertTrue(m.getRestoreSkuList().contains(m.getCurrentSku()));
	}
}
