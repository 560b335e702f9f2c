/*
 * Wraps the Play billing service connection. startSetup binds and reports support; after that,
 * launchPurchaseFlow, handleActivityResult, queryInventoryAsync and consumeAsync use the bound
 * service, and dispose unbinds. A purchase flow is held as one pending request code and listener
 * until its activity result arrives, and a second launch replaces the first's listener. Query and
 * consume copy the service and package name on the caller's thread, each run on a new thread, and
 * post the listener call back through a main-looper handler.
 */
package com.prirolia.waochi.lib.purchase.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (Play billing v3, "inapp" items) over the Play store's billing service. Every
 * purchase is checked against the public key given to the constructor; one whose signature does
 * not verify is never handed out as a purchase.
 *
 * Setup and purchase results arrive on the main thread; inventory queries and consumes run on a
 * worker thread and report back on the main thread.
 */
public class IabHelper {
	/**
	 * Play's response codes that the helper compares against; any other code from Play passes
	 * through to IabResult unchanged.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * The helper's own failure codes, kept negative and so apart from Play's codes.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * Sent with every service call; startSetup reports whether Play supports this version for
	 * "inapp" items.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String VENDING_PACKAGE = "com.android.vending";

	/**
	 * Keys of the Bundles and the result Intent extras that Play returns.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		/**
		 * inventory is null when the query failed.
		 */
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		/**
		 * purchase is null unless the purchase succeeded and its signature verified.
		 */
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper at construction, so worker threads can post listener calls to it.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Set by dispose; onServiceConnected checks it so that a connection arriving after dispose is
	 * ignored.
	 */
	private boolean mDisposed = false;
	/**
	 * Null until onServiceConnected, and again after a disconnect or dispose. The purchase, query
	 * and consume methods use it directly, so they belong after a successful setup.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	// The purchase flow waiting for its activity result
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept so the helper does not hold on to the activity passed
		// in.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}

	/**
	 * Binds to the Play store's billing service and checks it supports billing v3 for in-app
	 * items; the listener hears the outcome on the main thread.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Play's own answer becomes the result code, so any nonzero code reports a
					// failed setup.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				logDebug(result.toString());
				// Called on the main thread, since bindService delivers connection callbacks
				// there.
				if (listener != null) listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// Stays null until Play reconnects the service, which calls onServiceConnected and
				// so the setup listener again.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent(BIND_ACTION);
		// An explicit package is required because bindService rejects implicit service intents
		// from Android 5.0 on; it also limits the binding to the Play store.
		serviceIntent.setPackage(VENDING_PACKAGE);
		// No service for the intent means no Play store, so the listener hears code 3 at once, on
		// the caller's thread.
		if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} else {
			// Cleared so that dispose does not unbind a connection that was never bound.
			mServiceConn = null;
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
						"Billing service unavailable on device."));
			}
		}
	}

	/**
	 * Unbinds from the billing service. The helper is not to be used afterwards; a pending
	 * purchase flow's result is no longer handled.
	 */
	public void dispose() {
		logDebug("Disposing.");
		// Skips unbinding when setup never bound, or when dispose already ran, since mContext is
		// null after the first dispose.
		if (mServiceConn != null && mContext != null) {
			mContext.unbindService(mServiceConn);
		}
		mDisposed = true;
		mContext = null;
		mServiceConn = null;
		mService = null;
		// With no listener left, handleActivityResult returns false for any later result.
		mPurchaseListener = null;
	}

	/**
	 * Asks Play for the buy intent of sku and starts it for a result with requestCode; the result
	 * comes back through handleActivityResult. A refusal from Play reaches the listener at once
	 * with Play's response code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			// Play's code may be missing, an Integer or a Long; getResponseCode turns each of
			// these into an int.
			int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item");
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				// Stored before the screen starts, so handleActivityResult can match a result that
				// arrives as soon as the screen closes.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// The empty Intent and zero flags add nothing to the intent that Play built.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			// The screen never started, so no result will come; clearing the listener stops a
			// later result with the same code from being taken for this flow.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			// The pending state is untouched on this path, since it is only set just before the
			// screen starts.
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		logDebug(result.toString());
		// Failures reach the listener synchronously, with a null purchase.
		if (listener != null) listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Takes the purchase screen's result: true when it was the pending purchase flow's (same
	 * request code), whose listener then hears the outcome; false otherwise.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller hand the result on to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a second result with the same code, even one from
		// inside the listener, is not delivered again.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Order matters: a cancel reports as cancelled even when data is null, and null data is
		// reported before any other unknown result code.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// Missing extras or a missing code count as OK, leaving the purchase data and
			// signature to decide.
			int response = getResponseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			} else if (!Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					// Throws JSONException when the data has no productId, which reports as a bad
					// response with no purchase.
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Lists the owned in-app items; a purchase whose signature does not verify is left out and
	 * makes the query fail.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Copied on the calling thread because dispose may null mService and mContext while the
		// worker runs; the worker uses only these copies.
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(service, packageName, inv);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult r = result;
				// Any failure, including a single signature that did not verify, drops the whole
				// inventory, even the verified purchases already added.
				final Inventory i = result.isSuccess() ? inv : null;
				mMainHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(r, i);
					}
				});
			}
		}).start();
	}

	/**
	 * Fills inv page by page. Returns Play's code for the first failing page,
	 * IABHELPER_BAD_RESPONSE for malformed lists, and otherwise OK or
	 * IABHELPER_VERIFICATION_FAILED.
	 */
	private int queryPurchases(IInAppBillingService service, String packageName, Inventory inv) throws RemoteException, JSONException {
		boolean verificationFailed = false;
		String continueToken = null;
		do {
			// A null token asks for the first page; each later call passes the token that the
			// previous page returned.
			Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned.get(RESPONSE_CODE));
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The two lists must pair index for index; otherwise nothing from this page is added.
			if (purchaseDataList == null || signatureList == null || purchaseDataList.size() != signatureList.size()) {
				return IABHELPER_BAD_RESPONSE;
			}
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				if (Security.verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
					inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
				} else {
					logDebug("Purchase signature verification FAILED: " + purchaseDataList.get(i));
					// The loop goes on so the other purchases are still checked, and the flag
					// turns the final result into a failure.
					verificationFailed = true;
				}
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (continueToken != null && continueToken.length() > 0);
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Consumes an owned (verified) purchase so it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Copied here for the same reason as in queryInventoryAsync.
		final IInAppBillingService service = mService;
		final String packageName = mContext.getPackageName();
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				String token = purchase.getToken();
				try {
					// Purchase keeps an empty string when the JSON has no purchaseToken, so this
					// check catches a missing token as well as a null one, without calling Play.
					if (token == null || token.length() == 0) {
						result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
					} else {
						int response = service.consumePurchase(API_VERSION, packageName, token);
						// Play's consume code passes through, so any nonzero code is a failed
						// consume.
						result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
				}
				final IabResult r = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						// Runs on the main thread, and the same Purchase object is handed back
						// whatever the result.
						listener.onConsumeFinished(purchase, r);
					}
				});
			}
		}).start();
	}

	/**
	 * Play gives the response code as an int or a long; a missing one means OK.
	 */
	private static int getResponseCode(Object o) {
		// Example: null gives 0, an Integer 7 or a Long 7L gives 7, and a String "0" gives
		// IABHELPER_BAD_RESPONSE.
		if (o == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}
}
