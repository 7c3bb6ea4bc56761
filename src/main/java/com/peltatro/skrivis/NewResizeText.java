/*
 * Shrinks a TextView's text, one pixel at a time, until it fits the space inside the view. It
 * never goes below 8 px, and the fit is judged by a StaticLayout built at each trial size.
 * onTextChanged sets needsResize and asks for layout. onLayout refits only when the bounds moved
 * or that flag is set, and it does so before the TextView lays itself out. resizeText always
 * starts from the current size and only steps down. The listener hears the old and new size in
 * pixels only when the size really changed.
 */
package com.peltatro.skrivis;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until it fits the view's width and height. The listener hears
 * every change of size.
 */
public class NewResizeText extends TextView {

	/**
	 * Both sizes are pixel values taken from getTextSize, never scaled units.
	 */
	public interface OnTextResizeListener {
		void onTextResize(TextView textView, float oldSize, float newSize);
	}

	// Smallest text size in pixels the shrinking stops at.
	private static final float MIN_TEXT_SIZE = 8;

	private OnTextResizeListener resizeListener;
	/**
	 * Cleared only after a fit has run on non-empty text with room, so an early layout with no
	 * text or zero size leaves it set for the next pass.
	 */
	private boolean needsResize = true;

	public NewResizeText(Context context) {
		super(context);
	}

	public void setOnResizeListener(OnTextResizeListener listener) {
		resizeListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsResize = true;
		// A text change alone may leave the bounds the same, so the flag is what makes the next
		// onLayout refit.
		requestLayout();
	}

	// A new size changes the bounds, so changed covers it.
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || needsResize) {
			// Compound padding also counts any compound drawables, so this is the width text can
			// really use.
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop();
			resizeText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		// Returns before needsResize is cleared, so the fit is tried again on a later layout.
		if (text.length() == 0 || width <= 0 || height <= 0) {
			return;
		}
		float oldSize = getTextSize();
		float size = oldSize;
		// A copy, so the trial sizes never touch the paint the view draws with.
		TextPaint paint = new TextPaint(getPaint());
		while (size > MIN_TEXT_SIZE && !fits(text, paint, size, width, height)) {
			// The clamp makes the last step land on 8 exactly, for example 8.5 to 8 rather than
			// 7.5; the loop then stops even if the text still does not fit.
			size = Math.max(MIN_TEXT_SIZE, size - 1);
		}
		needsResize = false;
		if (size != oldSize) {
			// The unit is pixels to match getTextSize; this call sets the view's own size and
			// paint.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			if (resizeListener != null) {
				resizeListener.onTextResize(this, oldSize, size);
			}
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		// Text with no space cannot wrap at a word boundary, so if it is wider than the view it
		// fails here. Text with spaces is judged only by the height of its wrapped layout.
		if (paint.measureText(text, 0, text.length()) > width && !text.toString().contains(" ")) {
			return false;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		// The layout wraps at width, so only its height is left to compare.
		return layout.getHeight() <= height;
	}
}
