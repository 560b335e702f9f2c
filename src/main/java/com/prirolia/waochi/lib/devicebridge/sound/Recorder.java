/*
 * Turns microphone input into start, continue and end noise events for a NoiseHandler. Other
 * threads steer the reading thread through setRecording, setPaused and stop, which change flags
 * under one lock and wake it. run must be the body of its own thread. All handler calls and the
 * optional PCM file writes happen on that thread.
 */
package com.prirolia.waochi.lib.devicebridge.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads the microphone on its own thread (16-bit mono PCM, 8000 Hz). Each buffer's level is its
 * mean absolute amplitude times the boost; the handler hears onStartNoise when the level first
 * rises above the threshold, onNoising while it stays above and onEndNoise when it falls back.
 * Nothing is read until setRecording(true), nor while paused; stop() ends the loop, which then
 * releases the microphone.
 */
public class Recorder implements Runnable
{
	/* ログ */
	private static final String TAG = Recorder.class.getSimpleName();
	/**
	 * Passed both to getMinBufferSize and to the AudioRecord, so the buffer size matches the
	 * format that is actually opened.
	 */
	private static final int SAMPLE_RATE = 8000;

	/**
	 * When true as the loop starts, the samples read are written to NoiseManager's recordfilename
	 * as raw PCM (16-bit little-endian, mono, 8000 Hz).
	 */
	public static boolean isWriteFile = false;

	/**
	 * Compared with a strict greater-than, so a level exactly equal to it counts as quiet.
	 */
	private final float threshold;
	private final NoiseHandler handler;
	/**
	 * Guards running, recording and paused, which are only read and written inside it, so they
	 * need no volatile.
	 */
	private final Object lock = new Object();
	/**
	 * Volatile because setBoostLevel runs on another thread while run reads it for each buffer
	 * without the lock; a change applies from the next buffer.
	 */
	private volatile float boost = 1.0f;
	/**
	 * Starts true, so a stop() before the thread runs makes waitToRead return false at once, and
	 * run only starts and releases the microphone without reading.
	 */
	private boolean running = true;
	private boolean recording = false;
	private boolean paused = false;

	public Recorder(float threshold, NoiseHandler handler)
	{
		this.threshold = threshold;
		this.handler = handler;
	}

	public void setBoostLevel(float boost)
	{
		this.boost = boost;
	}

	public void setRecording(boolean recording)
	{
		synchronized (lock) {
			this.recording = recording;
			lock.notifyAll();
		}
	}

	public void setPaused(boolean paused)
	{
		synchronized (lock) {
			this.paused = paused;
			lock.notifyAll();
		}
	}

	public void stop()
	{
		synchronized (lock) {
			running = false;
			lock.notifyAll();
		}
	}

	// 読み取ってよい状態になるまで待つ。stop()されていればfalse
	private boolean waitToRead() throws InterruptedException
	{
		synchronized (lock) {
			// Re-checked after every wake, which covers spurious wakeups and notifyAll calls that
			// changed an unrelated flag; stop wins over both other flags.
			while (running && (!recording || paused))
				lock.wait();
			return running;
		}
	}

	@Override
	public void run()
	{
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// bufferSize is in bytes, and each 16-bit sample takes two of them.
		short[] samples = new short[bufferSize / 2];
		OutputStream out = null;
		boolean noising = false;
		try {
			if (isWriteFile)
				out = new BufferedOutputStream(new FileOutputStream(NoiseManager.sharedEngine().recordfilename));
			record.startRecording();
			while (waitToRead()) {
				int read = record.read(samples, 0, samples.length);
				if (read < 0)
					break; // the microphone cannot be read
				if (read == 0)
					continue;
				long sum = 0;
				for (int i = 0; i < read; i++)
					sum += Math.abs(samples[i]);
				// Example: samples 100, -200, 300 and -400 sum to 1000, which divided by 4 gives
				// 250, and a boost of 2 makes 500. A sample of -32768 is widened to int before
				// Math.abs, so it adds 32768.
				float level = (float) sum / read * boost;
				if (level > threshold) {
					if (noising)
						handler.onNoising(level);
					else
						handler.onStartNoise(level);
					noising = true;
				} else if (noising) {
					noising = false;
					handler.onEndNoise(level);
				}
				if (out != null) {
					// Each sample becomes its low byte then its high byte, so 0x1234 is written as
					// 0x34, 0x12.
					byte[] bytes = new byte[read * 2];
					for (int i = 0; i < read; i++) {
						bytes[2 * i] = (byte) samples[i];
						bytes[2 * i + 1] = (byte) (samples[i] >> 8);
					}
					out.write(bytes);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "record file: " + e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag that wait cleared, so whoever owns the thread can still
			// see it.
			Thread.currentThread().interrupt();
		} finally {
			// Runs whether the loop ended by stop, by a read error or by an exception, including a
			// failed file open before recording started.
			record.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
