package jp.renrevex.apphelp.util;

import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * <p>
 * 日付を扱うユーティリティクラス
 * </p>
 */
public final class AHDateUtils {

    /** データ登録フォーマット形式 */
    public static final String DATE_FORMAT = "yyyy-MM-dd kk:mm:ss";

    /**
     * 本クラスのコンストラクタ
     */
    private AHDateUtils() {
        // This is thrown so the class is never instantiated, even through reflection.
        throw new AssertionError();
    }

    /**
     * <p>
     * 日付を文字列で取得する。
     * </p>
     *
     * @param aFormat
     *            === フォーマット形式 ===
     * @return フォーマット形式の日付。
     */
    public static String getDate(String aFormat) {
        // The date uses the current time in the device's default time zone.
        String date = (String) DateFormat.format(aFormat,
                Calendar.getInstance());
        return date;
    }
}
