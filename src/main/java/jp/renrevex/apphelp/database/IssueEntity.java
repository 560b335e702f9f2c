/*
 * Holds one cached issue: its id, open or closed status, latest message text and the rowid it was
 * read with.
 */
package jp.renrevex.apphelp.database;

/**
 * キャッシュに保存される問合せ情報を管理するクラス。
 *
 */
public class IssueEntity {

    // 問合せの状況としてオープンを表す。
    public static final int ISSUE_STATUS_OPEN = 0;

    // 問合せの状況としてクローズを表す。
    public static final int ISSUE_STATUS_CLOSE = 1;

    // 登録時のRowId。
    private int mRowId = 0;

    // 問合せを識別するID。
    private String mIssueId = "";

    // 問合せのステータス。
    private int mStatus = ISSUE_STATUS_OPEN;

    // 問合せの最新のメッセージ内容。
    private String mMessage = "";

    /**
     * Zero unless set from a query row; IssueDao.insertOrReplace does not save it.
     */
    public int getRowId() {
        return mRowId;
    }

    public void setRowId(int aRowId) {
        mRowId = aRowId;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String aIssueId) {
        mIssueId = aIssueId;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Stored unchecked; only ISSUE_STATUS_OPEN (0) and ISSUE_STATUS_CLOSE (1) carry meaning.
     */
    public void setStatus(int aStatus) {
        mStatus = aStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String aMessage) {
        mMessage = aMessage;
    }

}
