/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. PurchaseResponse answers a purchase
 * request.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
	public enum PurchaseRequestStatus {
		SUCCESSFUL, ALREADY_ENTITLED, FAILED, INVALID_SKU
	}

	private final PurchaseRequestStatus mStatus;

	PurchaseResponse(PurchaseRequestStatus status) {
		mStatus = status;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}
}
