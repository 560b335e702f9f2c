/*
 * Configures the library's downloader service for this app. It supplies the licensing public key
 * and the salt the service asks for, and names APKExpansionAlarmReceiver as the class its alarms
 * target.
 */
package com.prirolia.waochi.lib.purchase.google;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class APKExpansionDownloaderService extends DownloaderService {
	// ライセンスキー	
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// 乱数
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0,
        0
    };
  
	@Override
	// ライセンスキーの取得
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

	@Override
    // 乱数の取得
    public byte[] getSALT() {
        return SALT;
    }

	@Override
    public String getAlarmReceiverClassName() {
        return APKExpansionAlarmReceiver.class.getName();
    }
}
