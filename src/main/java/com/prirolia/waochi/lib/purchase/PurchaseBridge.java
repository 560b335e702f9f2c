/*
 * Connects the native game code to the purchase manager held by DeviceBridgeActivity. restore()
 * turns the manager's restore SKU set into one comma-separated string and passes it to native
 * code. payment() starts a purchase with a listener that turns the store's result code into a
 * native completion or error call, run on the GL thread.
 */
package com.prirolia.waochi.lib.purchase;

import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;
import com.prirolia.waochi.lib.devicebridge.PurchaseListener;

import java.util.Iterator;

public class PurchaseBridge  {
	protected static void LogD(String msg) {
		if(DeviceBridgeActivity.DEBUG_LOG){
			Log.d("PurchaseBridge", msg);
		}
	}
	
	public static void restore(){
		StringBuilder builder = new StringBuilder();
        // getRestoreSkuList() must not return null here; the PurchaseManagerAdapter default does
        // return null.
        Iterator<String> skuit = DeviceBridgeActivity.getPurchaseManager().getRestoreSkuList().iterator();
        int finishcount = DeviceBridgeActivity.getPurchaseManager().getRestoreSkuList().size();
        int mycouter = 0;
        while(skuit.hasNext()){
        	builder.append(skuit.next());
        	// A comma follows every SKU except the last, so {a, b, c} gives "a,b,c" and an empty
        	// set gives an empty string.
        	if(++mycouter != finishcount) builder.append(",");
        }
        final String productidcsv = builder.toString();
        LogD("restorekSku:" + productidcsv);
        returnRestoreCompletedCpp(productidcsv);
	}

    native public static void returnRestoreCompletedCpp(String productidcsv);
    native public static void returnRestoreErrorCpp();

    native public static void returnCompletedCpp(String sku);
	native public static void returnErrorCpp();

    protected static PurchaseListener _getPurchaseListener() {
        PurchaseListener listener = new PurchaseListener(){
            @Override
            public void purchaseCallback(int resultcode){
                // 0: 購入完了, 4: すでに購入済み
                if(resultcode == 0 || resultcode == 4){
                    // Native callbacks are posted to the GL thread rather than called from the
                    // store callback's thread.
                    DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
                         public void run() {
                             // The SKU is read when the runnable runs, taken from the value that
                             // startKakinKanriYes stored.
                             returnCompletedCpp(DeviceBridgeActivity.getPurchaseManager().getCurrentSku());
                         }
                    });
                } else {
                    DeviceBridgeActivity.getActivity().runOnGLThread(new Runnable() {
                         public void run() {
                            returnErrorCpp();
                         }
                    });
                }
            }
        };
        return listener;
    }

    //継続課金商品の購入を行う
    public static void payment(final String productId){
        LogD("payment:" + productId);
        DeviceBridgeActivity.getPurchaseManager().startKakinKanriYes(productId,_getPurchaseListener());
    }
}
