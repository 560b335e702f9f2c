/*
 * Entry point for embedding the help library in an app: it runs installation, opens the FAQ,
 * issue-registration and message screens, builds the PendingIntent for a push notification, reads
 * and writes the cached user name and GCM registration id, and fetches the new-notification count.
 * The stored Context builds the Intents and each short-lived cache manager, while the Activity
 * arguments start screens or go to installation and the REST call. The count request is
 * asynchronous: the REST client drives an anonymous JsonHttpResponseHandler, whose success and
 * failure callbacks pass the result to the caller's Handlers as Message objects.
 */
package jp.renrevex.apphelp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.logic.AHInstallation;
import jp.renrevex.apphelp.view.AHMainActivity;
import jp.renrevex.apphelp.view.AHMessagesActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import jp.renrevex.apphelp.view.AHRegisterProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppHelpのメインクラス
 * 
 */
public class AppHelp {

	// ログ用タグ
	private static final String LOG_TAG = "AppHelp";

	// 起動カテゴリー用定数
	private static final String INTENT_CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER";

	// 定数の定義
	private static final String PUT_EXTRA_ISSUE_ID = "issue_id";
	/**
	 * Same key as PUT_EXTRA_ISSUE_ID, so the id read from a push Intent is written back under the
	 * same name.
	 */
	private static final String GET_EXTRA_ISSUE_ID = "issue_id";

	// コンテキスト
	private Context mContext;

	/**
	 * 
	 * @param aContext コンテキスト
	 */
	public AppHelp(Context aContext) {
		// コンテキストを保存します。
		this.mContext = aContext;

	}

	/**
	 * MainActivityのonCreate()で呼び出すインストールメソッド
	 * 
	 * @param aActivity アクティビティ
	 * @param aAppKey アプリケーションキー
	 * @param aSenderId Google APIのprojectId
	 */
	public void install(Activity aActivity, String aAppKey, String aSenderId) {
		Intent intent = aActivity.getIntent();
		// A non-launcher Activity only produces a debug log; installation still runs.
		if (!intent.hasCategory(INTENT_CATEGORY_LAUNCHER)) {
			// 警告ログメッセージ
			String warnMsg = "install()はLAUNCHERカテゴリーのActivityクラスにて実施してください.";
			Log.d(LOG_TAG, warnMsg);
		}
		// インストールを実行する。
		AHInstallation ahInstallation = new AHInstallation(mContext, aActivity, aSenderId, aAppKey);
		ahInstallation.install();

	}

	/**
	 * アプリヘルプ用のFAQとお問い合わせ履歴画面を表示します．
	 * 
	 * @param aActivity アクティビティ
	 */
	public void showAppHelp(Activity aActivity) {
		Intent intent = new Intent(mContext, AHMainActivity.class);
		// 画面を表示します。
		aActivity.startActivity(intent);
	}

	/**
	 * メール問い合わせ登録画面を表示します。
	 * 
	 * @param aActivity アクティビティ
	 */
	public void showRegisterIssue(Activity aActivity) {
		// モバイルユーザ名を取得します。
		String userName = getUserName();
		Intent intent;
		// A null or empty cached user name sends the user to profile registration before any issue
		// can be filed.
		if (TextUtils.isEmpty(userName)) {
			// ユーザプロファイル登録クラスを生成します。
			intent = new Intent(mContext, AHRegisterProfileActivity.class);
		} else {
			// 問い合わせ登録クラスを生成します。
			intent = new Intent(mContext, AHRegisterIssueActivity.class);
		}
		aActivity.startActivity(intent);

	}

	/**
	 * 通知起動時にpendingIntentを生成します. アプリヘルプからのPushメッセージを受信したら，このメソッドにて，ユーザ自身でPendingIntentを生成し，
	 * NotificationManagerのnotifyメソッドを実行してください. また，Pushメッセージ表示時の処理 (音が鳴る，バイブするなど)はユーザ自身でNotificationのsetDefaults().実行してください.
	 * 
	 * @param aContext コンテキスト(フラグメントでは getView().getContext()にて取得可能. アクティビティでは getApplicationContext()にて取得可能.)
	 * @param aIntent インテント(インテントの中に問い合わせIDが含まれます．)
	 * @return 　PendingIntent (アプリヘルプの詳細画面へ遷移させるPendingIntent)
	 */
	public PendingIntent getPendingIntentForNotification(Context aContext, Intent aIntent) {

		String issueId = aIntent.getExtras().getString(GET_EXTRA_ISSUE_ID);

		PendingIntent pendingIntent;
		Intent intent;
		// A non-empty issue id opens the message screen for that issue; a null or empty id falls
		// back to the main help screen.
		if (!TextUtils.isEmpty(issueId)) {
			intent = new Intent(aContext, AHMessagesActivity.class);
			intent.putExtra(PUT_EXTRA_ISSUE_ID, issueId);
			// If the target screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
			// activities above it, so tapping the notification does not pile screens on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(aContext, AHMainActivity.class);
			intent.putExtra(PUT_EXTRA_ISSUE_ID, issueId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// The request code is always 0, so an earlier untapped PendingIntent to the same screen is
		// reused; FLAG_UPDATE_CURRENT puts this push's issue id into it. FLAG_ONE_SHOT lets it be
		// sent only once.
		pendingIntent = PendingIntent.getActivity(aContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	/**
	 * ユーザの登録
	 * 
	 * @param aUserName
	 */
	public void setUserName(String aUserName) {
		// キャッシュマネージャを取得します。
		AHCacheManager ahCacheManager = new AHCacheManager(mContext);
		// ユーザ名をキャッシュに保存します。
		ahCacheManager.saveUserNameToCache(aUserName);
	}

	/**
	 * ユーザ名の取得
	 * 
	 * @return ユーザ名
	 */
	public String getUserName() {
		// キャッシュマネージャを取得します。
		AHCacheManager ahCacheManager = new AHCacheManager(mContext);
		// ユーザ名をキャッシュから読み込みます。
		return ahCacheManager.getUserNameFromCache();
	}

	/**
	 * GCMの登録
	 * 
	 * @param aGcmRegistrationId
	 */
	public void setGcmRegistrationId(String aGcmRegistrationId) {
		// キャッシュマネージャを取得します。
		AHCacheManager ahCacheManager = new AHCacheManager(mContext);
		// GCM登録IDをキャッシュに保存します。
		ahCacheManager.saveDeviceTokenToCache(aGcmRegistrationId);
	}

	/**
	 * GCMの取得
	 * 
	 * @return gcmRegistrationId
	 */
	public String getGcmRegistrationId() {
		// キャッシュマネージャを取得します。
		AHCacheManager ahCacheManager = new AHCacheManager(mContext);
		// GCM登録IDをキャッシュから読み込みます。
		return ahCacheManager.getDeviceTokenFromCache();
	}

	/**
	 * ナビゲーションバーの新着通知数の取得
	 */
	public void getNotificationCount(Activity aActivity, final Handler successHandler, final Handler failHandler) {

		// コールバック
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

			// 開始時
			@Override
			public void onStart() {
				String apiStartMsg = "新着通知数取得RESTAPI実行開始";
				Log.d(LOG_TAG, apiStartMsg);
			}

			// 成功時
			@Override
			public void onSuccess(JSONObject jsonObject) {
				successCallBackForRequestCountNotification(successHandler, jsonObject);
			}

			// 失敗時
			@Override
			public void onFailure(Throwable error) {
				failureCallBackForRequestCountNotification(failHandler, error);
			}

			// 終了時
			@Override
			public void onFinish() {
				String apiEndMsg = "新着通知数取得RESTAPI実行完了";
				Log.d(LOG_TAG, apiEndMsg);
			}
		};

		// The first argument is passed as null; the callbacks above run when the request completes
		// and hand the outcome to the caller's Handlers.
		AHRestClient.requestCountNotification(null, responseHandler, mContext, aActivity);

	}

	/**
	 * 新着通知数取得RESTAPI成功時コールバック
	 * 
	 * @param aHandler ハンドラ
	 * @param aJsonObject JSONデータ
	 */
	private void successCallBackForRequestCountNotification(Handler aHandler, JSONObject aJsonObject) {
		int count = 0;
		try {
			// 新着通知数取得時のレスポンスデータをパース
			count = AHJsonParser.parseCountNotificationJson(aJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			String jsonErrorMsg = "新着通知数取得RESTAPI実行時レスポンスデータのJSONパースエラー";
			Log.d(LOG_TAG, jsonErrorMsg);
		}
		// obtainMessage targets aHandler and leaves what at 0, as the failure path does, so a
		// caller sharing one Handler for both must tell them apart by obj: an Integer here, a
		// Throwable there.
		Message successMessage = aHandler.obtainMessage();
		successMessage.obj = count;
		aHandler.sendMessage(successMessage);
	}

	/**
	 * 新着通知数取得RESTAPI失敗時コールバック
	 * 
	 * @param aHandler ハンドラ
	 * @param aThrowable スローアブル
	 */
	private void failureCallBackForRequestCountNotification(Handler aHandler, Throwable aThrowable) {
		aThrowable.printStackTrace();
		String apiFailedMsg = "新着通知数取得RESTAPI実行エラー";
		Log.d(LOG_TAG, apiFailedMsg);
		
		Message failMessage = aHandler.obtainMessage();
		// The Throwable itself is delivered as obj so the failure Handler can inspect the cause.
		failMessage.obj = aThrowable;
		aHandler.sendMessage(failMessage);
	}

}
