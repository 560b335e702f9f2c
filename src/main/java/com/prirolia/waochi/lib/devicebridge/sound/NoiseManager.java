/*
 * Keeps one shared instance that runs a Recorder on its own thread and takes its noise callbacks
 * to track the latest level and a talking flag. Each static method goes through sharedEngine(),
 * which creates the instance on first use. The recorder and thread fields hold one recorder at a
 * time.
 */
package com.prirolia.waochi.lib.devicebridge.sound;

import android.util.Log;

public class NoiseManager implements NoiseHandler
{
	/* ログ */
	private static final String TAG = NoiseManager.class.getSimpleName();

	// シングルトンインスタンス
	public static NoiseManager mainnoise = null;
	public float soundLevel = 300f;

	private int noiseSensitivity = 1000;
	private float noiseSensitivityRetio = 1.0f;
	public static final int STEP = 30; // 喧騒設定のマージン値

	NoiseManager()
	{
		recordflg = true;
		startflg = false;
		talkflg = false;
		nowlevel = 0;
	}

	/**
	 * @return シングルトンインスタンス
	 */
	public static NoiseManager sharedEngine()
	{
		if (mainnoise == null)
			mainnoise = new NoiseManager();

		return mainnoise;
	}

	public static void setSoundLevel(int sl)
	{
		sharedEngine().soundLevel = sl;
	}

	public static void recordStart()
	{
		sharedEngine().recordflg = true;
		sharedEngine().startflg = false;
		sharedEngine().talkflg = false;
		sharedEngine().nowlevel = 0;

		if (sharedEngine().recorderThread != null || sharedEngine().recorderInstance != null)
		{
			Log.d(TAG, "recorder alive");
			// The old thread is joined and both fields are cleared before the new recorder
			// replaces them.
			sharedEngine().recordStop();
		}

		// With the defaults, 300 * 1000 / 50 gives a level of 6000.
		float level = (sharedEngine().soundLevel * sharedEngine().noiseSensitivity) / 50f;
		sharedEngine().recorderInstance = new Recorder(level, sharedEngine());

		// With the default sensitivity of 1000, the boost ratio is 10.0.
		sharedEngine().noiseSensitivityRetio = sharedEngine().noiseSensitivity / 100f;
		sharedEngine().recorderInstance.setBoostLevel(sharedEngine().noiseSensitivityRetio);
		sharedEngine().recorderThread = new Thread(sharedEngine().recorderInstance);
		sharedEngine().recorderThread.start();

		sharedEngine().recorderInstance.setRecording(true);

		Log.d(TAG, "record start!");
	}

	public static void recordPause(boolean stop)
	{
		if (sharedEngine().recorderInstance != null){
			if(stop){
				// setRecording is only ever passed true here, while setPaused gets the flag either
				// way, so passing false just unpauses.
				sharedEngine().recorderInstance.setRecording(stop);
			}
			sharedEngine().recorderInstance.setPaused(stop);
		}
	}

	public static void recordStop()
	{
		if (sharedEngine().recorderInstance != null)
			sharedEngine().recorderInstance.stop();
		try
		{
			if (sharedEngine().recorderThread != null)
				sharedEngine().recorderThread.join();
			// If join is interrupted, these fields stay set, and the next recordStart stops that
			// recorder again.
			sharedEngine().recorderThread = null;
			sharedEngine().recorderInstance = null;
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		Log.d(TAG, "record stop!");
	}

	public static void setRecordFileName(String filename)
	{
		// An empty name turns file writing off. The flag is static on Recorder, so every recorder
		// shares it.
		Recorder.isWriteFile = !filename.equals("");
		sharedEngine().recordfilename = filename;
		Log.d(TAG, "recording filename setting");
	}

	public static void recordEnd()
	{
		recordStop();
	}

	public static boolean isTalking(){
		return sharedEngine().talkflg;
	}

	public static boolean isStart(){
		return sharedEngine().startflg;
	}

	public static boolean isRecord(){
		return sharedEngine().recordflg;
	}

	public static float getRecordLevel() {
		 return sharedEngine().nowlevel;
	}

	private Thread recorderThread;
	private Recorder recorderInstance;

	public boolean recordflg = false;
	public boolean startflg = false;
	public boolean talkflg = false;
	public String recordfilename = "";
	private float nowlevel;

	@Override
	public void onStartNoise(float value)
	{
		// nowlevel keeps the raw value, but talking is judged on value / 100. For example, 3500
		// gives 35, which is above STEP (30), so talking becomes true.
		float vol = value / 100;
		nowlevel = value;
		if(vol > STEP){
			talkflg = true;
		}else{
			talkflg = false;
		}
	}

	@Override
	public void onNoising(float value)
	{
		float vol = value / 100;
		nowlevel = value;
		if(vol > STEP){
			talkflg = true;
		}else{
			talkflg = false;
		}
	}

	@Override
	public void onEndNoise(float value)
	{
		// Only the talking flag is cleared here, so getRecordLevel still returns the last level.
		talkflg = false;
	}

}
