package com.ls.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database that ships in the assets; the file is copied to the app's database path the
 * first time. Its user_version matches DATABASE_VERSION, so onCreate and onUpgrade are not reached
 * for the bundled copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "shaper.db";

	private static final int DATABASE_VERSION = 1;

	private static final int BUFFER_SIZE = 8192;

	private final Context context;

	public DatabaseHelper(final Context theContext) {
		super(theContext, DATABASE_NAME, null, DATABASE_VERSION);
		context = theContext;
	}

	/**
	 * Copies the bundled database when the app has no copy yet.
	 */
	public void createDataBase() throws IOException {
		final File target = context.getDatabasePath(DATABASE_NAME);
		// An existing file is never replaced, so a changed bundled asset reaches only installs
		// that have no copy yet.
		if (target.exists()) {
			return;
		}
		// The databases directory may not exist before the first open. The result of mkdirs is not
		// checked, so a missing directory shows up as the FileOutputStream failure.
		target.getParentFile().mkdirs();
		final InputStream in = context.getAssets().open(DATABASE_NAME);
		try {
			final OutputStream out = new FileOutputStream(target);
			try {
				final byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				// read returns -1 at the end of the stream.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The nested finally blocks close the output before the input, and each runs even
				// when the copy fails.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public void deleteDatabase() {
		// Closing first releases the helper's open handle. Run createDataBase again before the
		// next open, or the helper creates an empty database whose onCreate adds no tables.
		close();
		context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Flags are stored as integers, and any nonzero value counts as true.
	 */
	public static boolean intToBool(final int theValue) {
		return theValue != 0;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// The schema and data come with the bundled copy.
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Only one version of the bundled database exists.
	}
}
