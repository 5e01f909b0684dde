/*
 * A full-screen puzzle view that draws background objects, an optional panel, letter destinations
 * and draggable letters, and routes touches to them. Sizes come from the display metrics, not from
 * the layout, and set both the letter size and the panel bounds whenever the view's size changes.
 * Touches go first to the shared ConcreeteOnPuzzleTouchListener and then to the letters
 * themselves. When a letter reports it fitted, letterListener checks whether every object in
 * dragObjects is placed and, if so, notifies the solved listener. SavedInstanceState collects each
 * letter's saved state for parceling.
 */
package com.ls.draganddrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ls.dragganddrop.interfaces.OnLetterFitedListener;
import com.ls.dragganddrop.interfaces.OnPuzzleSolvedListener;
import com.ls.puzzle.PuzzleActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VocabularyPuzzle extends View {

	private static final int NUMBER_OF_COLUMNS = 4;

	private static final int NUMBER_OF_ROWS = 7;

	/**
	 * Fraction of letterHeight by which destinations are lifted above the bottom edge in
	 * initLetterDestinations.
	 */
	private static final float PANNEL_PADDING_COEFICIENT = 0.2f;

	private static final float LETTER_MARGIN_PERCENT = 0.05f;

	private static final int DEFAULT_NUMBER_OF_LETTERS = 7;

	/**
	 * Fractions of the component height and width that bound letter size in resolveLetterSize.
	 */
	private static final float LETTER_PANE_HEIGHT_PERCENT = 0.23f;

	private static final float LETTER_PANE_WIDTH_PERCENT = 0.8f;

	private static final String TAG = "VocabularyPuzzle";

	private Drawable panelDrawable;

	/**
	 * Drawn in list order, so later entries paint over earlier ones, while touch handling scans
	 * from the end so the topmost object is tried first.
	 */
	protected List<DragObject> dragObjects;

	protected List<DragObject> fakeObjects;

	protected List<BackgroungObject> otherObjects;

	private OnPuzzleSolvedListener onSolvedListener;

	protected int componentWidth;

	protected int componentHeight;

	private DisplayMetrics displayMetrics;

	private ConcreeteOnPuzzleTouchListener puzzleTouchListener;

	private PuzzleLocationGenerator locationGenerator;
	private int letterHeight;
	private int letterWidth;

	/**
	 * Detaches the fitted letter from touch handling, then returns early while any drag object is
	 * still unplaced. Objects added through addSimpleDraggObject share dragObjects, so their
	 * placed state also gates solving.
	 */
	private final OnLetterFitedListener letterListener = new OnLetterFitedListener() {
		@Override
		public void onPuzzlefited(DragObject theLetter) {
			theLetter.setOnTouchListener(null);
			for (DragObject letter : dragObjects) {
				if (!letter.isPlased()) {
					return;
				}
			}
			if (onSolvedListener != null) {
				onSolvedListener.onSolved(VocabularyPuzzle.this);
			}

		}
	};

	public int getComponentWidth() {
		return componentWidth;
	}

	public void clearCache() {
		for (DragObject dragObject : dragObjects) {
			dragObject.clearObject();
		}
	}

	/**
	 * Background and fake objects are always replaced by empty lists; on a completed level the
	 * letters stay in the list but are made fully transparent instead of being removed.
	 */
	public void clearAll(boolean isLevelCompleted) {
		otherObjects = new ArrayList<BackgroungObject>();
		fakeObjects = new ArrayList<DragObject>();
		if (isLevelCompleted) {
			for (int counter = dragObjects.size() - 1; counter > -1; counter--) {
				dragObjects.get(counter).setDrawableAlpha(0);
			}
		} else {
			dragObjects = new LinkedList<DragObject>();
		}
		invalidate();
	}

	public int getComponentHeight() {
		return componentHeight;
	}

	public VocabularyPuzzle(Context context) {
		super(context);
		initPuzzle(context);
	}

	public VocabularyPuzzle(Context context, AttributeSet s) {
		super(context, s);
		initPuzzle(context);
	}

	/**
	 * 1.4 times the letter height when a panel drawable is set, e.g. letterHeight 150 gives 210; 0
	 * otherwise.
	 */
	public int getPanelHeigh() {
		return panelDrawable != null ? (int) (1.4f * letterHeight) : 0;
	}

	private void initPuzzle(Context theContext) {
		// inizijalizacija
		dragObjects = new ArrayList<DragObject>(
				VocabularyPuzzle.DEFAULT_NUMBER_OF_LETTERS);
		otherObjects = new LinkedList<BackgroungObject>();
		// Screen dimensions, not view dimensions, become the component size; the location
		// generator starts with a 7-row by 4-column grid.
		displayMetrics = theContext.getResources().getDisplayMetrics();
		componentWidth = displayMetrics.widthPixels;
		componentHeight = displayMetrics.heightPixels;
		locationGenerator = new PuzzleLocationGenerator(componentWidth,
				componentHeight, NUMBER_OF_ROWS, NUMBER_OF_COLUMNS);
		puzzleTouchListener = new ConcreeteOnPuzzleTouchListener(this);
	}

	@Override
	// This is called during layout when the size of this view has changed. If
	// you were just added to the view hierarchy, you're called with the old
	// values of 0.
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The w and h arguments are ignored. Letter size must be resolved first because the
		// panel's top border is derived from letterHeight.
		resolveLetterSize(componentWidth, componentHeight);
		setPanelBounds();
	}

	private void setPanelBounds() {
		if (panelDrawable != null) {
			// Requires the panel drawable to be a BitmapDrawable. The panel spans the full width
			// with the bitmap's aspect ratio kept, e.g. a 200×50 bitmap on a 1080-wide screen
			// gives height 270.
			Bitmap panelBitmap = ((BitmapDrawable) panelDrawable).getBitmap();
			float coef = (float) panelBitmap.getHeight()
					/ (float) panelBitmap.getWidth();
			int panelheight = (int) (componentWidth * coef);
			int panelTopBorder = getPanelTopBorder();
			int panelBottom = panelTopBorder + panelheight;
			panelDrawable.setBounds(0, panelTopBorder, componentWidth,
					panelBottom);
		}
	}

	/** Adds a question answer to the puzzle.
	 */
	public void addDraggable(DragObject theLetter) {
		theLetter.addOnFitedListener(letterListener);
		theLetter.setOnTouchListener(puzzleTouchListener);
		theLetter.setLocationGenerator(locationGenerator);
		dragObjects.add(theLetter);
	}

	/**
	 * Inserted at the front so it is drawn beneath previously added background objects; it is also
	 * registered with the generator so placement can account for it.
	 */
	public void addQuestObject(BackgroungObject theObject) {
		theObject.setLocationGenerator(locationGenerator);
		locationGenerator.addSimpleObject(theObject);
		otherObjects.add(0, theObject);
	}

	/**
	 * Unlike addDraggable, this attaches no fitted listener and no location generator, only touch
	 * handling.
	 */
	public void addSimpleDraggObject(DragObject theObject) {
		theObject.setOnTouchListener(puzzleTouchListener);
		dragObjects.add(0, theObject);
	}

	@Override
	public void onDraw(Canvas theCanvas) {
		// The touch listener may paint a cached image instead; a full redraw happens only when it
		// reports it drew nothing.
		if(!puzzleTouchListener.drawCache(theCanvas))
			drawContent(theCanvas);
	}

	public void drawContent(Canvas theCanvas) {
		// crtati panel

		drawPanel(theCanvas);
		// Order sets layering: backgrounds and panel, then destinations, then letters on top.
		drawDestinations(theCanvas);

		// crtaj slova
		drawLetters(theCanvas);
	}

	protected void drawPanel(Canvas theCanvas) {
		for (BackgroungObject obj : otherObjects) {
			obj.draw(theCanvas);
		}
		if (panelDrawable != null) {
			panelDrawable.draw(theCanvas);
		}
	}

	protected void drawLetters(Canvas theCanvas) {
		for (int counter = 0; counter < dragObjects.size(); counter++) {
			dragObjects.get(counter).drawLetter(theCanvas);
		}

		// fakeObjects stays null until setFakeObjects or clearAll assigns a list.
		if (fakeObjects != null) {
			for (DragObject obj : fakeObjects) {
				obj.drawLetter(theCanvas);
			}
		}
	}

	protected void drawDestinations(Canvas theCanvas) {
		for (int counter = 0; counter < dragObjects.size(); counter++) {
			dragObjects.get(counter).drawDestination(theCanvas);
		}
	}

	public Drawable getPanelDrawable() {
		return panelDrawable;
	}

	public void setPanelDrawable(Drawable panelDrawable) {
		this.panelDrawable = panelDrawable;
	}

	public void validateObjectLocations() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent theEvent) {
		boolean toRet;
		if (theEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Any touch-down first closes the active activity's menu.
			PuzzleActivity.getActiveActivity().closeMenu();
		}

		// Captured before the event is processed, so the invalidated rectangles below belong to
		// the letter that was current on entry.
		DragObject obj = puzzleTouchListener.getCurrentLetter();
		if (MotionEvent.ACTION_UP != theEvent.getAction()
				&& puzzleTouchListener.performTouchEvent(theEvent)) {
			// Only the old, new and end rectangles of the dragged letter are redrawn, rather than
			// the whole view.
			invalidate(obj.getCurrentBounds());
			invalidate(obj.getNewPositionBounds());
			Rect endPosition = obj.getEndPosition();
			if (endPosition != null) {
				invalidate(endPosition);
			}

			toRet = true;
		} else if (MotionEvent.ACTION_UP == theEvent.getAction()) {

			// On release, letters are tried topmost first and the scan stops at the first one that
			// accepts the event.
			for (int counter = dragObjects.size() - 1; counter > -1; counter--) {
				if (dragObjects.get(counter).setTouchListener(theEvent)) {
					invalidate(obj.getCurrentBounds());
					invalidate(obj.getNewPositionBounds());

					Rect endPosition = obj.getEndPosition();
					if (endPosition != null) {
						invalidate(endPosition);
					}

					return true;
				}
			}
			toRet = false;
		} else {
			for (int counter = dragObjects.size() - 1; counter > -1; counter--) {
				if (dragObjects.get(counter).performTouchEvent(theEvent)) {
					invalidate();
					return true;
				}
			}
			toRet = false;
		}
		return toRet;
	}

	/**
	 * Placed letters keep their positions; only unplaced ones return to their start positions.
	 */
	public void setStartPositionDragObjects() {
		for (int counter = dragObjects.size() - 1; counter > -1; counter--) {
			if (!dragObjects.get(counter).isPlased()) {
				dragObjects.get(counter).setStartPozition();
			}
		}
		invalidate();
	}

	private void refreshGenerator() {
		// Needs a non-zero letter size from resolveLetterSize. With a 1080×1920 component, letters
		// 120×150 and no panel: height = 1920 − 75 − 150 = 1695, giving 11 rows and 9 columns.
		int height = componentHeight - letterHeight / 2 - getPanelHeight();
		locationGenerator
				.setNumberOfColumns((componentWidth / letterWidth));
		locationGenerator.setNumberOfRows((height / letterHeight));
		locationGenerator.setComponentMetrics(componentWidth, height);
	}

	private void resolveLetterSize(int theComponentWidth, int theComponentHeight) {
		// Leaves the previous letter size, initially 0×0, when there are no objects.
		if (dragObjects.isEmpty()) {
			return;
		}

		int numberOfLetters = getNumberOfActualLetters();
		float widthToHeight;
		if (dragObjects.isEmpty()) {

			widthToHeight = 1.0f;

		} else {

			// The aspect ratio is taken from the first list entry, whichever kind of object it is.
			widthToHeight = dragObjects.get(0).getWidthToHeight();
		}
		// Example with 1080×1920, 6 real letters and ratio 0.8: the margin term 0.25 truncates to
		// 0, width = 864 / 6 = 144, height = 180, which is under the 441 cap, so 144×180 is kept.
		int letterMargins = (int) ((numberOfLetters - 1) * LETTER_MARGIN_PERCENT);
		int maxPossibleWidth = (int) ((theComponentWidth
				* LETTER_PANE_WIDTH_PERCENT - letterMargins) / numberOfLetters);
		int maxPossibleHeight = (int) (theComponentHeight * LETTER_PANE_HEIGHT_PERCENT);
		int width = maxPossibleWidth;
		int height = (int) (width / widthToHeight);

		if (height > maxPossibleHeight) {

			height = maxPossibleHeight;
			width = (int) (height * widthToHeight);

		}

		letterWidth = width;
		letterHeight = height;
	}

	private int getPanelHeight() {
		// With a panel this equals getPanelHeigh; without one it falls back to one letter height.
		return panelDrawable != null ? componentHeight - getPanelTopBorder()
				: letterHeight;
	}

	private int getPanelTopBorder() {
		return componentHeight - getPanelHeigh();
	}

	/**
	 * Lays the real letters left to right along the bottom edge, each starting 5% of a letter
	 * width after the previous right edge. The row is then centred horizontally and lifted by the
	 * panel padding. Fake letters are only resized.
	 */
	private void initLetterDestinations() {
		List<Rect> localDestinations = new ArrayList<Rect>(dragObjects.size());
		List<DragObject> tempLetters = new ArrayList<DragObject>(
				dragObjects.size());

		int bottom = componentHeight;
		Integer currentStart = 0;
		for (DragObject dragObject : dragObjects) {
			if (!dragObject.isFake()) {

				Rect tempDest = dragObject.calculatePointDestination(
						currentStart, bottom, letterWidth, letterHeight);
				currentStart = (int) (tempDest.right + letterWidth
						* LETTER_MARGIN_PERCENT);
				localDestinations.add(tempDest);
				tempLetters.add(dragObject);
			}

		}

		// currentStart includes the trailing margin, so centring accounts for it, e.g. an end at
		// 400 on a 1080-wide view gives an offset of 340.
		int delta = (componentWidth - currentStart) / 2;
		int panelPadding = (int) (letterHeight * PANNEL_PADDING_COEFICIENT);
		for (int counter = 0; counter < tempLetters.size(); counter++) {
			Rect tempDest = localDestinations.get(counter);
			tempLetters
					.get(counter)
					.setDestination(tempDest.left + delta,
							tempDest.top - panelPadding,
							tempDest.right + delta,
							tempDest.bottom - panelPadding);
		}
		if (fakeObjects != null) {
			for (DragObject obj : fakeObjects) {
				obj.setContentSize(letterWidth, letterHeight);
			}
		}

	}

	public void setFakeObjects(List<DragObject> fakeObjects) {
		// Copied into a new list. Fakes get touch handling and the generator but no fitted
		// listener, so they never trigger the solved check.
		this.fakeObjects = new LinkedList<DragObject>(
				fakeObjects);
		for (DragObject obj : this.fakeObjects) {
			obj.setOnTouchListener(puzzleTouchListener);
			obj.setLocationGenerator(locationGenerator);
		}

	}

	public int getNumberOfActualLetters() {
		int counter = 0;
		for (DragObject obj : dragObjects) {
			if (!obj.isFake()) {
				counter++;
			}
		}
		return counter;

	}

	public void setOnSolvedListener(OnPuzzleSolvedListener onSolvedListener) {
		this.onSolvedListener = onSolvedListener;
	}

	public static class SavedInstanceState extends BaseSavedState {

		private final ArrayList<DragObject.SavedState> letterStates;
		private final ArrayList<DragObject.SavedState> fakeLetterStates;

		private SavedInstanceState(Parcelable theSuperState,
				VocabularyPuzzle thePuzzle) {
			super(theSuperState);
			this.letterStates = new ArrayList<DragObject.SavedState>();
			// Iterates fakeObjects directly, so it must be non-null when state is saved.
			for (DragObject letter : thePuzzle.dragObjects) {
				this.letterStates.add(letter.getSavedState());
			}
			this.fakeLetterStates = new ArrayList<DragObject.SavedState>();
			for (DragObject fakeLetter : thePuzzle.fakeObjects) {
				this.fakeLetterStates.add(fakeLetter.getSavedState());
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Letter states are written before fake states; the parcel constructor reads them back
			// in that same order.
			dest.writeList(letterStates);
			dest.writeList(fakeLetterStates);
		}

		public static final Parcelable.Creator<SavedInstanceState> CREATOR = new Parcelable.Creator<SavedInstanceState>() {
			@Override
			public SavedInstanceState createFromParcel(Parcel in) {
				return new SavedInstanceState(in);
			}

			@Override
			public SavedInstanceState[] newArray(int size) {
				return new SavedInstanceState[size];
			}
		};

		private SavedInstanceState(Parcel in) {
			super(in);
			this.letterStates = in
					.readArrayList(DragObject.SavedState.class.getClassLoader());
			this.fakeLetterStates = in
					.readArrayList(DragObject.SavedState.class.getClassLoader());
		}

		private List<DragObject.SavedState> getLetterStates() {
			return letterStates;
		}

		private List<DragObject.SavedState> getFakeLetterStates() {
			return fakeLetterStates;
		}
	}

}
