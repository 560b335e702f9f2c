/*
 * Robolectric tests of Asobaby's launch. They check that the help desk gets installed and billing
 * set up, that missing external storage ends in a toast and a native exit, and that the back key
 * asks before exiting. Each test resets shared static state first and drives the activity through
 * a full start from a launcher intent.
 */
package com.prirolia.asobaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.prirolia.testing.GameNatives;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.purchase.PurchaseManagerAdapter;
import com.prirolia.waochi.lib.purchase.google.GooglePlayPurchaseManager;

import jp.renrevex.apphelp.database.AHCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AsobabyStartTest {

	/**
	 * setup() runs the activity through create, start, resume and becoming visible, as a phone
	 * launch would.
	 */
	static Asobaby start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(Asobaby.class, launcher).setup().get();
	}

	@Before
	public void setUp() {
		// The help-desk object is static, so without this reset a test would reuse the one an
		// earlier test built.
		ReflectionHelpers.setStaticField(Asobaby.class, "_appHelp", null);
		// GameNatives records native calls; clearing it lets each test check only its own calls.
		GameNatives.clear();
		Host.prepare();
	}

	@Test
	public void startInstallsHelpDeskAndSetsUpBilling() {
		final Asobaby asobaby = start();
		final AHCacheManager cache = new AHCacheManager(RuntimeEnvironment.getApplication());

		// Both steps finish asynchronously after start, so the test polls until the cache says
		// installed and the purchase manager says its helper is initialised.
		Host.await(() -> cache.getInstalledFromCache()
				&& ReflectionHelpers.<Boolean>getField(asobaby._purchasemanager, "_isIabHelperInitOk"));
		assertTrue(asobaby._purchasemanager instanceof GooglePlayPurchaseManager);
		assertFalse(cache.getUUIDFromCache().isEmpty());
		// The cached app key is the app's package name.
		assertEquals("com.prirolia.asobaby", cache.getAppKeyFromCache());
		assertFalse(GameNatives.calls().contains("AppBridge.appexit()"));
	}

	@Test
	public void withoutSdCardItToastsAndExits() {
		// Set before start so that the activity sees no external storage during launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Asobaby asobaby = start();

		assertEquals("SDカードが利用できません。SDカードをご確認ください。", ShadowToast.getTextOfLatestToast());
		// The plain adapter shows that billing was never set up on this path.
		assertEquals(PurchaseManagerAdapter.class, asobaby._purchasemanager.getClass());
		assertTrue(GameNatives.calls().contains("AppBridge.appexit()"));
	}

	@Test
	public void backAsksBeforeExitingTheGame() {
		Asobaby asobaby = start();

		// The key down alone must do nothing; the dialog comes on key up.
		asobaby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(asobaby.isFinishing());
		asobaby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(GameNatives.calls().isEmpty());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm click's work is posted to the main looper, so it runs only once the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[AppBridge.appexit()]", GameNatives.calls().toString());
		// Exiting goes through the native appexit call, not by finishing the activity.
		assertFalse(asobaby.isFinishing());
	}
}
