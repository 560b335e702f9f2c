/*
 * Holds the asset names for the home screen image prefixes and the shared plist files, which the
 * static fields build through W_RESP.
 */
package com.prirolia.asobaby.common;

public class WResourceConfig {

	// HOME画面関連
	public final static String WHOME_IMAGE_BNR_PREFIX			= "whome_bnr_";
	public final static String WHOME_IMAGE_APPDIALOG_PREFIX		= "whome_store_appdialog_";

	/**
	 * Prefixes a file name with the common plist folder, so game_list.plist becomes
	 * plists/common/game_list.plist.
	 */
	public static String W_RESP(String path) {
		return "plists/common/"+path;
	}
	
	// 各ゲームのplistリソース ※ゲーム種別が増えたらここに追記
	public static String W_PLIST_GAME_LIST		= W_RESP("game_list.plist");
	public static String W_PLIST_OTHER_APP_LIST	= W_RESP("other_app_list.plist");
	public static String W_PLIST_BANNER_LIST	= W_RESP("banner_list.plist");
	public static String W_PLIST_COMMENT_LIST	= W_RESP("comment_list.plist");
	public static String W_PLIST_QUEST_MASTER	= W_RESP("quest_master.plist");																		// クエストマスタ
}
