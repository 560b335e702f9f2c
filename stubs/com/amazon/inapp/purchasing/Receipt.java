/*
 * Stand-in for the Amazon Appstore in-app purchasing API v1 (com.amazon.inapp.purchasing, not
 * served by any registry): only the members the app calls. Receipt is one item the user is entitled
 * to.
 */
package com.amazon.inapp.purchasing;

public final class Receipt {
	private final String mSku;
	private final Item.ItemType mItemType;

	Receipt(String sku, Item.ItemType itemType) {
		mSku = sku;
		mItemType = itemType;
	}

	public String getSku() {
		return mSku;
	}

	public Item.ItemType getItemType() {
		return mItemType;
	}
}
