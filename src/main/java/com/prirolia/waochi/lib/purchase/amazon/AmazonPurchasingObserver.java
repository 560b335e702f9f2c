/*
 * Receives Amazon SDK callbacks for the purchase manager. A purchase response becomes a
 * PurchaseListener code: 0 for success, 4 for already owned, 3 for failure or an invalid SKU. A
 * successful user-ID response stores the ID and requests the full purchase history, and each
 * entitled receipt in it is added to the restore set shared with the manager. A failed user-ID
 * response calls appexit on the manager.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;

public class AmazonPurchasingObserver extends BasePurchasingObserver {
    private static final String TAG = "IAPPurchasingObserver";
    private boolean _rvsProductionMode = false;
    private HashSet<String> _restoreSkulist;
    private AmazonDataStore _datastore;

    public AmazonPurchasingObserver(Activity iapActivity, HashSet<String> restoreSkulist, AmazonDataStore datastore) {
        // The base observer is given the activity.
        super(iapActivity);

        _datastore = datastore;
        _restoreSkulist = restoreSkulist;
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {

        // RVSサンドボックスモードの初期設定
        _rvsProductionMode = !isSandboxMode;

    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
        if (response
                .getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            _datastore.currentUserID = response.getUserId();
            // Offset.BEGINNING asks for the whole history, so every entitled receipt is reported
            // again.
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);		// 購入履歴を要求する
        } else {
            // exitact is only set by startSetup, so that call must have run before any user-ID
            // request.
            _datastore.exitact.appexit();
        }
    }

    @Override
    public void onItemDataResponse(ItemDataResponse response) {
        switch (response.getItemDataRequestStatus()){
            //商品情報の取得成功
            case SUCCESSFUL:
                break;
            //商品情報の取得成功：一部のSKUが取得できなかった場合
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // 取得できなかったSKUを表示する（疎通確認、タイPキングチェック
                for (String s : response.getUnavailableSkus()) {
                    Log.v(TAG, "Unavailable SKU:" + s);
                }
                break;
            default:
                // Any other status ends here, so no item data is logged.
                return;
        }

        // 取得された項目を全て表示
        final Map<String, Item> items = response.getItemData();
        for (String key : items.keySet()) {
            Item i = items.get(key);
            Log.v(TAG, String.format(
                    "利用できるパック: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                    i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(),
                    i.getDescription()));
        }
    }

    /**
     * 購入リクエストのレスポンス
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final PurchaseResponse.PurchaseRequestStatus status = response.getPurchaseRequestStatus();

        switch (status){
            case SUCCESSFUL:
            {
                Log.v(TAG, "購入完了");
                // The bridge listener treats codes 0 and 4 as completion and any other code as an
                // error. purchaseListener is only set by startKakinKanriYes, so a response that
                // arrives before that call finds it null.
                this._datastore.purchaseListener.purchaseCallback(0);
                break;
            }
            //すでに購入済み
            case ALREADY_ENTITLED:
            {
                Log.v(TAG, "すでに購入済み");
                this._datastore.purchaseListener.purchaseCallback(4);
                break;
            }
            //購入処理に失敗
            case FAILED:
            //無効なsku
            case INVALID_SKU:
            {
                this._datastore.purchaseListener.purchaseCallback(3);
                break;
            }
            default:
                // Any other status sends no callback, so native code gets neither completion nor
                // error.
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        switch (response.getPurchaseUpdatesRequestStatus()){
            case SUCCESSFUL:
            {
                for(final String sku : response.getRevokedSkus())
                {
                    // Revoked SKUs are only logged; they stay in the restore set if already added.
                    Log.v(TAG, "Revoked Sku:" + sku);
                }

                // 購入済み商品をリストア対象に追加
                for(final Receipt receipt : response.getReceipts())
                {
                    switch(receipt.getItemType())
                    {
                        case ENTITLED:
                            //購入済み商品
                            if(_restoreSkulist != null){
                                Log.v(TAG, String.format("購入済みパック: %s",receipt.getSku()));
                                // Because the set is a HashSet, a SKU that appears in repeated
                                // history responses is stored only once.
                                _restoreSkulist.add(receipt.getSku());
                            }break;
                        default:
                            break;
                    }
                }
            }break;
            default:
                break;
        }
    }
}
