/*
 * An immutable holder for a view's size and top-left position. Each getter builds a new Point or
 * Rect from the stored values.
 */
package com.ls.custom.views;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Размеры и положение представления.
 * 
 */
public class DimensionsView {

	private static final String TAG = DimensionsView.class.getName();

	private final int height;
	private final int width;

	private final int x;
	private final int y;

	public DimensionsView(int theH, int theW, int theX, int theY) {
		height = theH;
		width = theW;
		x = theX;
		y = theY;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public Rect getRect() {
		// Right and bottom edges are exclusive. For example, x 10 with width 50 and y 20 with
		// height 30 gives the Rect (10, 20, 60, 50).
		return new Rect(x, y, x + width, y + height);
	}
}
