package com.weldaro.cluegle;

import android.os.Handler;

/**
 * Counts the game's time down once a second on the main thread and ends the game at zero.
 */
public class Clock {

	private static final int START_TIME = 60000;
	private static final int TICK = 1000;
	// The "t" sound plays on each tick from this much time left.
	private static final int WARNING_TIME = 5000;

	// Time left, in ms.
	int totalTime;
	private boolean running;
	private Handler handler;
	private Runnable tick;

	public Clock() {
		this.totalTime = START_TIME;
		this.running = false;
		this.handler = new Handler();
		this.tick = new Runnable() {
			@Override
			public void run() {
				totalTime -= TICK;
				showTime();
				if (totalTime <= 0) {
					cancel();
					GameActivity.endGame();
					return;
				}
				if (totalTime <= WARNING_TIME) {
					GameActivity.sounds.playSound("t", 0.5f);
				}
				handler.postDelayed(this, TICK);
			}
		};
		showTime();
	}

	/**
	 * Does nothing while the clock runs, so it never counts twice.
	 */
	public void startTimer() {
		if (running) {
			return;
		}
		running = true;
		handler.postDelayed(tick, TICK);
	}

	public void cancel() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean isRunning() {
		return running;
	}

	public void addBonusTime(int ms) {
		totalTime += ms;
		showTime();
	}

	public void addPenaltyTime(int ms) {
		totalTime -= ms;
		showTime();
	}

	private void showTime() {
		int seconds = (Math.max(totalTime, 0) + 999) / 1000;
		GameActivity.clockView.setText(seconds / 60 + ":" + String.format("%02d", seconds % 60));
	}
}
