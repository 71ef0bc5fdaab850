package com.solvovex.ui_widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/*
 * A TextView that shrinks its text, down to MIN_TEXT_SIZE, until it fits inside the view. The
 * size set from XML or setTextSize is the largest it uses. Only the size changes, so spans in the
 * text are kept.
 **/
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;

	private float mMaxTextSize;
	private boolean mNeedsResize = false;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mMaxTextSize = getTextSize();
		mNeedsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// Also called from TextView's constructor, before mMaxTextSize is known.
		if (mMaxTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
			mNeedsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || mNeedsResize) {
			mNeedsResize = false;
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mMaxTextSize <= 0)
			return;

		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		while (size > MIN_TEXT_SIZE && !fits(text, paint, size, width, height)) {
			size -= 1;
		}
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int maxLines = getMaxLines();
		// A line cap (singleLine, maxLines) counts as not fitting when the text needs more lines.
		return layout.getHeight() <= height && (maxLines <= 0 || layout.getLineCount() <= maxLines);
	}
}
