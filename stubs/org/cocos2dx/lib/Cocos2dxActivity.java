/*
 * Stand-in for the Cocos2d-x engine's Java activity (not served by any registry). It holds no
 * engine: its content is one focusable view standing where the game's GL surface would be, and
 * runOnGLThread runs the task on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		View surface = new View(this);
		surface.setFocusable(true);
		surface.setFocusableInTouchMode(true);
		frame.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(frame);
		surface.requestFocus();
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
