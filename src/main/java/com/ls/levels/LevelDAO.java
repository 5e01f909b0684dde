/*
 * Reads and updates rows of table_levels, each identified by a level number and a categoryId,
 * through DatabaseFacade.instance(). Every public method opens the facade, runs one query or
 * update, and closes the cursor and facade in a finally block. Single-row reads take only the
 * first match and fall back to null or 0 when there is none. getData turns a full row into a
 * LevelVO, whose setters decode asset images and scale coordinates, and then attaches the level's
 * puzzle images from ImageDAO while the facade is still open.
 */
package com.ls.levels;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.ls.database.DatabaseFacade;
import com.ls.database.DatabaseHelper;
import com.ls.images.ImageDAO;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class LevelDAO {


    public static final String TAG = LevelDAO.class.getSimpleName();

    /**
     * Get LevelVO by theLevelNumber and theCategoryId
     *
     * @param theLevelNumber long
     * @param theCategoryId  long
     * @return LevelVO
     */
    public static LevelVO getLevel(final long theLevelNumber, final long theCategoryId) {
        // Null when no row has this level and category.
        LevelVO level = null;
        Cursor cursor = null;
        getFacade().open();
        try {
            // Built from the numbers, e.g. level 4 in category 2 gives "level=4 and categoryId=2".
            final String where = "level=" + theLevelNumber + " and categoryId=" + theCategoryId;
            // A null projection returns all columns, which getData needs because it reads eight of
            // them by name.
            cursor = getFacade().getAllRecords("table_levels", null, where);
            if (cursor.moveToFirst()) {
                level = getData(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return level;
    }

    /**
     * Get list with LevelVO element by theCategoryId
     *
     * @param theCategory long
     * @return List<LevelVO>
     */
    public static List<LevelVO> getAll(final long theCategory) {
        // Returned empty, not null, when the category has no rows.
        List<LevelVO> levels = new LinkedList<LevelVO>();
        Cursor cursor = null;
        getFacade().open();
        try {
            final String where = "categoryId=" + theCategory;
            cursor = getFacade().getAllRecords("table_levels", null, where);
            // moveToFirst is false on an empty cursor, so the loop body does not run in that case.
            boolean hasRow = cursor.moveToFirst();
            while (hasRow) {
                // Each row costs asset decoding in LevelVO plus an ImageDAO query, so this work
                // grows with the number of levels in the category.
                final LevelVO levelVO = getData(cursor);
                levels.add(levelVO);
                hasRow = cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return levels;
    }

    /**
     * Get count levels for theCategoryId
     *
     * @param theCategoryId int
     * @return int
     */
    public static int getCountLevels(final int theCategoryId) {
        int count = 0;
        Cursor cursor = null;
        getFacade().open();
        try {
            final String where = "categoryId=" + theCategoryId;
            cursor = getFacade().getAllRecords("table_levels", null, where);
            // Only the row count is used; the fetched columns are ignored.
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        // The count is clamped to at least 2: 0 or 1 rows report 2, while 5 rows report 5.
        count = count < 2 ? 2 : count;
        return count;
    }

    /**
     * Get result image for theLevel and theCategoryId
     *
     * @param theContext Context
     * @param theLevel    long
     * @param theCategoryId long
     * @return Drawable
     */
    public static Drawable getResultImage(final Context theContext, final long theLevel, final long theCategoryId) {
        Cursor cursor = null;
        Drawable drawable = null;
        // Assets come from the caller's context, not from the application context that LevelVO
        // uses.
        final AssetManager assetManager = theContext.getAssets();
        getFacade().open();
        try {
            final String where = "level=" + theLevel + " and categoryId=" + theCategoryId;
            cursor = getFacade().getAllRecords("table_levels", new String[]{"resultImage"}, where);
            if (cursor.moveToFirst()) {
                InputStream is = null;
                try {
                    // The stored value is a path inside the app's assets.
                    final String imagePath = cursor.getString(cursor.getColumnIndex("resultImage"));
                    is = assetManager.open(imagePath);
                    // imagePath is passed as the source name; the drawable is null if the stream
                    // cannot be decoded.
                    drawable = Drawable.createFromStream(is, imagePath);
                    is.close();
                } catch (IOException e) {
                    // An asset that cannot be opened is only printed, and the method then returns
                    // null.
                    e.printStackTrace();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return drawable;
    }

    /**
     * Get value for end Y point  of the image for theLevel and theCategoryId
     *
     * @param theLevel long
     * @param theCategoryId  long
     * @return int
     */
    public static int getEndY(final long theLevel, final long theCategoryId) {
        Cursor cursor = null;
        // Stays 0 when no row matches; the value is the raw column, not scaled the way
        // LevelVO.setResultY scales it.
        int result = 0;
        getFacade().open();
        try {
            final String where = "categoryId=" + theCategoryId + " and level=" + theLevel;
            cursor = getFacade().getAllRecords("table_levels", new String[]{"resultY"}, where);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("resultY"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return result;
    }

    /**
     * Get value file name of the image for theLevel and theCategoryId
     *
     * @param theLevel long
     * @param theCategoryId  long
     * @return String
     */
    public static String getNameLevel(final long theLevel, final long theCategoryId) {
        Cursor cursor = null;
        String result = null;
        getFacade().open();
        try {
            final String where = "categoryId=" + theCategoryId + " and level=" + theLevel;
            cursor = getFacade().getAllRecords("table_levels", new String[]{"resultImage"}, where);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("resultImage"));
            }
            // Keeps just the file name, without folder or extension. For "a/b.png" the last '/' is
            // at 1 and the '.' at 3, so substring(2, 3) gives "b". A path without '/' starts at 0,
            // but the path must have a '.' after the last '/' or substring throws.
            if (result != null) {
                int begin = result.lastIndexOf("/");
                int end = result.lastIndexOf(".");
                result = result.substring(++begin, end);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return result;
    }

    /**
     * Get value for end X point  of the image for theLevel and theCategoryId
     *
     * @param theLevel  long
     * @param theCategoryId  long
     * @return int
     */
    public static int getEndX(final long theLevel, final long theCategoryId) {
        Cursor cursor = null;
        // Raw, unscaled resultX, and 0 when no row matches.
        int result = 0;
        getFacade().open();
        try {
            final String where = "categoryId=" + theCategoryId + " and level=" + theLevel;
            cursor = getFacade().getAllRecords("table_levels", new String[]{"resultX"}, where);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("resultX"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            getFacade().close();
        }
        return result;
    }

    /**
     * Mark level theNumber of theCategoryId as complete in table_levels
     *
     * @param theCategoryId long
     * @param theNumber     long
     * @return int
     */
    public static int updateData(final long theNumber, final long theCategoryId) {
        // Holds whatever getFacade().update returns for the matching rows.
        int result;
        getFacade().open();
        try {
            final ContentValues values = new ContentValues();
            // Stored as 1, and getData reads it back through DatabaseHelper.intToBool.
            values.put("complete", 1);
            final String where = "categoryId=" + theCategoryId + " and level=" + theNumber;
            result = getFacade().update("table_levels", where, values);
        } finally {
            getFacade().close();
        }
        return result;
    }

    /**
     * Builds a LevelVO from the cursor's current row, so the cursor must carry every column named
     * below. The setter order matters: setResultX runs before setPuzzleImages, which passes the
     * already scaled resultX to RandomDragObjects.
     */
    static LevelVO getData(final Cursor theCursor) {
        final int indexLevel = theCursor.getColumnIndex("level");
        final int indexCategoryId = theCursor.getColumnIndex("categoryId");
        final int indexComplete = theCursor.getColumnIndex("complete");
        final int indexOutLineImage = theCursor.getColumnIndex("outLineImage");
        final int indexResultX = theCursor.getColumnIndex("resultX");
        final int indexResultY = theCursor.getColumnIndex("resultY");
        final int indexResultImage = theCursor.getColumnIndex("resultImage");
        final int indexOutLineImageMiddle = theCursor.getColumnIndex("outLineImageMiddle");


        final int level = theCursor.getInt(indexLevel);
        final int category = theCursor.getInt(indexCategoryId);
        final boolean complited = DatabaseHelper.intToBool(theCursor.getInt(indexComplete));
        final String resultImagePath = theCursor.getString(indexResultImage);
        final String outLinePath = theCursor.getString(indexOutLineImage);
        final String outLineMiddlePath = theCursor.getString(indexOutLineImageMiddle);
        final int endX = theCursor.getInt(indexResultX);
        final int endY = theCursor.getInt(indexResultY);

        final LevelVO levelVO = new LevelVO();
        levelVO.setLevel(level);
        levelVO.setCategoryId(category);
        levelVO.setComplete(complited);
        // Decodes the main outline now; the middle outline path is only stored and is loaded later
        // on demand.
        levelVO.setOutLineImagePath(outLinePath, outLineMiddlePath);
        levelVO.setResultImagePath(resultImagePath);
        levelVO.setResultX(endX);
        levelVO.setResultY(endY);

        // Must stay after setResultX. It runs a further ImageDAO lookup while this DAO's facade is
        // still open.
        levelVO.setPuzzleImages(ImageDAO.getAll(level, category));

        return levelVO;
    }

    /**
     * Package-visible rather than private, so classes in com.ls.levels can call it.
     */
    static DatabaseFacade getFacade() {
        return DatabaseFacade.instance();
    }

}
