/*
 * Runs in-app purchases through IabHelper and reports each outcome to a PurchaseListener as an
 * integer status. startSetup must come first: it stores the SKU sets, and once setup succeeds it
 * marks the helper ready, then queries inventory to record owned SKUs for restore and consume
 * owned consumables. startKakinKanriYes and startKakinKanriNo store the mode, SKU and listener,
 * then launch the purchase flow on the UI thread. The activity must pass its results to
 * handleActivityResult for a flow to finish. Consumable purchases are consumed before the callback
 * fires.
 */
package com.prirolia.waochi.lib.purchase.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
import com.prirolia.waochi.lib.purchase.PurchaseManagerAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class GooglePlayPurchaseManager extends PurchaseManagerAdapter {
	
	// Request-Code
	public final int RC_REQUEST = 10001;
	
	private IabHelper _helper;

	/**
	 * Modes for the pending purchase: KANRI_YES items are kept and recorded for restore, while
	 * KANRI_NO items are consumed after purchase.
	 */
	public final int PURCHASE_MODE_NONE = 0;	
	public final int PURCHASE_MODE_KANRI_YES = 1;
	public final int PURCHASE_MODE_KANRI_NO = 2;

	//セットアップ時に管理ありアイテムを消費するデバッグ用フラグ
	private boolean _consumeFlag;

	private int _currentPurchaseMode;
	/**
	 * Set only when setup succeeds; until then, every purchase request fails at once with status
	 * 1.
	 */
	private boolean _isIabHelperInitOk;

	private Activity _mActivity;
	
	private PurchaseListener _purchaseListener;

	private String _currentSku;
	/**
	 * SKUs known to be owned, filled from the inventory query and from kept-item purchases, and
	 * returned by getRestoreSkuList.
	 */
	private HashSet<String> _restoreSkulist;
	private HashSet<String> _kanriYesSkulist;
	private HashSet<String> _kanriNoSkulist;
	
	/**
	 * Text of the latest IabResult and Purchase passed to a callback; both are cleared at the
	 * start of each purchase and left unchanged when a callback receives null.
	 */
	private String _resultString;
	private String _purchaseString;
	

	public GooglePlayPurchaseManager(){
		_currentPurchaseMode = PURCHASE_MODE_NONE;
		_isIabHelperInitOk =false;
		_mActivity = null;
		_helper = null;
		_purchaseListener = null;
		_currentSku = null;
		_restoreSkulist = new HashSet<String>();
		_kanriYesSkulist = new HashSet<String>();
		_kanriNoSkulist = new HashSet<String>();
		_resultString = "";
		_purchaseString = "";
	}
	
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Success reports status 0 and failure status 2. For debug-flag consumes during setup, no
        // purchase has started, so the listener is still null and only a log line results.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogD("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
            	LogD("Consumption successful. Provisioning.");
            	_purchaseCallback(0,result,purchase);
            }
            else {
            	LogD("Error while consuming: " + result);
            	_purchaseCallback(2,result,purchase);
            }
            LogD("End consumption flow.");
        }
    };
	

	/**
	 * Writes to the debug log only when DeviceBridgeActivity.DEBUG_LOG is set.
	 */
	public void LogD(String msg){
		if(DeviceBridgeActivity.DEBUG_LOG){
			Log.d("AndroidJavaLog", msg);
		}
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	LogD("Query inventory finished.");
        	// Have we been disposed of in the meantime? If so, quit.
            if (_helper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
            	LogD("Failed to query inventory: " + result);
                return;
            }

            LogD("Query inventory was successful.");
                  
            // Owned SKUs are only ever added, never removed, so restore data builds up across
            // queries.
            _restoreSkulist.addAll(inventory.getAllOwnedSkus());
	        Iterator<String> kanriYesit = _kanriYesSkulist.iterator();
	        while (kanriYesit.hasNext()) {
	        	String sku = kanriYesit.next();
	        	boolean isKakinYes = inventory.hasPurchase(sku);
	        	LogD(sku +" is " + (isKakinYes ? "kakin_yes" : "NOT kakin_yes"));
    
	        	// With the debug flag on, each listed kept-item SKU is sent for consumption, so
	        	// those items can be bought again.
	        	if(_consumeFlag){
	        		LogD("DEBUG_KANRI_YES_COSUME_FLAG = true sku:"+sku);
	        	    _helper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
	        	}
	        }

        	// Other owned consumables wait for a later inventory query; HashSet iteration order
        	// decides which one is consumed first.
        	Iterator<String> kanriNoit = _kanriNoSkulist.iterator();
	        while (kanriNoit.hasNext()) {
	        	String sku = kanriNoit.next();
		        // Consume only the first owned consumable item
		        if (inventory.hasPurchase(sku)) {
		        	LogD("We have kakin_no. Consuming it.");
		        	_helper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
		        	return;
		        }
   
	        }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogD("Purchase finished: " + result + ", purchase: " + purchase);

            // Status codes: 4 means already owned (SKU recorded for restore), 5 cancelled, 3 any
            // other failure, and 0 a kept item bought; a consumable's success is reported only
            // after consumption.
            if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            	LogD("購入済みだよ");
	        	_addCurrentSku();
            	_purchaseCallback(4,result,purchase);

            } 
            else if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
            	_purchaseCallback(5,result,purchase);

            }
            else if (result.isFailure()) {
            	LogD("Error purchasing: " + result);
            	_purchaseCallback(3,result,purchase);
            }
            else {
            	LogD("Purchase successful.");
                
                // A success whose SKU differs from _currentSku, or that arrives in mode NONE,
                // matches neither branch and fires no callback.
                if ((_currentPurchaseMode == PURCHASE_MODE_KANRI_NO) &&(purchase.getSku().equals((_currentSku)))) {
                    LogD("Purchase is kakin_no. Starting kakin_no consumption.");
                    _helper.consumeAsync(purchase, mConsumeFinishedListener);
                } else if((_currentPurchaseMode == PURCHASE_MODE_KANRI_YES) &&(purchase.getSku().equals((_currentSku)))){
                	LogD("Purchase is kakin_yes. Congratulating user.");
                	
    	        	_addCurrentSku();
    	            _purchaseCallback(0,result,purchase);
                	
                }
            }
        }
    };

    //Googleplayのライセンス初期化
	@Override
	public void startSetup(Activity act,String base64PublicKey ,HashSet<String> kanriYesSkulist,HashSet<String> kanriNoSkulist, boolean consumeFlag) {
		LogD("Creating IAB helper.");
		// The activity is kept for launching purchase flows and for posting work to the UI thread.
		_mActivity = act;
		_consumeFlag=consumeFlag;

		_helper = new IabHelper(act, base64PublicKey);
		// デバッグログの出力を有効にします。
		_helper .enableDebugLogging(true);
		
		// A null set keeps the empty set made in the constructor; a non-null set is stored by
		// reference, not copied.
		if(kanriYesSkulist != null){
			_kanriYesSkulist = kanriYesSkulist;
		}
		if(kanriNoSkulist != null){
			_kanriNoSkulist = kanriNoSkulist;
		}
		LogD("Starting setup.");
        _helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            	LogD("Setup finished.");
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    LogD("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (_helper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                LogD("Setup successful. Querying inventory.");
                // Marked ready only after setup succeeded and the helper was not disposed in the
                // meantime.
                _isIabHelperInitOk =true;
                _helper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}

	
	//課金モード
	@Override
	public void startKakinKanriYes(String sku,PurchaseListener purchaseListener){

		// Clears the previous purchase's texts so the getters show only this request's outcome.
		_resultString = "";
		_purchaseString = "";
		_currentPurchaseMode = PURCHASE_MODE_KANRI_YES;
		_currentSku=sku;
		_purchaseListener = purchaseListener;
		
		// The fields above are set before posting, so the purchase listener sees this request's
		// mode and SKU.
		_mActivity.runOnUiThread(new Runnable(){
		    public void run(){
		    	_startKakin();
			}
		});
	}
	
	//消費モード
	@Override
	public void startKakinKanriNo(String sku,PurchaseListener purchaseListener){

		_resultString = "";
		_purchaseString ="";
		_currentPurchaseMode = PURCHASE_MODE_KANRI_NO;
		_currentSku=sku;
		_purchaseListener = purchaseListener;
		
		_mActivity.runOnUiThread(new Runnable(){
		    public void run(){
		    	_startKakin();
			}
		});
	}
	
	@Override
	public HashSet<String> getRestoreSkuList() {
		return _restoreSkulist;
	}

	@Override
	public String getCurrentSku() {
		return _currentSku; 
	}
	
	/**
	 * If setup has not finished, fails at once with status 1 and null arguments, leaving both
	 * result strings empty.
	 */
	private void _startKakin(){
		if(_isIabHelperInitOk){	    
			_helper.launchPurchaseFlow(_mActivity, _currentSku, RC_REQUEST,mPurchaseFinishedListener);
		}else{
			_purchaseCallback(1,null,null);
		}

	}

	//Callbackを呼ぶ
	private void _purchaseCallback(int status, IabResult result, Purchase purchase){
		// Only non-null values overwrite the stored texts.
		if(result!=null){_resultString = result.toString();}
		if(purchase!=null){_purchaseString = purchase.toString();}
		if(_purchaseListener!=null){
			_purchaseListener.purchaseCallback(status);
		}else{
			LogD("_purchaseListener is null");
		}
	}

	@Override
	public String getResultString(){
		return _resultString; 
	}
	@Override
	public String getPurchaseString() {
		return _purchaseString; 
	}

	/**
	 * Adds _currentSku to the restore set unless it is already there.
	 */
	private void _addCurrentSku(){
    	Iterator<String> it = _restoreSkulist.iterator();
    	boolean inputcheckflg = false;
    	while (it.hasNext()) {
        	String sku = it.next();
        	if(sku.equals(_currentSku)){
        		inputcheckflg = true;
        		break;
        	}
    	}
    	if(!inputcheckflg){
    		_restoreSkulist.add(_currentSku);
    	}
		
	}
	

	
	@Override
	public void onDestroy() {
        LogD("Destroying helper.");
        // Nulling _helper makes pending setup and inventory callbacks return early.
        if (_helper != null) {
            _helper.dispose();
        }
        _helper = null;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,Intent data) {
	    // Pass on the activity result to the helper for handling
		if (_helper == null || !_helper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
        } else {
       		return true;
        }
	}
}
