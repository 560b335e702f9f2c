/*
 * Tests NoiseManager's recording loop against a fake microphone. The setup installs an AudioRecord
 * source that fills every read with alternating plus and minus amplitude samples and counts its
 * reads. A test changes the static amplitude while the recorder thread runs, then waits on the
 * read counter or on isTalking rather than on time. Each test starts with mainnoise cleared, and
 * the teardown stops recording and clears the file name, because NoiseManager keeps this state in
 * statics that outlive a test.
 */
package com.prirolia.waochi.lib.devicebridge.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirolia.testing.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * NoiseManager listening to a microphone that Robolectric's AudioRecord shadow feeds with a
 * square wave of the test's amplitude. With the default level and sensitivity the threshold is
 * 6000 and the boost 10, so an amplitude above 600 counts as noise.
 */
@RunWith(RobolectricTestRunner.class)
public class NoiseManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written by the test thread and read by the recorder thread inside readInShortArray, hence
	 * volatile.
	 */
	private static volatile short amplitude;
	/**
	 * Counts calls to readInShortArray, so a test can wait until samples taken after a change of
	 * amplitude have really been read.
	 */
	private static final AtomicInteger reads = new AtomicInteger();

	@Before
	public void microphone() {
		// Resets the statics NoiseManager and this class share, so no test sees the engine,
		// amplitude or read count left by an earlier one.
		NoiseManager.mainnoise = null;
		amplitude = 0;
		reads.set(0);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Even indices get +amplitude and odd ones -amplitude, so every sample has the
					// same magnitude: with 500 the buffer is 500, -500, 500, ...
					data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
				}
				reads.incrementAndGet();
				try {
					Thread.sleep(5); // as a real microphone blocks
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	@After
	public void stop() {
		NoiseManager.recordStop();
		NoiseManager.setRecordFileName("");
	}

	@Test
	public void loudAudioIsTalkingQuietIsNot() throws Exception {
		amplitude = 500;
		NoiseManager.recordStart();
		int start = reads.get();
		// More than three reads after the start ensures the quiet level was measured several times
		// before it is asserted not to be talk.
		Host.await(() -> reads.get() > start + 3);
		assertFalse(NoiseManager.isTalking());
		// 500 times the boost of 10 is 5000, under the threshold of 6000, so the level reads as 0.
		assertEquals(0f, NoiseManager.getRecordLevel(), 0f);

		amplitude = 2000;
		Host.await(NoiseManager::isTalking);
		// 2000 times 10 is 20000, over the threshold, so the raw level is reported and talking
		// turns on.
		assertEquals(20000f, NoiseManager.getRecordLevel(), 0f);
		amplitude = 500;
		Host.await(() -> !NoiseManager.isTalking());

		// paused: nothing is read until it resumes
		NoiseManager.recordPause(true);
		// The first sleep lets a read already under way finish before the count is taken, so the
		// second sleep sees no change.
		Thread.sleep(50);
		int paused = reads.get();
		Thread.sleep(100);
		assertEquals(paused, reads.get());
		NoiseManager.recordPause(false);
		Host.await(() -> reads.get() > paused);

		// The recorder thread is fetched by reflection so the test can check that recordStop ends
		// it before returning.
		Field field = NoiseManager.class.getDeclaredField("recorderThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(NoiseManager.sharedEngine());
		NoiseManager.recordStop();
		assertFalse(thread.isAlive());
	}

	@Test
	public void ongoingNoiseBelowTheTalkingLevelIsNotTalking() throws Exception {
		NoiseManager.setSoundLevel(100); // threshold 2000: a level of 2500 is noise, not talk (over 3000)
		amplitude = 250;
		NoiseManager.recordStart();
		// 250 times 10 gives 2500, over the threshold of 2000, so a level is reported, yet it
		// stays under the talking level.
		Host.await(() -> NoiseManager.getRecordLevel() == 2500f && reads.get() > 3);
		assertFalse(NoiseManager.isTalking());
	}

	@Test
	public void recordFileNameReceivesTheSamples() throws Exception {
		File file = new File(tmp.getRoot(), "voice.pcm");
		NoiseManager.setRecordFileName(file.getPath());
		amplitude = 1234;
		NoiseManager.recordStart();
		// Two reads put at least two buffers into the file before it is closed.
		Host.await(() -> reads.get() >= 2);
		NoiseManager.recordStop();

		byte[] pcm = Files.readAllBytes(file.toPath());
		assertTrue(pcm.length >= 2 * 2000);
		// Samples are stored as 16-bit little-endian: the low byte is masked and the high byte
		// shifted, giving +1234 and then -1234 as the source alternates.
		assertEquals(1234, (short) ((pcm[0] & 0xff) | (pcm[1] << 8)));
		assertEquals(-1234, (short) ((pcm[2] & 0xff) | (pcm[3] << 8)));
	}
}
