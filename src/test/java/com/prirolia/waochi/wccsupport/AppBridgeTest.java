/*
 * Checks AppBridge's static screen queries after starting Asobaby under Robolectric qualifiers for
 * a phone and a tablet. AppBridge reads the running activity, so each test starts it first through
 * start(), which also prepares Host.
 */
package com.prirolia.waochi.wccsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen questions the game asks AppBridge, on a phone and on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBridgeTest {

	private static Asobaby start() {
		Host.prepare();
		return Robolectric.buildActivity(Asobaby.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void phone() {
		Asobaby activity = start();
		assertFalse(AppBridge.isTablet());
		// 360 by 640 dp at xhdpi, a density of 2, gives 720:1280 pixels, width first.
		assertEquals("720:1280", AppBridge.getSurfaceFrameSize());
		assertEquals(Surface.ROTATION_0, AppBridge.getDeviceNativeOrientation());

		// Argument 2 asks for landscape and returns 0; 3 then gives portrait, and 7 leaves
		// portrait as it was.
		assertEquals(0, AppBridge.changeOrientation(2));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		AppBridge.changeOrientation(3);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		AppBridge.changeOrientation(7);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tablet() {
		start();
		assertTrue(AppBridge.isTablet());
		// mdpi has a density of 1, so 800 by 1280 dp is 800:1280; adding +land swaps the two while
		// isTablet stays true.
		assertEquals("800:1280", AppBridge.getSurfaceFrameSize());

		RuntimeEnvironment.setQualifiers("+land");
		assertEquals("1280:800", AppBridge.getSurfaceFrameSize());
		assertTrue(AppBridge.isTablet());
	}
}
