/*
 * Sends the chat API calls as POST requests through one shared static AHAsyncHttpClient.
 * requestInitialize posts at once. Every other request method goes through postAfterInitialize,
 * which starts an AHAsyncInstallationTask and posts only when the Handler it passes to that task
 * receives a message. Before each post, the app key and UUID read from AHCacheManager are added as
 * headers on the shared client object, not per request. The relative path is then resolved against
 * an HTTP or HTTPS base chosen by API level.
 */
package jp.renrevex.apphelp.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import jp.renrevex.apphelp.AppHelpProperties;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.logic.AHAsyncInstallationTask;

/**
 * ヘルプチャットサーバ接続のための実装。<br>
 * REST通信実装部。<br>
 * 各API取得用メソッドとPOST送信のための処理を行う。<br>
 * 
 */
public final class AHRestClient {
    
    /** ヘッダキー（アプリキー） */
    private static final String REQUEST_HEADER_APP_KEY = "X-AppHelp-App-Key";
    
    /** ヘッダキー（UUID） */
    private static final String REQUEST_HEADER_UUID = "X-AppHelp-UUID";
    
    /** ベースURL(http) */
    private static final String BASE_URL_HTTP = AppHelpProperties.getApiBaseUrlHttp();
    
    /** ベースURL(https) */
    private static final String BASE_URL_HTTPS = AppHelpProperties.getApiBaseUrlHttps();
    
    /** initialize時のURL */
    private static final String URL_INITIALIZE = "/initialize.json";
    
    /** register_issue時のURL */
    private static final String URL_REGISTER_ISSUE = "/register_issue.json";

    /** get_issues時のURL */
    private static final String URL_GET_ISSUES = "/get_issues.json";

    /** get_messages時のURL */
    private static final String URL_GET_MESSAGES = "/get_messages.json";

    /** count_Notification時のURL */
    private static final String URL_COUNT_NOTIFICATION = "/count_notification.json";

    /** send_message時のURL */
    private static final String URL_SEND_MESSAGE = "/send_message.json";

    /** 非同期通信ライブラリインスタンス */
    private static AHAsyncHttpClient sAhAsyncHttpClient = new AHAsyncHttpClient();

    /**
     * コンストラクタ。
     */
    private AHRestClient() {
        // Throwing keeps the class static-only, since everything it uses is a static field.
        throw new AssertionError();
    }
    
    /**
     * インストールAPIリクエストを送信する。<br>
     *
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler APIレスポンスハンドラ
     * @param aContext コンテキスト
     */
    public static void requestInitialize(final RequestParams aRequestParams,
                                          final AsyncHttpResponseHandler aResponseHandler,
                                          final Context aContext) {
        // Unlike the other requests, initialize is posted directly, with no installation task run
        // first.
        post(URL_INITIALIZE, aRequestParams, aResponseHandler, aContext);
    }
    
    /**
     * register_issue APIリクエストを送信する。
     * ※Initialize実行後に実行する。<br>
     * 
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity アクティビティ
     */
    public static void requestRegisterIssue(final RequestParams aRequestParams,
                                             final AsyncHttpResponseHandler aResponseHandler,
                                             final Context aContext,
                                             final Activity aActivity) {
        // Returns before anything is sent; the post, and therefore the response handler callback,
        // happens only after the installation task signals the handler.
        postAfterInitialize(URL_REGISTER_ISSUE, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    
    /**
     * get_issues APIリクエストを送信する。
     * ※Initialize実行後に実行する。<br>
     * 
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity アクティビティ
     */
    public static void requestGetIssues(final RequestParams aRequestParams,
                                         final AsyncHttpResponseHandler aResponseHandler,
                                         final Context aContext,
                                         final Activity aActivity) {
        postAfterInitialize(URL_GET_ISSUES, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    
    /**
     * get_messages APIリクエストを送信する。
     * ※Initialize実行後に実行する。<br>
     * 
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity アクティビティ
     */
    public static void requestGetMessages(final RequestParams aRequestParams,
                                           final AsyncHttpResponseHandler aResponseHandler,
                                           final Context aContext,
                                           final Activity aActivity) {
        postAfterInitialize(URL_GET_MESSAGES, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    
    /**
     * count_notification APIリクエストを送信する。
     * ※Initialize実行後に実行する。<br>
     * 
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity アクティビティ
     */
    public static void requestCountNotification(final RequestParams aRequestParams,
                                                 final AsyncHttpResponseHandler aResponseHandler,
                                                 final Context aContext,
                                                 final Activity aActivity) {
        postAfterInitialize(URL_COUNT_NOTIFICATION, aRequestParams, aResponseHandler, aContext, aActivity);
    }

    /**
     * send_message APIリクエストを送信する。
     * ※Initialize実行後に実行する。<br>
     * 
     * @param aRequestParams 送信パラメータ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity アクティビティ
     */
    public static void requestSendMessage(final RequestParams aRequestParams,
                                           final AsyncHttpResponseHandler aResponseHandler,
                                           final Context aContext,
                                           final Activity aActivity) {
        // Follows the same deferred path as the other post-initialize requests; the params are
        // captured now and sent once the handler fires.
        postAfterInitialize(URL_SEND_MESSAGE, aRequestParams, aResponseHandler, aContext, aActivity);
    }
    
    /**
     * POST通信実行
     *
     * @param aUrl URL
     * @param aRequestParams 送信データ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     */
    private static void post(final String aUrl,
                              final RequestParams aRequestParams,
                              final AsyncHttpResponseHandler aResponseHandler,
                              final Context aContext) {
        // Headers are read from the cache on each post, just before sending, so values cached
        // after an earlier request are picked up.
        setRequestHeader(aContext);
        // getAbsoluteUrl prefixes the path with the base chosen by API level; for example
        // "/send_message.json" gets the HTTPS base on API 9 and above.
        sAhAsyncHttpClient.post(aContext, getAbsoluteUrl(aUrl), aRequestParams, aResponseHandler);
    }
    
    /**
     * 1回目のinitialize完了後にAPI引数のPOST通信実行 
     *
     * @param aUrl URL
     * @param aRequestParams 送信データ
     * @param aResponseHandler レスポンスハンドラー
     * @param aContext コンテキスト
     * @param aActivity Activity
     */
    private static void postAfterInitialize(final String aUrl,
                                             final RequestParams aRequestParams,
                                             final AsyncHttpResponseHandler aResponseHandler,
                                             final Context aContext,
                                             final Activity aActivity) {
        // new Handler() binds to the Looper of the calling thread, so these request methods must
        // be called on a thread that has a Looper, such as the main thread. handleMessage then
        // runs on that same thread.
        Handler responseHandlerAfterInitialize = new Handler() {
            @Override
            public void handleMessage(final Message aMsg) {
                // Any message delivered to this handler triggers the post without its content
                // being checked. The URL, params and response handler captured when the request
                // method was called are the ones used.
                AHRestClient.post(aUrl, aRequestParams, aResponseHandler, aContext);
            }
        };
        // A new task is started for each request, so every deferred call repeats the installation
        // step before its post.
        new AHAsyncInstallationTask(aContext, responseHandlerAfterInitialize, aActivity)
            .execute(null, null, null);
    }
    
    /**
     * 相対URLから絶対URLを取得。<br>
     * API8以下の端末ではHTTP通信とする。
     * 
     * @param aRelativeUrl 相対URL
     * @return 絶対URL
     */
    private static String getAbsoluteUrl(final String aRelativeUrl) {
        // FROYO is API level 8, so API 8 and below use the HTTP base and API 9 upward use HTTPS.
        // For example, on SDK_INT 8 the result is BASE_URL_HTTP + "/get_issues.json".
        return Build.VERSION_CODES.FROYO >= Build.VERSION.SDK_INT
                ? BASE_URL_HTTP + aRelativeUrl : BASE_URL_HTTPS + aRelativeUrl;
    }
    
    /**
     * リクエストヘッダにアプリキー、UUIDをセット
     * @param aContext コンテキスト
     */
    private static void setRequestHeader(final Context aContext) {
        // A new AHCacheManager is built on each call to read the cached app key and UUID, and both
        // go onto the static client that every request shares.
        AHCacheManager ahCacheManager = new AHCacheManager(aContext);
        // アプリキー
        sAhAsyncHttpClient.addHeader(REQUEST_HEADER_APP_KEY, ahCacheManager.getAppKeyFromCache());
        // UUID
        sAhAsyncHttpClient.addHeader(REQUEST_HEADER_UUID, ahCacheManager.getUUIDFromCache());
    }
}
