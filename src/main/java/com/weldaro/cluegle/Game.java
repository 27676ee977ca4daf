/*
 * Holds one round: the grid, the clock, the pool of candidate words and the count of solved words,
 * and drives the shared views in GameActivity. startGame builds the grid, resets the score and
 * overlays and starts a background fetch that later fills the grid. endGame stops the clock and
 * the fetch, lists every placed word and arms the start word. A full swipe across the start word
 * calls playAgain, which puts a fresh Game into GameActivity.game. startGame itself does not start
 * the clock.
 */
package com.weldaro.cluegle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One game: its grid, its clock, the pool of candidate words and the score.
 */
public class Game {

	Grid theGrid;
	Clock theClock;
	int numWordsComplete;
	boolean cluePanelVisible;
	boolean asyncFinished;
	// Candidate words; GetData takes its words from here.
	List<String> terms;
	Context context;
	private GameActivity activity;
	private boolean playable;

	public Game(GameActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.theClock = new Clock();
		this.numWordsComplete = 0;
		this.cluePanelVisible = false;
		this.asyncFinished = false;
		this.playable = false;
	}

	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	public boolean isPlayable() {
		return this.playable;
	}

	/**
	 * The instructions show only on the first game, and only while the player has kept them on.
	 */
	public void startGame(List<String> terms) {
		this.terms = terms;
		// The Grid constructor binds every square to its view, so the grid views must exist before
		// a game starts.
		theGrid = new Grid(this);
		updateScoreView("0");
		boolean showInstructions = GameActivity.preferences.getBoolean("show_instructions_on_start", true);
		((CheckBox) activity.findViewById(R.id.show_instructions_checkbox)).setChecked(showInstructions);
		GameActivity.instructionsOverlay.setVisibility(
				GameActivity.firstGame && showInstructions ? View.VISIBLE : View.GONE);
		GameActivity.startEndText.setVisibility(View.GONE);
		activity.findViewById(R.id.results).setVisibility(View.GONE);
		GameActivity.showKeyboardPanel();
		GameActivity.sounds.playSound("game_start", 0.5f);
		// Words arrive later from the fetch on the main thread; until then the grid is empty and
		// the game is not playable.
		GameActivity.createNewGetDataAsync();
	}

	public void updateScoreView(String text) {
		GameActivity.scoreView.setText(text);
	}

	/**
	 * Shows every word placed in this game, and the start word, which starts a new game once the
	 * player has swiped across all its letters.
	 */
	public void endGame() {
		theClock.cancel();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no words are placed
		// on a grid whose game has ended.
		if (GameActivity.currentAsyncObject != null) {
			GameActivity.currentAsyncObject.cancel(true);
		}
		GameActivity.sounds.playSound("end_bell", 0.5f);
		GameActivity.resetGridSquareViews();
		GameActivity.keyboardPanel.setVisibility(View.INVISIBLE);
		GameActivity.clueSection.setVisibility(View.INVISIBLE);
		ListView results = (ListView) activity.findViewById(R.id.results);
		// words keeps solved words as well as open ones, so the results list every word placed in
		// this round.
		results.setAdapter(new WordListAdapter(activity, new ArrayList<Word>(theGrid.words.values())));
		results.setVisibility(View.VISIBLE);

		final String startWord = activity.getString(R.string.start_word);
		final StartSwipe swipe = new StartSwipe(startWord);
		swipe.registerObserver(new StartObserver() {
			@Override
			public void letterTouched() {
				SpannableString text = new SpannableString(startWord);
				// The text is rebuilt from the plain word on every touch, so letters whose swipe
				// was reset go back to no colour.
				for (int i = 0; i < startWord.length(); i++) {
					if (swipe.letterIsSwiped(i)) {
						text.setSpan(new ForegroundColorSpan(Color.rgb(255, 204, 51)), i, i + 1, 0);
					}
				}
				GameActivity.startEndText.setText(text);
			}
		});
		GameActivity.startEndText.setText(startWord);
		GameActivity.startEndText.setVisibility(View.VISIBLE);
		GameActivity.startEndText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger clears the progress, so all the letters must be crossed in
				// one gesture.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					swipe.resetSwiped();
					return true;
				}
				// Splits the width into one equal slice per letter. For example, with 5 letters
				// and a width of 500, x = 250 gives (int)(250 * 5 / 500) = 2. A touch past the
				// right edge gives an index of at least the length and is dropped.
				int pos = (int) (event.getX() * startWord.length() / v.getWidth());
				if (pos >= 0 && pos < startWord.length()) {
					swipe.setSwiped(pos);
				}
				if (swipe.swipeComplete()) {
					// The listener is removed before the new game starts, so later moves of the
					// same gesture cannot start another one.
					v.setOnTouchListener(null);
					playAgain();
				}
				return true;
			}
		});
	}

	private void playAgain() {
		GameActivity.firstGame = false;
		GameActivity.game = new Game(activity, context);
		GameActivity.game.startGame(activity.getRandomInput(2500, 8091));
		// The clock starts at once because replays never show the instructions.
		GameActivity.game.theClock.startTimer();
	}
}
