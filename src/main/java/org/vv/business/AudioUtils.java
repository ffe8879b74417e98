package org.vv.business;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒體音量調節
 */
public class AudioUtils {
	private final AudioManager audioManager;

	/**
	 * The service handle is taken once here and reused by both methods for the life of this
	 * object.
	 */
	public AudioUtils(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * One step down on the media stream, showing the system volume bar.
	 */
	public void lowerAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * One step up on the same media stream that lowerAudio turns down, again with the system
	 * volume bar shown.
	 */
	public void raiseAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
}
