/*
 * Static helpers that the native game calls for file checks and app folder paths, plus native
 * callbacks through which the Java overlays return their results. The path helpers read
 * DeviceBridgeActivity.getActivity(), so that activity must be set before they are called.
 */
package com.prirolia.waochi.lib.devicebridge;

import java.io.File;

/**
 * File helpers for the device bridge, and the callbacks that hand the overlays' results to the
 * game's native code.
 */
public class DeviceBridge {

	/**
	 * Plain existence check, which is true for a directory as well as for a file.
	 */
	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The app's cache directory, without a trailing "/".
	 */
	public static String getTemporaryDirectoryPath() {
		return DeviceBridgeActivity.getActivity().getCacheDir().getAbsolutePath();
	}

	/**
	 * The app's folder on external storage, without a trailing "/".
	 */
	public static String getExternalFilesDir() {
		return DeviceBridgeActivity.getActivity().getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Implemented in the game's native library; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void viewInnerWebViewCallback();
	public static native void viewInnerMovieViewCallback();
	public static native void viewMediaFolderCallback(String path);
	public static native void viewInputFormTextCallback(boolean isCancel, int tag, String text);
	public static native void viewInputFormDateYmdCallback(boolean isCancel, int tag, String yyyy, String mm, String dd);
	public static native void showDialogWithTitleCallback(int index);
}
