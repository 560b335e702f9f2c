/*
 * Reads, writes and deletes rows of the message table on a database supplied by the caller.
 * findByIssueId returns one issue's messages in rowid order. insertOrReplace writes one
 * MessageEntity, and deleteByRowId removes a row by its id. The positions in COLUMNS decide how
 * each cursor row is mapped back onto an entity.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * データーベースのメッセージテーブルに対するデータ操作を担当するDAOクラス。
 *
 */
class MessageDao {
    private static final String TABLE_NAME = "message";

    // 各カラムのカラム名
    private static final String COLUMN_ROWID = "rowid";
    private static final String COLUMN_ISSUE_ID = "issue_id";
    private static final String COLUMN_MESSAGE_ID = "message_id";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_USER_TYPE = "user_type";
    private static final String COLUMN_SEND_DATE = "send_date";

    // 各カラムのカラムindex
    private static final int COLUMN_ROWID_INDEX = 0;
    private static final int COLUMN_ISSUE_ID_INDEX = 1;
    private static final int COLUMN_MESSAGE_ID_INDEX = 2;
    private static final int COLUMN_MESSAGE_INDEX = 3;
    private static final int COLUMN_USER_TYPE_INDEX = 4;
    private static final int COLUMN_SEND_DATE_INDEX = 5;

    // カラム定義の配列
    private static final String[] COLUMNS = {
            COLUMN_ROWID,
            COLUMN_ISSUE_ID,
            COLUMN_MESSAGE_ID,
            COLUMN_MESSAGE,
            COLUMN_USER_TYPE,
            COLUMN_SEND_DATE
    };

    // データーベース
    private SQLiteDatabase mSqLiteDatabase = null;

    /**
     * コンストラクタ。
     * データーベースの取得はSQLiteOpenHelperで{@link AHCacheManager}にて実施する。
     * @param aSqLiteDatabase データーベース
     */
    public MessageDao(SQLiteDatabase aSqLiteDatabase) {
        mSqLiteDatabase = aSqLiteDatabase;
    }

    /**
     * 指定の問合せIDから該当する問合せ内の全つぶやき情報を取得する。
     * つぶやきはRowID順に並び替えられる。
     * @param aIssueId 問合せ一意にに特定するID。
     * @return 問合せ一意にに特定するIDから該当する問合せ内の全つぶやき情報一覧。
     */
    public List<MessageEntity> findByIssueId(String aIssueId){
        List<MessageEntity> entityList = new ArrayList<MessageEntity>();
        // The id is bound as a parameter. String.valueOf turns a null id into the text "null", so
        // only rows stored with that text would match.
        String selection = COLUMN_ISSUE_ID + "=?";
        String[] selectionArgs = { String.valueOf(aIssueId) };
        Cursor cursor = mSqLiteDatabase.query(
                TABLE_NAME,
                COLUMNS,
                selection,
                selectionArgs,
                null,
                null,
                COLUMN_ROWID
        );
        while (cursor.moveToNext()) {
            MessageEntity entity = new MessageEntity();
            entity.setIssueId( cursor.getString(COLUMN_ISSUE_ID_INDEX) );
            entity.setMessage( cursor.getString(COLUMN_MESSAGE_INDEX));
            entity.setMessageId( cursor.getString(COLUMN_MESSAGE_ID_INDEX));
            // getInt reads rowid as a 32-bit value, matching the int field on MessageEntity.
            entity.setRowId( cursor.getInt(COLUMN_ROWID_INDEX) );
            entity.setUserType( cursor.getInt(COLUMN_USER_TYPE_INDEX) );
            entity.setSendDate( cursor.getString(COLUMN_SEND_DATE_INDEX));
            entityList.add(entity);
        }
        cursor.close();
        return entityList;
    }


    /**
     * テーブルへメッセージ情報を保存する。
     * @param aMessageEntity メッセージ情報。
     * @return 処理結果
     */
    public long insertOrReplace(MessageEntity aMessageEntity){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ISSUE_ID,aMessageEntity.getIssueId());
        contentValues.put(COLUMN_MESSAGE,aMessageEntity.getMessage());
        contentValues.put(COLUMN_MESSAGE_ID,aMessageEntity.getMessageId());
        contentValues.put(COLUMN_SEND_DATE,aMessageEntity.getSendDate());
        contentValues.put(COLUMN_USER_TYPE,aMessageEntity.getUserType());

        // テーブルにレコード追加
        long rowid = mSqLiteDatabase.replace(TABLE_NAME, null, contentValues);

        return rowid;
    }

    /**
     * 指定のRowIDのメッセージ情報を削除する。
     * @param aRowId 削除するメッセージのRowID。
     * @return 削除件数
     */
    public int deleteByRowId(int aRowId) {
        // The int is written straight into the clause, for example 42 gives rowid=42. The result
        // is the number of rows deleted, 0 when no row has that id.
        String whereClause = COLUMN_ROWID + "=" + aRowId;
        return mSqLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }
}
