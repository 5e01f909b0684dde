/*
 * Holds one level's data and its decoded images, and does work inside its setters. The image path
 * setters decode assets at once, the coordinate setters scale raw values through ScaleAdapter, and
 * setPuzzleImages replaces the given list with the one RandomDragObjects produces from the current
 * resultX. resultX therefore has to be set before the puzzle images, as LevelDAO.getData does. The
 * middle outline is decoded on each request, and only in middle mode.
 */
package com.ls.levels;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ls.images.ImageVO;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleApplication;
import com.ls.puzzle.ScaleAdapter;
import com.ls.shaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LevelVO {

    private static final String TAG = LevelVO.class.getName();

    /**
     * Created for each instance from the application context, so PuzzleApplication must be
     * initialised before any LevelVO is built.
     */
    private final ScaleAdapter scaleAdapter = new ScaleAdapter(PuzzleApplication.getAppContext());

    private int level;
    private int categoryId;
    /**
     * complited or not
     */
    private boolean complete;
    /**
     * outline image
     */
    private Drawable outLineImage;
    private String outLineImageMiddlePath;

    private String outLineImagePath;

    /**
     * real coordinate XY where must be set puzzle elements
     */
    private int resultX;
    /**
     * real coordinate XY where must be set puzzle elements
     */
    private int resultY;
    private String resultImagePath;
    private Drawable resultImage;
    /**
     * Null until setPuzzleImages runs; getImageVO, getCountPuzzles and toString throw
     * NullPointerException before that.
     */
    private List<ImageVO> puzzleImages;

    public ImageVO getImageVO(final int thePosition) {
        return puzzleImages.get(thePosition);
    }

    public void setPuzzleImages(final List<ImageVO> thePuzzleImages) {
        // Reads resultX as already scaled by setResultX; the stored list is the one
        // RandomDragObjects returns, not the argument.
        final RandomDragObjects randomDragObjects = new RandomDragObjects(thePuzzleImages, resultX, RandomDragObjects.Type.PARABOLA);
        this.puzzleImages = randomDragObjects.getDragObjects();
    }

    public List<ImageVO> getPuzzleImages() {
        return puzzleImages;
    }

    public int getCountPuzzles() {
        return this.puzzleImages.size();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int theLevel) {
        level = theLevel;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(final int theCategoryId) {
        categoryId = theCategoryId;
    }

    public void setComplete(final boolean theComplete) {
        complete = theComplete;
    }


    public String getResultImagePath() {
        return resultImagePath;
    }

    public void setResultImagePath(final String theResultImage) {
        resultImagePath = theResultImage;
        // Decoded at once, so the drawable is ready when getResultImage is called.
        resultImage = getDrawableFromAssets(theResultImage);
    }


    /**
     * Opens the path in assets and decodes it with purgeable options. On IOException the app icon
     * is returned instead of null, while a file that opens but fails to decode gives null.
     */
    private Drawable getDrawableFromAssets(String pathDrawable) {
        Drawable drawable = null;
        final AssetManager assetManager = PuzzleApplication.getAppContext().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(pathDrawable);
            drawable = BitmapDrawable.createFromResourceStream(null, null, is, null, getOptionsImage());
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            drawable = PuzzleApplication.getAppContext().getResources().getDrawable(R.drawable.icon);
        }
        return drawable;
    }



    public Drawable getOutLineMiddleDrawable() {
        Drawable result = null;
        // the middle outline is only loaded in the middle mode
        if (Preferences.getMode() == Preferences.MODE_MIDDLE) {
            // Decoded anew on every call and not cached; other modes get null.
            result = getDrawableFromAssets(outLineImageMiddlePath);
        }
        return result;
    }

    public String getOutLineImagePath() {
        return outLineImagePath;
    }

    public Drawable getResultImage() {
        return resultImage;
    }

    public Drawable getOutLineImage() {
        return outLineImage;
    }

    public void setOutLineImagePath(final String theOutLineImage, final String theOutLineImageMiddle) {
        this.outLineImageMiddlePath = theOutLineImageMiddle;
        this.outLineImagePath = theOutLineImage;
        outLineImage = getDrawableFromAssets(theOutLineImage);
    }

    public int getResultX() {
        return resultX;
    }

    public void setResultX(int resultX) {
        // Stored scaled, so getResultX returns scaled values, unlike the raw ones from
        // LevelDAO.getEndX.
        this.resultX = scaleAdapter.scalePoint(resultX);
    }

    public int getResultY() {
        return resultY;
    }

    public void setResultY(int resultY) {
        this.resultY = scaleAdapter.scalePoint(resultY);
    }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("level:").append(level).append(" category:").append(categoryId)
                .append("image count:").append(puzzleImages.size()).append(" completed:").append(complete);
        return buffer.toString();
    }


    /**
     * Protected so that LevelVO objects are created inside this package, as LevelDAO.getData does.
     */
    protected LevelVO() {
    }

    private BitmapFactory.Options getOptionsImage() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Lets the system free the decoded pixels under memory pressure and decode them again when
        // needed.
        options.inPurgeable = true;
        return options;
    }

}
