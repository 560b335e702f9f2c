package jp.renrevex.apphelp.util;

import android.content.Context;

/**
 * <p>
 * AppHelpライブラリ内のリソースファイル値を取得するUtilクラス
 * </p>
 */
public final class AHResourceUtils {

    // リソースタイプ
    private static final String R_TYPE_STRING = "string";
    /**
     * The type strings must match resource types exactly: "layout" for layout files, "id" for view
     * ids and "string" for string values. A wrong type also yields 0.
     */
    private static final String R_TYPE_LAYOUT = "layout";
    private static final String R_TYPE_ID = "id";
    // アプリヘルプ メインActivity
    private static final String R_AH_MAIN_ACTIVITY = "ah_main_activity";
    /**
     * Each constant must equal the resource name in the XML exactly. Nothing checks this at
     * compile time, so renaming a resource means editing the matching constant here.
     */
    private static final String R_AH_MAIN_ACTIVITY_FOOTER_BUTTON = "ah_main_activity_footer_button";
    private static final String R_AH_MAIN_ACTIVITY_LIST_VIEW = "ah_main_activity_list_view";
    private static final String R_AH_MAIN_ACTIVITY_LIST_EMPTY = "ah_main_activity_list_empty";
    // メインActivity プログレスメッセージ
    private static final String R_PROGRESS_GET_DATA = "progress_get_data";
    // メインActivity エラーメッセージ
    private static final String R_ERROR_HTTP_GET = "error_http_get";
    // メッセージActivity
    private static final String R_AH_MESSAGES_ACTIVITY = "ah_messages_activity";
    /**
     * The ids in each group belong to the layout named just above them. They must be searched in a
     * view inflated from that layout.
     */
    private static final String R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGE = "ah_messages_activity_footer_message";
    private static final String R_AH_MESSAGES_ACTIVITY_FOOTER_SEND = "ah_messages_activity_footer_send";
    private static final String R_AH_MESSAGES_ACTIVITY_LIST_VIEW = "ah_messages_activity_list_view";
    // メッセージActivity プログレスメッセージ
    private static final String R_PROGRESS_POST_DATA = "progress_post_data";
    // メッセージActivity エラーメッセージ
    private static final String R_ERROR_HTTP_POST = "error_http_post";
    // メッセージリストアイテム(管理者)
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN = "ah_messages_list_item_admin";
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXT = "ah_messages_list_item_admin_text";
    private static final String R_AH_MESSAGES_LIST_ITEM_ADMIN_TIME = "ah_messages_list_item_admin_time";
    // メッセージリストアイテム(ユーザ)
    private static final String R_AH_MESSAGES_LIST_ITEM_USER = "ah_messages_list_item_user";
    private static final String R_AH_MESSAGES_LIST_ITEM_USER_TEXT = "ah_messages_list_item_user_text";
    private static final String R_AH_MESSAGES_LIST_ITEM_USER_TIME = "ah_messages_list_item_user_time";
    // プロファイル入力Activity
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY = "ah_register_profile_activity";
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY_HEADER_NEXT = "ah_register_profile_activity_header_next";
    private static final String R_AH_REGISTER_PROFILE_ACTIVITY_EDIT_NAME = "ah_register_profile_activity_edit_name";
    // お問い合わせ入力Activity
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY = "ah_register_issue_activity";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_HEADER_SEND = "ah_register_issue_activity_header_send";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_BODY = "ah_register_issue_activity_edit_body";
    private static final String R_AH_REGISTER_ISSUE_ACTIVITY_CHECKED = "ah_register_issue_activity_checked";
    // お問い合わせ通知
    private static final String R_SUCCESS_REGISTER_ISSUE = "success_register_issue";

    /**
     * <p>コンストラクタ</p>
     */
    private AHResourceUtils() {
        throw new AssertionError();
    }

    /**
     * <p>
     * リソースファイル値を取得する
     * </p>
     *
     * @param aContext   === Applicationコンテキスト ===
     * @param aResName   === リソース名 ===
     * @param aResFormat === リソースファイルフォーマット ===
     * @return リソースファイル値
     */
    private static int getResourceId(Context aContext, String aResName,
                                     String aResFormat) {
        // The lookup is by name in the host app's package, where the library's resources are
        // merged. It returns 0 when no resource of that name and type exists. A renamed or deleted
        // XML resource therefore fails only at runtime, usually when the 0 is later used.
        return aContext.getResources().getIdentifier(aResName, aResFormat,
                aContext.getPackageName());
    }

    /**
     * <p>
     * 「ah_main_activity」のリソースレイアウトファイルの内容を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソースレイアウトファイルの内容
     */
    public static int getResourceIdForAhMainActivity(Context aContext) {
        // This returns a layout id for setContentView or inflate, not a view id.
        return getResourceId(aContext, R_AH_MAIN_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_main_activity_footer_button」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMainActivityFooterButton(
            Context aContext) {
        // This view id is searched within the ah_main_activity layout.
        return getResourceId(aContext, R_AH_MAIN_ACTIVITY_FOOTER_BUTTON,
                R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_main_activity_list_view」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMainActivityListView(Context aContext) {
        return getResourceId(aContext, R_AH_MAIN_ACTIVITY_LIST_VIEW, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_main_activity_list_empty」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMainActivityListEmpty(Context aContext) {
        return getResourceId(aContext, R_AH_MAIN_ACTIVITY_LIST_EMPTY,
                R_TYPE_ID);
    }

    /**
     * <p>
     * 「progress_get_data」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForProgressGetData(Context aContext) {
        // This is a string resource id. Resolve it with getString, not findViewById.
        return getResourceId(aContext, R_PROGRESS_GET_DATA, R_TYPE_STRING);
    }

    /**
     * <p>
     * 「error_http_get」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForErrorHttpGet(Context aContext) {
        // This is a string resource id. Resolve it with getString.
        return getResourceId(aContext, R_ERROR_HTTP_GET, R_TYPE_STRING);
    }

    /**
     * <p>
     * 「ah_messages_activity」のリソースレイアウトファイルの内容を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソースレイアウトファイルの内容
     */
    public static int getResourceIdForAhMessagesActivity(Context aContext) {
        // This returns a layout id for setContentView or inflate, not a view id.
        return getResourceId(aContext, R_AH_MESSAGES_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_messages_activity_footer_message」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesActivityFooterMessage(Context aContext) {
        return getResourceId(aContext, R_AH_MESSAGES_ACTIVITY_FOOTER_MESSAGE, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_messages_activity_footer_send」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesActivityFooterSend(Context aContext) {
        return getResourceId(aContext, R_AH_MESSAGES_ACTIVITY_FOOTER_SEND, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_messages_activity_list_view」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesActivityListView(Context aContext) {
        return getResourceId(aContext, R_AH_MESSAGES_ACTIVITY_LIST_VIEW, R_TYPE_ID);
    }

    /**
     * <p>
     * 「progress_post_data」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForProgressPostData(Context aContext) {
        // This is a string resource id. Resolve it with getString.
        return getResourceId(aContext, R_PROGRESS_POST_DATA, R_TYPE_STRING);
    }

    /**
     * <p>
     * 「error_http_post」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForErrorHttpPost(Context aContext) {
        // This is a string resource id. Resolve it with getString.
        return getResourceId(aContext, R_ERROR_HTTP_POST, R_TYPE_STRING);
    }

    /**
     * <p>
     * 「ah_messages_list_item_admin」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemAdmin(Context aContext) {
        // Despite the wording above, this returns a layout id for inflating an admin row, not a
        // view id.
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_ADMIN, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_messages_list_item_admin_text」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemAdminText(Context aContext) {
        // This view id lives inside the ah_messages_list_item_admin layout, so it is found only in
        // a row inflated from that layout.
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_ADMIN_TEXT, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_messages_list_item_admin_time」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemAdminTime(Context aContext) {
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_ADMIN_TIME, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_messages_list_item_user」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemUser(Context aContext) {
        // Despite the wording above, this returns a layout id for inflating a user row, not a view
        // id.
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_USER, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_messages_list_item_user_text」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemUserText(Context aContext) {
        // This view id lives inside the ah_messages_list_item_user layout, so it is found only in
        // a row inflated from that layout.
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_USER_TEXT, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_messages_list_item_user_time」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhMessagesListItemUserTime(Context aContext) {
        return getResourceId(aContext, R_AH_MESSAGES_LIST_ITEM_USER_TIME, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_register_profile_activity」のリソースレイアウトファイルの内容を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソースレイアウトファイルの内容
     */
    public static int getResourceIdForAhRegisterProfileActivity(Context aContext) {
        // This returns a layout id for setContentView or inflate, not a view id.
        return getResourceId(aContext, R_AH_REGISTER_PROFILE_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_register_profile_activity_header_next」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhRegisterProfileActivityHeaderNext(Context aContext) {
        return getResourceId(aContext, R_AH_REGISTER_PROFILE_ACTIVITY_HEADER_NEXT, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_register_profile_activity_edit_name」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhRegisterProfileActivityEditName(Context aContext) {
        return getResourceId(aContext, R_AH_REGISTER_PROFILE_ACTIVITY_EDIT_NAME, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_register_issue_activity」のリソースレイアウトファイルの内容を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソースレイアウトファイルの内容
     */
    public static int getResourceIdForAhRegisterIssueActivity(Context aContext) {
        // This returns a layout id for setContentView or inflate, not a view id.
        return getResourceId(aContext, R_AH_REGISTER_ISSUE_ACTIVITY, R_TYPE_LAYOUT);
    }

    /**
     * <p>
     * 「ah_register_issue_activity_header_send」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhRegisterIssueActivityHeaderSend(Context aContext) {
        return getResourceId(aContext, R_AH_REGISTER_ISSUE_ACTIVITY_HEADER_SEND, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_register_issue_activity_edit_body」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhRegisterIssueActivityEditBody(Context aContext) {
        return getResourceId(aContext, R_AH_REGISTER_ISSUE_ACTIVITY_EDIT_BODY, R_TYPE_ID);
    }

    /**
     * <p>
     * 「ah_register_issue_activity_checked」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForAhRegisterIssueActivityChecked(Context aContext) {
        return getResourceId(aContext, R_AH_REGISTER_ISSUE_ACTIVITY_CHECKED, R_TYPE_ID);
    }

    /**
     * <p>
     * 「success_register_issue」のリソース値を取得する
     * </p>
     *
     * @param aContext === Applicationコンテキスト ===
     * @return リソース値
     */
    public static int getResourceIdForSuccessRegisterIssue(Context aContext) {
        // This is a string resource id. Resolve it with getString.
        return getResourceId(aContext, R_SUCCESS_REGISTER_ISSUE, R_TYPE_STRING);
    }
}
