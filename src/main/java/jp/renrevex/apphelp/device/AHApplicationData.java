/*
 * Holds the two strings that the device scan records about the app owning the scanning context:
 * its label and its version name. Both fields start as empty strings, so a getter returns "" until
 * a setter runs. The setters store whatever they are given, null included, with no checking or
 * trimming.
 */
package jp.renrevex.apphelp.device;

/**
 * インストールアプリケーションのデータを保持するためのモデルクラス。<br>
 * {@link AHDeviceDataManager}クラスに保持される。<br>
 * 
 */
public class AHApplicationData {
    
    /** アプリケーション名 */
    private String mApplicationName = "";
    /** アプリケーションバージョン名 */
    private String mApplicationVersionName = "";

    /**
     * @return mApplicationName
     */
    public String getApplicationName() {
        // Returns the label, or the placeholder "NO NAME" if the scan found an empty label.
        return mApplicationName;
    }
    /**
     * @param aApplicationName セットする mApplicationName
     */
    public void setApplicationName(final String aApplicationName) {
        mApplicationName = aApplicationName;
    }
    /**
     * @return mApplicationVersionName
     */
    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }
    /**
     * @param aApplicationVersionName セットする mApplicationVersionName
     */
    public void setApplicationVersionName(final String aApplicationVersionName) {
        mApplicationVersionName = aApplicationVersionName;
    }
}
