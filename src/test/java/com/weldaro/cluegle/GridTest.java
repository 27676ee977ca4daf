/*
 * Tests the grid with fixed word lists given to Play.launchWith. The tests cover touching a square
 * to see its clues, solving a word by dropping letters, the "?" and bunny reveals, the placement
 * rules over many random grids, and the margin marks left after a word is solved. launchCrossing
 * places ANKLE and then ANGEL, which share the letters A, N, L and E.
 */
package com.weldaro.cluegle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	private static final int YELLOW = Color.rgb(255, 204, 51);

	/** Launches with two crossing words: ANKLE first, then ANGEL across it. */
	private static Square launchCrossing() {
		Play.launchWith("ankle", "angel");
		Word ankle = GameActivity.game.theGrid.getWord("ankle");
		Word angel = GameActivity.game.theGrid.getWord("angel");
		// placeWord picks the slot with the most crossings, so ANGEL crosses ANKLE. A crossing is
		// only allowed in the other direction.
		assertNotEquals(ankle.isHorizontal(), angel.isHorizontal());
		for (Square sq : ankle.getSquaresInWord()) {
			if (angel.getSquaresInWord().contains(sq)) {
				return sq;
			}
		}
		throw new AssertionError("the words do not cross");
	}

	@Test
	public void touchingASquareShowsTheCluesOfItsWords() {
		Square crossing = launchCrossing();
		Word down = GameActivity.game.theGrid.getWord("ankle");
		Word across = GameActivity.game.theGrid.getWord("angel");
		// Swaps the words so that down is the horizontal one, because a horizontal word runs along
		// x, which the screen shows as rows going down.
		if (!down.isHorizontal()) {
			Word w = down;
			down = across;
			across = w;
		}
		assertTrue(Play.touch(crossing.getV(), MotionEvent.ACTION_DOWN, 1));
		assertEquals(View.VISIBLE, GameActivity.clueSection.getVisibility());
		assertEquals(down.getClues(), GameActivity.downPanel.getText().toString());
		assertEquals(across.getClues(), GameActivity.acrossPanel.getText().toString());
		// Each title starts with its arrow and one blank per letter of the five-letter word.
		assertTrue(GameActivity.downTitle.getText().toString().startsWith("\u2193 _ _ _ _ _"));
		assertTrue(GameActivity.acrossTitle.getText().toString().startsWith("\u2192 _ _ _ _ _"));
		// The horizontal word runs down the screen, the other across
		Square first = down.getSquaresInWord().get(0);
		// Neighbouring squares of a horizontal word differ by 1 in x.
		assertEquals(first.getCoX() + 1, down.getSquaresInWord().get(1).getCoX());
		// Index 4 is the last letter of each word, so both whole words are highlighted.
		assertEquals(YELLOW, Play.background(down.getSquaresInWord().get(4)));
		assertEquals(YELLOW, Play.background(across.getSquaresInWord().get(4)));

		Play.touch(crossing.getV(), MotionEvent.ACTION_UP, 1);
		assertEquals(View.VISIBLE, GameActivity.keyboardPanel.getVisibility());
		// Releasing the touch brings back the keyboard and a white background on the crossing.
		assertEquals(Color.WHITE, Play.background(crossing));
	}

	@Test
	public void theRightLettersSolveAWord() {
		Square crossing = launchCrossing();
		Word ankle = GameActivity.game.theGrid.getWord("ankle");
		Square first = ankle.getSquaresInWord().get(0);
		// A wrong letter is shown but does not complete the word.
		Play.drop('Z', first);
		assertEquals("Z", first.getV().getText().toString());
		assertFalse(ankle.isComplete());

		int time = GameActivity.game.theClock.totalTime;
		List<Square> squares = new ArrayList<Square>(ankle.getSquaresInWord());
		for (Square sq : squares) {
			Play.drop(sq.getChar(), sq);
		}
		assertTrue(ankle.isRevealed());
		assertEquals("ankle", GameActivity.scoreView.getText().toString());
		// Solving a word adds 5000 ms.
		assertEquals(time + 5000, GameActivity.game.theClock.totalTime);
		assertEquals(1, GameActivity.game.theGrid.getNumWordsOnGrid());

		// After 500 ms the score changes from the word's name to the count, and the solved word's
		// squares are freed except the crossing, which ANGEL still uses.
		Play.idleFor(500);
		assertEquals("1", GameActivity.scoreView.getText().toString());
		for (Square sq : squares) {
			assertEquals(sq == crossing, sq.isUsed());
		}
		assertTrue(crossing.isRevealed());
		assertEquals(String.valueOf(crossing.getChar()), crossing.getV().getText().toString());
		assertEquals(GameActivity.game.theGrid.getWord("angel"), crossing.getInWord().get(0));
	}

	@Test
	public void questionMarkRevealsALetterForHalfTheTime() {
		launchCrossing();
		Square sq = GameActivity.game.theGrid.getWord("ankle").getSquaresInWord().get(2);
		// With 40000 ms left, a "?" halves the time to 20000.
		GameActivity.game.theClock.totalTime = 40000;
		Play.drop('?', sq);
		assertTrue(sq.isRevealed());
		assertEquals("K", sq.getV().getText().toString());
		assertEquals(20000, GameActivity.game.theClock.totalTime);
	}

	@Test
	public void aBunnySquareShowsItsLetterForNoTime() {
		launchCrossing();
		GameActivity.bonusBunny(GameActivity.game.context);
		Square bunny = null;
		// The loop keeps the last bunny found among the squares not yet filled.
		for (Square sq : GameActivity.game.theGrid.getUnusedSquaresAsList()) {
			if (sq.isBunny()) {
				bunny = sq;
			}
		}
		int time = GameActivity.game.theClock.totalTime;
		Play.touch(bunny.getV(), MotionEvent.ACTION_DOWN, 1);
		assertTrue(bunny.isRevealed());
		assertEquals(String.valueOf(bunny.getChar()), bunny.getV().getText().toString());
		// Unlike "?", a bunny reveal costs no time.
		assertEquals(time, GameActivity.game.theClock.totalTime);
	}

	@Test
	public void wordsCrossOnTheirLetterAndNeverTouchOtherwise() {
		// Eighteen words, most of them sharing letters, so crossings are likely.
		String[] pool = {"abode", "acre", "agenda", "aisle", "album", "algae", "angel", "ankle", "anxiety",
				"airport", "adverb", "advice", "admire", "actress", "academy", "abyss", "alkali", "allot"};
		Play.launchWith();
		// Slot choice is random, so ten fresh grids test more layouts.
		for (int round = 0; round < 10; round++) {
			Grid grid = new Grid(GameActivity.game);
			GameActivity.game.theGrid = grid;
			for (String name : pool) {
				grid.placeWord(new Word(name));
			}
			for (Word word : grid.words.values()) {
				int dx = word.isHorizontal() ? 1 : 0, dy = 1 - dx;
				Square first = word.getSquaresInWord().get(0);
				int len = word.getNumSquares();
				// The squares just before the start and just after the end must be free. Off-grid
				// positions count as free through used.
				assertFalse(used(Play.at(first.getCoX() - dx, first.getCoY() - dy)));
				assertFalse(used(Play.at(first.getCoX() + dx * len, first.getCoY() + dy * len)));
				for (int i = 0; i < len; i++) {
					Square sq = word.getSquaresInWord().get(i);
					assertEquals(Play.at(first.getCoX() + dx * i, first.getCoY() + dy * i), sq);
					assertEquals(Character.toUpperCase(word.getName().charAt(i)), sq.getChar());
					// The offsets (−dy, −dx) and (+dy, +dx) point across the word. For a
					// horizontal word (dx = 1, dy = 0) they are (x, y − 1) and (x, y + 1), which
					// must be free except at crossings.
					if (!sq.isIntersec()) {
						assertFalse(used(Play.at(sq.getCoX() - dy, sq.getCoY() - dx)));
						assertFalse(used(Play.at(sq.getCoX() + dy, sq.getCoY() + dx)));
					}
				}
			}
			// Every round must place more than two of the pool's words.
			assertTrue(grid.getNumWordsOnGrid() > 2);
		}
	}

	@Test
	public void aSolvedWordFreesItsSquaresForNewWords() {
		launchCrossing();
		Word angel = GameActivity.game.theGrid.getWord("angel");
		Play.solve(GameActivity.game.theGrid.getWord("ankle"));
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				Square sq = Play.at(x, y);
				boolean margin = angel.getEndSquares().contains(sq) || angel.getHorzAdjSquares().contains(sq)
						|| angel.getVertAdjSquares().contains(sq);
				if (!sq.isUsed()) {
					// A free square may carry a margin mark only where it borders ANGEL, so
					// ANKLE's marks are gone and ANGEL's are back.
					assertEquals(margin, sq.isEnd() || sq.isAdjHorz() || sq.isAdjVert());
				}
			}
		}
	}

	private static boolean used(Square sq) {
		// Play.at can return null for positions off the grid, which count as unused.
		return sq != null && sq.isUsed();
	}
}
