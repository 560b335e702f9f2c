/*
 * Stand-in for the Play store's in-app billing service (what binds to
 * "com.android.vending.billing.InAppBillingService.BIND"). It answers as the store does for a user
 * who has paid for nothing: billing v3 "inapp" is supported, nothing is owned and buying an item is
 * refused as unavailable. Only a test's own markOwned call makes an SKU owned; the store then says
 * it is already owned and lists its purchase without a signature, since no Play key signs here.
 */
package standin;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingBinder extends IInAppBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_ERROR = 6;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	// SKU -> purchase time of what a test marked owned; shared by every binder, like the store's account.
	private static final Map<String, Long> sOwned = new ConcurrentHashMap<String, Long>();

	public PlayBillingBinder() {
	}

	/**
	 * Test-only: the account owns sku from now on.
	 */
	public static void markOwned(String sku) {
		sOwned.put(sku, System.currentTimeMillis());
	}

	/**
	 * Test-only: the account owns nothing.
	 */
	public static void reset() {
		sOwned.clear();
	}

	private static String token(String packageName, String sku) {
		return "standin." + packageName + "." + sku;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return (apiVersion >= 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", sOwned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_ITEM_UNAVAILABLE);
		return b;
	}

	/**
	 * This stub ignores type and continuationToken: it lists every owned SKU for any type and
	 * never pages, whereas the Play store lists only purchases of the requested type and may
	 * return INAPP_CONTINUATION_TOKEN for more.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		try {
			// Ownership here ignores packageName, so every app sees the same SKUs, unlike the Play
			// store, which keeps purchases per app.
			for (Map.Entry<String, Long> e : sOwned.entrySet()) {
				JSONObject o = new JSONObject();
				o.put("orderId", "standin." + e.getValue());
				o.put("packageName", packageName);
				o.put("productId", e.getKey());
				o.put("purchaseTime", e.getValue().longValue());
				o.put("purchaseState", 0);
				o.put("developerPayload", "");
				o.put("purchaseToken", token(packageName, e.getKey()));
				skus.add(e.getKey());
				data.add(o.toString());
				signatures.add("");
			}
		} catch (JSONException ex) {
			b.putInt("RESPONSE_CODE", RESULT_ERROR);
			return b;
		}
		b.putInt("RESPONSE_CODE", RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	/**
	 * Consuming an owned purchase ends its ownership; a token of nothing owned is ITEM_NOT_OWNED.
	 */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String sku : sOwned.keySet()) {
			if (token(packageName, sku).equals(purchaseToken) && sOwned.remove(sku) != null) {
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
