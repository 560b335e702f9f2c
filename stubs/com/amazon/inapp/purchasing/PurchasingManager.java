/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. PurchasingManager answers as the
 * Appstore does for a user who has paid for nothing: a stand-in user id, purchase updates listing
 * only what a test marked entitled, and a purchase that fails (or is already entitled, for a marked
 * SKU). Every answer reaches the registered observer on the main looper.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {
	static final String STANDIN_USER_ID = "standin-amazon-user";

	private static final Set<String> sEntitled = Collections.synchronizedSet(new HashSet<String>());
	private static BasePurchasingObserver sObserver;

	private PurchasingManager() {
	}

	/**
	 * Test-only: the user is entitled to sku from now on.
	 */
	public static void markEntitled(String sku) {
		sEntitled.add(sku);
	}

	/**
	 * Test-only: the user is entitled to nothing and no observer is registered.
	 */
	public static void reset() {
		sEntitled.clear();
		sObserver = null;
	}

	private interface Answer {
		void to(BasePurchasingObserver observer);
	}

	/**
	 * Posts the answer to the observer registered now, on the main looper.
	 */
	private static void answer(final Answer answer) {
		final BasePurchasingObserver observer = sObserver;
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					answer.to(observer);
				}
			});
		}
	}

	public static void registerObserver(BasePurchasingObserver observer) {
		sObserver = observer;
		answer(new Answer() {
			public void to(BasePurchasingObserver o) {
				// Always true: sandbox mode, whatever the device.
				o.onSdkAvailable(true);
			}
		});
	}

	/**
	 * Returns no request id, unlike the real initiate calls.
	 */
	public static void initiateGetUserIdRequest() {
		answer(new Answer() {
			public void to(BasePurchasingObserver o) {
				o.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, STANDIN_USER_ID));
			}
		});
	}

	/**
	 * The offset is ignored: each answer lists every marked SKU, with no revoked SKUs.
	 */
	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		answer(new Answer() {
			public void to(BasePurchasingObserver o) {
				Set<Receipt> receipts = new HashSet<Receipt>();
				synchronized (sEntitled) {
					for (String sku : sEntitled) {
						receipts.add(new Receipt(sku, Item.ItemType.ENTITLED));
					}
				}
				o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts, new HashSet<String>()));
			}
		});
	}

	public static void initiatePurchaseRequest(final String sku) {
		answer(new Answer() {
			public void to(BasePurchasingObserver o) {
				// Never SUCCESSFUL: an unmarked SKU always fails.
				o.onPurchaseResponse(new PurchaseResponse(sEntitled.contains(sku)
						? PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED : PurchaseResponse.PurchaseRequestStatus.FAILED));
			}
		});
	}
}
