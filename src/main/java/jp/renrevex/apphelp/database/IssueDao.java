/*
 * Reads and writes the issue table on a database the caller has already opened. findAll maps every
 * row, in rowid order, onto IssueEntity objects. insertOrReplace turns one entity into a replace
 * keyed on the unique issue_id.
 */
package jp.renrevex.apphelp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * データーベースの問合せテーブルに対するデータ操作を担当するDAOクラス。
 *
 */
class IssueDao {
    private static final String TABLE_NAME = "issue";

    // 各カラムのカラム名
    private static final String COLUMN_ROWID     = "rowid";
    private static final String COLUMN_ISSUE_ID  = "issue_id";
    private static final String COLUMN_STATUS    = "status";
    private static final String COLUMN_MESSAGE   = "message";

    // 各カラムのカラムindex
    private static final int COLUMN_ROWID_INDEX     = 0;
    private static final int COLUMN_ISSUE_ID_INDEX  = 1;
    private static final int COLUMN_STATUS_INDEX    = 2;
    private static final int COLUMN_MESSAGE_INDEX   = 3;

    // カラム定義の配列
    private static final String[] COLUMNS = {
            COLUMN_ROWID,
            COLUMN_ISSUE_ID,
            COLUMN_STATUS,
            COLUMN_MESSAGE
    };

    // データーベース
    private SQLiteDatabase mSqLiteDatabase = null;

    /**
     * コンストラクタ。
     * データーベースの取得はSQLiteOpenHelperでAHCacheManagerで実施する。
     * @param aSqLiteDatabase データーベース
     */
    public IssueDao(SQLiteDatabase aSqLiteDatabase) {
        mSqLiteDatabase = aSqLiteDatabase;
    }

    /**
     * テーブルに保存された問合せ情報全てを取得する。
     * @return 全ての問合せ情報。
     */
    public List<IssueEntity> findAll(){
        List<IssueEntity> entityList = new ArrayList<IssueEntity>();
        // With no selection, every row is read. Ordering by rowid gives the order rows were last
        // written, since replacing an issue gives it a new rowid.
        Cursor cursor = mSqLiteDatabase.query(
                TABLE_NAME,
                COLUMNS,
                null,
                null,
                null,
                null,
                COLUMN_ROWID
        );
        while (cursor.moveToNext()) {
            IssueEntity entity = new IssueEntity();
            entity.setRowId( cursor.getInt(COLUMN_ROWID_INDEX) );
            entity.setIssueId( cursor.getString(COLUMN_ISSUE_ID_INDEX) );
            entity.setStatus( cursor.getInt(COLUMN_STATUS_INDEX) );
            entity.setMessage( cursor.getString(COLUMN_MESSAGE_INDEX) );
            entityList.add(entity);
        }
        cursor.close();
        return entityList;
    }

    /**
     * テーブルへ問合せ情報を保存する。
     * 同じ問合せIDの問合せ情報があれば更新し、
     * 無ければ新規に保存する。
     * @param aIssueEntity 問合せ情報。
     * @return 処理結果
     */
    public long insertOrReplace(IssueEntity aIssueEntity){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ISSUE_ID,aIssueEntity.getIssueId());
        contentValues.put(COLUMN_STATUS,aIssueEntity.getStatus());
        contentValues.put(COLUMN_MESSAGE,aIssueEntity.getMessage());

        // テーブルにレコード追加
        long rowid = mSqLiteDatabase.replace(TABLE_NAME, null, contentValues);

        return rowid;
    }


}
