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
	 * The map keeps the sound id that SoundPool.load returns for the resource, so reusing a name
	 * replaces the earlier one.
	 */
	public void addSound(String name, int resId) {
		collection.put(name, soundPool.load(context, resId, 5));		
	}
	
	/**
	 * The name must already be added. Plays once at normal rate, with the same volume on both
	 * channels.
	 */
	public void playSound(String name, float vol) {
		soundPool.play(collection.get(name), vol, vol, 1, 0, 1f);		
	}

}
