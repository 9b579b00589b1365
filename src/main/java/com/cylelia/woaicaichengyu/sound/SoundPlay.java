/*
 * Maps the app's own sound IDs to SoundPool sample IDs so callers can play a loaded effect by
 * their ID. initSounds must run before loadSfx or play, because both use the pool and map it
 * creates.
 */
package com.cylelia.woaicaichengyu.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * @category 音效播放，按应用自己的ID播放已加载的音效
 */
public class SoundPlay {
	private SoundPool mSoundPool;
	// 应用的音效ID -> SoundPool的ID
	private HashMap<Integer, Integer> mSoundMap;

	public void initSounds(Context context) {
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundMap = new HashMap<Integer, Integer>();
	}

	public void loadSfx(Context context, int rawId, int soundId) {
		mSoundMap.put(soundId, mSoundPool.load(context, rawId, 1));
	}

	/**
	 * An ID with no loaded sample is ignored. The loop value goes straight to SoundPool, so 0
	 * plays once and -1 repeats without end.
	 */
	public void play(int soundId, int loop) {
		Integer id = mSoundMap.get(soundId);
		if (id != null) {
			mSoundPool.play(id, 1f, 1f, 1, loop, 1f);
		}
	}
}
