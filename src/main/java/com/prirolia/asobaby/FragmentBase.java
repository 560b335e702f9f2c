/*
 * Gives the fragments shown over the game a LogD that forwards to Asobaby.LogD.
 */
package com.prirolia.asobaby;

import android.app.Fragment;

/**
 * Base of the Java screens shown over the game.
 */
public class FragmentBase extends Fragment {

	protected void LogD(String msg) {
		Asobaby.LogD(msg);
	}
}
