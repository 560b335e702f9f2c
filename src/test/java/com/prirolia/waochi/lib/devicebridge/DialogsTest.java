/*
 * Exercises WAlertDialog, WAlertRenzoku, Mail and Asobaby's progress indicator inside a launched
 * Asobaby activity under Robolectric. Before each test the static _s_Bean and _s_Queue fields are
 * set to null by reflection, so a dialog left open or queued by an earlier test cannot block or
 * come before a new one. Host.prepare then sets up the device and the activity is built.
 * GameNatives is cleared last, so only calls made during the test are seen. The helpers idle the
 * main looper after showing and after each click, because dialogs appear and report through posted
 * work.
 */
package com.prirolia.waochi.lib.devicebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.GameNatives;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.devicebridge.ui.Mail;
import com.prirolia.waochi.lib.devicebridge.ui.WAlertDialog;
import com.prirolia.waochi.lib.devicebridge.ui.WAlertRenzoku;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dialogs, mail and the progress indicator the game opens, and their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Asobaby game;

	@Before
	public void startGame() {
		// Without this reset an open dialog from a previous test would make show return -1 here.
		ReflectionHelpers.setStaticField(WAlertDialog.class, "_s_Bean", null);
		ReflectionHelpers.setStaticField(WAlertRenzoku.class, "_s_Queue", null);
		Host.prepare();
		game = Robolectric.buildActivity(Asobaby.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Cleared after the launch so calls made during startup do not show up in told().
		GameNatives.clear();
	}

	private static AlertDialog shown() {
		// The show is only posted, so the looper must run before the latest dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The callback to the game is posted too; idling makes it land before told() is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String told() {
		return GameNatives.calls().toString();
	}

	@Test
	public void alertDialogTellsTheGameItsButton() {
		assertEquals(0, WAlertDialog.show("Save", "Save the game?", "Yes", "", ""));
		AlertDialog dialog = shown();
		assertEquals("Save", shadowOf(dialog).getTitle().toString());
		assertEquals("Save the game?", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so back or an outside touch cannot close the dialog without a button
		// reaching the game.
		assertFalse(shadowOf(dialog).isCancelable());
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertFalse(dialog.isShowing());
		assertEquals("[DeviceBridge.showDialogWithTitleCallback(0)]", told());
	}

	@Test
	public void buttonIndexFollowsHowManyOfBtn2AndBtn3AreGiven() {
		WAlertDialog.show("t", "m", "a", "b", "c");
		AlertDialog three = shown();
		// Refused with -1 while another dialog is open, and nothing from the refused call ever
		// reaches the game.
		assertEquals(-1, WAlertDialog.show("t", "m", "a", "", ""));
		// Worked example: with all three buttons, neutral reports 1.
		press(three, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, WAlertDialog.show("t", "m", "a", "b", "c"));
		// With all three buttons, negative reports 2.
		press(shown(), DialogInterface.BUTTON_NEGATIVE);
		WAlertDialog.show("t", "m", "a", "b", "");
		AlertDialog two = shown();
		// With btn3 empty the neutral button is hidden, and negative now reports 1.
		assertEquals(View.GONE, two.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(two, DialogInterface.BUTTON_NEGATIVE);
		WAlertDialog.show("t", "m", "a", "", "c");
		AlertDialog one = shown();
		// With btn2 empty the negative button is hidden, and positive still reports 0.
		assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(one, DialogInterface.BUTTON_POSITIVE);

		assertEquals("[DeviceBridge.showDialogWithTitleCallback(1), DeviceBridge.showDialogWithTitleCallback(2),"
				+ " DeviceBridge.showDialogWithTitleCallback(1), DeviceBridge.showDialogWithTitleCallback(0)]", told());
	}

	@Test
	public void queuedAlertsShowOneAfterAnother() {
		// Both calls return 0: WAlertRenzoku queues the second alert instead of refusing it.
		assertEquals(0, WAlertRenzoku.show("1st", "one"));
		assertEquals(0, WAlertRenzoku.show("2nd", "two"));
		AlertDialog first = shown();
		assertEquals("1st", shadowOf(first).getTitle().toString());
		// OK on the first alert brings up the second as a separate dialog.
		press(first, DialogInterface.BUTTON_POSITIVE);
		AlertDialog second = shown();
		assertNotSame(first, second);
		assertEquals("two", shadowOf(second).getMessage().toString());
		press(second, DialogInterface.BUTTON_POSITIVE);
		// After the last OK no new dialog is made, so the latest one is still the second, now
		// closed.
		assertSame(second, shown());
		assertFalse(second.isShowing());

		// With the queue empty again, a new alert shows at once.
		WAlertRenzoku.show("3rd", "three");
		assertEquals("3rd", shadowOf(shown()).getTitle().toString());
	}

	@Test
	public void backLeavesAQueuedAlertUpAndItsOkStillShowsTheNext() {
		WAlertRenzoku.show("1st", "one");
		WAlertRenzoku.show("2nd", "two");
		AlertDialog first = shown();
		// Back leaves the alert up, and the queue moves on only through OK.
		first.onBackPressed();
		assertTrue(first.isShowing());
		press(first, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2nd", shadowOf(shown()).getTitle().toString());
	}

	@Test
	public void mailHandsSubjectBodyAndPictureToAnotherApp() {
		String picture = DeviceBridge.getExternalFilesDir() + "/shot.png";
		// Earlier starts are dropped, so the two sends are the next ones read.
		shadowOf(game).clearNextStartedActivities();
		assertEquals(0, Mail.show("friend@example.com", "Look", "My score", picture));
		assertEquals(0, Mail.show("friend@example.com", "Again", "", picture));

		// The mail started last is read first, so the second mail comes out before the first; the
		// empty body is allowed.
		assertEquals("Again", shadowOf(game).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
		Intent send = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
		// The picture is attached as a file URI built from the path given.
		assertEquals(Uri.fromFile(new File(picture)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(new String[] { "friend@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void indicatorShowsUntilHiddenAndTheGameReadsVersionAndModel() {
		game.viewIndicator("Loading", "wait");
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first instanceof ProgressDialog && first.isShowing());
		assertFalse(shadowOf(first).isCancelable());
		// A second viewIndicator replaces the first: the earlier dialog closes and the new one
		// shows.
		game.viewIndicator();
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		game.hideIndicator();
		assertFalse(second.isShowing());

		assertEquals("1.0", game.getClientVersion());
		assertEquals(Build.MODEL, game.getModel());
	}
}
