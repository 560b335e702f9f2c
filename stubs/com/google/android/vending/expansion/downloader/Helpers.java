/*
 * Stand-in for the Play APK-expansion downloader library's Helpers (not served by any registry):
 * the expansion file names and the size check, done for real on the app's obb folder.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

	/**
	 * "main" or "patch", the version and the package, e.g. "main.3.com.prirolia.asobaby.obb".
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * Where an expansion file is kept: the app's obb folder.
	 */
	public static String generateSaveFileName(Context c, String fileName) {
		return c.getObbDir() + File.separator + fileName;
	}

	/**
	 * True when the file is in the obb folder with exactly fileSize bytes. A file of another size
	 * is deleted only when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (!file.exists()) {
			return false;
		}
		if (file.length() == fileSize) {
			return true;
		}
		if (deleteFileOnMismatch) {
			file.delete();
		}
		return false;
	}
}
