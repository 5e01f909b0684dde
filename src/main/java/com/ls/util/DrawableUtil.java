package com.ls.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * Decodes a drawable from a stream at the density that the TypedValue names.
 */
public class DrawableUtil {

	public static Drawable createFromResourceStream(final Resources theResources,
			final TypedValue theValue, final InputStream theStream, final String theSourceName) {
		// The last argument takes decode options; null decodes with the defaults, scaled from the
		// TypedValue's density.
		return Drawable.createFromResourceStream(theResources, theValue, theStream, theSourceName,
				null);
	}
}
