/*
 * Returns fixed colour ints parsed from hex strings once, when the class loads, so every instance
 * gives the same values. There is a text colour and a background colour for each of the two
 * buttons, plus one colour for the panel behind them.
 */
package com.ls.gamesupport.promotion;

import android.graphics.Color;

/**
 * The colours of the promotion dialog's buttons and button panel.
 */
public class PromotionStyle {

	private static final int POSITIVE_TEXT = Color.WHITE;
	/**
	 * Color.parseColor throws IllegalArgumentException for a malformed string, which here would
	 * fail while the class initialises.
	 */
	private static final int POSITIVE_BG = Color.parseColor("#2E9E3F");
	private static final int NEGATIVE_TEXT = Color.WHITE;
	private static final int NEGATIVE_BG = Color.parseColor("#9E3A2E");
	private static final int PANEL_BG = Color.parseColor("#F2E6C9");

	public int getPositiveButtonTextColor() {
		return POSITIVE_TEXT;
	}

	public int getPositioveButtonBGColor() {
		return POSITIVE_BG;
	}

	public int getNegativeButtonTextColor() {
		return NEGATIVE_TEXT;
	}

	public int getNegativeButtonBGColor() {
		return NEGATIVE_BG;
	}

	public int getButtonBGColor() {
		return PANEL_BG;
	}
}
