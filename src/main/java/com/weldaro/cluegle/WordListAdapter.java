/*
 * Supplies rows of Word objects to a list view, inflating the word_solution layout for each row.
 * Every row shows its clues, and it shows either the full word in green, when the word is
 * revealed, or its partly completed form above the full name in red.
 */
package com.weldaro.cluegle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class WordListAdapter extends ArrayAdapter{
	
	/**
	 * Static, so each new adapter replaces the inflater that any earlier adapter uses.
	 */
	private static LayoutInflater inflater = null;
	Context context;
	List<Word> data;

	public WordListAdapter(Context c, List<Word> data) {
		super(c, 0, data);
        context = c;
        this.data = data;
        inflater = (LayoutInflater) c.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
	}

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
	/**
	 * A non-null v is a recycled row and is reused instead of inflated again. For an unrevealed
	 * "CAT" with only the middle square revealed, the word text becomes "-A-\n(CAT)".
	 */
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.word_solution, null);			
		}
		TextView theWord = (TextView) v.findViewById(R.id.the_word);
		TextView theClues = (TextView) v.findViewById(R.id.the_clues);
		Word word = data.get(position);
		theWord.setBackgroundColor(Color.WHITE);
		if (word.isRevealed()) {
			theWord.setText(word.getName());
			theWord.setTextColor(Color.rgb(0,  128,  0));			
		} else {
			theWord.setText(word.getNameAsCompleted() + "\n(" + word.getName() + ")");
			theWord.setTextColor(Color.rgb(229, 0, 0));			
		}
		
		theClues.setText(data.get(position).getClues());
		return v;
	}
}
