package com.weldaro.cluegle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class Sounds {
	
	SoundPool soundPool;
	Map<String, Integer> collection;
	Context context;
	
	public Sounds(Context context, int simulPlayable) {
		soundPool = new SoundPool(simulPlayable, AudioManager.STREAM_MUSIC, 0);
		collection = new HashMap<String, Integer>();
		this.context = context;
	}
	
	/**
	 * The int is passed to SoundPool.load as a resource id; the map keeps the returned sound id,
	 * so reusing a name replaces the earlier one.
	 */
	public void addSound(String name, int streamId) {
		collection.put(name, soundPool.load(context, streamId, 5));		
	}
	
	/**
	 * The name must already be added. Plays once at normal rate, with the same volume on both
	 * channels.
	 */
	public void playSound(String name, float vol) {
		soundPool.play(collection.get(name), vol, vol, 1, 0, 1f);		
	}

}
