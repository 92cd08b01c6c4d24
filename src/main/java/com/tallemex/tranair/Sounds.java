/*
 * Loads two sound resources into a SoundPool at construction and plays them by resource id. The
 * map ties each resource id to the id SoundPool returned, so play() looks up the loaded sound and
 * logs a warning for any resource that was never loaded.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fqwireless.taxicommander.R;

import java.util.HashMap;
import java.util.Map;

public class Sounds {

	private static final String TAG = Sounds.class.getSimpleName();

	/**
	 * Up to 2 sounds can play at once, on the alarm audio stream.
	 */
	private final SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_ALARM, 0);
	private final Map<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();
	private final Context mContext;

	public Sounds(Context context) {
		mContext = context;
		load(R.raw.job);
		load(R.raw.message);
	}

	private void load(int resId) {
		// SoundPool loads asynchronously, so a play() issued right after construction may be
		// silent until loading has finished.
		int soundId = mSoundPool.load(mContext, resId, 1);
		mSoundMap.put(resId, soundId);
	}

	public void play(int resId) {
		if (mSoundMap.containsKey(resId)) {
			int soundId = mSoundMap.get(resId);
			mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		} else {
			// getResourceName throws for an id that matches no resource, so only valid resource
			// ids reach the warning.
			String name = mContext.getResources().getResourceName(resId);
			Log.warn(TAG, "tried to play unmapped sound " + name);
		}
	}
}
