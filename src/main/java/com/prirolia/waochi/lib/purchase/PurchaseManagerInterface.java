/*
 * Declares the contract between the bridge code and a store-specific manager. A manager is set up
 * once with its SKU lists, starts purchases that report through a PurchaseListener, and exposes
 * the restore set and the SKU in progress. It also carries activity-result and lifecycle hooks,
 * plus a user-ID request used by the Amazon path.
 */
package com.prirolia.waochi.lib.purchase;

import android.app.Activity;
import android.content.Intent;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;

import java.util.HashSet;

/**
 *
 * 課金処理インターフェースクラスです。
 *
 */
public interface PurchaseManagerInterface {

    /**
     * 課金管理クラスのセットアップを行います。
     */
    public void startSetup(Activity act , String contextbase64PublicKey, HashSet<String> kanriYesSkulist,
                           HashSet<String> kanriNoSkulist, boolean diposebuyingitems);

    /**
     *
     * 永続的に購入可能な商品リストを取得します。
     *
     * @return 永続的に購入可能な商品リスト
     */
    public HashSet<String> getRestoreSkuList();

    /**
     *
     * 指定したsku（商品）の購入を開始します。
     *
     * @param productId 商品ID
     */
    public void startKakinKanriYes(String productId, PurchaseListener purchaseListener);
    /**
     * Counterpart of startKakinKanriYes; AmazonAppStorePurchaseManager does not override it, so
     * there it does nothing.
     */
    public void startKakinKanriNo(String productId, PurchaseListener purchaseListener);

    /**
     *
     * 現在処理中のコマンドのsku（商品）を取得します。
     *
     * @return 処理中のsku（商品ID）
     */
    public String getCurrentSku();

    /**
     *
     * ActivityのonActivityResultへの情報追加
     *
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     *
     * リソースの破棄
     *
     */
    public void onDestroy();

    /**
     * アプリ終了
     *
     */
    public void appexit();

    /**
     * amazon課金
     *
     */
    public void initiateGetUserIdRequest();

    /**
     * amazon
     *
     */
    public String getCurrentUserId();

    public String getResultString();
    public String getPurchaseString();
}
