package com.weldaro.cluegle;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The 8 x 8 squares and the words placed on them. Square (x, y) is row x, column y; a horizontal
 * word runs along x, a vertical one along y.
 */
public class Grid {

	public static final int SIZE = 8;

	private Square[][] squares;
	// Every word placed in this game, in the order placed; solved ones are no longer active.
	Map<String, Word> words;
	// One candidate slot for each start square and direction.
	private List<WordMeta> slots;
	private int numWordsOnGrid;

	public Grid(Game game) {
		this.squares = new Square[SIZE][SIZE];
		this.words = new LinkedHashMap<String, Word>();
		this.slots = new ArrayList<WordMeta>();
		this.numWordsOnGrid = 0;
		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				Square sq = new Square(game, x, y);
				AutoFitTextView v = sq.getCorrespondingView();
				sq.setV(v);
				GameActivity.setSquareByView(v, sq);
				squares[x][y] = sq;
				slots.add(new WordMeta(x, y, true));
				slots.add(new WordMeta(x, y, false));
			}
		}
	}

	public Word getWord(String name) {
		return words.get(name);
	}

	public int getNumWordsOnGrid() {
		return numWordsOnGrid;
	}

	public void decrementNumWordsOnGrid() {
		numWordsOnGrid--;
	}

	/**
	 * Places the word in the slot that crosses the most words, picking at random among equals.
	 * Returns false, leaving the grid as it was, when it fits nowhere or is on the grid already.
	 */
	public boolean placeWord(Word word) {
		if (words.containsKey(word.getName())) {
			return false;
		}
		String letters = word.getName().toUpperCase(Locale.ROOT);
		List<WordMeta> best = new ArrayList<WordMeta>();
		for (WordMeta slot : slots) {
			slot.resetIntersec();
			slot.setWord(letters);
			if (!fits(slot)) {
				continue;
			}
			if (!best.isEmpty() && slot.intersec > best.get(0).intersec) {
				best.clear();
			}
			if (best.isEmpty() || slot.intersec == best.get(0).intersec) {
				best.add(slot);
			}
		}
		if (best.isEmpty()) {
			return false;
		}
		WordMeta slot = best.get((int) (Math.random() * best.size()));
		int dx = slot.hz ? 1 : 0, dy = slot.hz ? 0 : 1;
		if (!slot.hz) {
			word.setVertical();
		}
		for (int i = 0; i < letters.length(); i++) {
			Square sq = squares[slot.coX + dx * i][slot.coY + dy * i];
			if (!sq.isUsed()) {
				sq.setChar(letters.charAt(i));
				sq.setUsed();
				sq.getV().setBackgroundColor(Color.WHITE);
				sq.getV().setText("");
			}
			if (slot.hz) {
				sq.setHorz(true);
			} else {
				sq.setVert(true);
			}
			sq.setInWord(word.getName());
			word.addSquare(sq);
			// Squares beside the word
			addMargin(word, sq.getCoX() - dy, sq.getCoY() - dx, slot.hz ? 1 : 2);
			addMargin(word, sq.getCoX() + dy, sq.getCoY() + dx, slot.hz ? 1 : 2);
		}
		// Squares just past both ends
		addMargin(word, slot.coX - dx, slot.coY - dy, 0);
		addMargin(word, slot.coX + dx * letters.length(), slot.coY + dy * letters.length(), 0);
		words.put(word.getName(), word);
		numWordsOnGrid++;
		return true;
	}

	/**
	 * A letter goes on a free square that is neither past a word's end nor beside a word of the
	 * same direction, or on the same letter of a word of the other direction. The squares past
	 * both ends must be free. Counts the crossings in the slot.
	 */
	private boolean fits(WordMeta slot) {
		int dx = slot.hz ? 1 : 0, dy = slot.hz ? 0 : 1, len = slot.getWordLen();
		if (slot.coX + dx * (len - 1) >= SIZE || slot.coY + dy * (len - 1) >= SIZE
				|| isUsed(slot.coX - dx, slot.coY - dy) || isUsed(slot.coX + dx * len, slot.coY + dy * len)) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			Square sq = squares[slot.coX + dx * i][slot.coY + dy * i];
			if (sq.isUsed()) {
				if (sq.getChar() != slot.word[i] || (slot.hz ? sq.isHorz() : sq.isVert())) {
					return false;
				}
				slot.incIntersec();
			} else if (sq.isEnd() || (slot.hz ? sq.isAdjHorz() : sq.isAdjVert())) {
				return false;
			}
		}
		return true;
	}

	private boolean isUsed(int x, int y) {
		return inGrid(x, y) && squares[x][y].isUsed();
	}

	private boolean inGrid(int x, int y) {
		return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
	}

	/**
	 * which: 0 past an end, 1 beside a horizontal word, 2 beside a vertical word.
	 */
	private void addMargin(Word word, int x, int y, int which) {
		if (inGrid(x, y)) {
			word.addEndAdjSquare(squares[x][y], which);
			markMargin(squares[x][y], which);
		}
	}

	private void markMargin(Square sq, int which) {
		if (which == 0) {
			sq.setEnd();
		} else if (which == 1) {
			sq.setAdjHorz();
		} else {
			sq.setAdjVert();
		}
	}

	/**
	 * Marks the end and adjacent squares of the words still on the grid again, after a solved word
	 * has cleared its own.
	 */
	public void refreshMarginSquares() {
		for (Word w : words.values()) {
			if (w.isActive()) {
				for (Square sq : w.getEndSquares()) {
					markMargin(sq, 0);
				}
				for (Square sq : w.getHorzAdjSquares()) {
					markMargin(sq, 1);
				}
				for (Square sq : w.getVertAdjSquares()) {
					markMargin(sq, 2);
				}
			}
		}
	}

	/**
	 * The squares of the words on the grid that the player has not filled correctly yet.
	 */
	public List<Square> getUnusedSquaresAsList() {
		List<Square> unused = new ArrayList<Square>();
		for (Word w : words.values()) {
			for (Square sq : w.getSquaresInWord()) {
				if (w.isActive() && !sq.isCorrect() && !unused.contains(sq)) {
					unused.add(sq);
				}
			}
		}
		return unused;
	}
}
