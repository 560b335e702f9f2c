package jp.renrevex.apphelp.device;

/**
 * 端末システムのデータを保持するためのモデルクラス。<br>
 * {@link AHDeviceDataManager}クラスで保持される。<br>
 * 
 */
public class AHSystemData {

    /** OSバージョン */
    private String mOsVersion = "";
    
    /** プラットフォーム */
    private String mPlatform = "";
    
    /** モデル */
    private String mModel = "";
    
    /** ブランド */
    private String mBrand = "";
    
    /** 製造元 */
    private String mManufacturer = "";
    
    /** SDカード空き容量 */
    private long mSdFreeSpace = 0L;
    
    /** 内部ストレージ空き容量 */
    private long mFreeSpace = 0L;
    
    /** SDカード総容量 */
    private long mSdTotalSpace = 0L;
    
    /** 内部ストレージ総容量 */
    private long mTotalSpace = 0L;

    /**
     * @return mOsVersion
     */
    public String getOsVersion() {
        // Filled by the manager from Build.VERSION.RELEASE, unchanged.
        return mOsVersion;
    }
    /**
     * @param aOsVersion セットする mOsVersion
     */
    public void setOsVersion(final String aOsVersion) {
        mOsVersion = aOsVersion;
    }
    /**
     * @return mPlatform
     */
    public String getPlatform() {
        // Set by the manager to the fixed value "android", not read from the device.
        return mPlatform;
    }
    /**
     * @param aPlatform セットする mPlatform
     */
    public void setPlatform(final String aPlatform) {
        mPlatform = aPlatform;
    }
    /**
     * @return mModel
     */
    public String getModel() {
        // Model, brand and manufacturer are copied unchanged from the matching Build fields.
        return mModel;
    }
    /**
     * @param aModel セットする mModel
     */
    public void setModel(final String aModel) {
        mModel = aModel;
    }
    /**
     * @return mBrand
     */
    public String getBrand() {
        return mBrand;
    }
    /**
     * @param aBrand セットする mBrand
     */
    public void setBrand(final String aBrand) {
        mBrand = aBrand;
    }
    /**
     * @return mManufacturer
     */
    public String getManufacturer() {
        return mManufacturer;
    }
    /**
     * @param aManufacturer セットする mManufacturer
     */
    public void setManufacturer(final String aManufacturer) {
        mManufacturer = aManufacturer;
    }
    /**
     * @return mSdFreeSpace
     */
    public long getSdFreeSpace() {
        // All four space values are whole megabytes, truncated. The SD values are 0 when external
        // storage is not mounted, and any of them is 0 if StatFs rejected the path.
        return mSdFreeSpace;
    }
    /**
     * @param aSdFreeSpace セットする mSdFreeSpace
     */
    public void setSdFreeSpace(final long aSdFreeSpace) {
        mSdFreeSpace = aSdFreeSpace;
    }
    /**
     * @return mFreeSpace
     */
    public long getFreeSpace() {
        return mFreeSpace;
    }
    /**
     * @param aFreeSpace セットする mFreeSpace
     */
    public void setFreeSpace(final long aFreeSpace) {
        mFreeSpace = aFreeSpace;
    }
    /**
     * @return mSdTotalSpace
     */
    public long getSdTotalSpace() {
        return mSdTotalSpace;
    }
    /**
     * @param aSdTotalSpace セットする mSdTotalSpace
     */
    public void setSdTotalSpace(final long aSdTotalSpace) {
        mSdTotalSpace = aSdTotalSpace;
    }
    /**
     * @return mTotalSpace
     */
    public long getTotalSpace() {
        return mTotalSpace;
    }
    /**
     * @param aTotalSpace セットする mTotalSpace
     */
    public void setTotalSpace(final long aTotalSpace) {
        mTotalSpace = aTotalSpace;
    }
    
}
