package jp.renrevex.apphelp.logic;

import android.app.Activity;
import android.content.Context;

import jp.renrevex.apphelp.database.AHCacheManager;

/**
 * <p>
 * アプリヘルプ (AppHelp) の 初期化処理を実行する。
 * </p>
 */
public class AHInstallation {

    /** Google Cloud MessagingのプロジェクトID */
    private String mSenderId;

    /** アプリオーナーのアプリキー */
    private String mAppKey;

    /** Application コンテキスト */
    private Context mContext;

    /**
     * <p>
     * GCM有効チェック用のActivityコンテキスト
     * </p>
     */
    private Activity mActivity;

    /**
     * <p>
     * コンストラクタ
     * </p>
     *
     * @param aContext
     *            === Applicationコンテキスト ===
     * @param aActivity
     *            ==== Google Play Serviceの有効チェック用のActivityコンテキスト ====
     * @param aSenderId
     *            === Google Cloud MessageのプロジェクトID ===
     * @param aAppKey
     *            === アプリオーナーのアプリキー ===
     */
    public AHInstallation(Context aContext, Activity aActivity,
                          String aSenderId, String aAppKey) {
        mContext = aContext;
        mActivity = aActivity;
        mSenderId = aSenderId;
        mAppKey = aAppKey;

        // These are saved here, before install() runs, because AHAsyncInstallationTask reads the
        // sender id and app key from the cache, not from this object.
        AHCacheManager cacheManager = new AHCacheManager(mContext);
        cacheManager.saveSenderIdToCache(mSenderId);
        cacheManager.saveAppKeyToCache(mAppKey);
    }

    /**
     * <p>
     * 初期化処理を実行する
     * </p>
     */
    public void install() {
        // A new task is made on each call because an AsyncTask can be executed only once. Call
        // this on the UI thread, since the task creates a Handler and may show a dialog.
        AHAsyncInstallationTask task = new AHAsyncInstallationTask(mContext,
                mActivity);
        task.execute(null, null, null);
    }
}
