/*
 * A draggable puzzle piece with a content image, an optional frame marking its destination and an
 * optional tip drawn in that frame. Its location is taken from a PuzzleLocationGenerator on first
 * draw. It moves under OnPuzzleTouchListener events, within the component bounds. On release,
 * performLocation snaps it to an alternative's or its own destination when close enough and
 * notifies the fit listeners. A nonzero id marks it unsolved: the first close check records the
 * solve through ImageDAO, plays a sound and zeroes the id, after which isPlased reports true and
 * touches are ignored.
 */
package com.ls.draganddrop;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.ls.dragganddrop.interfaces.OnLetterFitedListener;
import com.ls.dragganddrop.interfaces.OnPuzzleTouchListener;
import com.ls.images.ImageDAO;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleApplication;
import com.ls.puzzle.ScaleAdapter;
import com.ls.soundgame.SoundEffects;

import java.util.LinkedList;
import java.util.List;

public class DragObject {
	
	private static final String TAG = "DragObject";
	/**
	 * Fraction of the half-diagonal within which a drop counts as on target.
	 */
	private static final float PROX = 0.5f;
	/**
	 * Static, so one rectangle is shared by every DragObject; the last setOutlineRect call sets
	 * it.
	 */
	private static Rect outlineRect;
	private final Drawable contentDrawable;
	private final Drawable frameDrawable;
	private int halfWidth;
	private int halfHeight;
	private Point location;
	private Point startXY; //coordinates of the first location that was set
	private Rect destination;
	private Rect dragObjectRect;
	private final Drawable tipDrawable;
	private PuzzleLocationGenerator locationGenerator;
	private OnPuzzleTouchListener onTouchListener;
	private boolean isDragingObject;
	private final List<OnLetterFitedListener> onFitedListeners;
	private boolean isPlased;
	private long id;
	private boolean isFirstLocation = true;
	/**
	 * Read once per object, when it is built.
	 */
	private final int modeGame = Preferences.getMode();
	
	/**
     * List of the objects which are alternative destinations for this object. 
     * It is in case when some letters can be used instead others.
     */
	private List<DragObject> alterDestinations;	
	
	public DragObject(final Drawable theContentDrawable, final Drawable theFrameDrawable, long theId, Drawable theTipDrawable){
		
		contentDrawable = theContentDrawable;
		frameDrawable = theFrameDrawable;
		// Starts from the image's own size; setDestination later replaces the half sizes with the
		// scaled frame size.
		setContentSize(contentDrawable.getIntrinsicWidth(), contentDrawable.getIntrinsicHeight());
		tipDrawable = theTipDrawable;
		id = theId;
		onFitedListeners = new LinkedList<OnLetterFitedListener>();		
		
	}
	
	public void clearObject(){
		
		
		if (contentDrawable != null){
			((BitmapDrawable)contentDrawable).getBitmap().recycle();
		}
		if (frameDrawable != null){
			((BitmapDrawable)frameDrawable).getBitmap().recycle();
		}
		if (tipDrawable != null){
			((BitmapDrawable)tipDrawable).getBitmap().recycle();
		}
		
	}

	public static Rect getOutlineRect() {
		return outlineRect;
	}	
	
	public void setDrawableAlpha(int theAlpha){
		contentDrawable.setAlpha(theAlpha);
	}
	
	public void setStartPozition(){
		location.set(startXY.x, startXY.y);
	}

	/**
	 * Sets the destination frame, scaled by the display size coefficient.
	 * 
	 * @param theLeftBorder
	 * @param theTopBorder
	 * @param theRightBorder
	 * @param theBottomBorder
	 */
	public void setDestination(int theLeftBorder, int theTopBorder, int theRightBorder, int theBottomBorder){
		
		// Only the width and height are scaled, keeping the left and top edge: left 10, right 110
		// and a coefficient of 1.5 give right 160 and halfWidth 75.
		ScaleAdapter scaleAdapter = new ScaleAdapter(PuzzleApplication.getAppContext());

		theRightBorder = (int) ((theRightBorder - theLeftBorder) * scaleAdapter.getCoefficientDiplaySize()) + theLeftBorder;
		theBottomBorder = (int) ((theBottomBorder - theTopBorder) * scaleAdapter.getCoefficientDiplaySize()) + theTopBorder;
		
		halfWidth = (theRightBorder - theLeftBorder)/2;
		halfHeight = (theBottomBorder - theTopBorder)/2;
		if (frameDrawable != null){
			frameDrawable.setBounds(theLeftBorder, theTopBorder, theRightBorder, theBottomBorder);
			destination = frameDrawable.getBounds();
		} else {
			destination = new Rect(theLeftBorder, theTopBorder, theRightBorder, theBottomBorder);
		}
		if (tipDrawable != null){
			// The tip fills exactly the destination frame.
			tipDrawable.setBounds(destination);
		}
	}
	
	/**
	 * Builds a grey copy from the content's constant state with saturation 0, bounded to the given
	 * rectangle.
	 */
	private Drawable createCloneDrawable(Rect theRect){
		Drawable drawable = contentDrawable.getConstantState().newDrawable();     
	    ColorMatrix matrix = new ColorMatrix();
	    matrix.setSaturation(0);

	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    drawable.setColorFilter(filter);
	    
	    drawable.setBounds(theRect);
	    
		return drawable;
		
	}
	
	public void draw(Canvas theCanvas){
		if (frameDrawable != null){
			frameDrawable.draw(theCanvas);
		}
		if (location == null){
			// The first draw takes a random free cell; going through setLocation records it as the
			// start position.
			location = locationGenerator.getRandomInitialLocation();
			setLocation(location.x, location.y);
		}
		contentDrawable.setBounds(location.x - halfWidth, location.y - halfHeight, location.x + halfWidth, location.y + halfHeight);
		contentDrawable.draw(theCanvas);
	}
	
	public void drawLetter(Canvas theCanvas){

		if (location == null){
			location = locationGenerator.getRandomInitialLocation();
			setLocation(location.x, location.y);
		}
		
		// The clamp runs before the bounds are set, so the letter is drawn inside the display.
		locationCheck();
		
		contentDrawable.setBounds(location.x - halfWidth, location.y - halfHeight, location.x + halfWidth, location.y + halfHeight);
		contentDrawable.draw(theCanvas);
	}
	
	private void locationCheck() {
		// Prevents dragging object off bottom screen boarder
		int height = PuzzleApplication.getAppContext().getResources()
				.getDisplayMetrics().heightPixels;

		// Only the bottom and left edges are enforced, against the display height rather than the
		// component height.
		if (height < (location.y + halfHeight)) {
			location.y = height - halfHeight;
		}
		if (location.x - halfWidth < 0) {
			location.x = halfWidth;
		}
	}

	public void drawTip(Canvas theCanvas){
		if (tipDrawable != null){
			tipDrawable.draw(theCanvas);
		}
	}
	
	public void drawDestination(Canvas theCanvas){
		if (frameDrawable != null){
			frameDrawable.draw(theCanvas);
		}
	}
	
	public void setContentSize(int theWidth , int theHeight){
		halfWidth = theWidth / 2;
		halfHeight = theHeight / 2;
	}
	
	/**
	 * Each axis is checked on its own: with halfWidth 40 and width 480, x may range from 40 to
	 * 440, so a step to 450 keeps the old x while y can still change.
	 */
	public void mooveBy(int theX, int theY, int theCompwidth, int theCompHeight){
		
		int newLocationX = location.x + theX;
		int newLocationY = location.y + theY;

		if (newLocationX < halfWidth || newLocationX > theCompwidth - halfWidth){
			newLocationX = location.x;
		}
		if (newLocationY < halfHeight || newLocationY > theCompHeight - halfHeight) {
			newLocationY = location.y;
		}
		setLocation(newLocationX, newLocationY);		
	}
	
	public void setLocation(int theX, int theY){
				
		// Only the first location set is kept in startXY, which setStartPozition restores.
		if (isFirstLocation){
			startXY = new Point(theX,theY);
			isFirstLocation = false;
		}
		
		location = new Point(theX,theY);
		
	}
	
	protected void validateLocation(int theCompwidth, int theCompHeight, int panelHeight){
		if (this.location != null){
			// Re-runs the drop logic with no offset, passing the current coordinates as the
			// push-back offsets.
			performLocation(0, 0, this.location.x, this.location.y, theCompwidth, theCompHeight, panelHeight);
		}
	}
	
	public void performLocation(int theRelativeLocX, int theRelativeLocY, int theReverseX, int theReverseY, int theCompwidth, int theCompHeight, int panelHeight){
		int newX = location.x + theRelativeLocX ;
		int newY = location.y + theRelativeLocY ;	
		boolean fitted = false;

			// Alternatives are tried first, and the first one close enough wins; setPlased clears
			// its destination, so each alternative can take only one object.
			if (alterDestinations != null){
				for (DragObject alter : alterDestinations){
					Rect dest = alter.getDestination();
					if (dest != null && !isFar(newX, newY, dest)){
						alter.setPlased(true);
						fitLocation(dest);
						fitted = true;
						break;
					}
				}
			}
			if (!fitted){
				if (destination != null && !isFar(newX, newY, destination)){
					isPlased = true;
					fitLocation(destination);
					fitted = true;
				}else if (panelHeight > 0){
					// With height 800 and panel 200 the panel top is 600; y 590 and halfHeight 30
					// give a bottom of 620, so difference is 20.
					int difference = location.y + halfHeight - (theCompHeight - panelHeight);
					if (difference > 0){
						mooveBy(theReverseX, theReverseY, theCompwidth, theCompHeight) ;		
					}	
					difference = location.y + halfHeight - (theCompHeight - panelHeight);
					if (difference > 0){
						// When nothing hits the panel and panelHeight is positive, the location
						// stays as dragged.
						newY = location.y - difference ;
						location.set(newX, newY);	
					}
				}
				else location.set(newX, newY);
			}
	}
	
private void imageIsFixed(){
	
	ImageDAO.updateData(id);
	new SoundEffects().imageSolved();
	// A zero id makes isPlased true, blocks performTouchEvent and stops isFar from calling this
	// again.
	id=0;
}
	
	private void fitLocation(Rect framePos){
		final int xCenter = (framePos.left + framePos.right)/2;
		final int yCenter = (framePos.top+ framePos.bottom)/2;
		location.set(xCenter,yCenter);
		// Listeners run in the order they were added, after the object is centred in the frame.
		for (OnLetterFitedListener listener: onFitedListeners){
			listener.onPuzzlefited(this);
		}
	}
	
	public boolean isFar(int theX, int theY, Rect theRect){	
		boolean isFar = true;		
		if (theRect != null){
			final int centrX = (theRect.left + theRect.right)/2;
			final int centrY = (theRect.top + theRect.bottom)/2;
			//calculate distance under Pythagorean theorem
			final int diff = (int) Math.sqrt((centrX - theX)*(centrX - theX) + (centrY - theY)*(centrY - theY));
			
			// With halfWidth 40 and halfHeight 30 the half-diagonal is 50, so a drop within 25
			// pixels of the centre counts as close.
			if (diff > Math.sqrt(halfHeight*halfHeight + halfWidth*halfWidth)*PROX){				
				isFar = true;
			}else{	
				// Checking closeness also records the solve, once, while the id is still nonzero.
				if(id!=0){
					imageIsFixed();				
				}			
				isFar = false;
			}
		}
		return isFar;
	}

	public Point getLocation(){
		return new Point(location);
	}
	
	public Drawable getContentDrawable(){
		return contentDrawable;
	}
	
	protected Rect getDestination(){
		return destination != null ? new Rect(destination) : null;
	}

	public Rect getEndPosition() {
		return tipDrawable != null ? new Rect(tipDrawable.getBounds()) : null;
	}

	protected void setLocationGenerator(PuzzleLocationGenerator theIncomingLocationGenerator){
		locationGenerator = theIncomingLocationGenerator;
	}
	
	/**
	 * Returns TRUE if point belongs to this figure (or touches it!)
	 * 
	 * @param theX
	 *            x-parameter of the point
	 * @param theY
	 *            y-parameter of the point
	 * @return whether the point lies inside the drawable bounds
	 */
	public boolean pointBelongs(final int theX, final int theY){
		boolean value = false;
		if (contentDrawable != null){
			Rect bounds = contentDrawable.getBounds();
			if (bounds != null){
				value = bounds.contains(theX, theY);
			}
		}
		return value;
	}
	
	public boolean setTouchListener(final MotionEvent theEvent){
		boolean resultHandled = true;
		// The single & evaluates both sides; the listener is called only if the last
		// performTouchEvent started a drag, and true is returned whatever the listener reports.
		if (onTouchListener != null & isDragingObject){
			onTouchListener.onTouch(this, theEvent);
		}else {
			resultHandled = false;
		}
		return resultHandled;
		
	}
	
	public boolean performTouchEvent(final MotionEvent theEvent){
		boolean resultHandled = false;
		// Objects with id 0 no longer take touches.
		if (pointBelongs((int)theEvent.getX(), (int)theEvent.getY()) && onTouchListener != null && id!=0){
			isDragingObject = true;
			resultHandled = onTouchListener.onTouch(this, theEvent);
		} else {
			isDragingObject = false;
		}
		return resultHandled;
		
	}

	public OnPuzzleTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	/**
	 * Sets the touch listener and binds it to the object
	 * @param onTouchListener object who implements the interface
	 */
	protected void setOnTouchListener(OnPuzzleTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
	public float getWidthToHeight(){
		float result = (float)contentDrawable.getBounds().width() / (float)contentDrawable.getBounds().height();
	    // Empty bounds give NaN, which fails this test and falls back to 1.
	    if (result > 0){
			return result;   	
	    }else
		return 1.0f;
    }
	
	public void addOnFitedListener(OnLetterFitedListener theListener){
		onFitedListeners.add(theListener);
	}
	
	public boolean isFake(){
		return frameDrawable == null;
	}
	
	public void removeOnFitedListener(OnLetterFitedListener theListener){
		onFitedListeners.remove(theListener);
	}
	
	public Rect calculatePointDestination(Integer theX, int theY, int theWidth, int theHeight){
		// The rectangle has its bottom left corner at the point and keeps the aspect ratio: x 10,
		// y 100, height 50 and ratio 2 give (10, 50, 110, 100).
		int width = (int)(theHeight*getWidthToHeight());
		return new Rect(theX, theY - theHeight, theX + width, theY);
	}
	
	public boolean isPlased(){
		// Reports whether the id has been zeroed, not the isPlased field.
		return id == 0;
	}
	
	protected void setPlased(boolean isPlased) {
		this.isPlased = isPlased;
		// A null destination makes getDestination return null, so other objects stop snapping
		// here.
		destination = null;
	}

	public void setAlterDestinations(List<DragObject> alterDestinations) {
		this.alterDestinations = alterDestinations;
	}

	public List<DragObject> getAlterDestinations() {
		return alterDestinations;
	}
	
	public boolean applySavedState(SavedState theState){
		return false;
	}
	
	public SavedState getSavedState(){
		return new DragObject.SavedState(this);
	}
	
	public void setOutlineRect(){
		outlineRect = this.contentDrawable.getBounds();
	}
	
	public Rect getCurrentBounds(){
		return this.contentDrawable.getBounds();
	}
	
	public Rect getNewPositionBounds(){
		// Built from the current location, which may differ from getCurrentBounds, the bounds used
		// at the last draw.
		return new Rect(location.x - halfWidth, location.y - halfHeight, location.x + halfWidth, location.y + halfHeight);
	}
	
	public static class SavedState implements Parcelable{
		
		private final int locationX;
		private final int locationY;	
		private byte isPlased;
		private char letter;
		private static final byte TRUE = 1;
		private static final byte FALSE = 0;
		
		public SavedState(final DragObject theLetter){
			locationX = theLetter.getLocation().x;
			locationY = theLetter.getLocation().y;
			// Reads the isPlased field, not isPlased().
			if (theLetter.isPlased){
				isPlased = TRUE;
			}else
				isPlased = FALSE;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The reading constructor must read in this same order: x, y, a one-element char
			// array, then the byte.
			dest.writeInt(locationX);
			dest.writeInt(locationY);
			dest.writeCharArray(new char[] { letter });
			dest.writeByte(isPlased);
		}

		/** recreate object from parcelable */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		/** hidden constructor used for recreate object persisted */
		private SavedState(Parcel in) {
			locationX = in.readInt();
			locationY = in.readInt();
			char[] reader = new char[1]; 
			in.readCharArray(reader);
			letter = reader[0];
			isPlased = in.readByte();
		}

		public int getLocationX() {
			return locationX;
		}

		public int getLocationY() {
			return locationY;
		}

		public char getLetter() {
			return letter;
		}

		public boolean getIsPlased() {
			return isPlased == TRUE;
		}
		
		@Override
		public String toString(){
			return "id="+letter+" x="+locationX+" y="+locationY;
		}
	}
	
}
