/*
 * Draws a single character centred over a background drawable, sized from the background's bounds.
 * The letter lives in a one-element char array that draw passes to Canvas.drawText, and setBounds
 * keeps this drawable and its background on the same rect so draw can measure from the background.
 */
package com.ls.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class LetterDrawable extends Drawable {

	private Drawable background;

	private char[] text;

	private Paint textPaint;

	private static final int TEXT_COLOR = 0xFFA26E41;

	private static final float LETTER_PADDING_TOP = 0.01f;

	private static final float LETTER_PADDING_BOTTOM = 0.30f;

	public LetterDrawable(final Drawable theBackground, final char theText) {
		this.background = theBackground;
		this.text = new char[] { theText };
		textPaint = new Paint();
		textPaint.setColor(TEXT_COLOR);
		textPaint.setAntiAlias(true);
		// Bounds start as the background's; a BitmapDrawable background replaces them with its
		// bitmap's pixel size.
		super.setBounds(theBackground.getBounds());
		if (theBackground instanceof BitmapDrawable) {
			final Bitmap innerBitmap = ((BitmapDrawable) theBackground)
					.getBitmap();
			super.setBounds(new Rect(0, 0,
					innerBitmap.getWidth(), innerBitmap.getHeight()));
		}
	}

	public void setShadowLayer(final float deltaX, final float deltaY,
			final float radius, final int theColor) {
		// Callers pass the offsets first, but Paint takes the radius first, hence the reordering.
		textPaint.setShadowLayer(radius, deltaX, deltaY, theColor);
	}

	@Override
	public void draw(final Canvas canvas) {
		background.draw(canvas);
		final Rect bounds = background.getBounds();
		// Text size, left edge and baseline are recomputed on every draw, so a bounds change shows
		// on the next draw.
		final float letterHeight = getLetterHeight(bounds);
		textPaint.setTextSize(letterHeight);

		final float letterLeftLosition = bounds.left
				+ getLetterLeftPosition(textPaint, bounds);
		final float letterBottomPosition = bounds.top
				+ getLetterBottomPosition(bounds);
		canvas.drawText(this.text, 0, 1, letterLeftLosition,
				letterBottomPosition, textPaint);
	}

	public void setTextColor(final int theColor) {
		textPaint.setColor(theColor);
	}

	public void setTextTypeface(final Typeface theTypeface) {
		textPaint.setTypeface(theTypeface);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public char getLetter() {
		return this.text[0];
	}

	public void setLetter(final char theLetter) {
		// Overwrites the char in place, so the next draw shows it without a new array.
		this.text[0] = theLetter;
	}

	@Override
	public void setAlpha(final int alpha) {

	}

	@Override
	public void setColorFilter(final ColorFilter cf) {

	}

	@Override
	public Region getTransparentRegion() {
		return background.getTransparentRegion();
	}

	private float getLetterHeight(final Rect bounds) {
		// The letter takes the height left after both paddings, e.g. 100 px bounds give 100 * (1 -
		// 0.31) = 69.
		return (bounds.height() * (1 - (LETTER_PADDING_TOP + LETTER_PADDING_BOTTOM)));
	}

	private float getLetterLeftPosition(final Paint thePaint, final Rect bounds) {
		// Centres the measured glyph width, e.g. bounds 80 wide and text 30 wide give 25 from the
		// left edge.
		return (bounds.width() / 2.0f) - (thePaint.measureText(text, 0, 1) / 2);
	}

	private float getLetterBottomPosition(final Rect bounds) {
		// The baseline sits just above the bottom padding, e.g. 70 px down in 100 px bounds.
		return bounds.height() * (1 - LETTER_PADDING_BOTTOM);
	}

	@Override
	public void setBounds(int theL, int theT, int theR, int theB) {
		// Routes the int form through the Rect form so both overloads keep the background and this
		// drawable in step.
		setBounds(new Rect(theL, theT, theR, theB));
	}

	@Override
	public void setBounds(final Rect theBounds) {
		background.setBounds(theBounds);
		// Copies into this drawable's own bounds rect too, so getBounds matches the background
		// that draw measures.
		getBounds().set(theBounds);
	}

	public void setTypeface(final Typeface theTypeface) {
		this.textPaint.setTypeface(theTypeface);
	}

}
