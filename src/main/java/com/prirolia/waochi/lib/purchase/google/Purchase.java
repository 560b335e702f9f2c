/*
 * Parses Play's purchase JSON into a SKU and a token, while keeping the raw JSON and the signature
 * for later use.
 */
package com.prirolia.waochi.lib.purchase.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Play reports it: its purchase data (JSON) and the signature over it.
 * IabHelper only hands out purchases whose signature it has verified.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		// Parsed first, so malformed JSON or a missing productId throws before any object exists.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mSku = o.getString("productId");
		// optString yields an empty string when purchaseToken is absent, and consumeAsync treats
		// that as a missing token.
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	/**
	 * Package-private, so only the billing code reads the token, the raw JSON and the signature.
	 */
	String getToken() {
		return mToken;
	}

	String getOriginalJson() {
		return mOriginalJson;
	}

	String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
