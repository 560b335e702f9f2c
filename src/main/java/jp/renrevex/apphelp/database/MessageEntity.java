/*
 * Holds one cached message: its issue id, message id, text, sender type, send date as text, and
 * the rowid it was read with.
 */
package jp.renrevex.apphelp.database;

/**
 * キャッシュに保存されるつぶやき情報を管理するクラス。
 *
 */
public class MessageEntity {

    // つぶやきの発行ユーザがユーザであることを表す。
    public static final int MESSAGE_USER_TYPE_USER = 0;

    // つぶやきの発行ユーザが管理者であることを表す。
    public static final int MESSAGE_USER_TYPE_ADMIN = 1;

    // 問合せ識別ID
    private String mIssueId = "";

    // つぶやきの識別ID。
    private String mMessageId = "";

    // つぶやきの内容。
    private String mMessage = "";

    // つぶやきの発行者。
    private int mUserType = MESSAGE_USER_TYPE_USER;

    // つぶやきの送信日。
    private String mSendDate = "";

    // 登録時のRowId。
    private int mRowId = 0;

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String aIssueId) {
        mIssueId = aIssueId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * Can hold null after a read, since message_id is the only nullable column; a null set here is
     * saved as SQL NULL.
     */
    public void setMessageId(String aMessageId) {
        mMessageId = aMessageId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String aMessage) {
        mMessage = aMessage;
    }

    public int getUserType() {
        return mUserType;
    }

    /**
     * Stored unchecked; only MESSAGE_USER_TYPE_USER (0) and MESSAGE_USER_TYPE_ADMIN (1) carry
     * meaning.
     */
    public void setUserType(int aUserType) {
        mUserType = aUserType;
    }

    public String getSendDate() {
        return mSendDate;
    }

    /**
     * Kept as plain text and never parsed here, and lists are ordered by rowid, not by this date.
     * send_date is not null in the table, so saving a null here makes the save return -1.
     */
    public void setSendDate(String aSendDate) {
        mSendDate = aSendDate;
    }

    public int getRowId() {
        return mRowId;
    }

    public void setRowId(int aRowId) {
        mRowId = aRowId;
    }
}
