/*
 * Holds owned purchases keyed by SKU; only IabHelper creates and fills one.
 */
package com.prirolia.waochi.lib.purchase.google;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The verified purchases an inventory query found, by SKU.
 */
public class Inventory {
	/**
	 * Keeps insertion order, so getAllOwnedSkus lists SKUs in the order Play returned them. A
	 * repeated SKU replaces the earlier purchase but keeps its first position.
	 */
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	public List<String> getAllOwnedSkus() {
		// Returns a copy, so changing the list leaves the inventory alone.
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	/**
	 * Null when sku is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
