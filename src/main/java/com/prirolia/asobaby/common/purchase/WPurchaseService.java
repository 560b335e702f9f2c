/*
 * Drives in-app billing through IabHelper to buy one SKU or query owned items, and reports the
 * outcomes to an EAPurchaseCallbackListener. Both executeKakin and queryKakin do nothing until
 * setCallbackListner has supplied that listener. When it is set, each call builds a new helper and
 * starts its asynchronous setup. After setup succeeds, executeKakin launches the purchase flow
 * with PURCHASE_RC_REQUEST, while queryKakin starts an inventory query; a setup failure goes to
 * the matching failure callback instead. Purchase results come back through handleActivityResult
 * and are sorted by response code into success, already-owned, cancelled or failure callbacks.
 */
package com.prirolia.asobaby.common.purchase;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.waochi.lib.purchase.google.IabHelper;
import com.prirolia.waochi.lib.purchase.google.IabResult;
import com.prirolia.waochi.lib.purchase.google.Inventory;
import com.prirolia.waochi.lib.purchase.google.Purchase;

public class WPurchaseService {
	private static final String KAKINLOGTAG = "Kakin:";

	/**
	 * Request code given to the purchase flow, so that the flow's activity result can be
	 * recognised when it is passed to handleActivityResult.
	 */
	static final int PURCHASE_RC_REQUEST = 10001;

	private FragmentActivity _activity = null;
	private EAPurchaseCallbackListener _eapurchasecallbacklistener = null;

	/**
	 * Replaced by initIabHelper on every executeKakin or queryKakin call, and null until the first
	 * such call.
	 */
	IabHelper mHelper;

	public interface EAPurchaseCallbackListener {
		void queryKakinSuccess(Inventory inventory);

		void queryKakinFailure(String message);

		void executeKakinSuccess(Purchase purchase);

		void executeKakinFailure(String message);

		void executeKakinUserCancelled(String message);

		void executeKakinAlreadyOwned(String message);
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Response codes 7 and -1005 are checked before the generic failure branch, so only other
		// failures reach executeKakinFailure. The listener field is read when this callback runs,
		// not when the purchase is launched.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			kakinLog("Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				if(result.getResponse() == 7){
					//７の場合課金済みの為（初回or復元できずに再購入した場合）
					_eapurchasecallbacklistener.executeKakinAlreadyOwned(result.getMessage());
				}else if(result.getResponse() == -1005){
					//-1005の場合ユーザーキャンセル
					_eapurchasecallbacklistener.executeKakinUserCancelled(result.getMessage());
				}else{
					//それ以外はエラー
					_eapurchasecallbacklistener.executeKakinFailure(result.getMessage());
				}

			} else {
				// 正常処理
				kakinLog("Purchase successful.");
				_eapurchasecallbacklistener.executeKakinSuccess(purchase);
			}

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			kakinLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				kakinLog("Consumption successful. Provisioning.");
			} else {
				kakinLog("Error while consuming: " + result);
			}
			kakinLog("End consumption flow.");
		}
	};
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			kakinLog("Query inventory finished.");

			if (result.isFailure()) {
				_eapurchasecallbacklistener.queryKakinFailure("Failed to query inventory: " + result);
			}else{
				kakinLog("Query inventory was successful.");
			}
		}
	};

	private WPurchaseService() {
	}

	/**
	 * Keeps the activity used for the package-name check, for creating the helper and for
	 * launching the purchase screen; the private no-arg constructor forces callers to supply one.
	 */
	public WPurchaseService(FragmentActivity activity) {
		_activity = activity;
	}

	private void kakinLog(String str) {
		Asobaby.LogD(KAKINLOGTAG + str);
	}

	/**
	 * Must be called before executeKakin or queryKakin, since both check this field first and
	 * simply log and return while it is null.
	 */
	public void setCallbackListner(EAPurchaseCallbackListener e) {
		this._eapurchasecallbacklistener = e;
	}

	/**
	 * Order is listener check, new helper, asynchronous setup, then launch from the setup
	 * callback. sku is final so the anonymous listener can capture it, and it reaches
	 * launchPurchaseFlow only if setup succeeds.
	 */
	public void executeKakin(final String sku) {
		if (_eapurchasecallbacklistener == null) {
			kakinLog("callback listener is null.so kakinStart() end.");
			return;
		}
		// メンバ変数初期化
		initIabHelper();
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		kakinLog("Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				kakinLog("Setup finished.");

				// On setup failure no purchase flow starts, and executeKakinFailure is the only
				// callback that fires.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					_eapurchasecallbacklistener.executeKakinFailure("Problem setting up in-app billing: " + result);
					return;
				}

				// Hooray, IAB is fine. We can launch a purchase flow.
				kakinLog("Setup successful. Launch Purchase Flow.");
				launchPurchaseFlow(sku);

			}
		});
	}

	/**
	 * Follows the same setup sequence as executeKakin, but a setup failure goes to
	 * queryKakinFailure and a successful setup starts an inventory query answered by
	 * mGotInventoryListener.
	 */
	public void queryKakin() {
		if (_eapurchasecallbacklistener == null) {
			kakinLog("callback listener is null.so checkKakin() end.");
			return;
		}
		// メンバ変数初期化
		initIabHelper();
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		kakinLog("Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				kakinLog("Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					_eapurchasecallbacklistener.queryKakinFailure("Problem setting up in-app billing: " + result);
					return;
				} else {
					// IAB is fine. We can query the inventory.
					kakinLog("Setup successful. queryInventoryAsync.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}

			}
		});
	}

	/**
	 * Needs mHelper to exist, so it is only valid after executeKakin or queryKakin has created the
	 * helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call discards any previous helper. Either guard's RuntimeException escapes from the
	 * calling entry point before setup begins.
	 */
	private void initIabHelper() {
		// =================================================================
		// 1.課金用初期設定
		// =================================================================
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnXhK6Cht40C8tNDo1E1NMJKM1+z+rPEBGff0RQFUFyWwEI3nNVEmq3fFlNg4QRxtm5tnmy03tVtVCIstIF5SnYOgb7GkiFeDNB6PP4ln3zM1zXhd2Vt1pSrxFMC37tt/qqlHOJD7lwA4Ta5EcxgXv8GH0NvjLH+GDQ8sLkemt5aSRWlMR+LLYi6qrfp97sxqDZPks55eepjvwuYwj3HE3AFc0Gc+t2hwKkyqXyVj2mcOuZ6hJN98b5E+yrivjcc5tn9xOLwfRqc6L0ohvHg+7LrY7/1JfntbpgQsvLs1GtkzRXPns4tff1c9pySyT/X0kOk+S9Vt3PjxxM+AxVlHuQIDAQAB";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		if (_activity.getPackageName().startsWith("com.example")) throw new RuntimeException("Please change the sample's package name! See README.");

		kakinLog("Creating IAB helper.");
		mHelper = new IabHelper(_activity, base64EncodedPublicKey);

		// Switches off the helper's own debug output; kakinLog messages are not affected by this.
		mHelper.enableDebugLogging(false);
	}

	private void launchPurchaseFlow(String sku) {
		// Called only from a successful setup callback, and the outcome reaches
		// mPurchaseFinishedListener once the activity result passes through handleActivityResult.
		mHelper.launchPurchaseFlow(_activity, sku, PURCHASE_RC_REQUEST, mPurchaseFinishedListener);
	}
}
