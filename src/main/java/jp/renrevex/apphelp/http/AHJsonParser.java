package jp.renrevex.apphelp.http;

import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.MessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP通信の戻り値の値を保持するためのモデルを生成（JSON形式→モデルに変換）するクラス。
 *
 */
public final class AHJsonParser {
    
    /** "count"キー */
    private static final String RESPONSE_KEY_COUNT = "count";
    
    /** "issue_id"キー */
    private static final String RESPONSE_KEY_ISSUE_ID = "issue_id";
    
    /** "message_id"キー */
    private static final String RESPONSE_KEY_MESSAGE_ID = "message_id";
    
    /** "message"キー */
    private static final String RESPONSE_KEY_MESSAGE = "message";
    
    /** "status"キー */
    private static final String RESPONSE_KEY_STATUS = "status";
    
    /** "user_type"キー */
    private static final String RESPONSE_KEY_USER_TYPE = "user_type";

    /** "sent_datetime"キー */
    private static final String RESPONSE_KEY_SEND_DATETIME = "sent_datetime";

    /** "result"キー */
    private static final String RESPONSE_KEY_RESULT = "result";
    
    /**
     * コンストラクタ。
     */
    private AHJsonParser() {
        // Throwing here blocks instantiation even through reflection; the class offers only static
        // parsers.
        throw new AssertionError();
    }
    
    /**
     * get_issues APIのJSON値から{@link IssueEntity}を生成するメソッド。
     *
     * @param aJsonObject JSONObject
     * @return {@link IssueEntity}
     * @throws JSONException JSONのパース時の例外
     */
    public static IssueEntity parseGetIssuesJson(final JSONObject aJsonObject) throws JSONException {
        IssueEntity issueEntity = new IssueEntity();
        // Each getString or getInt throws JSONException when its key is missing, so one absent
        // field fails the whole entity instead of leaving a default.
        issueEntity.setIssueId(aJsonObject.getString(RESPONSE_KEY_ISSUE_ID));
        issueEntity.setMessage(aJsonObject.getString(RESPONSE_KEY_MESSAGE));
        // getInt also accepts a numeric string; a non-numeric value throws JSONException.
        issueEntity.setStatus(aJsonObject.getInt(RESPONSE_KEY_STATUS));
        return issueEntity;
    }
    
    /**
     * initialize APIのJSON値からint値を生成するメソッド。
     *
     * @param aJsonObject JSONObject
     * @return ステータス値
     * @throws JSONException JSONのパース時の例外
     */
    public static int parseInitializeJson(final JSONObject aJsonObject) throws JSONException {
        // The result code is returned raw, and its meaning is left to the caller.
        return aJsonObject.getInt(RESPONSE_KEY_RESULT);
    }
    
    /**
     * register_issue APIのJSON値からissueIDを生成するメソッド。
     *
     * @param aJsonObject JSONObject
     * @return issueID
     * @throws JSONException JSONのパース時の例外
     */
    public static String parseRegisterIssueJson(final JSONObject aJsonObject) throws JSONException {
        return aJsonObject.getString(RESPONSE_KEY_ISSUE_ID);
    }
    
    /**
     * get_messages APIのJSON値から{@link MessageEntity}を生成するメソッド。
     *
     * @param aJsonObject JSONObject
     * @return {@link MessageEntity}
     * @throws JSONException JSONのパース時の例外
     */
    public static MessageEntity parseGetMessagesJson(final JSONObject aJsonObject) throws JSONException {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.setMessageId(aJsonObject.getString(RESPONSE_KEY_MESSAGE_ID));
        messageEntity.setMessage(aJsonObject.getString(RESPONSE_KEY_MESSAGE));
        // sent_datetime is kept as the response's string, not parsed into a date.
        messageEntity.setSendDate(aJsonObject.getString(RESPONSE_KEY_SEND_DATETIME));
        // user_type must be a number or a numeric string, otherwise the whole message fails to
        // parse.
        messageEntity.setUserType(aJsonObject.getInt(RESPONSE_KEY_USER_TYPE));
        return messageEntity;
    }
    
    /**
     * countNotificationAPIのJSON値からcountを生成するメソッド。
     * 
     * @param aJsonObject JSONObject
     * @return count
     * @throws JSONException JSONのパース時の例外
     */
    public static int parseCountNotificationJson(final JSONObject aJsonObject) throws JSONException {
        return aJsonObject.getInt(RESPONSE_KEY_COUNT);
    }
    
    /**
     * sendMessage APIのJSON値からmessageIdを生成するメソッド。
     *
     * @param aJsonObject JSONObject
     * @return messageId
     * @throws JSONException JSONのパース時の例外
     */
    public static String parseSendMessageJson(final JSONObject aJsonObject) throws JSONException {
        return aJsonObject.getString(RESPONSE_KEY_MESSAGE_ID);
    }
}
