/*
 * A RelativeLayout that can clip the drawing of its children to a Path set from outside, and that
 * clears the cache of a PuzzleView child before removing its views.
 */
package com.ls.flippage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ls.custom.views.PuzzleView;

public class CustomRelativeLayout extends RelativeLayout {

	private static final String TAG = CustomRelativeLayout.class.getName();

	private Path path;
	private Canvas savedCanvas;
	private Rect oldInvalidateRect;

	public CustomRelativeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(final Canvas theCanvas) {

		Canvas canvas = theCanvas;

		// When clipPath throws UnsupportedOperationException, drawing goes to the last canvas that
		// accepted a clip, or is skipped if none has yet.
		if (path != null) {

			try {
				canvas.clipPath(path);
				savedCanvas = canvas;
			} catch (UnsupportedOperationException e) {
				canvas = savedCanvas;
			}

			if (canvas == null) {
				return;
			}
		}

		super.dispatchDraw(canvas);
	}

	public void setPath(final Path thePath) {
		path = thePath;
		invalidate();
	}

	public void setPath(final Path thePath, final Rect invalidateRect) {
		path = thePath;

		// Both the previous and the new rectangle are invalidated so the area uncovered by the old
		// clip is redrawn too.
		if (oldInvalidateRect != null) {
			invalidate(oldInvalidateRect);
		}
		oldInvalidateRect = invalidateRect;

		if (invalidateRect != null) {
			invalidate(invalidateRect);
		}
	}

	@Override
	public void removeAllViews() {

		// Only the first child is checked for a PuzzleView.
		View view = getChildAt(0);
		if (view instanceof PuzzleView) {
			((PuzzleView) view).clearCache();
		}
		super.removeAllViews();
	}
}
