package com.ls.dragganddrop.interfaces;

import com.ls.draganddrop.DragObject;

/**
 * Event for when view fit.
 *
 */
public interface OnLetterFitedListener {

	/**
	 * Fires when view droped on drop area.
	 *
	 * @param theDragObject image source
	 */
	void onPuzzlefited(DragObject theDragObject);
}
