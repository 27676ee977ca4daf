/*
 * Tracks, for each character position of a word, whether it has been swiped, using one StartLetter
 * per character. setSwiped and resetSwiped change these flags and then notify every registered
 * StartObserver, which can query letterIsSwiped or swipeComplete. The list of positions is fixed
 * at construction from the word's length.
 */
package com.weldaro.cluegle;

import java.util.ArrayList;
import java.util.List;

public class StartSwipe {

    private List<StartObserver> obs;
    private List<StartLetter> letters;

    public StartSwipe(String word) {
        this.obs = new ArrayList<StartObserver>();
        this.letters = new ArrayList<StartLetter>();
    	for (int i = 0; i < word.length(); i++) {
    		this.letters.add(new StartLetter(i));
    	}
    }

    public void registerObserver(StartObserver ob) {
        this.obs.add(ob);
    }

    /**
     * pos must lie between 0 and the word length minus one; observers are notified even when the
     * letter was already swiped.
     */
    public void setSwiped(int pos) {
        this.letters.get(pos).setSwiped(true);
        reflectChanges();
    }

    public void resetSwiped() {
        for (StartLetter letter : this.letters) {
            letter.setSwiped(false);
        }
        reflectChanges();
    }

    /**
     * True only when every position is swiped, so an empty word counts as complete at once.
     */
    public boolean swipeComplete() {
        for (StartLetter l : this.letters) {
            if (!l.isSwiped()) return false;
        }
        return true;
    }

    public boolean letterIsSwiped(int pos) {
        return this.letters.get(pos).isSwiped();
    }

    private int currentMaxSwiped() {
        int max = 0;
        for (StartLetter l : this.letters) {
            if (l.getPos() > max) max = l.getPos();
        }
        return max;
    }

    private void reflectChanges() {
        for(StartObserver ob : this.obs){
            ob.letterTouched();
        }
    }

    private class StartLetter {

        private int pos;
        private boolean swiped;

        public StartLetter(int pos) {
            this.pos = pos;
            this.swiped = false;
        }

        public void setSwiped(boolean swiped) {
            this.swiped = swiped;
        }

        public int getPos() {
            return this.pos;
        }

        public boolean isSwiped() {
            return this.swiped;
        }

    }

}
