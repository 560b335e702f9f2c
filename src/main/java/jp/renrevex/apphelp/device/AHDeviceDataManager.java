/*
 * Collects a one-time snapshot of battery, storage, application, system and network details into
 * an AHDeviceData. The constructor stores the context and at once runs scan, which calls five
 * private scanners in a fixed order. Each scanner fetches its record from mAhDeviceData and writes
 * into it through setters. Storage sizes come from two shared helpers that read StatFs block
 * counts and truncate bytes to whole megabytes. The external-storage helpers return 0 unless
 * storage is mounted. Nothing in the class rescans later, so the data reflects the moment of
 * construction.
 */
package jp.renrevex.apphelp.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 端末の詳細情報の取得、保持を行うクラス。<br>
 * 以下のデータについて手持ちの端末から取得、保持する。<br>
 * <ul>
 * <li>OSバージョン</li>
 * <li>Platform</li>
 * <li>モデル名</li>
 * <li>制御ブランド名</li>
 * <li>端末メーカー</li>
 * <li>SDカード空き容量</li>
 * <li>内部ストレージ空き容量</li>
 * <li>SDカード総容量</li>
 * <li>内部ストレージ総容量</li>
 * <li>インストールアプリケーション名</li>
 * <li>インストールアプリケーションバージョン名</li>
 * <li>バッテリーレベル</li>
 * <li>バッテリーステータス</li>
 * <li>ネットワーク状態</li>
 * </ul>
 * 
 */
public class AHDeviceDataManager {
    
    /** タグ名 */
    private static final String LOG_TAG = AHDeviceDataManager.class.getSimpleName();
    /** プラットフォーム名 */
    private static final String PLATFORM_ANDROID = "android";
    /** (MB換算用) */
    private static final long MEGA_BYTE = 1024 * 1024;
    /** (百分率用) */
    private static final int PERCENTAGE = 100;
    
    /** 端末の詳細データ */
    private AHDeviceData mAhDeviceData = new AHDeviceData();
    /** コンテキスト */
    private Context mContext;
    
    /**
     * 端末の詳細情報を取得して保持。
     *
     * @param aContext コンテキスト
     */
    public AHDeviceDataManager(final Context aContext) {
        // The context has to be stored before scan runs, because the battery, application and
        // network scanners read mContext; a null context throws a NullPointerException in the
        // first of them.
        mContext = aContext;
        scan();
    }
    
    /**
     * 各種端末データのスキャンおよび取得を行う。
     */
    private void scan() {
        // バッテリーデータ
        scanBatteryData();
        // 内部ストレージ/SDカードの空き容量
        scanMemoryData();
        // インストールアプリケーションのデータ
        scanApplicationData();
        // 各種システムのデータ
        scanSystemData();
        // ネットワークの状態
        scanNetworkData();
    }
    
    /**
     * 端末のバッテリーデータをスキャン、取得する。<br>
     * 取得するデータは以下の通り。
     * <ul>
     * <li>{@link AHBatteryData#mLevel}</li>
     * <li>{@link AHBatteryData#mStatus}</li>
     * </ul>
     */
    private void scanBatteryData() {
        // Passing a null receiver to registerReceiver registers nothing and only returns the
        // current sticky battery intent, which the lines below read for level, scale and plug
        // state.
        AHBatteryData batteryData = mAhDeviceData.getBatteryData();
        
        // バッテリー情報
        Intent batteryStatus = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        // 電池の残量を取得
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // The level is multiplied by 100 before dividing so that integer division keeps the
        // percentage. For example, level 45 with scale 50 gives 4500 / 50 = 90, whereas 45 / 50 *
        // 100 would give 0.
        int ratio = PERCENTAGE * level;
        // A missing EXTRA_SCALE defaults to 0 and makes the division throw. The catch then leaves
        // the level unchanged, which is 0 for a fresh record, and the scan carries on.
        try {
            batteryData.setLevel(ratio / scale);
        } catch (ArithmeticException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "バッテリーレベルの計算時にゼロ除算が発生");
        }
        
        // 電源の接続状態
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Stores the plug source from EXTRA_PLUGGED, where 0 means running on battery; the same 0
        // is stored when the extra is missing.
        batteryData.setStatus(status);
    }
    
    /**
     * 実行中のアプリケーションデータをスキャン、取得する。<br>
     * 取得するデータは以下の通り。
     * <ul>
     * <li>{@link AHApplicationData#mApplicationVersionName}</li>
     * <li>{@link AHApplicationData#mApplicationName}</li>
     * </ul>
     */
    private void scanApplicationData() {
        AHApplicationData applicationData = mAhDeviceData.getApplicationData();
        
        // The package looked up is that of the given context, so the name and version describe the
        // host application.
        String pkgName =  mContext.getPackageName();
        PackageManager packageManager = mContext.getPackageManager();
        String name;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            // バージョン名を取得
            applicationData.setApplicationVersionName(packageInfo.versionName);
            // アプリ名を取得
            name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // TextUtils.isEmpty treats null and "" alike; either is replaced by "NO NAME", so a
            // package that is found never yields an empty app name.
            if (TextUtils.isEmpty(name)) {
                applicationData.setApplicationName("NO NAME");
            } else {
                applicationData.setApplicationName(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws before either setter runs, so on failure both fields keep
            // their earlier values (empty strings for a fresh record).
            e.printStackTrace();
            Log.e(LOG_TAG, pkgName + ":指定パッケージ名に該当するアプリが見つかりません");
        }
    }
    
    /**
     * 内部／外部ストレージの空き容量をスキャン、取得する。<br>
     * 取得するデータは以下の通り。
     * <ul>
     * <li>{@link AHSystemData#mSdFreeSpace}</li>
     * <li>{@link AHSystemData#mFreeSpace}</li>
     * <li>{@link AHSystemData#mSdTotalSpace}</li>
     * <li>{@link AHSystemData#mTotalSpace}</li>
     * </ul>
     */
    private void scanMemoryData() {
        // Sizes are whole megabytes. The SD values are 0 when external storage is not mounted, and
        // any value is 0 if StatFs rejects the path.
        AHSystemData systemData = mAhDeviceData.getSystemData();
        
        // SDカード/内部ストレージの空き容量を取得
        systemData.setSdFreeSpace(getExternalFreeMem());
        systemData.setFreeSpace(getInternalFreeMemory());
        // SDカード/内部ストレージの合計容量を取得
        systemData.setSdTotalSpace(getExternalTotalMem());
        systemData.setTotalSpace(getInternalTotalMemory());
    }
    
    /**
     * 端末システムのデータをスキャン、取得する。<br>
     * 取得するデータは以下の通り。
     * <ul>
     * <li>{@link AHSystemData#mOsVersion}</li>
     * <li>{@link AHSystemData#mBrand}</li>
     * <li>{@link AHSystemData#mPlatform}</li>
     * <li>{@link AHSystemData#mModel}</li>
     * <li>{@link AHSystemData#mManufacturer}</li>
     * </ul>
     */
    private void scanSystemData() {
        // Build constants describe the device itself, and the platform is always the fixed string
        // "android".
        AHSystemData systemData = mAhDeviceData.getSystemData();
        
        // OSバージョン
        systemData.setOsVersion(android.os.Build.VERSION.RELEASE);
        // プラットフォーム固定値
        systemData.setPlatform(PLATFORM_ANDROID);
        // モデル名
        systemData.setModel(Build.MODEL);
        // 制御ブランド名
        systemData.setBrand(Build.BRAND);
        // 製造メーカー
        systemData.setManufacturer(Build.MANUFACTURER);
    }
    
    /**
     * ネットワークデータをスキャン、取得する。
     * 取得するデータは以下の通り。
     * <ul>
     * <li>{@link AHNetworkData#mNetworkType}</li>
     * </ul>
     */
    private void scanNetworkData() {
        AHNetworkData networkData = mAhDeviceData.getNetworkData();
        
        // ネットワークの状態を保持
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; that case is stored as
        // "NONE", and otherwise the NetworkInfo type name is stored.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            networkData.setNetworkType("NONE");
        } else {
            networkData.setNetworkType(networkInfo.getTypeName());
        }
    }
    
    /**
     * 総容量を取得
     *
     * @param aItem フォルダ情報
     * @return 総容量
     */
    private long getTotalMem(final File aItem) {
        // Returns 0 when StatFs rejects the path, so a failed read and an empty volume look the
        // same to callers.
        long totalMem = 0;
        try {
            //指定フォルダのブロックサイズ,ブロック数
            final StatFs itemStat = new StatFs(aItem.getAbsolutePath());
            long blockSize = itemStat.getBlockSize();
            long totalBlock = itemStat.getBlockCount();
            // Block size times block count gives bytes, and dividing by 1024*1024 truncates to
            // whole MB. For example, 4096-byte blocks × 3,000,000 blocks = 12,288,000,000 bytes,
            // which gives 11718 MB. Both operands are long, so the product is computed in 64 bits.
            totalMem = blockSize * totalBlock / MEGA_BYTE;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "ファイルシステム容量取得に失敗");
        }
        return totalMem;
    }
    
    /**
     * 内部総容量の取得
     *
     * @return 内部総容量
     */
    private long getInternalTotalMemory() {
        // Measures the internal data partition that Environment.getDataDirectory points to.
        return getTotalMem(Environment.getDataDirectory());
    }
    
    /**
     * 外部総容量の取得
     *
     * @return 外部総容量
     */
    private long getExternalTotalMem() {
        final String sdCardStatusString = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state is measured. Any other state reports 0 MB without calling
        // StatFs.
        if (Environment.MEDIA_MOUNTED.equals(sdCardStatusString)) {
            return getTotalMem(Environment.getExternalStorageDirectory());
        }
        return 0;
    }
    
    /**
     * 空き容量を取得
     *
     * @param aItem フォルダ情報
     * @return 空き容量
     */
    private long getFreeMemory(final File aItem) {
        long memory = 0;
        try {
            //指定フォルダのブロックサイズ,ブロック数
            final StatFs itemStat = new StatFs(aItem.getAbsolutePath());
            long blockSize = itemStat.getBlockSize();
            long availableBlocks = itemStat.getAvailableBlocks();
            // Counts available blocks, the space open to apps, rather than all free blocks. For
            // example, 4096-byte blocks × 500,000 available = 2,048,000,000 bytes, which gives
            // 1953 MB.
            memory = blockSize * availableBlocks / MEGA_BYTE;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "空き容量取得に失敗");
        }
        return memory;
    }
    
    /**
     * 内部空き容量の取得
     *
     * @return 内部空き容量
     */
    private long getInternalFreeMemory() {
        return getFreeMemory(Environment.getDataDirectory());
    }
    
    /**
     * 外部空き容量の取得
     *
     * @return 外部空き容量
     */
    private long getExternalFreeMem() {
        final String sdCardStatusString = Environment.getExternalStorageState();
        // Uses the same mounted-state rule as the total-size helper, so free and total SD figures
        // are either both measured or both 0.
        if (Environment.MEDIA_MOUNTED.equals(sdCardStatusString)) {
            return getFreeMemory(Environment.getExternalStorageDirectory());
        }
        return 0;
    }
    
    /**
     * @return mAhDeviceData
     */
    public AHDeviceData getAhDeviceData() {
        // Returns the live record filled during construction, not a copy.
        return mAhDeviceData;
    }
    /**
     * @param aAhDeviceData セットする mAhDeviceData
     */
    public void setAhDeviceData(final AHDeviceData aAhDeviceData) {
        // Replacing the record does not trigger a rescan; the new object is kept exactly as given.
        mAhDeviceData = aAhDeviceData;
    }
}
