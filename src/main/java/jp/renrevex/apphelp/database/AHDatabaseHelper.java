/*
 * Defines the SQLite file behind the cache and hands out one shared helper for it. getInstance
 * builds the helper on first use. The first time the file is opened, the framework calls onCreate,
 * which creates the issue and message tables from the two SQL builders.
 */
package jp.renrevex.apphelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * キャッシュのデータベース構成を管理するクラス。
 *
 * 本クラスはパッケージ内でのみ使用される。
 *
 */
final class AHDatabaseHelper extends SQLiteOpenHelper {
    /**
     * データベースバージョン。
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * データベース名。
     */
    private static final String DATABASE_NAME = "apphelp";

    /**
     * 内部的に共有されるインスタンス。
     */
    private static AHDatabaseHelper sSingleton = null;

    /**
     * コンストラクタ。
     * @param aContext 使用Activityのコンテキスト。
     */
    private AHDatabaseHelper(Context aContext){
        super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * データベースヘルパーのインスタンスを取得する。
     * インスタンスが取得されていない場合には内部でコンストラクタを呼び出す。
     * @param aContext 使用Activityのコンテキスト。
     * @return このクラスのインスタンス
     */
    public synchronized static AHDatabaseHelper getInstance(Context aContext) {
        // synchronized stops two threads from each building a helper. The context passed first is
        // kept, and contexts passed later are ignored.
        if (sSingleton == null) {
            sSingleton = new AHDatabaseHelper(aContext);
        }
        return sSingleton;
    }

    /* (非 Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase aDb) {
        // Runs only when the database file does not exist yet, inside the transaction the
        // framework opens for onCreate.
        aDb.execSQL(getCreateTableIssueSql());
        aDb.execSQL(getCreateTableMessageSql());
    }

    /* (非 Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
    }

    /**
     * 問合せを保存するためのテーブル作成用SQLを取得する。
     * @return テーブル作成用SQL。
     */
    private String getCreateTableIssueSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("create table issue ");
        buffer.append("(");
        // A column named rowid and declared integer primary key aliases SQLite's built-in rowid.
        // autoincrement keeps ids of deleted rows from being reused.
        buffer.append("rowid \t\tinteger \tprimary key autoincrement,");
        // This unique constraint is what lets IssueDao's replace overwrite an existing issue
        // instead of adding a second row for it.
        buffer.append("issue_id\t\ttext\t\tnot null unique,");
        buffer.append("status\t\tinteger\t\tnot null,");
        buffer.append("message\t\ttext\t\tnot null");
        buffer.append(")");
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * つぶやきを保存するためのテーブル作成用SQLを取得する。
     * @return テーブル作成用SQL。
     */
    private String getCreateTableMessageSql() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("create table message ");
        buffer.append("(");
        buffer.append("rowid \t\tinteger \tprimary key autoincrement,");
        buffer.append("issue_id\t\ttext\t\tnot null,");
        // message_id is the only nullable column here and has no unique constraint, so the table
        // allows any number of rows per issue and per message id.
        buffer.append("message_id\ttext\t\t\t\t,");
        buffer.append("message\t\ttext\t\tnot null,");
        buffer.append("user_type\tinteger\t\tnot null,");
        buffer.append("send_date\ttext\t\tnot null");
        buffer.append(")");
        buffer.append(";");
        return buffer.toString();
    }
}
