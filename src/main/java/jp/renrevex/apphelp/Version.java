/*
 * Fixed version string of the help SDK, in a class that cannot be instantiated.
 */
package jp.renrevex.apphelp;

/**
 * アプリヘルプSDKのバージョン
 * 
 */
public final class Version {

	/** SDKバージョン */
	private static final String VERSION = "1.0.0";

	private Version() {
		// Thrown even when called through reflection, so no instance can exist.
		throw new AssertionError();
	}

	/**
	 * SDKバージョンを取得します。
	 * 
	 * @return SDKバージョン (初期化APIのsdk_ver、問合せ登録APIのsdk_versionとして送信)
	 */
	public static String getVersion() {
		return VERSION;
	}
}
