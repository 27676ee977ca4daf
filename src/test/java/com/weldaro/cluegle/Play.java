package com.weldaro.cluegle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drives GameActivity under Robolectric as a player would.
 */
class Play {

	static ActivityController<GameActivity> launch() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		waitForWords();
		return controller;
	}

	/** Holds every fetch until runFetches, so that a test can set up the game first. */
	static PausedExecutorService pauseFetches() {
		PausedExecutorService fetches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		return fetches;
	}

	static void runFetches(PausedExecutorService fetches) {
		fetches.runAll();
		shadowOf(getMainLooper()).idle();
	}

	/** Launches with the given candidate words in place of the draw from words_en. */
	static ActivityController<GameActivity> launchWith(String... pool) {
		PausedExecutorService fetches = pauseFetches();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity.game.terms = new ArrayList<String>(Arrays.asList(pool));
		runFetches(fetches);
		return controller;
	}

	/** The square at row x, column y, or null outside the grid. */
	static Square at(int x, int y) {
		AutoFitTextView v = GameActivity.gridSquares.get("s" + x + y);
		return v == null ? null : GameActivity.getSquareByView(v);
	}

	static int background(Square sq) {
		return ((ColorDrawable) sq.getV().getBackground()).getColor();
	}

	/** Runs the main looper until the current fetch has finished. */
	static void waitForWords() {
		long deadline = System.currentTimeMillis() + 20000;
		while (!GameActivity.game.asyncFinished && System.currentTimeMillis() < deadline) {
			shadowOf(getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue("the fetch finished", GameActivity.game.asyncFinished);
	}

	static void idleFor(int ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Word anyWord() {
		for (Word w : GameActivity.game.theGrid.words.values()) {
			if (w.isActive()) {
				return w;
			}
		}
		throw new AssertionError("no word on the grid");
	}

	/** Drags the key onto the square and drops it there. */
	static void drop(char key, Square square) {
		View keyView = GameActivity.keys.get(String.valueOf(key));
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			square.getV().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(keyView).build());
		}
	}

	/** Drops the right letter on each square of the word, letting each completion run. */
	static void solve(Word word) {
		for (Square sq : new ArrayList<Square>(word.getSquaresInWord())) {
			if (!word.isRevealed()) {
				drop(sq.getChar(), sq);
			}
			if (!GameActivity.game.isPlayable()) {
				idleFor(500);
			}
		}
	}

	static boolean touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 1, 0));
	}
}
