/*
 * Drives the drag of one DragObject at a time for a VocabularyPuzzle. A press records the touch
 * and object positions, moves the object to the end of the puzzle list that holds it and records a
 * Picture of the scene. Each move shifts the object by the finger's step, and release hands the
 * offsets to DragObject.performLocation and clears the drag state.
 */
package com.ls.draganddrop;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ls.dragganddrop.interfaces.OnPuzzleTouchListener;

import java.util.List;

public class ConcreeteOnPuzzleTouchListener implements OnPuzzleTouchListener{
	private static final String TAG = "ConcreeteOnPuzzleTouchListener";
	private final VocabularyPuzzle puzzle;
	private int prevLocX;
	private int prevLocY;
	private Point locationDragObject;
	private DragObject currentLetter;
	private int startLocX;
	private int startLocY;
	private Picture savedState;
	
	public ConcreeteOnPuzzleTouchListener(final VocabularyPuzzle thePuzzle){
		puzzle = thePuzzle;
	}
	
	@Override
	public boolean onTouch(DragObject theLetter,MotionEvent theEvent) {
		// Any other action returns false; cancel and outside end the drag without moving the
		// object.
		boolean handled = true;
		switch (theEvent.getAction()){
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				currentLetter = null;
				savedState = null;
				break;
			case MotionEvent.ACTION_UP:
				performActionUp(theLetter, theEvent);	
				
				break;
			case MotionEvent.ACTION_MOVE:
				performActionMove(theLetter, theEvent); 
				break;
			case MotionEvent.ACTION_DOWN:
				performActionDown(theLetter, theEvent);
				break;
			default:
				handled = false;
		}
		return handled;
	}

	private void performActionDown(DragObject theLetter,
			MotionEvent theEvent) {
		locationDragObject = new Point(theLetter.getLocation());
		prevLocX = (int)theEvent.getX();
		prevLocY = (int)theEvent.getY();
		startLocX = (int)theEvent.getX();
		startLocY = (int)theEvent.getY();
		List<DragObject> dragObjects = puzzle.dragObjects;
		currentLetter = theLetter;
		
		//Remove and then put at the end of the list. In that case currentLetter always draws last
		
		if (!dragObjects.remove(theLetter)){
			// The object is looked for in dragObjects first, then in fakeObjects, and is appended
			// back to the list it came from.
			dragObjects = puzzle.fakeObjects;
			dragObjects.remove(theLetter);
		}
		// The snapshot is taken while the object is out of its list, and needs currentLetter, set
		// above, because saveState draws its frame.
		saveState();
		dragObjects.add(theLetter);
	}

	private void performActionMove(DragObject theLetter,
			MotionEvent theEvent) {
		int currLocX = (int)theEvent.getX();
		int currLocY = (int)theEvent.getY();
		// Steps are measured from the previous event: moving from x 100 to 104 to 110 gives steps
		// of 4 and then 6.
		int locationPrevRelativeX = currLocX - prevLocX ;
		int locationPrevRelativeY = currLocY - prevLocY ;
		prevLocX = currLocX;
		prevLocY = currLocY;
		theLetter.mooveBy(locationPrevRelativeX, locationPrevRelativeY, puzzle.componentWidth, puzzle.componentHeight);
	}

	private void performActionUp(DragObject theLetter,MotionEvent theEvent) {
		int currLocX = (int)theEvent.getX();
		int currLocY = (int)theEvent.getY();
		int relativeLocXUp = prevLocX - currLocX;
		int relativeLocYUp = prevLocY - currLocY;
		// These point back to the start: a press at (100,200) released at (160,230) gives -60 and
		// -30, which performLocation uses to push the object back when it lands on the panel.
		int relativeLocX = startLocX - currLocX;
		int relativeLocY = startLocY - currLocY;
		theLetter.performLocation(relativeLocXUp, relativeLocYUp, relativeLocX, relativeLocY, puzzle.componentWidth, puzzle.componentHeight, puzzle.getPanelHeigh());
		currentLetter = null;
		savedState = null;
		
	}
	
	private void setBackPositionTheLetter(final DragObject theLetter){
		Rect dragObjectRect = theLetter.getContentDrawable().getBounds();
		Rect outlineRect = DragObject.getOutlineRect();
		boolean isOneOnOne = dragObjectRect.intersect(outlineRect);
		if (!theLetter.isPlased() && isOneOnOne) {
			theLetter.setLocation(locationDragObject.x, locationDragObject.y);
		}
		puzzle.invalidate();
	}
	
	/**
	 * Forwards only move events, and only during a drag, so the object keeps following the finger
	 * after it leaves its bounds.
	 */
	public boolean performTouchEvent(MotionEvent theEvent){
		if (currentLetter != null && theEvent.getAction() == MotionEvent.ACTION_MOVE){
			return onTouch(currentLetter,theEvent);
		}
		return false;
	}
	
	public void saveState(){
		savedState = new Picture();
		Canvas pictCanvas = savedState.beginRecording(puzzle.componentWidth, puzzle.componentHeight);
		
		puzzle.drawPanel(pictCanvas);
		puzzle.drawDestinations(pictCanvas);
		currentLetter.drawDestination(pictCanvas);
		puzzle.drawLetters(pictCanvas);
		savedState.endRecording();
	}
	
	/**
	 * Returns false when no drag is active, so the caller draws the full scene; otherwise it
	 * replays the snapshot and draws the dragged tip and letter on top.
	 */
	public boolean drawCache(Canvas theCanvas){
		if (savedState != null) {
			savedState.draw(theCanvas);
			currentLetter.drawTip(theCanvas);
			currentLetter.drawLetter(theCanvas);
			return true;
		}
		else
			return false;
	}

	public DragObject getCurrentLetter() {
		return currentLetter;
	}
	
}
