/*
 * Lazily created singleton Properties that loads the library's settings once from a class resource
 * and serves the HTTP and HTTPS API base URLs, each defaulting to an empty string.
 */
package jp.renrevex.apphelp;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アプリヘルプのプロパティクラス
 * 
 */
public final class AppHelpProperties extends Properties {

	private static final long serialVersionUID = 1;

	// ログ用タグ
	private static final String LOG_TAG = "AppHelpProperties";

	/** アプリヘルププロパティファイル名 */
	private static final String PROPERTY_FILE_PATH = "applihelp.properties";

	// ****************************************
	// リソースキー
	// ****************************************
	// REST API URLベース
	private static final String KEY_API_BASE_URL_HTTP = "api_http_base_url";
	private static final String KEY_API_BASE_URL_HTTPS = "api_https_base_url";

	/** AppHelpPropertiesのシングルトンインスタンス */
	private static AppHelpProperties sSingleton = null;

	// コンストラクタ
	private AppHelpProperties() {
		super();
		InputStream instream;

		// プロパティファイルの読み込み
		instream = this.getClass().getResourceAsStream(PROPERTY_FILE_PATH);
		try {
			// The name has no leading slash, so it resolves within this class's package; when the
			// resource is absent getResourceAsStream returns null and load throws the
			// NullPointerException caught below, leaving the table empty.
			this.load(instream);
		} catch (IOException e) {
			e.printStackTrace();
			String errorMsg = "アプリヘルプのプロパティファイル読込みに失敗.I/O例外発生.";
			Log.e(LOG_TAG, errorMsg);
		} catch (NullPointerException e) {
			e.printStackTrace();
			String errorMsg = "アプリヘルプのプロパティファイル読込みに失敗.ファイルが見つかりません.";
			Log.e(LOG_TAG, errorMsg);
		} finally {
			try {
				if (instream != null) instream.close();
			} catch (IOException e) {
				// ignore
			}
		}

	}

	/**
	 * プロパティを取得します。
	 */
	public static synchronized AppHelpProperties getInstance() {
		// インスタンスが無い場合は生成
		if (sSingleton == null) {
			// Created at most once; a failed load is not retried because the empty instance is
			// kept.
			sSingleton = new AppHelpProperties();
		}
		return sSingleton;
	}

	/**
	 * API ベースURLを取得します。
	 * 
	 * @return API ベースURL (例) http://192.168.0.1:80/
	 */
	public static String getApiBaseUrlHttp() {
		// An absent file or key yields an empty string rather than null.
		return getInstance().getProperty(KEY_API_BASE_URL_HTTP, "");
	}

	/**
	 * API ベースURLを取得します。
	 * 
	 * @return API ベースURL
	 */
	public static String getApiBaseUrlHttps() {
		return getInstance().getProperty(KEY_API_BASE_URL_HTTPS, "");
	}

}
