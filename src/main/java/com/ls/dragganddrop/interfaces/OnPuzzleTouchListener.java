package com.ls.dragganddrop.interfaces;

import android.view.MotionEvent;

import com.ls.draganddrop.DragObject;

/**
 * Callback for view touch event.
 *
 */
public interface OnPuzzleTouchListener {

	/**
	 * Called with the touched drag object and its motion event; return true when the event is
	 * consumed.
	 */
	boolean onTouch(DragObject source, MotionEvent event);
}
