package com.ls.images;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleApplication;
import com.ls.puzzle.ScaleAdapter;
import com.ls.shaper.R;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Model which represent image loaded from the assets.
 * 
 */
public class ImageVO {
	private static final String TAG = ImageVO.class.getName();
	/** Alpha for tip image */
	private static final int ALPHA_TIP_IMAGE = 100;	

	private long id;
	private long category;
	private long level;
	private Drawable image;
	private Drawable tipImage;
	private boolean complete;
	private int xStart;
	private int yStart;
	private int xEnd;
	private int yEnd;
	private String imagePath;

	/**
	 * Built for each instance, so the application context must be available before any ImageVO is
	 * created.
	 */
	private final ScaleAdapter scaleAdapter = new ScaleAdapter(PuzzleApplication.getAppContext());
	
	protected ImageVO() {
		
	}
	/**
	 * @return the category
	 */
	public long getCategory() {
		return category;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(long category) {
		this.category = category;
	}
	/**
	 * @return the image path
	 */
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		// The path is stored before loading, so getImagePath returns it even if decoding fails.
		imagePath = image;
		AssetManager assetManager = PuzzleApplication.getAppContext().getAssets();
		try {
			InputStream is = assetManager.open(image);
			this.image = BitmapDrawable.createFromResourceStream(null, null, is, null, getOptionsImage());
			if(Preferences.getMode() == Preferences.MODE_EASY) {
				// Rewinds the stream that the first decode has consumed, to decode it a second time.
				is.reset();
				tipImage = BitmapDrawable.createFromResourceStream(null, null, is, null, getOptionsImage());
				tipImage.setAlpha(ALPHA_TIP_IMAGE);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing asset falls back to the app icon. In that case tipImage stays null.
			this.image = PuzzleApplication.getAppContext().getResources().getDrawable(R.drawable.icon);
		}
	}

	/**
	 * Returns semi-transparent tip image
	 */
	public Drawable getTipImage() {
		return tipImage;
	}
	
	/**
	 * Returns the image
	 */
	public Drawable getImage() {
		return image;
	}
	/**
	 * @return the xStart
	 */
	public int getxStart() {
		return xStart;
	}
	/**
	 * @param xStart the xStart to set
	 */
	public void setxStart(int xStart) {
		this.xStart = xStart;
	}
	/**
	 * @return the yStart
	 */
	public int getyStart() {
		return yStart;
	}
	/**
	 * @param yStart the yStart to set
	 */
	public void setyStart(int yStart) {
		this.yStart = yStart;
	}
	/**
	 * @return the xEnd
	 */
	public int getxEnd() {
		return xEnd;
	}
	/**
	 * @param xEnd the xEnd to set, scaled to the screen
	 */
	public void setxEnd(int xEnd) {
		// End coordinates are stored already scaled to the screen, so a getter does not return the
		// raw database value.
		this.xEnd = scaleAdapter.scalePoint(xEnd);
	}
	/**
	 * @return the yEnd
	 */
	public int getyEnd() {
		return yEnd;
	}
	/**
	 * @param yEnd the yEnd to set, scaled to the screen
	 */
	public void setyEnd(int yEnd) {
		this.yEnd = scaleAdapter.scalePoint(yEnd);
	}
	/**
	 * @param complete the complete to set
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return the level
	 */
	public long getLevel() {
		return level;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(long level) {
		this.level = level;
	}
	/**
	 * 
	 * @return new option class
	 */
	private BitmapFactory.Options getOptionsImage() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inPurgeable lets the system reclaim the bitmap memory under pressure and decode it again
		// when it is needed.
		options.inPurgeable = true;
		return options;
	}
}
