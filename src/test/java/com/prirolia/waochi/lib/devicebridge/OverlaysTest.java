/*
 * Drives the overlays the game opens through static show methods (InputText, InputDateYmd,
 * Browser, Movie and MediaFolder) inside a launched Asobaby activity. It checks both the views
 * they add and the DeviceBridge callbacks that GameNatives records. Each overlay keeps its open
 * state in a static _s_Bean, which is reset by reflection before every test. show returns 0 when
 * it opens and -1 while the same kind is still up, and the views appear only after the main looper
 * is idled. Closing by OK, cancel, return or completion removes the views and makes exactly one
 * callback. Pictures stands in as the media store for the picker.
 */
package com.prirolia.waochi.lib.devicebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.VideoView;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.asobaby.R;
import com.prirolia.testing.GameNatives;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.devicebridge.input.InputDateYmd;
import com.prirolia.waochi.lib.devicebridge.input.InputText;
import com.prirolia.waochi.lib.devicebridge.ui.Browser;
import com.prirolia.waochi.lib.devicebridge.ui.MediaFolder;
import com.prirolia.waochi.lib.devicebridge.ui.Movie;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The full-screen overlays the game opens through their public statics, and their
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
	private Asobaby game;
	private View surface;

	@Before
	public void startGame() {
		for (Class<?> overlay : new Class<?>[] { InputText.class, InputDateYmd.class, Browser.class, Movie.class, MediaFolder.class }) {
			// An overlay left open by an earlier test would otherwise make show return -1 here.
			ReflectionHelpers.setStaticField(overlay, "_s_Bean", null);
		}
		Host.prepare();
		game = Robolectric.buildActivity(Asobaby.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Cleared after the launch so only calls made by the overlays are compared.
		GameNatives.clear();
		// Robolectric's getCurrentFocus answers only what a test sets; a phone answers the focused
		// game surface.
		surface = game.getWindow().getDecorView().findFocus();
		shadowOf(game).setCurrentFocus(surface);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks post their work, so the looper is idled before checking callbacks or views.
	 */
	private void click(int id) {
		game.findViewById(id).performClick();
		idle();
	}

	/** What the overlays told the game. */
	private static List<String> told() {
		// Keeps only DeviceBridge calls, the ones the overlays make, so other native callbacks
		// cannot break the list comparisons.
		List<String> told = new ArrayList<String>();
		for (String call : GameNatives.calls()) {
			if (call.startsWith("DeviceBridge.")) {
				told.add(call);
			}
		}
		return told;
	}

	@Test
	public void inputTextHandsTypedTextToTheGame() {
		// Tag 3 comes back in the callback, and the hint shows in the empty box.
		assertEquals(0, InputText.show(3, "your name", "", 20));
		idle();
		EditText box = (EditText) game.findViewById(R.id.game_input_text_layout_inputtext);
		assertEquals("your name", box.getHint().toString());
		// Focus moves into the box so the test can check afterwards that closing hands focus back
		// to the game surface.
		assertTrue(box.requestFocus());
		box.setText("hello");
		click(R.id.game_input_text_layout_btn_ok);

		assertEquals(Arrays.asList("DeviceBridge.viewInputFormTextCallback(false,3,hello)"), told());
		assertNull(game.findViewById(R.id.game_input_text_layout_inputtext));
		assertTrue(surface.isFocused());
	}

	@Test
	public void inputTextRefusesASecondOneAndCancelGivesEmptyText() {
		assertEquals(0, InputText.show(3, "", "abc", 20));
		idle();
		// Refused while the first is open, so tag 4 never reaches the game.
		assertEquals(-1, InputText.show(4, "", "", 20));
		((EditText) game.findViewById(R.id.game_input_text_layout_inputtext)).setText("typed");
		// Cancel reports true with empty text, whatever was preset or typed.
		click(R.id.game_input_text_layout_btn_cancel);
		assertEquals(0, InputText.show(5, "", "", 20));
		idle();
		click(R.id.game_input_text_layout_btn_ok);

		assertEquals(Arrays.asList("DeviceBridge.viewInputFormTextCallback(true,3,)",
				"DeviceBridge.viewInputFormTextCallback(false,5,)"), told());
	}

	@Test
	public void overlaysCloseWhenNoViewHadFocus() {
		// With no focused view, every overlay must still close and report even though there is no
		// focus to give back.
		shadowOf(game).setCurrentFocus(null);
		assertEquals(0, InputText.show(1, "", "", 20));
		idle();
		click(R.id.game_input_text_layout_btn_ok);
		assertEquals(0, Browser.show("file:///sdcard/help/index.html"));
		idle();
		click(R.id.game_browser_layout_btn_return);
		assertEquals(0, Movie.show(DeviceBridge.getExternalFilesDir() + "/op.mp4"));
		idle();
		click(R.id.game_movie_layout_btn_return);

		assertEquals(Arrays.asList("DeviceBridge.viewInputFormTextCallback(false,1,)",
				"DeviceBridge.viewInnerWebViewCallback()", "DeviceBridge.viewInnerMovieViewCallback()"), told());
		assertNull(game.findViewById(R.id.game_movie_layout_movie));
	}

	@Test
	public void inputDateHandsThePickedDateToTheGame() {
		// The month is passed one-based; DatePicker's getMonth is zero-based, so 3 reads back as
		// 2.
		assertEquals(0, InputDateYmd.show(5, "2014", "3", "7"));
		idle();
		DatePicker picker = (DatePicker) game.findViewById(R.id.game_input_date_ymd_layout_datePicker);
		assertEquals(2014, picker.getYear());
		assertEquals(2, picker.getMonth());
		assertEquals(7, picker.getDayOfMonth());
		// updateDate takes a zero-based month: 11 here is sent to the game as 12.
		picker.updateDate(2015, 11, 25);
		click(R.id.game_input_date_ymd_layout_btn_ok);

		assertEquals(Arrays.asList("DeviceBridge.viewInputFormDateYmdCallback(false,5,2015,12,25)"), told());
		assertNull(game.findViewById(R.id.game_input_date_ymd_layout_datePicker));
	}

	@Test
	public void inputDateRefusesASecondOneAndCancelGivesTheShownDatePadded() {
		assertEquals(0, InputDateYmd.show(6, "2014", "3", "7"));
		idle();
		assertEquals(-1, InputDateYmd.show(7, "2000", "1", "1"));
		click(R.id.game_input_date_ymd_layout_btn_cancel);
		assertEquals(0, InputDateYmd.show(8, "2000", "10", "31"));
		idle();
		click(R.id.game_input_date_ymd_layout_btn_ok);

		// Cancel sends the shown date zero padded, so 3 and 7 become 03 and 07; the values 10 and
		// 31 need no padding.
		assertEquals(Arrays.asList("DeviceBridge.viewInputFormDateYmdCallback(true,6,2014,03,07)",
				"DeviceBridge.viewInputFormDateYmdCallback(false,8,2000,10,31)"), told());
	}

	@Test
	public void browserFollowsALinkGoesBackAndReturnsToTheGame() {
		String page = "file:///sdcard/help/index.html", link = "file:///sdcard/help/faq.html";
		assertEquals(0, Browser.show(page));
		idle();
		WebView web = (WebView) game.findViewById(R.id.game_browser_layout_webview);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		View back = game.findViewById(R.id.game_browser_layout_btn_back);
		View forward = game.findViewById(R.id.game_browser_layout_btn_forward);
		View reload = game.findViewById(R.id.game_browser_layout_btn_reload);
		View stop = game.findViewById(R.id.game_browser_layout_btn_stop);
		assertEquals(page, shadow.getLastLoadedUrl());
		// While the first page loads, reload is off and stop is on; onPageFinished turns them the
		// other way.
		assertFalse(reload.isEnabled());
		assertTrue(stop.isEnabled());

		// History is pushed through the shadow before each onPageFinished, and the back and
		// forward states are checked against it.
		shadow.pushEntryToHistory(page);
		client.onPageFinished(web, page);
		assertTrue(reload.isEnabled());
		assertFalse(stop.isEnabled());
		assertFalse(back.isEnabled());

		// An ordinary link returns true and the overlay loads it itself into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		client.onPageFinished(web, link);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		click(R.id.game_browser_layout_btn_back);
		// No page really loads here, so onPageFinished is called by hand after going back.
		client.onPageFinished(web, page);
		assertEquals(page, web.getOriginalUrl());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());

		click(R.id.game_browser_layout_btn_return);
		assertEquals(Arrays.asList("DeviceBridge.viewInnerWebViewCallback()"), told());
		assertNull(game.findViewById(R.id.game_browser_layout_webview));
	}

	@Test
	public void browserSendsMailtoToAMailAppAndRefusesASecondOne() {
		assertEquals(0, Browser.show("file:///sdcard/help/index.html"));
		idle();
		assertEquals(-1, Browser.show("file:///sdcard/other.html"));
		WebView web = (WebView) game.findViewById(R.id.game_browser_layout_webview);
		ShadowActivity activity = shadowOf(game);
		activity.clearNextStartedActivities();

		// A mailto link starts ACTION_SENDTO for another app and leaves the current page loaded.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
		Intent mail = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@example.com", mail.getDataString());
		assertEquals("file:///sdcard/help/index.html", shadowOf(web).getLastLoadedUrl());

		click(R.id.game_browser_layout_btn_return);
		assertEquals(0, Browser.show("file:///sdcard/other.html"));
		idle();
		click(R.id.game_browser_layout_btn_return);
		// One return callback for each browser that opened; the refused show added none.
		assertEquals(2, told().size());
	}

	@Test
	public void moviePlaysAFileAndLeavesItThere() throws Exception {
		File file = new File(DeviceBridge.getExternalFilesDir() + "/op.mp4");
		// A few bytes are enough, since only the path handed to the VideoView is checked.
		Files.write(file.toPath(), new byte[] { 0, 0, 0, 24 });
		assertEquals(0, Movie.show(file.getPath()));
		idle();
		ShadowVideoView video = shadowOf((VideoView) game.findViewById(R.id.game_movie_layout_movie));
		assertEquals(file.getPath(), video.getVideoPath());
		// Playback starts as soon as the overlay opens.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		click(R.id.game_movie_layout_btn_return);
		assertEquals(Arrays.asList("DeviceBridge.viewInnerMovieViewCallback()"), told());
		assertNull(game.findViewById(R.id.game_movie_layout_movie));
		// A movie given by path is left in place on close.
		assertTrue(file.exists());
	}

	@Test
	public void movieCopiesAnAssetToTheTemporaryDirectoryAndDeletesTheCopy() throws Exception {
		// An asset of the framework package Robolectric loads: aapt packs no app assets here.
		String asset = "images/android-logo-shine.png";
		// The copy is named tmp_movie and keeps the asset's extension.
		File copy = new File(DeviceBridge.getTemporaryDirectoryPath() + "/tmp_movie.png");
		assertEquals(0, Movie.show(asset));
		idle();
		// Refused while the movie overlay is open.
		assertEquals(-1, Movie.show(asset));
		ShadowVideoView video = shadowOf((VideoView) game.findViewById(R.id.game_movie_layout_movie));
		assertEquals(copy.getPath(), video.getVideoPath());
		try (InputStream in = game.getAssets().open(asset)) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}

		// Finishing playback closes the overlay the way return does, deletes the copy and reports
		// once.
		video.getOnCompletionListener().onCompletion(null);
		idle();
		assertFalse(copy.exists());
		assertEquals(Arrays.asList("DeviceBridge.viewInnerMovieViewCallback()"), told());
	}

	/** The phone's media store, holding one picture. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Answers any query with one row holding a path, so it works only when exactly one
			// column is requested.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "/sdcard/DCIM/cat.png" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void mediaFolderHandsThePickedPicturesPathToTheGame() {
		// Registered under MediaStore's authority so the result's content URI resolves to this
		// provider.
		Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
		assertEquals(0, MediaFolder.show());
		idle();
		// The pick is started for a result, and the test answers it itself with receiveResult.
		Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The game gets the path the provider returns for this URI, not the URI itself.
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		assertEquals(Arrays.asList("DeviceBridge.viewMediaFolderCallback(/sdcard/DCIM/cat.png)"), told());
		assertNull(game.findViewById(R.id.game_browser_layout_webview));
	}

	@Test
	public void mediaFolderRefusesASecondOneAndGivesEmptyOnCancel() {
		assertEquals(0, MediaFolder.show());
		idle();
		assertEquals(-1, MediaFolder.show());
		Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
		// A cancel with no data still closes the overlay, with an empty path in the callback.
		shadowOf(game).receiveResult(pick, Activity.RESULT_CANCELED, null);
		idle();

		assertEquals(Arrays.asList("DeviceBridge.viewMediaFolderCallback()"), told());
		// show succeeds again after the cancel, so the open state was cleared.
		assertEquals(0, MediaFolder.show());
	}
}
