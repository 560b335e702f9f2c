package jp.renrevex.apphelp.device;

/**
 * バッテリーのデータを保持するためのモデルクラス。<br>
 * {@link AHDeviceDataManager}クラスに保持される。<br>
 * 
 */
public class AHBatteryData {
    
    /** バッテリーレベル */
    private int mLevel = 0;
    /** バッテリーステータス */
    private int mStatus = 0;

    /**
     * @return mLevel
     */
    public int getLevel() {
        // A whole percentage from integer division; it stays 0 if the manager met a zero scale.
        return mLevel;
    }
    /**
     * @param aLevel セットする mLevel
     */
    public void setLevel(final int aLevel) {
        mLevel = aLevel;
    }
    /**
     * @return mStatus
     */
    public int getStatus() {
        return mStatus;
    }
    /**
     * @param aStatus セットする mStatus
     */
    public void setStatus(final int aStatus) {
        // Raw plugged value from the battery intent, where 0 means not plugged in.
        mStatus = aStatus;
    }
}
