/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. PurchaseUpdatesResponse answers a
 * purchase-updates request with the user's receipts and revoked SKUs.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus {
		/**
		 * Only SUCCESSFUL here; the real API also has FAILED.
		 */
		SUCCESSFUL
	}

	private final PurchaseUpdatesRequestStatus mStatus;
	private final Set<Receipt> mReceipts;
	private final Set<String> mRevokedSkus;

	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Set<String> revokedSkus) {
		mStatus = status;
		mReceipts = receipts;
		mRevokedSkus = revokedSkus;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return mStatus;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}

	public Set<String> getRevokedSkus() {
		return mRevokedSkus;
	}
}
