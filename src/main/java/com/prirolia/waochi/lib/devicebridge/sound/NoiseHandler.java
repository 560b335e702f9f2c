package com.prirolia.waochi.lib.devicebridge.sound;

/**
 * Told by Recorder about the sound level, already multiplied by the boost.
 */
public interface NoiseHandler
{
	/** The level first rose above the threshold. */
	void onStartNoise(float value);

	/** The level is still above the threshold. */
	void onNoising(float value);

	/** The level fell back to the threshold or below. */
	void onEndNoise(float value);
}
