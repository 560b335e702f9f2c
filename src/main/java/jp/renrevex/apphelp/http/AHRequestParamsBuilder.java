/*
 * Builds the RequestParams bodies for the install, send_message, get_messages and register_issue
 * calls, as static helpers in a class that cannot be instantiated. Each public method starts a new
 * RequestParams and puts string values under fixed key names. register_issue also reads the cached
 * user name and, when asked, adds a full device snapshot from a newly built AHDeviceDataManager.
 * The results have the form that AHRestClient's request methods take as their parameter argument.
 */
package jp.renrevex.apphelp.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import jp.renrevex.apphelp.Version;
import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.database.MessageEntity;
import jp.renrevex.apphelp.device.AHApplicationData;
import jp.renrevex.apphelp.device.AHBatteryData;
import jp.renrevex.apphelp.device.AHDeviceData;
import jp.renrevex.apphelp.device.AHDeviceDataManager;
import jp.renrevex.apphelp.device.AHNetworkData;
import jp.renrevex.apphelp.device.AHSystemData;

/**
 * 各種APIリクエストのためのRequestParamsを生成するためのクラス。<br>
 * 
 */
public final class AHRequestParamsBuilder {

    /** sdk_ver */
    private static final String PARAM_KEY_SDK_VER = "sdk_ver";
    
    /** app_key */
    private static final String PARAM_KEY_APP_KEY = "app_key";
    
    /** uuid */
    private static final String PARAM_KEY_UUID = "uuid";

    /** app_user_name */
    private static final String PARAM_KEY_APP_USER_NAME = "app_user_name";
    
    /** message_id */
    private static final String PARAM_KEY_MESSAGE_ID = "message_id";
    
    /** issue_id */
    private static final String PARAM_KEY_ISSUE_ID = "issue_id";
    
    /** message */
    private static final String PARAM_KEY_MESSAGE_BODY = "message";

    /** device_model */
    private static final String PARAM_KEY_MODEL = "device_model";
    
    /** platform */
    private static final String PARAM_KEY_PLATFORM = "platform";
    
    /** os_version */
    private static final String PARAM_KEY_OS_VERSION = "os_version";
    
    /** brand */
    private static final String PARAM_KEY_BRAND = "brand";
    
    /** manufacturer */
    private static final String PARAM_KEY_MANUFACTURER = "manufacturer";
    
    /** app_version */
    private static final String PARAM_KEY_APP_VERSION = "app_version";
    
    /** app_name */
    private static final String PARAM_KEY_APP_NAME = "app_name";
    
    /** batt_level */
    private static final String PARAM_KEY_BATT_LEVEL = "batt_level";
    
    /** batt_status */
    private static final String PARAM_KEY_BATT_STATUS = "batt_status";
    
    /** sd_free_space */
    private static final String PARAM_KEY_SD_FREE_SPACE = "sd_free_space";
    
    /** free_space */
    private static final String PARAM_KEY_FREE_SPACE = "free_space";
    
    /** sd_total_space */
    private static final String PARAM_KEY_SD_TOTAL_SPACE = "sd_total_space";
    
    /** total_space */
    private static final String PARAM_KEY_TOTAL_SPACE = "total_space";
    
    /** ネットワークタイプ */
    private static final String PARAM_KEY_NETWORK_TYPE = "network_type";
    
    /** push token */
    private static final String PARAM_KEY_PUSH_TOKEN = "push_token";
    
    /** sdkバージョン */
    private static final String PARAM_KEY_SDK_VERSION = "sdk_version";

    /**
     * コンストラクタ 
     */
    private AHRequestParamsBuilder() {
        // Throwing in the private constructor blocks instantiation even through reflection, so
        // only the static methods can be used.
        throw new AssertionError();
    }

    /**
     * インストールAPIの引数を作成
     *
     * @param aAppKey アプリキー
     * @param aRegistrationId プッシュトークン
     * @param aUUID UUID
     * @return {@link RequestParams}インスタンス
     */
    public static RequestParams makeRequestParamsForInstall(final String aAppKey, final String aRegistrationId,
            final String aUUID) {
        // The app key, push token and UUID are put in exactly as passed. The SDK version is added
        // under sdk_ver, whereas the register_issue device block sends the same value under
        // sdk_version.
        RequestParams requestParams = new RequestParams();
        
        // app_key
        requestParams.put(PARAM_KEY_APP_KEY, aAppKey);
        // push_token
        requestParams.put(PARAM_KEY_PUSH_TOKEN, aRegistrationId);
        // sdk_ver
        requestParams.put(PARAM_KEY_SDK_VER, Version.getVersion());
        // uuid
        requestParams.put(PARAM_KEY_UUID, aUUID);
        return requestParams;
    }
    
    /**
     * 送信APIの引数を作成
     *
     * @param aMessageEntity 送信データ
     * @return {@link RequestParams}インスタンス
     */
    public static RequestParams makeRequestParamsForSendMessage(final MessageEntity aMessageEntity) {
        RequestParams requestParams = new RequestParams();
        // Only the issue id and the message body are sent; any other MessageEntity fields are left
        // out of this request.
        requestParams.put(PARAM_KEY_ISSUE_ID, aMessageEntity.getIssueId());
        requestParams.put(PARAM_KEY_MESSAGE_BODY, aMessageEntity.getMessage());
        return requestParams;
    }

    /**
     * 取得APIの引数を作成
     *
     * @param aMessageEntity 送信データ
     * @return {@link RequestParams}インスタンス
     */
    public static RequestParams makeRequestParamsForGetMessages(final MessageEntity aMessageEntity) {
        RequestParams requestParams = new RequestParams();
        requestParams.put(PARAM_KEY_ISSUE_ID, aMessageEntity.getIssueId());
        // message_id is added only when it is non-empty, so an entity whose message id is null or
        // "" produces a request that carries issue_id alone.
        if (!TextUtils.isEmpty(aMessageEntity.getMessageId())) {
            requestParams.put(PARAM_KEY_MESSAGE_ID, aMessageEntity.getMessageId());
        }
        return requestParams;
    }
    
    /**
     * 登録APIの引数を作成
     *
     * @param aIssueEntity メッセージ
     * @param aContext コンテキスト
     * @param aGetDeviceData 端末の詳細データを取得するか
     * @return {@link RequestParams}インスタンス
     */
    public static RequestParams makeRequestParamsForRegisterIssue(final IssueEntity aIssueEntity,
                                                                   final Context aContext,
                                                                   final boolean aGetDeviceData) {
        // Each call builds a fresh params object, so values from one request never carry over into
        // another.
        RequestParams requestParams = new RequestParams();
        
        // アプリ側で設定したユーザ名
        AHCacheManager ahCacheManager = new AHCacheManager(aContext);
        // A new AHCacheManager is created from the context on every call to read the stored user
        // name. The value is sent as cached, without checking it.
        String userName = ahCacheManager.getUserNameFromCache();
        requestParams.put(PARAM_KEY_APP_USER_NAME, userName);
        // 問い合わせ文
        requestParams.put(PARAM_KEY_MESSAGE_BODY, aIssueEntity.getMessage());
        
        // Device details are added only when the caller passes true; otherwise the request holds
        // just the user name and the message.
        if (aGetDeviceData) {
            // 端末の詳細データ
            requestParams = makeRequestParamsForDevice(aContext, requestParams);
        }
        return requestParams;
    }
    
    /**
     * 端末詳細データセット
     *
     * @param aContext コンテキスト
     * @param aRequestParams リクエストパラメータ
     * @return {@link RequestParams} インスタンス
     */
    private static RequestParams makeRequestParamsForDevice(final Context aContext,
                                                             final RequestParams aRequestParams) {
        // The incoming params object is filled in place and returned, so the caller's reference
        // and the return value point to the same object.
        RequestParams requestParams = aRequestParams;
        // Constructing the manager runs the whole device scan at this moment, so each
        // register_issue request carries a snapshot taken while the params are built, including a
        // fresh battery and network read.
        AHDeviceDataManager ahDeviceDataManager = new AHDeviceDataManager(aContext);
        AHDeviceData deviceData = ahDeviceDataManager.getAhDeviceData();
        AHApplicationData applicationData = deviceData.getApplicationData();
        AHBatteryData batteryData = deviceData.getBatteryData();
        AHNetworkData networkData = deviceData.getNetworkData();
        AHSystemData systemData = deviceData.getSystemData();
        
        // os_version
        requestParams.put(PARAM_KEY_OS_VERSION, systemData.getOsVersion());
        // platform
        requestParams.put(PARAM_KEY_PLATFORM, systemData.getPlatform());
        // device_model
        requestParams.put(PARAM_KEY_MODEL, systemData.getModel());
        // brand
        requestParams.put(PARAM_KEY_BRAND, systemData.getBrand());
        // manufacturer
        requestParams.put(PARAM_KEY_MANUFACTURER, systemData.getManufacturer());
        // app_version
        requestParams.put(PARAM_KEY_APP_VERSION, applicationData.getApplicationVersionName());
        // app_name
        requestParams.put(PARAM_KEY_APP_NAME, applicationData.getApplicationName());
        // batt_level
        requestParams.put(PARAM_KEY_BATT_LEVEL, String.valueOf(batteryData.getLevel()));
        // batt_status
        requestParams.put(PARAM_KEY_BATT_STATUS, String.valueOf(batteryData.getStatus()));
        // sd_free_space/free_space/sd_total_space/total_space
        requestParams.put(PARAM_KEY_SD_FREE_SPACE, String.valueOf(systemData.getSdFreeSpace()));
        // These are whole megabytes from the scan, converted with String.valueOf. The SD values
        // are 0 when external storage is not mounted, and any of them is 0 if StatFs failed.
        requestParams.put(PARAM_KEY_FREE_SPACE, String.valueOf(systemData.getFreeSpace()));
        requestParams.put(PARAM_KEY_SD_TOTAL_SPACE, String.valueOf(systemData.getSdTotalSpace()));
        requestParams.put(PARAM_KEY_TOTAL_SPACE, String.valueOf(systemData.getTotalSpace()));
        
        // SDKバージョン
        requestParams.put(PARAM_KEY_SDK_VERSION, Version.getVersion());
        
        // network_type
        requestParams.put(PARAM_KEY_NETWORK_TYPE, networkData.getNetworkType());
        // The network type is a NetworkInfo type name, or "NONE" when no network was active during
        // the scan.
        return requestParams;
    }
}
