/*
 * Shows the chat for one issue and posts new messages to it. onCreate hides the keyboard, disables
 * Send until non-blank text is typed, and reads the issue id from the intent; without an id it
 * returns to AHMainActivity, otherwise it fills the list from the cache and records the last
 * cached message id in mRecentMessageId. onResume, and every successful send, request messages
 * over REST with the issue id and mRecentMessageId. Each returned message is appended to the
 * existing adapter, mRecentMessageId is advanced, and the messages are saved to the cache. Sending
 * builds a MessageEntity from the trimmed input, posts it, and clears the input once the response
 * is parsed.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.http.AHJsonParser;
import jp.renrevex.apphelp.http.AHRequestParamsBuilder;
import jp.renrevex.apphelp.http.AHRestClient;
import jp.renrevex.apphelp.util.AHDateUtils;
import jp.renrevex.apphelp.util.AHResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 問合せ詳細・チャット画面クラス.
 *
 */
public class AHMessagesActivity extends Activity {
    // ---- private クラス変数 ----

    /** ログ表示用TAG.*/
    private static final String LOG_TAG = "AHMessagesActivity";

    /** 問合せID Key定数.*/
    private static final String INTENT_EXTRA_KEY_ISSUE_ID = "issue_id";

    // ---- private インスタンス変数 ----

    /** 受け取り問合せID.*/
    private String mIssueId;

    /** 最新メッセージID.*/
    private String mRecentMessageId;

    // ------------------------------------------------------------------------
    // ---- override
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // 画面表示時はIMEを非表示とするよう設定
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(AHResourceUtils.getResourceIdForAhMessagesActivity(this));

        // メッセージEditText設定
        EditText etMessage =
            (EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this));
        setUpMessageEditText(etMessage);

        // 送信ボタン設定
        Button bMessageSub =
            (Button) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterSend(this));
        // Starts disabled; validationMessage enables it only once the input holds a non-blank
        // character.
        bMessageSub.setEnabled(false);              //入力まで押せない
        setUpSendButton(bMessageSub);

        //IntentExtraの値をコンポーネントにセット
        initDisp();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // onResume follows onCreate, so the cached messages and mRecentMessageId are already in
        // place when this fetch builds its parameters. When initDisp calls finish() inside
        // onCreate, Android skips onResume, so no fetch runs without an issue id.
        super.onResume();

        //REST APIのレスポンスデータをリストに設定
        setRestResponseDataToMessageList();
    }

    // ------------------------------------------------------------------------
    // ---- private
    // ------------------------------------------------------------------------

    /**
     * 送信ボタンにリスナ設定.
     * @param aButton 送信ボタン
     */
    private void setUpSendButton(Button aButton) {

        aButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View aView) {

                    // キーボードを非表示に
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(aView.getWindowToken(), 0);

                    // メッセージ送信
                    sendMessage();
                }
            });
    }

    // -----  REST API呼出し（メッセージ送信） -----

    /**
     * REST API呼出し.
     * お問い合わせメッセージの送信
     */
    private void sendMessage() {

        // プログレスダイアログ定義
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressPostData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling hides the dialog only; the post continues and its callbacks still run.
        dialog.setCancelable(true);

        // メッセージEntity生成
        final MessageEntity messageEntity = getMessageEntityForRequestSendMessage();

        // リクエストパラメータ取得
        RequestParams paremsSendMessage = AHRequestParamsBuilder.makeRequestParamsForSendMessage(messageEntity);

        JsonHttpResponseHandler sendMessageHandler = new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
                Log.d(LOG_TAG, "メッセージ送信RESTAPI実行開始");
            }

            @Override
            public void onSuccess(JSONObject aJson) {
                successRequestSendMessageCallback(aJson, messageEntity);
            }

            @Override
            public void onFailure(Throwable aThrowable) {
                errorRequestSendMessageCallback(aThrowable);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                Log.d(LOG_TAG, "メッセージ送信RESTAPI実行完了");
            }
        };

        // The callbacks arrive later; the typed text stays in the field until a parsed success
        // clears it, so after a failure the same text can be sent again.
        AHRestClient.requestSendMessage(
            paremsSendMessage, sendMessageHandler, getApplicationContext(), this);
    }

    /**
     * リクエストパラメータ設定.
     * メッセージ送信RESTAPI実行に必要なメッセージEntityを、画面の入力内容から生成します。
     * @return メッセージEntity
     */
    private MessageEntity getMessageEntityForRequestSendMessage() {

        // メッセージEntity生成
        MessageEntity message = new MessageEntity();

        // メッセージ設定
        EditText etMessage =
            (EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this));
        // The cast relies on the EditText's Editable being a SpannableStringBuilder.
        SpannableStringBuilder ssb = (SpannableStringBuilder) etMessage.getText();
        // Trimmed the same way validationMessage checks it: "  hello \n" is sent as "hello".
        message.setMessage(ssb.toString().trim());

        // 問合せID設定
        message.setIssueId(mIssueId);

        // ユーザタイプ設定（0はユーザ）
        message.setUserType(MessageEntity.MESSAGE_USER_TYPE_USER);

        // 送信日設定
        message.setSendDate(AHDateUtils.getDate(AHDateUtils.DATE_FORMAT));

        // The send date is taken from the device clock in AHDateUtils.DATE_FORMAT at the moment
        // Send is pressed.
        return message;
    }

    /**
     * REST API呼出しエラー時コールバック処理.
     * @param aThrowable 例外あるいはエラー
     */
    private void errorRequestSendMessageCallback(Throwable aThrowable) {
        // A failed send leaves the input and the list unchanged, with only a log entry and a long
        // toast.
        aThrowable.printStackTrace();
        Log.d(LOG_TAG, "メッセージ送信REST API呼び出し失敗");
        Toast.makeText(
            getApplicationContext(),
            AHResourceUtils.getResourceIdForErrorHttpPost(this), Toast.LENGTH_LONG).show();
    }

    /**
     * REST API呼出し成功時コールバック処理.
     * @param aJson レスポンス
     * @param aMessageEntity メッセージEntity
     */
    private void successRequestSendMessageCallback(JSONObject aJson, MessageEntity aMessageEntity) {

        //メッセージリストを再取得
        setRestResponseDataToMessageList();

        // メッセージID解析
        String messageId = null;
        // The refetch above has already started, so the list updates even when the response below
        // cannot be parsed; only clearing the input depends on a successful parse.
        try {
            messageId = AHJsonParser.parseSendMessageJson(aJson);
            Log.d(LOG_TAG, "メッセージ送信REST API成功.messageId:" + messageId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "メッセージ送信REST APIレスポンスデータのJSONパースに失敗");
            // Returning here keeps the typed text in the field.
            return;
        }

        // EditTextの中身をクリア
        EditText etMessage =
            (EditText) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterMessage(this));
        // Setting "" fires the TextWatcher, which disables the Send button again through
        // validationMessage.
        etMessage.setText("");

    }

    /**
     * メッセージ入力欄にリスナを登録.
     * @param aEditText 編集テキスト
     */
    private void setUpMessageEditText(EditText aEditText) {
        aEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence aCharSequence,
                int aStart, int aBefore, int aCount) {
                // All three watcher callbacks run the same check; afterTextChanged runs last and
                // sees the final text, so it settles the button state.
                validationMessage(aCharSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence aCharSequence,
                int aStart, int aCount, int aAfter) {
                validationMessage(aCharSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                validationMessage(aEditable.toString());
            }
        });
    }

    /**
     * メッセージのバリデーション.
     * メッセージの入力文字が空白であれば、ボタンを非活性にします。
     * @param aMessage 送信メッセージ
     */
    private void validationMessage(String aMessage) {

        // Trimming makes whitespace-only input count as empty: "   " disables Send, while " a "
        // enables it.
        String message = aMessage.trim();
        Button bMessageSub =
            (Button) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityFooterSend(this));

        if (TextUtils.isEmpty(message)) {
            bMessageSub.setEnabled(false);
        } else {
            bMessageSub.setEnabled(true);
        }

    }

    /**
     * IntentExtraの値をコンポーネントにセット.
     * IntentExtraから問合せIDを取得し、問合せIDがない場合はメイン画面に遷移させ、問合せIDがある場合は、
     * setCacheDataToMessageList()を呼び出し、問合せリストの問合せを表示します。
     */
    private void initDisp() {

        //IntentExtraから問合せIDを取得
        mIssueId = getIssueIdFromIntentExtra();

        //問合せIDない場合
        if (TextUtils.isEmpty(mIssueId)) {

            //メイン画面に遷移
            Intent intent = new Intent();
            // Without an issue id there is nothing to show, so the main list is opened and this
            // activity finished; in that case setCacheDataToMessageList never runs and no adapter
            // is set.
            intent.setClass(getApplicationContext(), AHMainActivity.class);
            startActivity(intent);
            finish();

        } else {

            //問合せIDがある場合
            //  アプリ内DBから所定問合せIDの問合せ情報を取得
            setCacheDataToMessageList();
        }
    }

    // -----  REST API呼出し（メッセージ取得） -----

    /**
     * REST API呼出し.
     * メッセージの取得
     */
    private void setRestResponseDataToMessageList() {

        // プログレスダイアログ定義
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(AHResourceUtils.getResourceIdForProgressGetData(this)));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);

        // メッセージEntity生成
        MessageEntity message = getMessageEntityForRequestGetMessages();

        // リクエストパラメータ取得
        RequestParams params = AHRequestParamsBuilder.makeRequestParamsForGetMessages(message);

        //コールバックハンドラ定義
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(JSONArray aJsonArray) {
                successRequestGetMessagesCallback(aJsonArray);
            }

            @Override
            public void onFailure(Throwable aThrowable) {
                errorRequestGetMessagesCallback(aThrowable);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };

        // The parameters carry mIssueId and mRecentMessageId as they are now; after a callback
        // advances mRecentMessageId, later fetches send the newer id.
        AHRestClient.requestGetMessages(params, handler, getApplicationContext(), this);
    }

    /**
     * リクエストパラメータ生成.
     * @return メッセージEntity
     */
    private MessageEntity getMessageEntityForRequestGetMessages() {

        // メッセージEntity生成
        MessageEntity message = new MessageEntity();

        // 問合せID設定
        message.setIssueId(mIssueId);

        // 最新のメッセージID設定
        message.setMessageId(mRecentMessageId);

        // mRecentMessageId is still null when the cache held no messages for this issue, and that
        // null goes into the request parameters.
        return message;
    }

    /**
     * REST API呼出し成功時コールバック処理.
     * @param aJsonArray レスポンス
     */
    private void successRequestGetMessagesCallback(JSONArray aJsonArray) {

        // REST APIから取得したデータを格納
        List<MessageEntity> messages = new ArrayList<MessageEntity>();

        //RESTAPIから取得したJSONオブジェクトをパース
        try {

            int length = aJsonArray.length();
            // Messages are taken in array order, so mRecentMessageId ends as the id of the last
            // element: for ids a, b, c it becomes c. Each message is stamped with mIssueId before
            // it is appended to the list and queued for the cache.
            for (int count = 0; count < length; count++) {
                // getJSONObject throws on a non-object element and ends the loop; rows already
                // appended stay on screen.
                JSONObject json = aJsonArray.getJSONObject(count);

                //パース
                MessageEntity message = AHJsonParser.parseGetMessagesJson(json);

                //問合せIDを設定（INSERTや画面表示用）
                message.setIssueId(mIssueId);

                // メッセージリストに 1行追加
                addRowToListView(message);

                // DBに保存するためのリストに格納
                messages.add(message);

                // 最新のメッセージID更新
                mRecentMessageId = message.getMessageId();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "メッセージ取得REST APIレスポンスデータのJSONパースに失敗");
        }

        // REST APIから取得したデータをアプリ内DBに保存
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        // This also runs after a parse failure, saving only the messages parsed before the bad
        // element.
        cacheManager.saveMessagesToCache(messages);
    }

    /**
     * REST API呼出しエラー時コールバック処理.
     * @param aThrowable 例外あるいはエラー
     */
    private void errorRequestGetMessagesCallback(Throwable aThrowable) {
        // A failure leaves the list and mRecentMessageId unchanged, so the next fetch sends the
        // same parameters.
        aThrowable.printStackTrace();
        Log.d(LOG_TAG, "メッセージ取得REST API取得失敗");
        Toast.makeText(
            getApplicationContext(),
            AHResourceUtils.getResourceIdForErrorHttpGet(this), Toast.LENGTH_LONG).show();
    }

    // -----  アプリ内DB（メッセージ） -----

    /**
     * メッセージリストの更新処理.
     * @param aMessageList メッセージリスト
     */
    private void refreshListView(List<MessageEntity> aMessageList) {
        // The 0 resource is never used, because AHMessageListAdapter.getView inflates its own
        // layouts.
        AHMessageListAdapter adapter = new AHMessageListAdapter(this, 0, aMessageList);
        ListView lv =
            (ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this));
        // Replaces any previous adapter. addRowToListView later casts and appends to this one, so
        // this must run before the first fetch callback, which the onCreate-then-onResume order
        // ensures.
        lv.setAdapter(adapter);

        //最終メッセージまでスクロール
        scrollToLastRow();
    }

    /**
     * メッセージリストに１行追加.
     * @param aMessage メッセージ
     */
    private void addRowToListView(MessageEntity aMessage) {

        ListView listView=
            (ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this));
        // Precondition: refreshListView must already have set an AHMessageListAdapter; otherwise
        // getAdapter returns null and the add below cannot run.
        AHMessageListAdapter adapter = (AHMessageListAdapter) listView.getAdapter();

        // ArrayAdapter.add notifies the list by default, so the new row is counted before the
        // scroll below.
        adapter.add(aMessage);
        adapter.setNotifyOnChange(true);

        //最終メッセージまでスクロール
        scrollToLastRow();
    }

    /**
     * 最終メッセージまでスクロールします.
     */
    private void scrollToLastRow() {
        ListView lv =
            (ListView) findViewById(AHResourceUtils.getResourceIdForAhMessagesActivityListView(this));
        // Uses the item count as the position, so with 5 rows it selects position 5. The count
        // must be read after the adapter changes, which is why both callers run this last.
        int lastItemPosition = lv.getCount();
        lv.setSelection(lastItemPosition);
    }

    // -----  共通 -----
    /**
     * IntentExtraから問合せIDを取得.
     * @return 問合せID（空文字列の場合は、取得できなかった場合）
     */
    private String getIssueIdFromIntentExtra() {

        //IntentExtraから問合せIDを取得
        Intent intent = this.getIntent();
        // Starts as "" for a missing intent. getStringExtra returns null when the extra is absent,
        // and initDisp's TextUtils.isEmpty treats both as no id.
        String issueId = "";

        if (intent != null) {
            issueId = intent.getStringExtra(INTENT_EXTRA_KEY_ISSUE_ID);
        }
        return issueId;
    }

    /**
     * アプリ内DBからメッセージ一覧を取得.
     * メッセージを画面に表示します。
     */
    private void setCacheDataToMessageList() {

        // アプリ内DBからメッセージ一覧取得
        AHCacheManager cacheManager = new AHCacheManager(getApplicationContext());
        List<MessageEntity> messagesFromDb = cacheManager.getMessagesFromCache(mIssueId);

        // With no cached messages, mRecentMessageId stays unset and an empty list is still shown.
        // With 3 cached messages, the one at index 2 supplies the id.
        int size = messagesFromDb.size();

        // アプリ内DBに存在する場合
        if (size > 0) {

            //最終項目を取得
            MessageEntity message = messagesFromDb.get(size - 1);

            mRecentMessageId = message.getMessageId();
        }

        // 画面にリスト反映
        refreshListView(messagesFromDb);
    }
}
