/*
 * Robolectric shadows that swap the static native callbacks of Asobaby, AppBridge, PurchaseBridge
 * and DeviceBridge for recorders, so tests can assert on what would have reached the game. Every
 * shadow method formats its call as Class.method(args), with the arguments joined by commas and no
 * spaces, and appends it through record to one shared static list. record, calls and clear all
 * lock on the class, so a snapshot never sees a half-done add. Tests clear the list after their
 * setup and compare calls() against expected strings.
 */
package com.prirolia.testing;

import com.prirolia.asobaby.Asobaby;
import com.prirolia.waochi.lib.devicebridge.DeviceBridge;
import com.prirolia.waochi.lib.purchase.PurchaseBridge;
import com.prirolia.waochi.wccsupport.AppBridge;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test-only shadows of the classes whose native methods reach the game. Each call is recorded as
 * "Class.method(arg,...)" so tests can see what the game was told.
 */
public final class GameNatives {
	/**
	 * Shared by every shadow and every test; only clear() empties it, so a test that skips clear()
	 * also sees calls from earlier setup.
	 */
	public static final List<String> calls = new ArrayList<String>();

	private GameNatives() {
	}

	static synchronized void record(String call) {
		calls.add(call);
	}

	public static synchronized List<String> calls() {
		// Returns a copy, so a test can iterate or print it while callbacks keep appending.
		return new ArrayList<String>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
	}

	/**
	 * Only these three statics are replaced; everything else in Asobaby still runs as the real
	 * activity.
	 */
	@Implements(Asobaby.class)
	public static class ShadowAsobaby extends ShadowActivity {
		@Implementation
		protected static void returnCpp(int intenttarget) {
			record("Asobaby.returnCpp(" + intenttarget + ")");
		}

		@Implementation
		protected static void returnInquiryCompletedCpp(String id) {
			record("Asobaby.returnInquiryCompletedCpp(" + id + ")");
		}

		@Implementation
		protected static void returnInquiryErrorCpp() {
			record("Asobaby.returnInquiryErrorCpp()");
		}
	}

	@Implements(AppBridge.class)
	public static class ShadowAppBridge {
		@Implementation
		protected static void appexit() {
			record("AppBridge.appexit()");
		}
	}

	@Implements(PurchaseBridge.class)
	public static class ShadowPurchaseBridge {
		@Implementation
		protected static void returnRestoreCompletedCpp(String productidcsv) {
			record("PurchaseBridge.returnRestoreCompletedCpp(" + productidcsv + ")");
		}

		@Implementation
		protected static void returnRestoreErrorCpp() {
			record("PurchaseBridge.returnRestoreErrorCpp()");
		}

		@Implementation
		protected static void returnCompletedCpp(String sku) {
			record("PurchaseBridge.returnCompletedCpp(" + sku + ")");
		}

		@Implementation
		protected static void returnErrorCpp() {
			record("PurchaseBridge.returnErrorCpp()");
		}
	}

	@Implements(DeviceBridge.class)
	public static class ShadowDeviceBridge {
		@Implementation
		protected static void viewInnerWebViewCallback() {
			record("DeviceBridge.viewInnerWebViewCallback()");
		}

		@Implementation
		protected static void viewInnerMovieViewCallback() {
			record("DeviceBridge.viewInnerMovieViewCallback()");
		}

		@Implementation
		protected static void viewMediaFolderCallback(String path) {
			record("DeviceBridge.viewMediaFolderCallback(" + path + ")");
		}

		@Implementation
		protected static void viewInputFormTextCallback(boolean isCancel, int tag, String text) {
			// String concatenation prints an empty text as nothing and a null as "null", so a
			// cancel's empty text reads as a trailing comma.
			record("DeviceBridge.viewInputFormTextCallback(" + isCancel + "," + tag + "," + text + ")");
		}

		@Implementation
		protected static void viewInputFormDateYmdCallback(boolean isCancel, int tag, String yyyy, String mm, String dd) {
			// Year, month and day are recorded exactly as passed, so any zero padding the caller
			// added shows in the record.
			record("DeviceBridge.viewInputFormDateYmdCallback(" + isCancel + "," + tag + "," + yyyy + "," + mm + "," + dd + ")");
		}

		@Implementation
		protected static void showDialogWithTitleCallback(int index) {
			record("DeviceBridge.showDialogWithTitleCallback(" + index + ")");
		}
	}
}
