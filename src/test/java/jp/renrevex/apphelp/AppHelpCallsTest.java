/*
 * Tests AppHelp's public calls and its push receiver, on the game started by
 * HelpDeskTest.startGame, which clears AppHelp's statics and waits for the installation. Issues
 * and answers are made by posting to the server as another client would. Pushes are broadcast to
 * the application as C2DM RECEIVE intents, and posted() runs the main looper before reading
 * notifications from the shadow NotificationManager.
 */
package jp.renrevex.apphelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.Host;

import java.util.ArrayList;
import java.util.List;

import jp.renrevex.apphelp.view.AHMessagesActivity;
import jp.renrevex.apphelp.view.AHRegisterIssueActivity;
import jp.renrevex.apphelp.view.AHRegisterProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppHelp's public calls and the push receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelpCallsTest {
	private Application mApp;
	private Asobaby mGame;

	@Before
	public void setUp() throws Exception {
		mGame = HelpDeskTest.startGame();
		mApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void j6_notificationCountReachesTheSuccessHandlerAndTheGcmIdIsSent() throws Exception {
		String id = HelpDeskTest.newIssue("Hi");
		HelpDeskTest.answer(id, "One");
		HelpDeskTest.answer(id, "Two");
		AppHelp appHelp = new AppHelp(mApp);
		// A registration id the desk has not had yet, so the next call must send it first.
		appHelp.setGcmRegistrationId("reg-1");

		List<Object> got = new ArrayList<Object>();
		// Success stores the message's obj and failure stores "failed", so a failure ends up as
		// the first element and fails the check for 2.
		Handler success = new Handler(Looper.getMainLooper(), m -> got.add(m.obj));
		Handler failure = new Handler(Looper.getMainLooper(), m -> got.add("failed"));
		appHelp.getNotificationCount(mGame, success, failure);
		Host.await(() -> !got.isEmpty());

		// Two answers on one issue give a notification count of 2.
		assertEquals(2, got.get(0));
		// A registration id the desk hasn't had yet goes out in a new initialize before the call.
		assertEquals("reg-1", Host.server().last("/initialize.json").get("push_token"));
	}

	@Test
	public void showRegisterIssueAsksForANameOnlyWhenNoneIsCached() {
		AppHelp appHelp = new AppHelp(mApp);
		// No name is cached yet, so the profile screen opens; once setUserName stores one, the
		// issue screen opens directly.
		appHelp.showRegisterIssue(mGame);
		assertEquals(AHRegisterProfileActivity.class.getName(), HelpDeskTest.started().getComponent().getClassName());
		appHelp.setUserName("Taro");
		appHelp.showRegisterIssue(mGame);
		assertEquals(AHRegisterIssueActivity.class.getName(), HelpDeskTest.started().getComponent().getClassName());
	}

	private static Intent push(String dataType) {
		// Issue id "7" unless a test gives another.
		return push(dataType, "7");
	}

	private static Intent push(String dataType, String issueId) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data_type", dataType)
				.putExtra("issue_id", issueId);
	}

	private List<Notification> posted() {
		// Runs the main looper so the receiver's work is done before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void j7_anAppHelpPushPostsANotificationOpeningTheIssue() {
		// data_type "Applihelp" is the kind the receiver turns into a notification opening the
		// issue.
		mApp.sendBroadcast(push("Applihelp"));
		List<Notification> notifications = posted();
		assertEquals(1, notifications.size());
		Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(AHMessagesActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("7", opens.getStringExtra("issue_id"));
	}

	@Test
	public void aSecondPushBeforeTheTapOpensTheSecondIssue() {
		mApp.sendBroadcast(push("Applihelp", "7"));
		posted();
		mApp.sendBroadcast(push("Applihelp", "8"));
		List<Notification> notifications = posted();
		// The newest notification must open issue "8", the second push's, not the first.
		Notification latest = notifications.get(notifications.size() - 1);
		assertEquals("8", shadowOf(latest.contentIntent).getSavedIntent().getStringExtra("issue_id"));
	}

	@Test
	public void otherPushesPostNothing() {
		// Any other data_type posts nothing.
		mApp.sendBroadcast(push("Other"));
		assertTrue(posted().isEmpty());
	}
}
