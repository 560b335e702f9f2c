/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. ItemDataResponse answers an item-data
 * request (the app reads it in its observer but never asks for item data).
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse {
	public enum ItemDataRequestStatus {
		/**
		 * The real API also has FAILED.
		 */
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS
	}

	private final ItemDataRequestStatus mStatus;
	private final Set<String> mUnavailableSkus;
	private final Map<String, Item> mItemData;

	ItemDataResponse(ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData) {
		mStatus = status;
		mUnavailableSkus = unavailableSkus;
		mItemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return mStatus;
	}

	public Set<String> getUnavailableSkus() {
		return mUnavailableSkus;
	}

	public Map<String, Item> getItemData() {
		return mItemData;
	}
}
