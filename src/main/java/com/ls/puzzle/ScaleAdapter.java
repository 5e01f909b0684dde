/*
 * Derives one uniform scale factor from the screen's pixel size and applies it to coordinates and
 * bitmap images. The factor is the smaller of heightPixels / 480 and widthPixels / 800, so scaled
 * content keeps its aspect ratio and fits both dimensions; it is fixed at construction.
 */
package com.ls.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;

public class ScaleAdapter {

	private static final double WIDTH_CONST = 800;
	private static final double HIEGHT_CONST = 480;
	private static final String TAG = "ScaleAdapter";
	private final Context mContext;
	private double coefficientDiplaySize;
	private final float density;

	public ScaleAdapter(final Context theContext) {
		this.mContext = theContext;
		this.density = mContext.getResources().getDisplayMetrics().density;
		final int fieldHeightNow = mContext.getResources().getDisplayMetrics().heightPixels;
		final int fieldWidthNow = mContext.getResources().getDisplayMetrics().widthPixels;
		final double coefficientHeight = fieldHeightNow / HIEGHT_CONST;
		final double coefficientWidth = fieldWidthNow / WIDTH_CONST;
		// e.g. a 1280 x 720 screen gives min(720 / 480, 1280 / 800) = min(1.5, 1.6) = 1.5.
		if (coefficientHeight < coefficientWidth) {
			this.coefficientDiplaySize = coefficientHeight;
		} else {
			this.coefficientDiplaySize = coefficientWidth;
		}
	}

	public LinkedList<Integer> scalePoints(
			final LinkedList<Integer> theListPoints) {

		// Returns a new list and leaves the input unchanged; a null element fails when unboxed for
		// scalePoint.
		final LinkedList<Integer> tempListPoints = new LinkedList<Integer>();
		final int lenght = theListPoints.size();
		for (int i = 0; i < lenght; i++) {
			tempListPoints.add(scalePoint(theListPoints.get(i)));
		}
		return tempListPoints;

	}

	private Bitmap scaleBitmap(final Bitmap theBitmap,
			final double coefficientDiplaySize) {
		final Matrix scale = new Matrix();
		// Same factor on both axes; the final true argument to createBitmap turns on filtering.
		scale.postScale((float) coefficientDiplaySize,
				(float) coefficientDiplaySize);
		// Create the new bitmap, resized
		return Bitmap.createBitmap(theBitmap, 0, 0, theBitmap.getWidth(),
				theBitmap.getHeight(), scale, true);
	}

	public int scalePoint(final int thePoint) {

		// Truncates toward zero, e.g. 7 * 1.5 = 10.5 becomes 10.
		return (int) (thePoint * coefficientDiplaySize);

	}

	public Drawable scaleImage(final Drawable theImage) {
		final Bitmap tempBitmap = ((BitmapDrawable) theImage).getBitmap();
		// Non-BitmapDrawable input fails the cast.
		return new BitmapDrawable(mContext.getResources(), scaleBitmap(tempBitmap, coefficientDiplaySize));
	}

	public double getCoefficientDiplaySize() {
		return coefficientDiplaySize;
	}

}
