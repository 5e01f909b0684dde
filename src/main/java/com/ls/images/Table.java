package com.ls.images;

/**
 * Class containing the constants of the SQLite tables
 * 
 */
public final class Table {
	/** Table name */
	protected static final String NAME = "table_images";	
	/** Column name Id */
	protected static final String COLUMN_ID = "_id";
	/** Column name Category */
	protected static final String COLUMN_CATEGORY = "category";
	/** Column name Level */
	protected static final String COLUMN_LEVEL = "level";
	/** Column name Complete */
	protected static final String COLUMN_COMPLETE = "complete";
	/** Column name Image */
	protected static final String COLUMN_IMAGE = "image";
	
	/** Column Name X Start */
	protected static final String COLUMN_X_START = "xStart";
	/** Column Name Y Start */
	protected static final String COLUMN_Y_START = "yStart";
	
	/** Column Name X End */
	protected static final String COLUMN_X_END = "xEnd";
	/** Column Name Y End */
	protected static final String COLUMN_Y_END = "yEnd";
}
