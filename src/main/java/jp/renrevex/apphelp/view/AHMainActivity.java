/*
 * Shows the user's issue history and leads to the chat or registration screens. onCreate wires the
 * footer button and the list, then fills the list from the local cache so rows appear at once;
 * onResume then requests the issue list over REST, and on success the parsed issues replace the
 * list's adapter and are written back to the cache. Tapping a row opens AHMessagesActivity with
 * the issue id under the "issue_id" extra. The footer button opens profile registration or issue
 * registration, depending on whether a user name is cached.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.util.AHResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 問合せ履歴一覧画面クラス.
 *
 */
public class AHMainActivity extends Activity {
    // ---- private クラス変数 ----

    /** ログ表示用TAG.*/
    private static final String LOG_TAG = "AHMainActivity";

    /** 問合せID Key定数.*/
    private static final String INTENT_EXTRA_KEY_ISSUE_ID = "issue_id";

    // ------------------------------------------------------------------------
    // ---- override
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // The layout must be set before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(AHResourceUtils.getResourceIdForAhMainActivity(this));

        //フッタボタン設定
        Button btFotterRegister =
            (Button) findViewById(AHResourceUtils.getResourceIdForAhMainActivityFooterButton(this));
        setUpRegisterIssueButton(btFotterRegister);

        //リスト設定
        ListView lvIssues =
            (ListView) findViewById(AHResourceUtils.getResourceIdForAhMainActivityListView(this));
        // The empty view and click listener are set on the ListView itself, so they keep working
        // with the cached adapter and with each adapter later swapped in by refreshListView.
        setUpIssueListView(lvIssues);

        //リストにデータ設定
        setCacheDataToIssueList(lvIssues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // Runs after onCreate on first launch and again whenever the screen returns to the
        // foreground, so the list is refreshed from the server each time, e.g. after coming back
        // from a chat.
        super.onResume();

        //REST APIのレスポンスデータをリストに設定
        setRestResponseDataToIssueList();
    }

    // ------------------------------------------------------------------------
    // ---- private
    // ------------------------------------------------------------------------

    /**
     * 問合せ登録ボタンにリスナを設定.
     * @param aButton ボタン
     */
    private void setUpRegisterIssueButton(Button aButton) {

        aButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View aView) {
                showRegisterIssue(aView);
            }
        });
    }

    /**
     * 問合せリストにリスナ・空のレイアウトを設定.
     * @param aListView リストビュー
     */
    private void setUpIssueListView(ListView aListView) {

        //空の場合のレイアウト設定
        View vwEmpty =
            findViewById(AHResourceUtils.getResourceIdForAhMainActivityListEmpty(this));
        // The ListView shows this view in place of the rows whenever the adapter has none, such as
        // an empty cache before the first successful response.
        aListView.setEmptyView(vwEmpty);

        //リストクリックリスナ設定
        aListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> aParent, View aView,
                        int aPosition, long aId) {
                    ListView listView = (ListView) aParent;
                    // Items come from the adapter currently set, so this is the IssueEntity from
                    // whichever source, cache or REST, is on screen.
                    IssueEntity issue = (IssueEntity) listView.getItemAtPosition(aPosition);
                    showMessages(issue);
                }
           });
    }

    // -----  REST API呼出し（問合せ履歴レスポンス） -----

    /**
     * REST APIのレスポンスデータをリストに設定.
     */
    private void setRestResponseDataToIssueList() {
        // プログレスダイアログ定義
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressGetData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling only hides the dialog; nothing here cancels the request, and onFinish still
        // dismisses it.
        dialog.setCancelable(true);

        //コールバックハンドラ定義
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The dialog appears when the request starts and is dismissed in onFinish, which
                // the handler runs after either onSuccess or onFailure.
                dialog.show();
                Log.d(LOG_TAG, "問合せ履歴REST API実行開始");
            }

            @Override
            public void onSuccess(JSONArray aJsonArry) {
                successRequestGetIssuesCallback(aJsonArry);
            }

            @Override
            public void onFailure(Throwable aThrowable) {
                errorRequestGetIssuesCallback(aThrowable);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                Log.d(LOG_TAG, "問合せ履歴REST API実行完了");
            }
        };

        // REST API呼出し
        AHRestClient.requestGetIssues(null, handler, getApplicationContext(), this);
    }

    /**
     * REST API呼出しエラー時コールバック処理.
     * @param aThrowable 例外あるいはエラー
     */
    private void errorRequestGetIssuesCallback(Throwable aThrowable) {
        // A failure only logs and shows a long toast; the cached list already on screen is left as
        // it is.
        aThrowable.printStackTrace();
        Log.d(LOG_TAG, "問合せ履歴REST API取得失敗");
        Toast.makeText(
            getApplicationContext(),
            AHResourceUtils.getResourceIdForErrorHttpGet(this), Toast.LENGTH_LONG).show();
    }

    /**
     * REST API呼出し成功時コールバック処理.
     * @param aJsonArray レスポンス
     */
    private void successRequestGetIssuesCallback(JSONArray aJsonArray) {

        List<IssueEntity> issues = new ArrayList<IssueEntity>();

        //RESTAPIから取得したJSONオブジェクトをパース
        try {
            int length = aJsonArray.length();
            for (int count = 0; count < length; count++) {
                // getJSONObject throws if an element is not an object, jumping to the catch and
                // ending the loop early.
                JSONObject jsonObject = aJsonArray.getJSONObject(count);

                //パース
                IssueEntity issue = AHJsonParser.parseGetIssuesJson(jsonObject);

                // リスト表示用データに格納
                issues.add(issue);
            }
        } catch (JSONException e) {

            // The method continues after a parse failure, so only the issues parsed before the bad
            // element are shown and cached: with 5 elements and a bad third one, 2 issues remain.
            e.printStackTrace();
            Log.d(LOG_TAG, "問合せ履歴REST APIレスポンスデータのJSONパースに失敗");
        }

        // REST APIから取得したリスト表示用データでリストを描画
        refreshListView(issues);

        // REST APIから取得したデータをアプリ内DBに保存
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        // The same, possibly shortened, list is written to the cache, which the next onCreate
        // reads.
        cacheManager.saveIssuesToCache(issues);
    }


    // -----  アプリ内DB（問合せ履歴） -----

    /**
     * アプリ内DBの値をリストに設定.
     * dbから取得した値をリストに設定します。
     * 問合せ履歴が０件の場合は、エンプティデータを表示します。
     * @param aListView リストビュー
     */
    private void setCacheDataToIssueList(ListView aListView) {

        // DBから取得したデータをリスト表示用に格納
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());

        // The cached list goes to the adapter directly; each row shows the issue message on one
        // ellipsized line.
        List<IssueEntity> issues = cacheManager.getIssuesFromCache();

        // DBから取得したデータを問合せリストに設定
        AHIssueListAdapter adapter = new AHIssueListAdapter(
            this, android.R.layout.simple_expandable_list_item_1, issues);
        aListView.setAdapter(adapter);
    }

    // -----  共通 -----

    /**
     * 問合せ登録チャット画面の表示.
     * フッタの「問い合わせ登録」ボタンを押したときに実行させます。
     * データベースからユーザ名を取得し、データがある場合は、問合せ登録画面を、
     * ない場合は、プロファイル登録画面を表示します。
     * @param aView ビュー
     */
    private void showRegisterIssue(View aView) {

        //DBに登録されているユーザ名を取得。
        AHCacheManager cManager = new AHCacheManager(getApplicationContext());
        final String userName = cManager.getUserNameFromCache();

        Intent intent;         //問合せ入力画面

        // TextUtils.isEmpty treats null and "" alike, so a missing or an empty stored name both
        // lead to profile registration.
        if (TextUtils.isEmpty(userName)) {

            //ユーザ登録していなかったらプロファイル登録画面へ遷移
            intent = new Intent(getApplicationContext(), AHRegisterProfileActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), AHRegisterIssueActivity.class);
        }

        startActivity(intent);
    }

    /**
     * チャットメッセージ画面に遷移.
     * リストをクリックした時に実行させます。
     * 選択した問合せのメッセージを表示するために、問合せIDをAHMessagesActivityに渡します。
     * @param aIssue 問合せEntity
     */
    private void showMessages(IssueEntity aIssue) {


        // The extra key must match the one AHMessagesActivity reads in getIssueIdFromIntentExtra;
        // each class defines "issue_id" separately.
        Intent intentMessages = new Intent(getApplicationContext(), AHMessagesActivity.class);

        //問合せIDを格納
        intentMessages.putExtra(INTENT_EXTRA_KEY_ISSUE_ID, aIssue.getIssueId());

        startActivity(intentMessages);
    }

    /**
     * 問合せリストの更新処理.
     * 問合せリストをアップデートさせる処理です。
     * @param aIssuesTmp 問合せEntity
     */
    private void refreshListView(List<IssueEntity> aIssuesTmp) {
        AHIssueListAdapter adapter = new AHIssueListAdapter(
            this, android.R.layout.simple_expandable_list_item_1, aIssuesTmp);
        ListView lv =
            (ListView) findViewById(AHResourceUtils.getResourceIdForAhMainActivityListView(this));
        // A new adapter replaces the current one rather than updating it; the empty view and item
        // click listener from setUpIssueListView stay in effect.
        lv.setAdapter(adapter);
    }
}
