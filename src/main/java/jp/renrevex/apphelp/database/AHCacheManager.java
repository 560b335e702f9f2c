/*
 * Gives the rest of the code one place to read and write cached data. Issues and their messages go
 * to SQLite through the shared AHDatabaseHelper and a new IssueDao or MessageDao built around the
 * opened database. Short settings go to SharedPreferences through a new PreferenceDao on each
 * call. Apart from the context, nothing is kept between calls. When the database cannot be opened,
 * each method logs and returns early: an empty list, -1, or nothing.
 */
package jp.renrevex.apphelp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * キャッシュを管理するマネージクラス。
 * このクラスからの呼び出しでDB等に保存を行う。
 *
 */
public class AHCacheManager {
    private static final String LOG_TAG = "AHCacheManager";

    /**
     * The only state the manager holds. Each call hands it either to AHDatabaseHelper.getInstance,
     * which keeps only the context from its first call, or to a new PreferenceDao.
     */
    private Context mContext = null;

    /**
     * コンストラクタ。
     * @param aContext このSDKを使用するActivityのContext。
     */
    public AHCacheManager(Context aContext){
        mContext = aContext;
    }


    /**
     * 指定したIssueIdに関連するメッセージをキャッシュから取得する。
     * 本メソッドはDatabaseにアクセスしてメッセージ情報を検索する。
     * @param aIssueId 問合せを一意に特定するID。
     * @return キャッシュ上のつぶやき情報の一覧。
     */
    public List<MessageEntity> getMessagesFromCache(String aIssueId){
        List<MessageEntity> entityList = new ArrayList<MessageEntity>();

        // The helper is a process-wide singleton, so every method here works on one shared
        // database rather than opening its own.
        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "メッセージキャッシュ取得時にデータベースオープンエラー");
            // The caller gets the still-empty list, so an empty result can mean either that no
            // messages are stored for this issue or that the open failed.
            return entityList;
        }
        MessageDao messageDao = new MessageDao(sDatabase);
        // Rows come back ordered by rowid, which for the message table is the order rows were
        // inserted.
        entityList =  messageDao.findByIssueId(aIssueId);
        return entityList;
    }

    /**
     * メッセージ情報をキャッシュに保存する。
     * 本メソッドはDatabaseにアクセスしてメッセージ情報を保存する。
     * @param aMessageEntityList 保存したいメッセージ情報。
     */
    public void saveMessagesToCache(List<MessageEntity> aMessageEntityList){
        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "メッセージキャッシュ保存時にデータベースオープンエラー");
            return;
        }
        MessageDao messageDao = new MessageDao(sDatabase);
        // One transaction makes the batch commit together instead of committing once per row. If
        // setTransactionSuccessful is never reached, endTransaction in the finally block rolls the
        // whole batch back, for example when the list is null and size() throws. An empty list
        // skips the loop and commits nothing.
        sDatabase.beginTransaction(); // トランザクションスタート
        try {
            int size = aMessageEntityList.size();
            for (int i = 0; i < size; i++) {
                messageDao.insertOrReplace(aMessageEntityList.get(i));
            }
            sDatabase.setTransactionSuccessful(); // トランザクション成功
        } finally {
            sDatabase.endTransaction(); // トランザクション終了
        }
    }

    /**
     * メッセージ情報をキャッシュに保存する。
     * 本メソッドはDatabaseにアクセスしてメッセージ情報を保存する。
     * @param aMessageEntity 保存したいメッセージ情報。
     */
    public long saveMessageToCache(MessageEntity aMessageEntity){
        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "メッセージキャッシュ保存時にデータベースオープンエラー");
            // -1 is also what SQLiteDatabase.replace returns on error, so callers test one value
            // for both kinds of failure.
            return -1;
        }
        MessageDao messageDao = new MessageDao(sDatabase);

        // Runs without an explicit transaction and returns the new row's rowid. Because message
        // rows have no unique key besides rowid, each call adds a row.
        return messageDao.insertOrReplace(aMessageEntity);
    }

    /**
     * 登録されている問合せ情報一覧をキャッシュから取得する。
     * 本メソッドはDatabaseにアクセスして問合せ情報を検索する。
     * @return キャッシュ上の問合せ情報の一覧。
     */
    public List<IssueEntity> getIssuesFromCache(){
        List<IssueEntity> entityList = new ArrayList<IssueEntity>();

        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "問合せキャッシュ取得時にデータベースオープンエラー");
            // An open failure returns the empty list, which looks the same as having no issues
            // cached.
            return entityList;
        }
        IssueDao  issueDao = new IssueDao(sDatabase);
        entityList =  issueDao.findAll();
        return entityList;
    }

    /**
     * 問合せ情報をキャッシュに保存する。
     * 本メソッドはDatabaseにアクセスして問合せ情報を保存する。
     * @param aIssueEntityList 保存したい問合せ情報。
     */
    public void saveIssuesToCache(List<IssueEntity> aIssueEntityList){
        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "複数の問合せキャッシュ保存時にデータベースオープンエラー");
            return;
        }
        IssueDao  issueDao = new IssueDao(sDatabase);

        // Because issue_id is unique, each replace deletes any older row for the same issue and
        // inserts a new one. A list holding the same id twice therefore leaves only its last
        // entry.
        sDatabase.beginTransaction(); // トランザクションスタート

        try {
            int size = aIssueEntityList.size();
            for (int i = 0; i < size; i++) {
                issueDao.insertOrReplace(aIssueEntityList.get(i));
            }
            sDatabase.setTransactionSuccessful(); // トランザクション成功
        } finally {
            sDatabase.endTransaction(); // トランザクション終了
        }
    }

    /**
     * 問合せ情報をキャッシュに保存する。
     * 本メソッドはDatabaseにアクセスして問合せ情報を保存する。
     * @param aIssueEntity 保存したい問合せ情報。
     */
    public long saveIssueToCache(IssueEntity aIssueEntity){
        AHDatabaseHelper databaseHelper = AHDatabaseHelper.getInstance(mContext);

        SQLiteDatabase sDatabase = null;

        try {
            sDatabase = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "問合せキャッシュ保存時にデータベースオープンエラー");
            return -1;
        }
        IssueDao issueDao = new IssueDao(sDatabase);

        // Returns the new rowid, or -1 on an open or write failure. A replaced issue gets a new
        // rowid rather than keeping its old one.
        return  issueDao.insertOrReplace(aIssueEntity);
    }

    // 以下共通情報。

    public String getUserNameFromCache(){
        // These accessors skip SQLite and use SharedPreferences. Each builds a throwaway
        // PreferenceDao over the same named file, so a value saved by one call is seen by the
        // next. Reads give "" or false when nothing was saved.
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findUserName();
    }
    public boolean saveUserNameToCache(String aUserName){
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        // Passes on commit's result, which is true once the value is written to disk.
        return preferenceDao.insertOrReplaceUserName(aUserName);
    }

    public boolean getInstalledFromCache(){
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        // Gives false both when nothing was stored and when false was saved.
        return preferenceDao.findInstalled();
    }
    public boolean saveInstalledToCache(boolean aBoolean){
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceInstalled(aBoolean);
    }

    public String getDeviceTokenFromCache() {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findDeviceToken();
    }
    public boolean saveDeviceTokenToCache(String aDeviceToken) {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceDeviceToken(aDeviceToken);
    }

    public String getUUIDFromCache() {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findUUID();
    }

    public boolean saveUUIDToCache(String aUUID) {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceUUID(aUUID);
    }

    public String getAppKeyFromCache() {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findAppKey();
    }

    public boolean saveAppKeyToCache(String aAppKey) {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceAppKey(aAppKey);
    }

    public String getSenderIdFromCache() {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findSenderId();
    }

    public boolean saveSenderIdToCache(String aSenderId) {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceSenderId(aSenderId);
    }

    public boolean getSentRegistrationIdFromCache() {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.findSentRegistrationId();
    }

    public boolean saveSentRegistrationIdToCache(boolean aSentRegistrationId) {
        PreferenceDao preferenceDao = new PreferenceDao(mContext);
        return preferenceDao.insertOrReplaceSentRegistrationId(aSentRegistrationId);
    }
}
