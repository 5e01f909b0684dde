package com.ls.draganddrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image anchored at a centre point; bounds are always location plus or minus the half sizes, so
 * even sizes lose at most one pixel.
 */
public class BackgroungObject{
	protected int halfWidth;
	protected int halfHeight;
	private Drawable contentDrawable;
	private Point location;
	private PuzzleLocationGenerator locationGenerator;
	private View.OnClickListener listener;
	
	public BackgroungObject(final Drawable theContentDrawable) {
		contentDrawable = theContentDrawable;
	}
	
	public void setWidth(int theWidth){
		halfWidth = theWidth/2;
		// Keeps the aspect ratio: width 200 with ratio 2.0 gives halfWidth 100 and halfHeight 50.
		halfHeight = (int) (halfWidth/getWidthToHeight());
	}
	
	public void setHeight(int theHeight){
		halfHeight = theHeight/2;
		halfWidth = (int) (halfHeight*getWidthToHeight());
	}
	
	public void draw(Canvas theCanvas){
		if (location == null){
			// The first draw takes a free grid cell when no location was set; the puzzle hands
			// on its locationGenerator in addQuestObject.
			location = locationGenerator.getRandomInitialLocation();
		}
		contentDrawable.setBounds(location.x - halfWidth, location.y - halfHeight, location.x + halfWidth, location.y + halfHeight);
		contentDrawable.draw(theCanvas);
	}
	
	public Rect getBounds(){
		if (location == null){
			// Not placed yet, so it covers nothing.
			return new Rect();
		}
		Point location = getLocation();
		return new Rect(location.x - halfWidth, location.y - halfHeight, location.x + halfWidth, location.y + halfHeight);
	}
	
	public Point getLocation(){
		return new Point(location);
	}
	
	protected void setLocationGenerator(PuzzleLocationGenerator theLocationGenerator){
		locationGenerator = theLocationGenerator;
	}
	
	public void setOnClickListener(final View.OnClickListener theListener){
		listener = theListener;
	}
	
	public boolean performTouchEvent(MotionEvent theEvent){
		boolean handled = false;
		// Hit testing uses the drawable bounds from the last draw, so before the first draw a
		// touch hits nothing.
		if (pointBelongs((int)theEvent.getX(), (int)theEvent.getY()) && listener != null){
			if (theEvent.getAction() == MotionEvent.ACTION_DOWN){
				// The listener always receives a null view.
				listener.onClick(null);
				handled = true;
			}
		}
		return handled;		
	}
	
	public void setLocation(int theX, int theY){
		location = new Point(theX, theY);
	}
	
	/**
     * Returns TRUE if point belongs to this figure (or touches it!)
     * @param theX x-parameter of the point
     * @param theY y-parameter of the point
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
    
    public float getWidthToHeight(){
    	// Bounds are empty before setBounds, giving zero or NaN, and neither passes the check
    	// below.
    	float ratio = (float)contentDrawable.getBounds().width() / (float)contentDrawable.getBounds().height();
    	if (ratio > 0){
    		return ratio;
    	}
    	//in that case contentDrawable has wrong bounds
    	float result;
		if (contentDrawable instanceof BitmapDrawable){
			Bitmap innerBitmap = ((BitmapDrawable)contentDrawable).getBitmap();
			 // A bitmap with zero height yields Infinity or NaN here.
			 ratio = (float)innerBitmap.getWidth() / (float)innerBitmap.getHeight();
			result = ratio;
		} else {
			// Drawables that are not bitmaps fall back to square.
			result = 1.0f;
		}
    	return result;
    }

}
