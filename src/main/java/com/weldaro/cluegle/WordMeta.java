/*
 * Holds a word slot's start coordinates, direction and intersection count, plus the word that may
 * be placed there.
 */
package com.weldaro.cluegle;

public class WordMeta {
	
	boolean hz;
	int coX;
	int coY;
	int intersec;
	int wordLen;	
	char[] word;

	public WordMeta(int coX, int coY, boolean hz) {
		this.coX = coX;
		this.coY = coY;
		this.intersec = 0;
		this.wordLen = 0;
		this.hz = hz;
		this.word = null;
	}
	
	public void incIntersec() {
		intersec++;
	}
	
	public void setWord(String word) {
		this.word = word.toCharArray();
		this.wordLen = word.length();
	}
	
	public String getWordStr() {
		return String.valueOf(word);
	}
	
	/**
	 * Derived from the array, so it returns 0 after resetIntersec clears the word, even though the
	 * wordLen field keeps its old value.
	 */
	public int getWordLen() {
		return (word == null) ? 0 : word.length;
	}
	
	public void resetIntersec() {
		intersec = 0;
		word = null;
	}
	
	
}
