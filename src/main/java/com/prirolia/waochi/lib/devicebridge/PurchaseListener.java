package com.prirolia.waochi.lib.devicebridge;

/**
 * Receives the outcome of a purchase started through a purchase manager.
 */
public interface PurchaseListener {
	/**
	 * 0 success, 1 not set up, 2 consume error, 3 purchase error, 4 already owned, 5 cancelled.
	 */
	public void purchaseCallback(int resultcode);
}
