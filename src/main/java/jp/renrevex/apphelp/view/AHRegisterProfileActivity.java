/*
 * Takes a name, stores it in the cache, opens the inquiry screen and closes itself once that
 * screen reports success. The next button reads and trims the name field, saves it through
 * AHCacheManager and starts AHRegisterIssueActivity for a result under request code 200.
 * onActivityResult finishes this screen only when both the request code and that activity's
 * success code match.
 */
package jp.renrevex.apphelp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import jp.renrevex.apphelp.database.AHCacheManager;
import jp.renrevex.apphelp.util.AHResourceUtils;

/**
 * プロフィール登録画面
 */
public class AHRegisterProfileActivity extends Activity {

    /**
     * Request Code：お問い合わせ登録
     */
    private static final int REQUEST_CODE_REGISTER_ISSUE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(AHResourceUtils.getResourceIdForAhRegisterProfileActivity(this));

        // 次へ
        Button nextButton = (Button) this.findViewById(AHResourceUtils
                .getResourceIdForAhRegisterProfileActivityHeaderNext(this));
        setUpNextButton(nextButton);

        /*
        キーボードの設定
         */
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 次へボタンの設定
     *
     * @param nextButton 次へView
     */
    private void setUpNextButton(Button nextButton) {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterIssue(v);
            }
        });
    }

    /**
     * 名前をキャッシュに保存し、お問い合わせ登録画面を表示する.
     *
     * @param view 次へView
     */
    private void showRegisterIssue(View view) {
        // 名前
        EditText editText = (EditText) findViewById(AHResourceUtils
                .getResourceIdForAhRegisterProfileActivityEditName(this));

        SpannableStringBuilder editableName = (SpannableStringBuilder) editText.getText();
        // No check is made here, so a blank field is saved as the empty string.
        String name = editableName.toString().trim();

        // キャッシュにuser_nameを保存
        AHCacheManager cacheManager = new AHCacheManager(this.getApplicationContext());
        // The name is saved on every tap, so returning and tapping next again overwrites the
        // cached name.
        cacheManager.saveUserNameToCache(name);

        // お問い合わせ登録画面呼び出し
        Intent intent = new Intent(this.getApplicationContext(), AHRegisterIssueActivity.class);

        // お問い合わせ登録成功時の結果を取得する
        startActivityForResult(intent, REQUEST_CODE_REGISTER_ISSUE);
    }

    /**
     * 他インテントへの遷移時のコールバック
     *
     * @param requestCode Request Code
     * @param resultCode  Result Code
     * @param intent      Intent Object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other result, such as RESULT_CANCELED when the user backs out of the inquiry screen,
        // leaves this screen open with its name field as it was.
        if (REQUEST_CODE_REGISTER_ISSUE == requestCode
                && AHRegisterIssueActivity.RESULT_CODE_SUCCESS_REGISTER_ISSSUE == resultCode) {
            // お問い合わせ登録に成功したら、プロフィール画面を閉じる
            this.finish();
        }

    }

}
