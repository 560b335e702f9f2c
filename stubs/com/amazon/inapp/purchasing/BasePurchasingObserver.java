/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. BasePurchasingObserver is the observer
 * base class whose callbacks PurchasingManager calls; each does nothing unless overridden.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	/**
	 * context is the app's activity; nothing here needs it.
	 */
	public BasePurchasingObserver(Context context) {
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
