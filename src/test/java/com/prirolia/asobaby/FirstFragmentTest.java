/*
 * Shows a Java screen over the launched game and returns from it, checking the views and the
 * native call on each side.
 */
package com.prirolia.asobaby;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prirolia.testing.GameNatives;
import com.prirolia.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game opens the Java screen FirstFragment over itself and comes back through
 * returnCocos2d.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

	@Test
	public void firstFragmentShowsOverTheGameAndReturnsToIt() {
		Host.prepare();
		Asobaby game = Robolectric.buildActivity(Asobaby.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Cleared after launch, so only the calls from the round trip are checked.
		GameNatives.clear();

		Asobaby.showFirstFragment();
		// Showing the fragment is posted to the main thread; idling the looper runs it before the
		// view check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.findViewById(R.id.FirstFragmentLayout).isShown());

		Asobaby.main.returnCocos2d(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Returning removes the container as well as the fragment's own layout.
		assertNull(game.findViewById(R.id.FragmentContainerLayout));
		assertNull(game.findViewById(R.id.FirstFragmentLayout));
		// The value given to returnCocos2d reaches native code as returnCpp's argument.
		assertTrue(GameNatives.calls().contains("Asobaby.returnCpp(2)"));
	}
}
