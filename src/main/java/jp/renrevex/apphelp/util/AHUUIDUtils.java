/*
 * Returns one UUID per installation. It reuses the cached value, and when the cache is empty it
 * generates a random UUID and saves it. Being a synchronized static method, two first calls cannot
 * each generate and save a different UUID.
 */
package jp.renrevex.apphelp.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import jp.renrevex.apphelp.database.AHCacheManager;

/**
 * <p>
 * アプリインストール時に決定するUUIDを取得するユーティリティクラス
 * </p>
 */
public final class AHUUIDUtils {

    /**
     * アプリごとのユニークなIDを生成する
     *
     * @param aContext
     *            === Applicationコンテキスト ===
     * @return UUID文字列
     */
    public static synchronized String getUUID(Context aContext) {
        AHCacheManager cacheManager = new AHCacheManager(aContext);

        // キャッシュの取得
        String uuid = cacheManager.getUUIDFromCache();
        // An empty cached string is treated the same as a missing one.
        if (TextUtils.isEmpty(uuid)) {
            // 存在しない場合はランダムな文字列の生成
            uuid = UUID.randomUUID().toString();
            // キャッシュに保存
            cacheManager.saveUUIDToCache(uuid);
        }
        return uuid;
    }

    /**
     * 本クラスのコンストラクタ
     */
    private AHUUIDUtils() {
        throw new AssertionError();
    }
}
