/*
 * Launches the app under Robolectric and prints a text snapshot: version and model, the visible
 * view tree, the last toast, the help-desk install state and the purchase manager's class. It
 * asserts nothing and only waits for the help-desk install before printing.
 */
package com.prirolia.asobaby;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolia.testing.Host;

import jp.renrevex.apphelp.database.AHCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a phone would (run with `mvn -B test -Dtest=StartApp`): the host's part, then
 * Asobaby from its launcher intent, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Host.prepare();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final Asobaby asobaby = Robolectric.buildActivity(Asobaby.class, launcher).setup().get();
		final AHCacheManager cache = new AHCacheManager(asobaby);
		// The help-desk install finishes after launch, so waiting here makes the printout show its
		// final state.
		Host.await(() -> cache.getInstalledFromCache());

		StringBuilder out = new StringBuilder("== Asobaby (" + asobaby.getClientVersion() + ") on "
				+ asobaby.getModel() + "\n");
		print(asobaby.getWindow().getDecorView(), "", out);
		out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		out.append("help desk installed: ").append(cache.getInstalledFromCache())
				.append(", uuid ").append(cache.getUUIDFromCache()).append('\n');
		out.append("purchase manager: ").append(asobaby._purchasemanager.getClass().getSimpleName()).append('\n');
		System.out.print(out);
	}

	/**
	 * Prints one line per view, indented two more spaces per level; an invisible or gone view is
	 * skipped along with all its children. Example line: two spaces, then TextView 320x48 followed
	 * by its quoted text, with size and focus shown only when present.
	 */
	private static void print(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		// Width is 0 before layout, so the size is shown only once the view has been measured and
		// placed.
		if (view.getWidth() > 0) {
			out.append(" ").append(view.getWidth()).append("x").append(view.getHeight());
		}
		if (view.isFocused()) {
			out.append(" (focused)");
		}
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append("\"");
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
