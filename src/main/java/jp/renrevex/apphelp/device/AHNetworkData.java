package jp.renrevex.apphelp.device;

/**
 * ネットワークデータの状態を保持するモデルクラス。<br>
 * {@link AHDeviceDataManager}クラスで保持される。<br>
 * 
 */
public class AHNetworkData {

    /** ネットワークの状態 */
    private String mNetworkType = "";

    /**
     * @return mNetworkType
     */
    public String getNetworkType() {
        // Holds "NONE" when no network was active at scan time, otherwise the platform's type
        // name.
        return mNetworkType;
    }
    /**
     * @param aNetworkType セットする mNetworkType
     */
    public void setNetworkType(final String aNetworkType) {
        mNetworkType = aNetworkType;
    }
}
