/*
 * Lays out draggable images for a level. In PARABOLA mode it sorts them by scaled area, largest
 * first, then walks x across the available width and sets each image's start point from the curve
 * y = convexity / x. The constructor runs the whole pipeline, so start positions are already
 * written into the ImageVO objects when getDragObjects is called. sortDragObjects must run before
 * calculatePoints because it also derives maxX, maxY and convexity from the first and last sorted
 * images.
 */
package com.ls.levels;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ls.images.ImageVO;
import com.ls.puzzle.PuzzleApplication;
import com.ls.puzzle.ScaleAdapter;

import java.util.Arrays;
import java.util.List;

public class RandomDragObjects {

	private static final String TAG = RandomDragObjects.class.getName();

	private static final int PADDING_RIGHT = 13;
	private static final int PADDING_BOTTOM = 23;

	public enum Type {
		PARABOLA
	};

	/**
	 * Sorted in place; when built from an array this is the caller's array, while the List
	 * constructor works on a copy made by toArray.
	 */
	private final ImageVO[] dragObjects;
	private float convexity;
	private float maxX;
	private float maxY;
	private final Context context;
	private final double scaleK;
	private final float denstity;

	public RandomDragObjects(final List<ImageVO> theDragObjects,
			final float theMaxX, final Type type) {
		this(theDragObjects.toArray(new ImageVO[theDragObjects.size()]), theMaxX, type);
	}

	public RandomDragObjects(final ImageVO[] theDragObjects,
			final float theMaxX, final Type type) {
		this.dragObjects = theDragObjects;
		this.maxX = theMaxX;
		this.context = PuzzleApplication.getAppContext();
		final ScaleAdapter scaleAdapter = new ScaleAdapter(context);
		scaleK = scaleAdapter.getCoefficientDiplaySize();
		denstity = PuzzleApplication.getAppContext().getResources()
				.getDisplayMetrics().density;
		// Only PARABOLA computes positions; an empty array fails there with
		// ArrayIndexOutOfBoundsException when the last element is read.
		switch (type) {
		case PARABOLA:
			sortDragObjects();
			calculatePoints();
			break;

		default:
			break;
		}

	}

	/**
	 * Scaled area truncated to int, e.g. scaleK 1.5 and a 40x60 image give 60 * 90 = 5400.
	 */
	private int getArea(final Drawable drawable) {
		return (int) (scaleK * drawable.getIntrinsicHeight() * (scaleK * drawable
				.getIntrinsicWidth()));
	}

	private void initMaxCoordinates() {
		int maxImageHeight = 0;
		int maxImageWidth = 0;

		for (int i = 0; i < this.dragObjects.length; i++) {
			if (this.dragObjects[i].getImage().getIntrinsicHeight() > maxImageHeight) {
				maxImageHeight = this.dragObjects[i].getImage()
						.getIntrinsicHeight();
			}
			if (this.dragObjects[i].getImage().getIntrinsicWidth() > maxImageWidth) {
				maxImageWidth = this.dragObjects[i].getImage()
						.getIntrinsicWidth();
			}
		}
		this.maxX -= maxImageWidth * denstity;
		this.maxY = PuzzleApplication.getAppContext().getResources()
				.getDisplayMetrics().heightPixels
				- (maxImageHeight * denstity);
	}

	private void sortDragObjects() {
		// Swaps whenever element i has a larger area than element j, over every pair of indexes,
		// which leaves the array in descending area order, e.g. areas [1, 3, 2] become [3, 2, 1];
		// equal areas are never swapped.
		for (int i = 0; i < this.dragObjects.length; i++) {
			for (int j = 0; j < this.dragObjects.length; j++) {
				if (getArea(this.dragObjects[i].getImage()) > getArea(this.dragObjects[j]
						.getImage())) {
					final ImageVO imageVO = this.dragObjects[i];
					this.dragObjects[i] = this.dragObjects[j];
					this.dragObjects[j] = imageVO;
				}
			}
		}
		// CALCULATE PARABOLA PARAMETERS
		this.maxX = (float) (this.maxX
				- (this.dragObjects[this.dragObjects.length - 1].getImage()
						.getIntrinsicWidth() * scaleK) - PADDING_RIGHT
				* denstity);
		// maxX loses the scaled width of the smallest image plus padding, and maxY is the screen
		// height less the largest image's scaled height and padding; convexity is the square of
		// half the smaller of the two, e.g. maxX 600 and maxY 400 give (400 / 2)^2 = 40000.
		this.maxY = (float) (PuzzleApplication.getAppContext().getResources()
				.getDisplayMetrics().heightPixels
				- (this.dragObjects[0].getImage().getIntrinsicHeight() * scaleK) - PADDING_BOTTOM
				* denstity);
		if (maxX < maxY) {
			this.convexity = (maxX / 2) * (maxX / 2);
		} else {
			this.convexity = (maxY / 2) * (maxY / 2);
		}
	}

	private void calculatePoints() {
		int x;
		int y;
		final int countPoints = this.dragObjects.length;
		// Starts where the curve meets y = maxY, e.g. 40000 / 400 = 100; the step spreads all
		// objects over maxX, e.g. 600 over 4 objects is 150.
		x = (int) (convexity / this.maxY);
		y = (int) this.maxY;
		final float step = this.maxX / countPoints;
		for (int i = 0; i < dragObjects.length; i++) {
			// The start point is offset from (x, y) by half the image's scaled width and height.
			dragObjects[i].setxStart((int) ((scaleK
					* dragObjects[i].getImage().getIntrinsicWidth() / 2) + x));
			dragObjects[i].setyStart((int) ((scaleK
					* dragObjects[i].getImage().getIntrinsicHeight() / 2) + y));
			// x is an int, so the compound assignment truncates each step; the next y follows y =
			// convexity / x, e.g. x 250 gives y 160.
			x += step;
			y = (int) (convexity / x);
		}
	}

	public List<ImageVO> getDragObjects() {
		// Fixed-size list backed by the array, so set writes through while add or remove throws.
		return Arrays.asList(dragObjects);
	}

}
