/*
 * Tests APKExpansionDownloaderClient unzipping an expansion file into files/resources. The setup
 * starts Asobaby and builds, in memory, a zip holding images/a.txt with "hello". deliver writes it
 * to the obb folder under the main file name for a version, and client builds a client expecting
 * one file of that version and size; the constructor does the check and unzip itself, so a file
 * delivered before construction is unzipped at once. The teardown clears Asobaby.apkexdownloader
 * because Asobaby's static queries read it.
 */
package com.prirolia.waochi.lib.purchase.google;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.prirolia.asobaby.Asobaby;
import com.prirolia.testing.Host;
import com.prirolia.waochi.lib.purchase.google.APKExpansionDownloaderClient.XAPKFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The expansion files client. Play's downloader does not run here, so the tests put the
 * expansion file in the obb folder themselves, as a finished download would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {
	private Asobaby activity;
	private File unzipDir;
	private byte[] zip;

	@Before
	public void start() throws IOException {
		Host.prepare();
		activity = Robolectric.buildActivity(Asobaby.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		unzipDir = new File(activity.getFilesDir(), "resources");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("images/a.txt"));
		out.write("hello".getBytes(UTF_8));
		out.close();
		zip = bytes.toByteArray();
	}

	@After
	public void reset() {
		Asobaby.apkexdownloader = null;
	}

	private File deliver(int version) throws IOException {
		// Named main.<version>.com.prirolia.asobaby.obb, e.g. main.3.com.prirolia.asobaby.obb.
		File obb = new File(activity.getObbDir(), "main." + version + ".com.prirolia.asobaby.obb");
		Files.write(obb.toPath(), zip);
		return obb;
	}

	private APKExpansionDownloaderClient client(int version, long size) {
		return new APKExpansionDownloaderClient(activity, unzipDir.getPath(),
				new XAPKFile[] { new XAPKFile(true, version, size) }, Asobaby.PUBLIC_KEY);
	}

	@Test
	public void deliveredFileIsUnzippedOnce() throws IOException {
		// The file exists before the client is built, so the constructor alone unzips it, as the
		// read two lines down shows.
		deliver(3);
		APKExpansionDownloaderClient client = client(3, zip.length);
		File unzipped = new File(unzipDir, "images/a.txt");
		assertEquals("hello", new String(Files.readAllBytes(unzipped.toPath()), UTF_8));
		// isExpansionFilesUnziped asks the client held in this static.
		Asobaby.apkexdownloader = client;
		assertTrue(Asobaby.isExpansionFilesUnziped());

		// the next start finds the unzip flag and leaves the folder alone
		unzipped.delete();
		client(3, zip.length);
		assertFalse(unzipped.exists());
	}

	@Test
	public void completedDownloadWritesItsFlagAndUnzips() throws IOException {
		Asobaby.apkexdownloader = client(4, zip.length);
		assertFalse(Asobaby.isExpansionFilesUnziped());
		// 250 of 1000 bytes gives a progress of 0.25.
		Asobaby.apkexdownloader.onDownloadProgress(new DownloadProgressInfo(1000, 250));
		assertEquals(0.25f, Asobaby.getProgressValue(), 0f);

		// The file must be present before STATE_COMPLETED, since that state triggers the check,
		// the unzip and full progress.
		deliver(4);
		Asobaby.apkexdownloader.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertTrue(Asobaby.apkexdownloader.expansionFilesDownloaded());
		assertEquals(1f, Asobaby.getProgressValue(), 0f);
		assertTrue(Asobaby.isExpansionFilesUnziped());
		assertTrue(new File(unzipDir, "images/a.txt").exists());
	}

	@Test
	public void fileOfTheWrongSizeIsNotDelivered() throws IOException {
		File obb = deliver(5);
		// Clears services started so far, so the later check sees only what the alarm receiver
		// starts.
		shadowOf(activity).clearStartedServices();
		// The expected size is one byte more than the file written, so the file is not accepted,
		// nothing is unzipped and the obb stays in place.
		Asobaby.apkexdownloader = client(5, zip.length + 1);
		assertFalse(Asobaby.apkexdownloader.expansionFilesDelivered());
		assertFalse(Asobaby.isExpansionFilesUnziped());
		assertFalse(unzipDir.exists());
		assertTrue(obb.exists());

		// the retry alarm asks again; the licence server refuses, so no download ever starts
		new APKExpansionAlarmReceiver().onReceive(activity, new Intent());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}
