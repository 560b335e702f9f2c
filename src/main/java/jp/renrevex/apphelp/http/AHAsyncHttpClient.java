package jp.renrevex.apphelp.http;

import com.loopj.android.http.AsyncHttpClient;

/**
 * アプリヘルプの全APIで共有する非同期HTTPクライアント。<br>
 * {@link AHRestClient}が1つだけ保持し、リクエスト毎にヘッダを設定して使う。<br>
 * 
 */
public class AHAsyncHttpClient extends AsyncHttpClient {
}
