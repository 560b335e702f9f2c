/*
 * Extracts a zip archive into a folder one entry at a time, streaming each file's bytes through a
 * single reused buffer.
 */
package com.prirolia.waochi.lib.purchase.google;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipIO {

	/**
	 * Unzips zip into dir, creating folders as needed and overwriting files already there. An
	 * entry whose path would lead outside dir is skipped. Errors are only printed, so the caller
	 * goes on as if the unzip had finished.
	 */
	public static void meltZip(File dir, File zip) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
			// The trailing separator stops a sibling such as /a/bc from passing the prefix check
			// for /a/b.
			String root = dir.getCanonicalPath() + File.separator;
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// Canonical paths resolve ".." and links, so an entry named ../x resolves outside
				// dir and is skipped.
				if (!file.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// An archive may list a file without a directory entry for its folder, so the
				// parent is created first.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file, false);
				try {
					int size;
					// in.read returns -1 at the end of the current entry, not of the archive, so
					// this loop copies exactly one file.
					while ((size = in.read(buf)) != -1) {
						out.write(buf, 0, size);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// Files written before the error stay in place.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
