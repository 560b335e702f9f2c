/*
 * Implements purchasing on the Amazon Appstore SDK. startSetup must run first: it fills the
 * AmazonDataStore shared with an AmazonPurchasingObserver and registers that observer with
 * PurchasingManager. Purchases and user-ID requests are then only started here. Their results
 * arrive later through the observer, which calls the stored listener and fills the restore set.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
import com.prirolia.waochi.lib.purchase.PurchaseManagerAdapter;

import java.util.HashSet;

public abstract class AmazonAppStorePurchaseManager extends PurchaseManagerAdapter {
    private Activity _mActivity = null;
    /**
     * The observer gets this same set instance and adds entitled SKUs to it, so the result of
     * getRestoreSkuList shows every receipt received so far.
     */
    private HashSet<String> _restoreSkulist = new HashSet<String>();
    private AmazonPurchasingObserver _purchasingobserver;
    private String _currentSku;
    private AmazonDataStore _datastore = new AmazonDataStore();


    /**
     * 永続的に購入可能な商品リスト
     */
    @Override
    public HashSet<String> getRestoreSkuList() {
        return _restoreSkulist;
    }

    /**
     * 現在課金処理中の商品ID
     */
    @Override
    public String getCurrentSku() {
        return _currentSku;
    }

    /**
     * 課金処理のセットアップ
     * @param act Activity
     * @param base64PublicKey PublickKey
     * @param kanriYesSkulist 継続課金
     * @param kanriNoSkulist 非継続課金
     * @param diposebuyingitems アイテムの消費の有無
     */
    @Override
    public void startSetup(Activity act, String base64PublicKey, HashSet<String> kanriYesSkulist, HashSet<String> kanriNoSkulist, boolean diposebuyingitems) {
        _mActivity = act;

        // Lets the observer call appexit when the user-ID request fails; unless a subclass
        // overrides it, appexit is the adapter's no-op.
        this._datastore.exitact = this;
        this._datastore.kanriYesSkulist = kanriYesSkulist;
        _purchasingobserver = new AmazonPurchasingObserver(_mActivity, _restoreSkulist, _datastore);
        PurchasingManager.registerObserver(_purchasingobserver);
    }

    /**
     * 継続課金指定しsku指定課金処理開始
     *
     * @param sku 商品ID
     * @param purchaseListener 購入リスナー
     */
    @Override
    public void startKakinKanriYes(String sku, PurchaseListener purchaseListener) {
        // Stored before the request so that getCurrentSku can give the right SKU when the response
        // comes in.
        _currentSku = sku;
        // Only one listener is kept, so starting a second purchase replaces the listener of the
        // first.
        this._datastore.purchaseListener = purchaseListener;
        PurchasingManager.initiatePurchaseRequest(_currentSku);
    }

    @Override
    public void initiateGetUserIdRequest() {
        // The answer goes to onGetUserIdResponse, which stores the ID and then asks for the
        // purchase history.
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public String getCurrentUserId() {
        return this._datastore.currentUserID;
    }
}
