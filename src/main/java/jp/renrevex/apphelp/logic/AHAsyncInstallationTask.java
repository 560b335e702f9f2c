/*
 * Runs the library's setup off the UI thread and reports completion through a Handler.
 * onPreExecute checks Google Play Services on the UI thread, and only when a sender ID is cached.
 * doInBackground registers with GCM if no registration ID is cached, then decides from cached
 * flags whether to send the install request carrying the app key, registration ID and per-install
 * UUID. The request is sent when install was never recorded, or when a registration ID exists but
 * is not marked as sent. The success callback saves those flags, so a failed or unparsable
 * response leaves them unset and the next run tries again.
 */
package jp.renrevex.apphelp.logic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.util.AHUUIDUtils;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * アプリヘルプの初期化処理を非同期で行う
 * </p>
 */
public class AHAsyncInstallationTask extends AsyncTask<Void, Void, Void> {

    /** GCM有効チェック時のエラーリクエストコード */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0;

    private static final String LOG_TAG = "AHAsyncInstallationTask";

    /** Application コンテキスト */
    private Context mContext;

    /** アプリオーナーのアプリキー */
    private String mAppKey;

    /** Google Cloud MessagingのプロジェクトID */
    private String mSenderId;

    /** Google Cloud Messagingのデバイス登録ID */
    private String mRegistrationId;

    /** Google Cloud Messaging クラス */
    private GoogleCloudMessaging mGcm;

    /** 非同期終了時のコールバック */
    private Handler mHandler;

    /** GCM有効チェック時のActivityコンテキスト */
    private Activity mActivity;

    /** GCM有効フラグ */
    private boolean mCheckGcm;

    /**
     * <p>
     * コンストラクタ
     * </p>
     *
     * @param aContext
     *            ==== Applicationコンテキスト ====
     * @param aHandler
     *            ==== 非同期終了時のコールバック ====
     */
    public AHAsyncInstallationTask(Context aContext, Handler aHandler,
                                   Activity aActivity) {
        // The app key, sender ID and registration ID are read once here, so values written to the
        // cache after the task is built are not seen by it.
        AHCacheManager cacheManager = new AHCacheManager(aContext);
        mAppKey = cacheManager.getAppKeyFromCache();
        mSenderId = cacheManager.getSenderIdFromCache();
        mRegistrationId = cacheManager.getDeviceTokenFromCache();
        mContext = aContext;
        mHandler = aHandler;
        mActivity = aActivity;
        // Stays false unless onPreExecute finds a sender ID and working Play Services, which means
        // GCM registration is skipped.
        mCheckGcm = false;
        mGcm = GoogleCloudMessaging.getInstance(aContext);
    }

    /**
     * <p>
     * コンストラクタ
     * </p>
     *
     * @param aContext
     *            ==== Applicationコンテキスト ====
     */
    public AHAsyncInstallationTask(Context aContext, Activity aActivity) {
        // The no-argument Handler binds to the calling thread's Looper, so this constructor must
        // run on a thread that has one.
        this(aContext, new Handler(), aActivity);
    }

    /**
     * <p>
     * 事前チェック
     * Google Play Serviceが有効か否かをチェックする
     * </p>
     */
    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread, which the error dialog shown by
        // checkGooglePlayServices requires.
        if (!TextUtils.isEmpty(mSenderId)) {
            mCheckGcm = this.checkGooglePlayServices();
        }
    }

    @Override
    protected Void doInBackground(Void... aParams) {

        // GCM登録を実行
        if (mCheckGcm) {

            // GCM登録ID未取得の場合GCM登録を実行する
            if (TextUtils.isEmpty(mRegistrationId)) {
                // This is a blocking network call, which is why it is made here. It may set
                // mRegistrationId, which the checks below and requestInitialize then read.
                this.registerGcm();
            } else {
                Log.d(LOG_TAG,
                        "GCM登録処理:GCM登録済み.GCM登録ID:" + mRegistrationId);
            }

        }

        // 初期化処理を実行
        if (!this.checkInstalled()) {

            // 初期化処理の未実行なので、初期化処理を実行
            this.requestInitialize();

        } else if (!TextUtils.isEmpty(mRegistrationId)
                &&
                // 初期化処理の実行済み、かつ、GCM登録IDが存在する場合、サーバーへ送信済みか否かをチェック
                !this.checkSentRegistrationId()) {

            // GCM登録IDが未送信なので、再度、初期化処理を実行
            this.requestInitialize();

        } else {

            // Reached when install is recorded and there is either no registration ID or one
            // already marked as sent. No request callbacks will fire in this case, so the
            // completion message is sent here directly.
            Log.d(LOG_TAG, "アプリヘルプインストール済みのため,初期化処理をスキップ.");

            // 処理完了
            mHandler.sendEmptyMessage(0);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aResult) {
        super.onPostExecute(aResult);
    }

    /**
     * <p>
     * GCM登録を行う.
     * 登録IDをキャッシュへ保存。
     * </p>
     */
    private void registerGcm() {
        if (mGcm == null) {
            mGcm = GoogleCloudMessaging.getInstance(mContext);
        }
        try {
            // On IOException mRegistrationId keeps its earlier empty value. The install request
            // then goes out without it and the sent flag stays unset, so a later run registers
            // again.
            mRegistrationId = mGcm.register(mSenderId);
            Log.d(LOG_TAG, "GCM登録処理:GCM登録完了.GCM登録ID:"
                    + mRegistrationId);

            // キャッシュへ保存
            AHCacheManager cacheManager = new AHCacheManager(mContext);
            // With the ID cached, the next task's constructor reads it back and skips
            // registration.
            cacheManager.saveDeviceTokenToCache(mRegistrationId);
            Log.d(LOG_TAG, "GCM登録処理処理:GCM登録IDをキャッシュへ保存完了.");

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "GCM登録処理:エラー.GCM登録失敗.");
        }
    }

    /**
     * <p>
     * Google Play Servicesが有効か否かをチェックし、
     * 適切なアクションを取る
     * </p>
     *
     * @return 有効な場合はtrue、それ以外はfalse
     */
    private boolean checkGooglePlayServices() {
        boolean result = false;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(mContext);

        // Any code other than SUCCESS returns false. A dialog is offered only for user-recoverable
        // codes.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.d(LOG_TAG, "Google Play Servicesが無効のためGCMを使用することができません..");
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                try {
                    // Showing the dialog can throw BadTokenException when mActivity no longer has
                    // a valid window. It is caught so the task still goes on to the install
                    // request.
                    GooglePlayServicesUtil.getErrorDialog(resultCode,
                            mActivity,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG,
                            "Google Play Servicesエラーダイアログを"
                                    + "Windowに表示できません.");
                }
            } else {
                Log.i(LOG_TAG, "この端末はGoogle Play Servicesの使用を"
                        + "サポートされていません.");
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * <p>
     * 初期化処理の取得状態をキャッシュから取得する
     * </p>
     *
     * @return 初期化処理が完了している場合はtrue、未実行の場合はfalse
     */
    private boolean checkInstalled() {
        AHCacheManager cacheManager = new AHCacheManager(mContext);
        return cacheManager.getInstalledFromCache();
    }

    /**
     * <p>
     * サーバーに対してGCM登録IDを送信した場合に、サーバーが受け取っているか否かをキャッシュから取得する
     * </p>
     *
     * @return サーバー側がGCM登録IDを受け取っている場合はtrue、未実行の場合はfalse
     */
    private boolean checkSentRegistrationId() {
        AHCacheManager cacheManager = new AHCacheManager(mContext);
        return cacheManager.getSentRegistrationIdFromCache();
    }

    /**
     * <p>
     * 初期化処理を実行する
     * </p>
     */
    private void requestInitialize() {
        // getUUID creates and caches a UUID if none exists. It is captured as final so the success
        // callback can save the same value.
        final String uuid = AHUUIDUtils.getUUID(mContext);
        RequestParams params = AHRequestParamsBuilder.makeRequestParamsForInstall(
                mAppKey, mRegistrationId, uuid);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject aJsonObject) {
                successCallbackForRequestInitialize(aJsonObject, uuid);
            }

            @Override
            public void onFailure(Throwable aThrowable) {
                failureCallbackForRequestInitialize(aThrowable);
            }

            @Override
            public void onStart() {
                Log.d(LOG_TAG, "アプリヘルプ初期化処理:初期化REST API実行開始.");
            }

            @Override
            public void onFinish() {
                // onFinish runs after onSuccess or onFailure, so the handler is told the request
                // ended whether or not it succeeded.
                mHandler.sendEmptyMessage(0);
                Log.d(LOG_TAG, "アプリヘルプ初期化処理:初期化REST API実行完了.");
            }
        };
        AHRestClient.requestInitialize(params, handler, mContext);
    }

    /**
     * <p>
     * 初期化処理を実行する処理の完了後、初期化処理が実行済みか否かをキャッシュへ保存する
     * </p>
     *
     * @param aJsonObject
     *            === レスポンスJSON ===
     * @param aUUID
     *            === インストールユニークID ===
     */
    private void successCallbackForRequestInitialize(JSONObject aJsonObject,
                                                     String aUUID) {

        // The parsed result is only logged. A parse failure returns before any flag is saved, so
        // the request is repeated next time.
        try {
            int result = AHJsonParser.parseInitializeJson(aJsonObject);
            Log.d(LOG_TAG, "アプリヘルプ初期化処理:初期化処理REST API実行成功.result:" + result);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "アプリヘルプ初期化処理:エラー."
                    + "初期化処理REST API実行後のJSONパースに失敗");
            return;
        }

        AHCacheManager cacheManager = new AHCacheManager(mContext);

        // 初期化処理完了の情報をキャッシュへ
        cacheManager.saveInstalledToCache(true);

        // UUIDをキャッシュへ
        cacheManager.saveUUIDToCache(aUUID);

        // サーバーへGCM登録ID送信済みの情報をキャッシュへ
        if (!TextUtils.isEmpty(mRegistrationId)) {
            // Marked sent only when an ID was in the request. For example, if GCM registration
            // failed, installed becomes true but this flag stays unset, and a later run that has
            // an ID resends through the else-if branch in doInBackground.
            cacheManager.saveSentRegistrationIdToCache(true);
            Log.d(LOG_TAG, "GCM登録処理:サーバへGCM登録ID送信完了.");
        }
        Log.d(LOG_TAG, "アプリヘルプ初期化処理:完了.");
    }

    /**
     * <p>
     * 初期化処理にてエラーが発生した場合に行う処理
     * </p>
     *
     * @param aThrowable
     *            === エラー情報 ===
     */
    private void failureCallbackForRequestInitialize(Throwable aThrowable) {
        aThrowable.printStackTrace();
        Log.d(LOG_TAG, "アプリヘルプ初期化処理:初期化処理REST APIエラー");
        // Only HTTP errors carry a status code. Whatever the error, nothing is cached, so the next
        // run sends the request again.
        if (aThrowable instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) aThrowable;
            int status = e.getStatusCode();
            Log.d(LOG_TAG, "アプリヘルプ初期化処理:初期化処理REST APIエラー."
                    + "ステータスコード:" + status);
        }
    }
}
