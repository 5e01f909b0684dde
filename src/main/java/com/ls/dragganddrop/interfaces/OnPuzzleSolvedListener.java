package com.ls.dragganddrop.interfaces;

import com.ls.draganddrop.VocabularyPuzzle;

/**
 * Listener interface for solving puzzle event.
 *
 */
public interface OnPuzzleSolvedListener {

	/**
	 * Fires when {@link VocabularyPuzzle} solved.
	 *
	 * @param thePuzzle instance
	 */
	void onSolved(VocabularyPuzzle thePuzzle);
}
