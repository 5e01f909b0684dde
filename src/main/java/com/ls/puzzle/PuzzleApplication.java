package com.ls.puzzle;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application: keeps the application context for the static helpers
 * (Preferences, Utils, the DAOs and VOs, SoundEffects, DatabaseFacade).
 */
public class PuzzleApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until this runs. The application context outlives every activity, so holding it
		// statically keeps no screen alive.
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
