package com.ls.images;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ls.database.DatabaseFacade;
import com.ls.database.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Access the picture table
 * 
 */
public class ImageDAO {
	/**
	 * Each query below opens the facade and closes it in finally, so every call is self-contained.
	 * The where clause is built only from numeric arguments.
	 */
	public static final String TAG = ImageDAO.class.getName();
	
	/**
	 * Gets all start positions X
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public static List<Integer> getStartX(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Integer> list = new LinkedList<Integer>();
		getFacade().open();
		try {
			String where = "category=" +  catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_X_START }, where);
			// The coordinate lists come from separate queries with no ORDER BY. Pairing them by
			// index assumes the database returns rows in the same order each time.
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex(Table.COLUMN_X_START)));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Gets all start positions Y
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public static List<Integer> getStartY(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Integer> list = new LinkedList<Integer>();
		getFacade().open();
		try {
			String where = "category=" +  catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_Y_START }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex(Table.COLUMN_Y_START)));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Gets all end positions X
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public static List<Integer> getEndX(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Integer> list = new LinkedList<Integer>();
		getFacade().open();
		try {
			String where = "category=" +  catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_X_END }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex(Table.COLUMN_X_END)));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Gets all end positions Y
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public static List<Integer> getEndY(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Integer> list = new LinkedList<Integer>();
		getFacade().open();
		try {
			String where = "category=" +  catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_Y_END }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(cursor.getInt(cursor.getColumnIndex(Table.COLUMN_Y_END)));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Gets a list ImageVO for parsing image
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param categoryId
	 *            Category Id
	 */
	public static List<ImageVO> getAllForParsing(final long level, final long categoryId) {
		Cursor cursor = null;
		List<ImageVO> list = new LinkedList<ImageVO>();
		getFacade().open();
		try {
			String where = "category=" + categoryId + " and " + "level=" + level;
			// A null projection selects all columns, which getData needs.
			cursor = getFacade().getAllRecords(Table.NAME, null, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				// false skips decoding the asset, so only coordinates and state are built.
				list.add(getData(cursor, false));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}

	/**
	 * Gets all picture information
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param categoryId
	 *            Category Id
	 */
	public static List<ImageVO> getAll(final long level, final long categoryId) {
		Cursor cursor = null;
		List<ImageVO> list = new LinkedList<ImageVO>();
		getFacade().open();
		try {
			String where = "category=" + categoryId + " and " + "level=" + level;
			cursor = getFacade().getAllRecords(Table.NAME, null, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(getData(cursor, true));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Gets the pictures of a level as drawables loaded from the assets
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param categoryId
	 *            Category Id
	 */
	public final static List<Drawable> getAllImages(final Context theContext, final long level, final long categoryId) {
		Drawable result = null;
		Cursor cursor = null;
		List<Drawable> list = new LinkedList<Drawable>();
		AssetManager assetManager = theContext.getAssets();
		
		getFacade().open();
		try {
			String where = "category=" + categoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_IMAGE }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				String imagePath = cursor.getString(cursor.getColumnIndex(Table.COLUMN_IMAGE));
				
				// get input stream
				InputStream is = assetManager.open(imagePath);
				result = new BitmapDrawable(BitmapFactory.decodeStream(is));
				is.close();
				
				list.add(result);	
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	
	/**
	 * Convert data to ImageVO.class
	 * @param theCursor - cursor
	 * @param isLoadImage - true if need set image, false - not necessary load image
	 * @return ImageVO object 
	 */
	/* package */static ImageVO getData(final Cursor theCursor, final boolean isLoadImage) {
		int indexId = theCursor.getColumnIndex(Table.COLUMN_ID);
		int indexCategory = theCursor.getColumnIndex(Table.COLUMN_CATEGORY);
		int indexLevel = theCursor.getColumnIndex(Table.COLUMN_LEVEL);
		int indexComplete = theCursor.getColumnIndex(Table.COLUMN_COMPLETE);
		int indexImage = theCursor.getColumnIndex(Table.COLUMN_IMAGE);
		int index_xEnd = theCursor.getColumnIndex(Table.COLUMN_X_END);
		int index_xStart = theCursor.getColumnIndex(Table.COLUMN_X_START);
		int index_yEnd = theCursor.getColumnIndex(Table.COLUMN_Y_END);
		int index_yStart = theCursor.getColumnIndex(Table.COLUMN_Y_START);

		long id = theCursor.getLong(indexId); 
		long category = theCursor.getLong(indexCategory);
		long level = theCursor.getLong(indexLevel);
		boolean complete = DatabaseHelper.intToBool(theCursor.getInt(indexComplete));
		String image = theCursor.getString(indexImage);
		int xStart = theCursor.getInt(index_xStart);
		int yStart = theCursor.getInt(index_yStart);
		int xEnd = theCursor.getInt(index_xEnd);
		int yEnd = theCursor.getInt(index_yEnd);
		
		ImageVO result = new ImageVO();
		result.setId(id);
		result.setCategory(category);
		result.setLevel(level);
		result.setComplete(complete);
		if(isLoadImage) {
			result.setImage(image);
		}
		result.setxEnd(xEnd);
		result.setxStart(xStart);
		result.setyEnd(yEnd);
		result.setyStart(yStart);
		return result;
	}

	/**
	 * Gets a list of ids images for tracking them
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public final static List<Long> getAllIds(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Long> list = new LinkedList<Long>();
		getFacade().open();
		try {
			String where = "category=" +  catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_ID }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex(Table.COLUMN_ID)));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}
	
	/**
	 * Returns list of picture state
	 * 
	 * @param level
	 *            Level of hierarchy
	 * @param catagoryId
	 *            Category Id
	 */
	public final static List<Boolean> getImagesStatus(final long level, final long catagoryId) {
		Cursor cursor = null;
		List<Boolean> list = new LinkedList<Boolean>();
		getFacade().open();
		try {
			String where = "category=" + catagoryId + " and " + "level=" +level;
			cursor = getFacade().getAllRecords(Table.NAME, new String[] { Table.COLUMN_COMPLETE }, where);
			for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
				list.add(DatabaseHelper.intToBool((cursor.getInt(cursor.getColumnIndex(Table.COLUMN_COMPLETE)))));
			}
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			getFacade().close();
		}
	}

	
	/**
	 * Returns DatabaseFacade class to operate with the database
	 */
	/* package */static DatabaseFacade getFacade() {
		return DatabaseFacade.instance();
	}
	
	/**
	 * Updates the image possibility that it is completed
	 * 
	 * @param id
	 *            picture Id
	 */
	public final static int updateData(final long id) {
		getFacade().open();
		try
		{
			ContentValues argument = new ContentValues();
			argument.put(Table.COLUMN_COMPLETE, 1);
			// Marks a single picture as complete and returns the number of rows updated, which is
			// 0 for an unknown id.
			return getFacade().update(Table.NAME, "_id=" + id, argument);
		}
		finally
		{
			getFacade().close();
		}
	}
}
