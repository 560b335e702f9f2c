/*
 * Gives every PurchaseManagerInterface method an empty body, so a store-specific manager only
 * overrides what it supports. Any method left alone does nothing, and its getters return null or
 * false.
 */
package com.prirolia.waochi.lib.purchase;

import android.app.Activity;
import android.content.Intent;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;

import java.util.HashSet;

public class PurchaseManagerAdapter implements PurchaseManagerInterface {
    @Override
    public void startSetup(Activity act, String base64PublicKey, HashSet<String> kanriYesSkulist, HashSet<String> kanriNoSkulist, boolean consumeFlag) {

    }

    @Override
    public HashSet<String> getRestoreSkuList() {
        // PurchaseBridge.restore iterates this result, so a subclass used for restore must
        // override it.
        return null;
    }

    @Override
    public void startKakinKanriYes(String sku, PurchaseListener purchaseListener) {

    }

    @Override
    public void startKakinKanriNo(String sku, PurchaseListener purchaseListener) {

    }

    @Override
    public String getCurrentSku() {
        // PurchaseBridge's completion callback passes this value to native code, so without an
        // override native code receives null.
        return null;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void appexit() {

    }

    @Override
    public void initiateGetUserIdRequest() {

    }

    @Override
    public String getCurrentUserId() {
        return null;
    }

    @Override
    public String getResultString() {
        return null;
    }

    @Override
    public String getPurchaseString() {
        return null;
    }

    public static void main(String[] args) {

    }
}
