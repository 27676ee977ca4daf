/*
 * Holds one grid cell's puzzle state: two stored letters compared by isCorrect, which word
 * directions pass through it, end and adjacency markers, and the names of the words it belongs to.
 * Its view is found in GameActivity.gridSquares under the key "s"+x+y and styled in the
 * constructor, while the separate v field set by setV is what reset() draws on. Word membership is
 * kept as names and resolved through theGame.theGrid whenever getInWord is called.
 */
package com.weldaro.cluegle;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class Square {

	private char ch;
	/**
	 * gridCh starts as a space and ch as '.', so a fresh or reset square is not isCorrect until
	 * both are set to the same letter.
	 */
	private char gridCh;
	// First two booleans dictate the direction word is going through it
	private boolean horz;
	private boolean vert;
	// This is true only if the square exists immediately at the end of a word
	private boolean end;
	private boolean adjHorz;
	private boolean adjVert;
	private boolean used;
	private boolean revealed;
	private int coX;
	private int coY;
	private String color;
	/**
	 * Holds word names, not Word objects, so the words are looked up again through the grid on
	 * every getInWord call.
	 */
	private List<String> inWord;
	private double opacity;
	private String name;
	private boolean isBunny;
	private AutoFitTextView v;
	private boolean currentlyHighlighted;
	
	Game theGame;
	
	public Square(Game theGame, int x, int y) {
		this.theGame = theGame;
		coX = x;
		coY = y;
		ch = '.';
		gridCh = ' ';
		horz = false;
		vert = false;
		used = false;
		end = false;
		revealed = false;
		adjHorz = false;
		adjVert = false;
		color = "#000000";
		// For x=3, y=4 this gives "s34", the same key that setViewProperties and
		// getCorrespondingView use to find the cell's view.
		name = "s" + Integer.toString(x) + Integer.toString(y);
		inWord = new ArrayList<String>();
		opacity = 1.0;
		isBunny = false;
		currentlyHighlighted = false;
		
		// Runs in the constructor, so GameActivity.gridSquares must already hold a view under this
		// square's name or the lookup yields null.
		setViewProperties();
	}
	
	/**
	 * Writes to v, so setV must have been called first; coordinates, name and game stay as they
	 * are, and only the letter, flags, colour and word list return to their defaults.
	 */
	public void reset() {
		this.v.setTextColor(Color.rgb(119, 136, 153));
		this.v.setText("");
		this.v.setBackgroundColor(Color.TRANSPARENT);
		ch = '.';
		gridCh = ' ';
		horz = false;
		vert = false;
		used = false;
		revealed = false;
		color = "#000000";
		inWord = new ArrayList<String>();
		opacity = 1.0;
		end = false;
		adjHorz = false;
		adjVert = false;
		isBunny = false;
		currentlyHighlighted = false;
	}
	
	public void setViewProperties() {
		AutoFitTextView sq = GameActivity.gridSquares.get(this.name);
		sq.setTextSize(24);
		sq.setTextColor(Color.rgb(119, 136, 153));
		sq.setText("");
		sq.setTypeface(Typeface.MONOSPACE);
	}

	public void setBunny(boolean b) {
		this.isBunny = b;
	}
	
	public boolean isBunny() {
		return this.isBunny;
	}
	
	public boolean isCurrentlyHighlighted() {
		return this.currentlyHighlighted;
	}
	
	public void setCurrentlyHighlighted(boolean h) {
		this.currentlyHighlighted = h;
	}
	
	public void setV(AutoFitTextView view) {
		this.v = view;		
	}
	
	public AutoFitTextView getV() {
		return this.v;
	}
	
	public char getChar() {
		return this.ch;
	}
	
	public boolean isHorz() {
		return this.horz;
	}
	
	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public boolean isVert() {
		return this.vert;
	}
	
	public boolean isUsed() {
		return this.used;
	}
	
	public boolean isEnd() {
		return this.end;
	}
	
	public boolean isAdjHorz() {
		return this.adjHorz;
	}
	
	public boolean isAdjVert() {
		return this.adjVert;
	}
	
	public boolean isCorrect() {
		return this.gridCh == this.ch;
	}
	
	/**
	 * A square counts as an intersection only while both direction flags are set; clearing one of
	 * them keeps the square on the grid for the other word.
	 */
	public boolean isIntersec() {
		return this.horz && this.vert; 
	}
	
	public void setAdjHorz() {
		this.adjHorz = true;
	}
	 
	public void setAdjVert() {
		this.adjVert = true;
	}

	public void setChar(char ch) {
		this.ch = ch;
	}
	
	public void setGridCh(char theChar) {
		this.gridCh = theChar;
	}
	
	public void setHorz(boolean horz) {
		this.horz = horz;
	}
	
	public void setVert(boolean vert) {
		this.vert = vert;
	}
	
	public void setUsed() {
		this.used = true;
	}
	
	public void setEnd() {
		this.end = true;
	}
	
	public void setRevealed() {
		this.revealed = true;
	}
	
	/**
	 * Looks the view up by key on each call, independent of the view stored by setV.
	 */
	public AutoFitTextView getCorrespondingView() {
		return GameActivity.gridSquares.get("s" + Integer.toString(this.coX) + Integer.toString(this.coY));
	}
	
	public boolean isRevealed() {
		return this.revealed;
	}
	
	public String getColor() {
		return this.color;
	}
	
	public String getName() {
		return this.name;
	}
	
	public List<Word> getInWord() {
		List<Word> words = new ArrayList<Word>();
		for (String wordName : this.inWord) {
			words.add(theGame.theGrid.getWord(wordName));
		}
		return words;
	}
	
	/**
	 * Removes one occurrence of the word's name from the list.
	 */
	public void removeWord(Word w) {
		this.inWord.remove(w.getName());
	}
	
	public int getCoX() {
		return coX;
	}

	public int getCoY() {
		return coY;
	}

	public void setInWord(String word) {
		this.inWord.add(word);
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
}
