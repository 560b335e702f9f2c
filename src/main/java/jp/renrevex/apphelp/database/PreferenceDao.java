/*
 * Keeps small settings (user name, installed flag, device token, UUID, app key, sender id and a
 * registration-sent flag) in one private SharedPreferences file. Each value has a find method that
 * reads it with a default and an insertOrReplace method that writes it with a synchronous commit.
 * AHCacheManager makes a new instance per call, and every instance opens the same named file.
 */
package jp.renrevex.apphelp.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * プリファレンスの永続化を管理するクラス。
 *
 * このクラスはパッケージ内で使用される。
 */
class PreferenceDao {
    /**
     * This is the same name as the SQLite database, but SharedPreferences keeps its own file, so
     * the two do not collide.
     */
    private static final String SHARED_PREFERENCE_NAME = "apphelp";

    // ユーザ名のキー情報
    private static final String KEY_USER_NAME = "username";

    // インストールをしたかどうか
    private static final String KEY_INSTALLED = "installed";

    // デバイストークン情報のキー情報
    private static final String KEY_DEVICE_TOKEN = "devicetoken";

    // UUID情報のキー情報
    private static final String KEY_UUID = "uuid";

    // ApplicationKey情報のキー情報
    private static final String KEY_APP_KEY = "appkey";

    // SenderID情報のキー情報
    private static final String KEY_SENDER_ID = "senderid";

    // キー登録を完了したかどうか
    private static final String KEY_SENT_REGISTRATION_ID = "sentregistrationid";

    private Context mContext = null;

    private SharedPreferences mSharedPreferences = null;

    /**
     * コンストラクタ。
     * @param aContext このSDKを使用するActivityのContext。
     */
    public PreferenceDao(Context aContext){
        mContext = aContext;
        // MODE_PRIVATE limits the file to the calling app. Each new DAO sees whatever was last
        // committed.
        mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * プリファレンスに保存されたユーザー名情報を取得する。
     * @return ユーザー名。
     */
    public String findUserName(){
        // Returns "" when no name was saved. Passing null to the setter removes the key, so that
        // also reads back as "".
        return mSharedPreferences.getString(KEY_USER_NAME,"");
    }

    /**
     * プリファレンスへユーザー名情報を保存する。
     * @param aUserName ユーザー名
     * @return 処理結果
     */
    public boolean insertOrReplaceUserName(String aUserName){
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_USER_NAME, aUserName);
        // commit writes to disk before returning and gives false if the write failed.
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたインストール情報を取得する。
     * @return インストール情報。
     */
    public boolean findInstalled(){
        // false is both the default and a value that can be stored, so a false result cannot tell
        // never-saved from saved-as-false.
        return mSharedPreferences.getBoolean(KEY_INSTALLED,false);
    }

    /**
     * プリファレンスへインストール情報を保存する。
     * @param aBoolean インストール情報。
     * @return 処理結果
     */
    public boolean insertOrReplaceInstalled(boolean aBoolean){
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_INSTALLED, aBoolean);
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたデバイストークン情報を取得する。
     * @return デバイストークン
     */
    public String findDeviceToken() {
        return mSharedPreferences.getString(KEY_DEVICE_TOKEN, "");
    }

    /**
     * プリファレンスへデバイストークン情報を保存する。
     * @param aDeviceToken デバイストークン。
     * @return　処理結果
     */
    public boolean insertOrReplaceDeviceToken(String aDeviceToken) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_DEVICE_TOKEN, aDeviceToken);
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたUUID情報を取得する。
     * @return UUID情報。
     */
    public String findUUID() {
        return mSharedPreferences.getString(KEY_UUID, "");
    }

    /**
     * プリファレンスへUUID情報を保存する。
     * @param aUUID UUID情報。
     * @return 処理結果
     */
    public boolean insertOrReplaceUUID(String aUUID) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_UUID, aUUID);
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたApplicationKey情報を取得する。
     * @return ApplicationKey情報。
     */
    public String findAppKey() {
        return mSharedPreferences.getString(KEY_APP_KEY, "");
    }

    /**
     * プリファレンスへApplicationKey情報を保存する。
     * @param aAppKey ApplicationKey情報
     * @return 処理結果
     */
    public boolean insertOrReplaceAppKey(String aAppKey) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_APP_KEY, aAppKey);
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたSenderID情報を取得する。
     * @return SenderID情報。
     */
    public String findSenderId() {
        return mSharedPreferences.getString(KEY_SENDER_ID, "");
    }

    /**
     * プリファレンスへSenderID情報を保存する。
     * @param aSenderId SenderID情報
     * @return 処理結果
     */
    public boolean insertOrReplaceSenderId(String aSenderId) {
        Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SENDER_ID, aSenderId);
        boolean result = editor.commit();
        return result;
    }

    /**
     * プリファレンスに保存されたキー登録状態を取得する。
     * @return キー登録状態。
     */
    public boolean findSentRegistrationId() {
        // Like findInstalled, this reports false until true has been committed under this key.
        return mSharedPreferences.getBoolean(KEY_SENT_REGISTRATION_ID, false);
    }

    /**
     * プリファレンスへキー登録状態を保存する。
     * @param aSentRegistrationId キー登録状態
     * @return 処理結果
     */
    public boolean insertOrReplaceSentRegistrationId(boolean aSentRegistrationId) {
        // Each setter opens its own Editor, so saving two keys takes two separate commits; one can
        // succeed while the other fails.
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_SENT_REGISTRATION_ID, aSentRegistrationId);
        boolean result = editor.commit();
        return result;
    }
}
