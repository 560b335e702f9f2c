/*
 * Shows a form for writing an inquiry and posts it to a REST endpoint. onCreate wires up the send
 * button, the body field and the device-info toggle, and the body watcher enables sending only
 * while the trimmed text is non-empty. On send, the keyboard is hidden and the trimmed body
 * becomes an open issue entity. The toggle's state goes into the request parameters, and an
 * asynchronous handler shows a spinner for the duration of the call. On a reply that parses, the
 * returned id is stored on the entity, the entity is cached, a success code is set and the screen
 * closes; a request failure or an unparsable reply shows a toast and keeps the screen open.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.util.AHResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * お問い合わせ登録画面
 */
public class AHRegisterIssueActivity extends Activity {
    /*
    定数
     */
    private static final String LOG_TAG = "AHRegisterIssueActivity";

    /** お問い合わせ登録成功 */
    public static final int RESULT_CODE_SUCCESS_REGISTER_ISSSUE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AHResourceUtils.getResourceIdForAhRegisterIssueActivity(this));

        // ヘッダーのsendボタン
        Button sendButton = (Button) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityHeaderSend(this));
        // The send button starts disabled and only validationBody enables it, once the body holds
        // at least one non-whitespace character.
        sendButton.setEnabled(false);
        this.setUpSendButton(sendButton);

        // 本文
        EditText editText = (EditText) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityEditBody(this));
        // validationBody looks the send button up by id on every change, so the layout must
        // already be set, as it is above, before any text can arrive.
        this.setUpBodyEditText(editText);

        /*
        キーボード表示の設定
         */
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // デバイス情報チェックボックス
        CheckedTextView checked = (CheckedTextView) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityChecked(this));
        this.setUpDeviceCheckedTextView(checked);

    }

    /**
     * デバイス情報チェックボックスの設定
     *
     * @param checkedTextView デバイス情報チェックボックス
     */
    private void setUpDeviceCheckedTextView(CheckedTextView checkedTextView) {
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the same CheckedTextView the listener was set on; toggle
                // flips its checked state, which makeRequestParamsForRegisterIssue reads when the
                // request is built.
                CheckedTextView checkedTextView = (CheckedTextView) v;
                // チェックの切り替え
                checkedTextView.toggle();
            }
        });
    }

    /**
     * sendボタンの設定
     *
     * @param sendButton sendボタンView
     */
    private void setUpSendButton(Button sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // キーボード閉じる
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // Flags 0 hides the keyboard regardless of how it was shown, overriding the
                // always-visible soft input mode set in onCreate.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // お問い合わせの登録
                registerIssue();
            }
        });
    }

    /**
     * お問い合わせの登録
     */
    private void registerIssue() {
        // 呼び出し中ダイアログ
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressPostData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can dismiss the spinner, but nothing here cancels the HTTP request, so the success
        // callback may still run afterwards and close the screen.
        dialog.setCancelable(true);

        // The entity is built once, before the request, and captured by the handler, so the
        // success path attaches the server id to the same object that it then caches.
        final IssueEntity issueEntity = this.getIssueEntityRequestRegisterIssue();

        // パラメータの設定
        RequestParams params = this.makeRequestParamsForRegisterIssue(issueEntity);
        // コールバック作成
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The spinner is shown here and dismissed in onFinish, so it covers the whole
                // request whether it succeeds or fails.
                dialog.show();
                Log.d(LOG_TAG, "お問い合わせ登録RESTAPI実行開始");
            }

            @Override
            public void onSuccess(JSONObject response) {
                successRequestRegisterIssueCallback(response, issueEntity);
            }

            @Override
            public void onFailure(Throwable error) {
                errorRequestRegisterIssueCallback(error);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                Log.d(LOG_TAG, "お問い合わせ登録RESTAPI実行完了");
            }
        };
        // REST API実行
        AHRestClient.requestRegisterIssue(params, responseHandler, getApplicationContext(), this);
    }

    /**
     * お問い合わせ登録REST APIのリクエストに使用するIssueエンティティの取得
     *
     * @return Issueエンティティ
     */
    private IssueEntity getIssueEntityRequestRegisterIssue() {
        // Issueエンティティ
        IssueEntity issueEntity = new IssueEntity();

        // 本文
        EditText editText = (EditText) findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityEditBody(this));
        // The cast expects the EditText's Editable to be a SpannableStringBuilder; any other
        // Editable type would throw ClassCastException here.
        SpannableStringBuilder editableBody = (SpannableStringBuilder) editText.getText();
        // The body is trimmed, just as validationBody trims it, so the text that enabled the
        // button is the text that is sent.
        issueEntity.setMessage(editableBody.toString().trim());

        // ステータス
        issueEntity.setStatus(IssueEntity.ISSUE_STATUS_OPEN);

        return issueEntity;
    }

    /**
     * お問い合わせ登録REST APIのリクエストパラメータの作成
     *
     * @param issueEntity Issueエンティティ
     * @return リクエストパラメータ
     */
    private RequestParams makeRequestParamsForRegisterIssue(IssueEntity issueEntity) {
        CheckedTextView checkedTextView = (CheckedTextView) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityChecked(this));
        // The toggle is read when send is tapped, so its state at that moment decides the flag
        // passed to the builder.
        RequestParams params = AHRequestParamsBuilder.makeRequestParamsForRegisterIssue(issueEntity,
                getApplicationContext(), checkedTextView.isChecked());
        return params;
    }

    /**
     * お問い合わせ登録REST APIのコールバック(失敗)
     *
     * @param error Throwable
     */
    private void errorRequestRegisterIssueCallback(Throwable error) {
        // 【ログ】
        error.printStackTrace();
        Log.d(LOG_TAG, "問合せ登録REST API呼び出し失敗");
        // Toast error_http_post
        Toast.makeText(getApplicationContext(),
                AHResourceUtils.getResourceIdForErrorHttpPost(this), Toast.LENGTH_LONG).show();
    }

    /**
     * お問い合わせ登録REST APIのコールバック(成功)
     *
     * @param response     JSONObject
     * @param issueEntity Issueエンティティ
     */
    private void successRequestRegisterIssueCallback(JSONObject response, IssueEntity issueEntity) {
        try {
            // A JSONException from parsing jumps to the catch before anything is cached or any
            // result is set.
            String issueId = AHJsonParser.parseRegisterIssueJson(response);
            issueEntity.setIssueId(issueId);
        } catch (JSONException e) {
            // 例外時
            e.printStackTrace();
            Log.d(LOG_TAG, "お問い合わせ登録REST APIレスポンスデータのJSONパースに失敗");
            // If parsing fails, nothing is cached and no result is set: the user sees the post
            // error and the screen stays open with the text kept.
            errorRequestRegisterIssueCallback(e);
            return;
        }

        // キャッシュにIssueを保存
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        // Caching runs only after setIssueId, so the cached issue carries the id returned by the
        // server.
        cacheManager.saveIssueToCache(issueEntity);

        // Toast success_register_issue
        Toast toast = Toast.makeText(getApplicationContext(),
                getString(AHResourceUtils.getResourceIdForSuccessRegisterIssue(this)),
                Toast.LENGTH_LONG);

        // Offsets of 0, 0 place the toast exactly at the centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // お問い合わせ登録成功
        this.setResult(RESULT_CODE_SUCCESS_REGISTER_ISSSUE);
        // The result code is set before finish so the caller's onActivityResult receives it;
        // AHRegisterProfileActivity closes itself when it sees this code.
        this.finish();
    }

    /**
     * イベント:本文(TextWatcher)<br/>
     * 本文欄の変更をトラッキングする
     *
     * @param editTextBody 本文EditText
     */
    private void setUpBodyEditText(EditText editTextBody) {
        // All three callbacks re-run validationBody. beforeTextChanged still sees the old text,
        // but onTextChanged and afterTextChanged follow with the new text, so the button state
        // after each edit reflects the new text.
        editTextBody.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* テキスト変更時 */
                AHRegisterIssueActivity.this.validationBody(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* テキスト変更前 */
                AHRegisterIssueActivity.this.validationBody(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* テキスト変更後 */
                AHRegisterIssueActivity.this.validationBody(s.toString());
            }
        });
    }

    /**
     * 本文の入力チェック
     *
     * @param text 本文の文字列
     */
    private void validationBody(String text) {
        // Trimming makes whitespace-only input count as empty: for example "  \n" trims to "" and
        // keeps the button disabled, while " a " trims to "a" and enables it.
        String body = text.trim();
        Button sendButton = (Button) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterIssueActivityHeaderSend(this));
        if (TextUtils.isEmpty(body)) {
            // 未入力時
            sendButton.setEnabled(false);
        } else {
            // 入力済み
            sendButton.setEnabled(true);
        }
    }

}
