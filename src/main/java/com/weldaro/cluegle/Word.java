package com.weldaro.cluegle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A placed word with its clues, its own squares, and the end and adjacent squares around it.
 */
public class Word {

	private String name;
	private boolean horz;
	private boolean active;
	private List<String> clues;
	private List<Square> squaresInWord;
	private List<Square> endSquares;
	private List<Square> horzAdjSquares;
	private List<Square> vertAdjSquares;

	public Word(String word) {
		this.name = word;
		// Horizontal until setVertical is called.
		this.horz = true;
		this.clues = new ArrayList<String>();
		this.squaresInWord = new ArrayList<Square>();
		this.horzAdjSquares = new ArrayList<Square>();
		this.vertAdjSquares = new ArrayList<Square>();
		this.endSquares = new ArrayList<Square>();
		this.active = true;
	}

	/**
	 * Clues that formatClue turns into null are dropped, so getNumClues counts only kept clues.
	 */
	public void addClue(String clue) {
		String formatted = formatClue(clue);
		if (formatted != null)
			this.clues.add(formatted);
	}

	public String getClues() {
		String res = "";
		for (String clue : this.clues) {
			res += clue;
		}
		if (res.isEmpty())
			return res;
		// Drop the trailing newline of the last clue
		return res.substring(0, res.length() - 1);
	}

	public int getNumClues() {
		return this.clues.size();
	}

	public void addSquare(Square square) {
		this.squaresInWord.add(square);
	}

	/**
	 * 0 is an end square, 1 a horizontal neighbour, 2 a vertical neighbour; any other value is
	 * ignored.
	 */
	public void addEndAdjSquare(Square sq, int which) {
		switch (which) {
		case 0:
			this.endSquares.add(sq);
			break;
		case 1:
			this.horzAdjSquares.add(sq);
			break;
		case 2:
			this.vertAdjSquares.add(sq);
			break;
		}
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns a string representation of the word based on what is revealed at
	 * the moment. Unrevealed squares are shown as hyphens.
	 * 
	 * @return word name represented as currently completed
	 */
	public String getNameAsCompleted() {
		StringBuilder sb = new StringBuilder();
		for (Square sq : this.squaresInWord) {
			if (sq.isRevealed()) {
				sb.append(sq.getChar());
			} else {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	public boolean isHorizontal() {
		return this.horz;
	}

	public List<Square> getSquaresInWord() {
		return this.squaresInWord;
	}

	public void setVertical() {
		this.horz = false;
	}

	/**
	 * True for a word with no squares left.
	 */
	public boolean isComplete() {
		for (Square s : this.squaresInWord) {
			if (!s.isCorrect())
				return false;
		}
		return true;
	}

	/**
	 * Intersections stay on the board for the crossing word: only this word's direction flag is
	 * cleared, they become revealed, and this word's name is dropped. All other squares are
	 * cleared and removed from the list after the loop, since removing during iteration would
	 * throw.
	 */
	private void resetSquaresInWord(Word thisWord) {
		List<Square> toRemove = new ArrayList<Square>();
		for (Square sq : this.squaresInWord) {
			// If the square is an intersection, retain and prep for the view
			if (sq.isIntersec()) {
				sq.getV().setTextColor(Color.BLACK);
				if (thisWord.isHorizontal()) {
					sq.setHorz(false);
				} else {
					sq.setVert(false);
				}
				sq.setRevealed();
				sq.removeWord(thisWord);
			} else {
				// Otherwise return to the default state (i.e. no word on board
				// in that square)
				sq.reset();
				toRemove.add(sq);
			}
		}
		for (Square sq : toRemove) {
			if (this.squaresInWord.contains(sq)) {
				this.squaresInWord.remove(sq);
			}
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public List<Square> getEndSquares() {
		return this.endSquares;
	}

	public List<Square> getHorzAdjSquares() {
		return this.horzAdjSquares;
	}

	public List<Square> getVertAdjSquares() {
		return this.vertAdjSquares;
	}

	/**
	 * Squares marked used are kept; only unused end and adjacent squares are cleared.
	 */
	private void resetEndAdjSquares() {
		List<Square> temp = new ArrayList<Square>();
		temp.addAll(this.endSquares);
		temp.addAll(this.horzAdjSquares);
		temp.addAll(this.vertAdjSquares);
		for (Square sq : temp) {
			if (!sq.isUsed())
				sq.reset();
		}
	}

	public int getNumSquares() {
		return this.squaresInWord.size();
	}

	// WARNING: This tells whether a word is revealed, NOT whether all squares
	// in it are filled in with characters. See getNameAsCompleted()

	public boolean isRevealed() {
		// active becomes false only in indicateWordComplete.
		return !this.active;
	}

	public int getWordLen() {
		// Counts the name's letters. After resetSquaresInWord, getNumSquares can be smaller,
		// because only intersections remain.
		return this.name.length();
	}

	/**
	 * Takes the word out of play and highlights its squares. After a short
	 * delay the score view is updated and the word's squares are reset:
	 * intersections stay on the grid as revealed, the rest are cleared. Unless
	 * an async load was already launched, a bonus bunny may appear and new
	 * words are fetched when few remain on the grid.
	 */
	 public void indicateWordComplete(final boolean asyncLaunched, final Context c) {
	 // Input is blocked and the word count lowered at once, before the 500 ms delay, so nothing
	 // acts on this word in between.
	 GameActivity.game.setPlayable(false);
	 GameActivity.anim = true;
	 this.active = false;
	 GameActivity.game.theGrid.decrementNumWordsOnGrid();
	 for (Square sq : this.squaresInWord) {
	 sq.getV().setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	 sq.getV().setTextColor(Color.rgb(0, 204, 0));
	 }
	 GameActivity.scoreView.setTextColor(Color.rgb(0, 204, 0));
	 // A Handler built with no arguments posts to the calling thread's Looper, so this must run on
	 // a thread that has one.
	 Handler firstHandler = new Handler();
	 final Word word = this;
	 firstHandler.postDelayed(new Runnable() {
	 public void run() {
	 GameActivity.scoreView.setTextColor(Color.WHITE);
	 GameActivity.game.updateScoreView(String.valueOf(GameActivity.game.numWordsComplete));
	 resetSquaresInWord(word);
	 resetEndAdjSquares();
	 // Runs after the squares are reset, so margins reflect the cleared cells.
	 GameActivity.game.theGrid.refreshMarginSquares();
	 GameActivity.game.setPlayable(true);
	 GameActivity.anim = false;
	 if (!asyncLaunched) {
	 // About one call in four shows the bunny.
	 if (Math.random() < 0.25) {
	 GameActivity.bonusBunny(c);
	 }
	 // Checked after the bunny step, so words are fetched only if the game is still playable then.
	 if (GameActivity.game.isPlayable()) {
	 // With 4 words left a fetch starts; with 5 it does not.
	 if (GameActivity.game.theGrid.getNumWordsOnGrid() < 5) {
	 GameActivity.createNewGetDataAsync();
	 }
	 }
	 }
	 }
	 }, 500);
	 }

	/**
	 * Keeps everything after the first space. "1 a small fruit" gives "...a small fruit\n". A
	 * phrase with no space gives null.
	 */
	private String formatClue(String phrase) {
		if (phrase == null)
			return null;
		String clue = "";
		boolean append = false;
		for (char c : phrase.toCharArray()) {
			if (append) {
				clue += c;
			}
			if (c == ' ') {
				append = true;
			}
		}
		if (append)
			return "..." + clue + "\n";
		return null;
	}

	public String toString() {
		return this.name;
	}

}
