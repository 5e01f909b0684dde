package com.ls.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ls.puzzle.PuzzleApplication;

import java.io.IOException;

/**
 * Single shared access point to the bundled SQLite database, with a reference count so nested
 * open() and close() calls share one connection.
 */
public class DatabaseFacade {
	
	public static final String TAG = DatabaseFacade.class.getSimpleName();
	private static DatabaseFacade instance;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private final Context context;
	/**
	 * Number of open() calls not yet matched by close(); the connection exists only while this is
	 * above zero.
	 */
	private int openCounter = 0;
	
	/**
	 * Loops until the database copy succeeds and a test query on it runs; each failure deletes the
	 * database file before the next attempt, so a copy that keeps failing never returns.
	 */
	private DatabaseFacade(final Context theContext) {
		context = theContext;
		
		// Retry until the database is copied and readable; a broken copy is deleted first
		while(true) {
			try {
				dbHelper = new DatabaseHelper(context);
	        	dbHelper.createDataBase();
	        	chekingDatabase();
	        	
	        	return;
			} catch (RuntimeException re) {			
				dbHelper.deleteDatabase();
				re.printStackTrace();
			} catch(IOException ioe){
				Log.e(TAG, "Error copy database!!!");
				ioe.printStackTrace();
				
				dbHelper.deleteDatabase();
			}
		}
	}
	
	/**
	 * Get instance of database
	 */
	public synchronized static DatabaseFacade instance(final Context theContext) {
		if (instance == null) {
			instance = new DatabaseFacade(theContext);
		}
		
		return instance;
	}
	
	/**
	 * Get instance of database
	 */
	public synchronized static DatabaseFacade instance() {
		if (instance == null) {
			instance = new DatabaseFacade(PuzzleApplication.getAppContext());
		}
		
		return instance;
	}
	
	/**
	 * Opens, queries table_levels for categoryId=1 and closes again; any RuntimeException from a
	 * missing table or unreadable file makes the constructor delete and recopy the database.
	 */
	private void chekingDatabase() throws RuntimeException {
		Cursor cursor = null;
		open();
		
		try {
			final String whereClause = "categoryId=1";
			cursor = getAllRecords("table_levels", null, whereClause);
		} finally {
			if (cursor != null) cursor.close();
			close();
		}
	}
	
	/**
	 * The three transaction methods act on the current connection, so they must run between open()
	 * and close().
	 */
	public void beginTransactions() {
		db.beginTransaction();
	}
	
	public void setTransactionSuccesfull() {
		db.setTransactionSuccessful();
	}
	
	public void endTransactions() {
		db.endTransaction();
	}
	
	/**
	 * Open database
	 * @return DataBaseFacade fassade db
	 * @throws SQLException exception of database
	 */
	public synchronized DatabaseFacade open() throws SQLException {
		if (openCounter == 0) {
			dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
		// Counted only once the connection is there, so a failed open is tried again.
		openCounter++;
		
		return this;
	}
	
	/**
	 * The connection is closed only when the last holder calls close(); an extra close() drops the
	 * counter below zero and throws.
	 */
	public synchronized void close() {
		try {
			if (openCounter == 1) {
				db.close();
				dbHelper.close();
			}
		} finally {
			--openCounter;
			
			if (openCounter < 0)
				throw new RuntimeException("datbase is already closed");
		}
	}
	
	/**
	 * Check whether the table contains a record matching the where clause
	 * @param String theTable
	 * @param String theWhereClause
	 * @param String[] theColumns
	 * @return boolean isContainRaw
	 */
	public boolean containsRecord(final String theTable, final String theWhereClause, final String[] theColumns) {
		// Distinct query with no selection arguments, so the where clause must already contain any
		// literal values. The cursor is closed before returning.
		final Cursor cursor = db.query(true, theTable, theColumns, theWhereClause, null, null, null, null, null);
		boolean result;
		
		if (cursor.getCount() > 0) {
			result = true;
		} else {
			result = false;
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Save data into table
	 * @param String theTable
	 * @param ContentValues theValues
	 * @return long row id of the saved record
	 */
	public long save(final String theTable, final ContentValues theValues) {
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(theTable, null, theValues);
	}
	
	/**
	 * Remove data from table
	 * @param String theTable
	 */
	public void remove(final String theTable, final String whereClause) {
		delete(theTable, whereClause);
	}
	
	/**
	 * Update data from table
	 * @params String theTable
	 * @params String theWhereClause
	 * @params Content value theValues
	 * @return number of updated rows
	 */
	public int update(final String theTable, final String theWhereClause, final ContentValues theValues) {
		return db.update(theTable, theValues, theWhereClause, null);
	}
	
	/**
	 * Delete data from table
	 * @param String tabel
	 * @param where clause
	 */
	public int delete(final String theTable, final String theWhereClause) {
		return db.delete(theTable, theWhereClause, null);
	}
		
	/**
	 * Get all records from table
	 * @param String tabel
	 * @param String[] columns
	 * @return Cursor cursor
	 */
	public Cursor getAllRecords(final String theTable, final String[] theColumns, final String theSelection) {
		// Caller owns the returned cursor and must close it before calling close().
		return db.query(false, theTable, theColumns, theSelection, null, null, null, null, null);
	}
	
	/**
	 * Get all records from table
	 * @param String tabel
	 * @param String[] columns
	 * @return Cursor cursor
	 */
	public Cursor getAllRecords(final String theTable, final String[] theColumns, final String theSelection, final String theOrderBy) {
		return db.query(false, theTable, theColumns, theSelection, null, null, null, theOrderBy, null);
	}
	
	/**
	 * Get all records from table
	 * @param String tabel
	 * @param String[] columns
	 * @return Cursor cursor
	 */
	public Cursor getAllRecords(final String theTable, final String[] theColumns, final String theSelection, final String theOrderBy, final String theLimit) {
		return db.query(false, theTable, theColumns, theSelection, null, null, null, theOrderBy, theLimit);
	}
	
	/**
	 * Get all records from database by selection
	 * @param String theQuery
	 * @param String[] theSelectionArgs
	 * @return Cursor cursor
	 */
	public Cursor getAllRecords(final String theQuery, final String[] theSelectionArgs) {
		return db.rawQuery(theQuery, theSelectionArgs);
	}
}
