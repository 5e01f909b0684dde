/*
 * Holds the name of a levels table and its column names as constants visible to classes in
 * com.ls.levels; the class has no state or behaviour.
 */
package com.ls.levels;

public final class Table {

	protected static final String NAME = "table_levels";

	protected static final String COLUMN_LEVEL = "level";

	protected static final String COLUMN_CATEGORYID = "categoryId";

	protected static final String COLUMN_OUTLINEIMAGE = "outLineImage";

	protected static final String COLUMN_OUTLINEIMAGE_MIDDLE = "outLineImageMiddle";

	protected static final String COLUMN_RESULT_X = "resultX";

	protected static final String COLUMN_RESULT_Y = "resultY";

	protected static final String COLUMN_RESULTIMAGE = "resultImage";

	protected static final String COLUMN_COMPLETE = "complete";

}
