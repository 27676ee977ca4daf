/*
 * Keeps the text inside the view's padded area by trying sizes from the last size set downward,
 * one pixel at a time, until a StaticLayout of the text at that width is no taller than the space.
 * A new size, new text and new bounds each re-run the fit, and maxTextSize keeps the requested
 * size so that a later fit can grow the text again.
 */
package com.weldaro.cluegle;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks from the size that was set until it fits the view's bounds.
 */
public class AutoFitTextView extends TextView {

	// The size set from XML or setTextSize, in px; 0 until the constructor has run.
	private float maxTextSize;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		fitText(getWidth(), getHeight());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fitText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w, h);
	}

	@SuppressWarnings("deprecation")
	private void fitText(int w, int h) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		// maxTextSize is still 0 while the super constructor sets the first text, and the view has
		// no size before its first layout, so fitting waits for onSizeChanged.
		if (maxTextSize == 0 || width <= 0 || height <= 0) {
			return;
		}
		// The trials work on a copy, so the paint the view draws with never carries a half-tried
		// size.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		// The loop stops at 1 px even if the text still does not fit. For example, with 40 px
		// requested and the text fitting first at 36, the loop tries 40, 39, 38, 37 and 36.
		while (size > 1) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(getText(), paint, width,
					Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			if (layout.getHeight() <= height) {
				break;
			}
			size--;
		}
		// This calls super rather than the override, so the fitted size neither replaces
		// maxTextSize nor starts another fit.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
