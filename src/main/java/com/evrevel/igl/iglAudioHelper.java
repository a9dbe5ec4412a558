/*
 * Keeps a static flag for whether the app holds audio focus, and tells native code to suspend or
 * resume music when focus changes. onResume requests focus and onPause gives it up, so both belong
 * in the activity lifecycle. canWePlayMusic reads the flag without needing an instance.
 */
package com.evrevel.igl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

public class iglAudioHelper extends Service implements AudioManager.OnAudioFocusChangeListener {
	static boolean s_AppHasAudioFocus;
	private AudioManager m_AudioManager;

	public iglAudioHelper(Context context) {
		// The flag is static, so building a new instance also clears the focus state seen through
		// any earlier one.
		s_AppHasAudioFocus = false;
		m_AudioManager = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
	}

	public static boolean canWePlayMusic() {
		return s_AppHasAudioFocus;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// A loss that allows ducking is handled like a full loss: music is suspended, not
			// lowered.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				s_AppHasAudioFocus = false;
				suspendMusicPlayback();
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				s_AppHasAudioFocus = true;
				resumeMusicPlayback();
				break;
			default:
				break;
		}
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onPause() {
		if (s_AppHasAudioFocus) {
			m_AudioManager.abandonAudioFocus(this);
			s_AppHasAudioFocus = false;
		}
	}

	public void onResume() {
		// Focus is requested only when it is not already held and no other music is playing; a
		// denied request leaves the flag false.
		if ((!s_AppHasAudioFocus) && (!m_AudioManager.isMusicActive())) {
			s_AppHasAudioFocus = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(
					this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	public static native void resumeMusicPlayback();
	public static native void suspendMusicPlayback();
}
