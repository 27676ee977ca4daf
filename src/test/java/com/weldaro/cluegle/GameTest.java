/*
 * Robolectric tests that drive GameActivity through the Play helper and its static views. They
 * cover the launch screen, the instructions button and its stored choice, clock ticks tied to
 * pause and resume, the results after time runs out, the start-word swipe that begins a new round,
 * and the options menu.
 */
package com.weldaro.cluegle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void launchShowsTheGameAndTheInstructions() {
		Play.launch();
		assertEquals(View.VISIBLE, GameActivity.gridView.getVisibility());
		assertEquals(View.VISIBLE, GameActivity.keyboardPanel.getVisibility());
		assertEquals("0", GameActivity.scoreView.getText().toString());
		// 60000 ms left gives (60000 + 999) / 1000 = 60 seconds, shown as 1:00.
		assertEquals("1:00", GameActivity.clockView.getText().toString());
		assertEquals(View.VISIBLE, GameActivity.instructionsOverlay.getVisibility());
	}

	@Test
	public void instructionsButtonHidesThemAndStartsTheClock() {
		GameActivity activity = Play.launch().get();
		// Stops any clock that the launch started, so isRunning below can only pass if the play
		// button starts it.
		GameActivity.game.theClock.cancel();
		((CheckBox) activity.findViewById(R.id.show_instructions_checkbox)).setChecked(false);
		clickPlay();
		assertEquals(View.GONE, GameActivity.instructionsOverlay.getVisibility());
		assertFalse(GameActivity.preferences.getBoolean("show_instructions_on_start", true));
		assertTrue(GameActivity.game.theClock.isRunning());

		// A second launch reads the stored false, so the overlay stays hidden.
		Play.launch();
		assertEquals(View.GONE, GameActivity.instructionsOverlay.getVisibility());
	}

	@Test
	public void clockCountsDownOnlyWhileResumed() {
		ActivityController<GameActivity> controller = Play.launch();
		clickPlay();
		// Three 1000 ms ticks: 60000 − 3000 = 57000, shown as 0:57.
		Play.idleFor(3000);
		assertEquals(57000, GameActivity.game.theClock.totalTime);
		assertEquals("0:57", GameActivity.clockView.getText().toString());
		controller.pause();
		// While the activity is paused, five idle seconds must not tick.
		Play.idleFor(5000);
		assertEquals(57000, GameActivity.game.theClock.totalTime);
		controller.resume();
		// After resuming, exactly one more tick lands.
		Play.idleFor(1000);
		assertEquals(56000, GameActivity.game.theClock.totalTime);
	}

	@Test
	public void gameEndsAtZeroWithTheResults() {
		GameActivity activity = Play.launch().get();
		Word solved = Play.anyWord();
		Play.solve(solved);
		Play.waitForWords();
		// With 1000 ms left, one tick reaches 0, and the clock then ends the game.
		GameActivity.game.theClock.totalTime = 1000;
		Play.idleFor(1000);

		assertFalse(GameActivity.game.isPlayable());
		assertTrue(shadowOf(GameActivity.sounds.soundPool).wasResourcePlayed(R.raw.end_bell));
		Word unsolved = Play.anyWord();
		Square square = unsolved.getSquaresInWord().get(0);
		// A letter dropped after the end must not show, so the grid no longer takes input.
		Play.drop(square.getChar(), square);
		assertEquals("", square.getV().getText().toString());

		ListView results = (ListView) activity.findViewById(R.id.results);
		assertEquals(View.VISIBLE, results.getVisibility());
		ListAdapter adapter = results.getAdapter();
		// One row for each placed word, including solved ones.
		assertEquals(GameActivity.game.theGrid.words.size(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, results).findViewById(R.id.the_word);
			Word word = (Word) adapter.getItem(i);
			boolean isSolved = word.isRevealed();
			// This only checks that the solved word counts as revealed; other rows may be either.
			assertEquals(word == solved || isSolved, isSolved);
			// Revealed words are green and the rest red.
			assertEquals(isSolved ? Color.rgb(0, 128, 0) : Color.rgb(229, 0, 0), row.getCurrentTextColor());
			assertTrue(row.getText().toString().contains(word.getName()));
		}
		assertEquals(View.VISIBLE, GameActivity.startEndText.getVisibility());
	}

	@Test
	public void swipingTheStartWordStartsANewGame() {
		Play.launch();
		GameActivity.endGame();
		// Idling lets layout give the start text a width, which the touch-to-letter mapping
		// divides by.
		Play.idleFor(10);
		TextView start = GameActivity.startEndText;
		int width = start.getWidth();
		assertTrue(width > 0);

		Play.touch(start, MotionEvent.ACTION_DOWN, 0);
		// A touch at x = 0 marks only letter 0, so one span. The test takes the start word to have
		// five letters.
		assertEquals(1, ((Spanned) start.getText()).getSpans(0, 5, ForegroundColorSpan.class).length);
		Play.touch(start, MotionEvent.ACTION_UP, 0);
		assertEquals(0, ((Spanned) start.getText()).getSpans(0, 5, ForegroundColorSpan.class).length);

		Game ended = GameActivity.game;
		Play.touch(start, MotionEvent.ACTION_DOWN, 0);
		for (int letter = 0; letter < 5; letter++) {
			// Touches the centre of each fifth. For example, with width 500 and letter 2 the touch
			// is at x = 250, which maps back to index 2.
			Play.touch(start, MotionEvent.ACTION_MOVE, (letter + 0.5f) * width / 5);
		}
		// The last letter completes the swipe, so GameActivity.game is a new object.
		assertNotSame(ended, GameActivity.game);
		assertFalse(GameActivity.firstGame);
		Play.waitForWords();
		assertTrue(GameActivity.game.theGrid.getNumWordsOnGrid() > 0);
		assertEquals(View.GONE, GameActivity.instructionsOverlay.getVisibility());
		assertTrue(GameActivity.game.theClock.isRunning());
	}

	@Test
	public void optionsMenuInflates() {
		GameActivity activity = Play.launch().get();
		assertNotNull(activity.getActionBar());
		// The PopupMenu only supplies an empty Menu to inflate into.
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, GameActivity.header).getMenu()));
	}

	private static void clickPlay() {
		LinearLayout overlay = GameActivity.instructionsOverlay;
		// The overlay's last child is taken as the play button.
		overlay.getChildAt(overlay.getChildCount() - 1).performClick();
	}
}
