/*
 * Groups the four per-category records (application, battery, network and system) into one object
 * that AHDeviceDataManager fills during its scan and AHRequestParamsBuilder later reads. Each
 * field starts as a fresh instance, so a getter returns null only if a setter was given null. The
 * getters hand out the live objects rather than copies, which is how the scanners write their
 * values into this object.
 */
package jp.renrevex.apphelp.device;

/**
 * 端末の詳細データを保持するモデルクラス。<br>
 * このクラスを{@link AHDeviceDataManager}が抱える。<br>
 * 
 */
public class AHDeviceData {
    
    /** インストールアプリケーションのデータ */
    private AHApplicationData mApplicationData = new AHApplicationData();
    /** バッテリーのデータ */
    private AHBatteryData mBatteryData = new AHBatteryData();
    /** ネットワークのデータ */
    private AHNetworkData mNetworkData = new AHNetworkData();
    /** 端末システムのデータ */
    private AHSystemData mSystemData = new AHSystemData();

    /**
     * @return mBatteryData
     */
    public AHBatteryData getBatteryData() {
        // The manager's battery scanner fetches this instance and writes level and plug state
        // straight into it.
        return mBatteryData;
    }
    /**
     * @param aBatteryData セットする mBatteryData
     */
    public void setBatteryData(final AHBatteryData aBatteryData) {
        // Replacing a record drops whatever a scan already wrote into the previous instance.
        mBatteryData = aBatteryData;
    }
    /**
     * @return mNetworkData
     */
    public AHNetworkData getNetworkData() {
        return mNetworkData;
    }
    /**
     * @param aNetworkData セットする mNetworkData
     */
    public void setNetworkData(final AHNetworkData aNetworkData) {
        mNetworkData = aNetworkData;
    }
    /**
     * @return mSystemData
     */
    public AHSystemData getSystemData() {
        // The memory scan and the system scan both fetch this same instance, so storage and Build
        // values end up side by side in one record.
        return mSystemData;
    }
    /**
     * @param aSystemData セットする mSystemData
     */
    public void setSystemData(final AHSystemData aSystemData) {
        mSystemData = aSystemData;
    }
    /**
     * @return mApplicationData
     */
    public AHApplicationData getApplicationData() {
        return mApplicationData;
    }
    /**
     * @param aApplicationData セットする mApplicationData
     */
    public void setApplicationData(final AHApplicationData aApplicationData) {
        mApplicationData = aApplicationData;
    }
}
