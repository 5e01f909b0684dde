/*
 * Stores the game's settings (level, category, mode, language and sound switches) as static
 * getters and setters over one private SharedPreferences file. Every call reopens that file by
 * name through an application context captured when the class loads, so
 * PuzzleApplication.getAppContext must already return a context by then. Setters use commit, which
 * writes synchronously before returning; its success flag is ignored. Each getter falls back to a
 * fixed default when its key is absent.
 */
package com.ls.puzzle;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {

	private static final String TAG = Preferences.class.getName();

	private static final String PREFERENCE = "preference";

	/**
	 * Equals MODE_EASY, so a game with no stored mode reads as easy.
	 */
	public static final int MODE_DEFAULT = 0;

	public static final int MODE_EASY = 0;

	public static final int MODE_MIDDLE = 1;

	public static final int MODE_HARD = 2;

	public static final int MODE_LEARNING = 3;

	public static final int CATEGORY_ANIMALS = 1;

	public static final int CATEGORY_FRUITS = 2;

	public static final int CATEGORY_NUMBERS = 3;

	public static final int CATEGORY_TRANSPORT = 4;

	public static final int CATEGORY_VEGETABLES = 5;

	public static final int CATEGORY_GEOMETRIC = 6;

	public static final String CURRENT_LEVEL = "current.level";

	public static final String CURRENT_LEVEL_MAX = "current.max.levels";

	private static final int LEVEL_DEFAULT = 1;

	private static final String CURRENT_LANGUAGE = "current.language";

	private static final int DEFAULT_CATEGORY = CATEGORY_ANIMALS;

	private static final String SOUND_EFFECTS = "sound.effects";

	private static final boolean SOUND_EFFECTS_DEFAULT = true;

	private static final String SOUND_BACKGROUND = "sound.background";

	private static final boolean SOUND_BACKGROUND_DEFAULT = true;

	private static final String GAME_MODE = "game.mode";

	/**
	 * Evaluated once at class load, as is LANGUAGE_DEFAULT below it, so a locale change later in
	 * the process does not change the default language.
	 */
	private static final Context context = PuzzleApplication.getAppContext();

	public static final String CURRENT_CATEGORY = "current.category";

	private static final String LANGUAGE_DEFAULT = Utils.getCurrentLocale();

	public static String getLanguage() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// Falls back to the locale captured at class load.
		return pref.getString(CURRENT_LANGUAGE,
				LANGUAGE_DEFAULT);
	}

	public static int getMaxLevelCount() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// Falls back to 2 when no count has been stored; PuzzleActivity writes the real count for
		// the current category in onCreate.
		return pref.getInt(CURRENT_LEVEL_MAX, 2);
	}

	public static void setMaxLevelCount(final int count) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(CURRENT_LEVEL_MAX, count);
		editor.commit();
	}

	public static void setMode(final int theMode) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// Any int is stored as given; PuzzleActivity compares the value with MODE_LEARNING to
		// choose how pages open.
		editor.putInt(GAME_MODE, theMode);
		editor.commit();
	}

	public static int getMode() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getInt(GAME_MODE, MODE_DEFAULT);
	}

	public static void setLanguage(final String theLanguage) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putString(CURRENT_LANGUAGE, theLanguage);
		editor.commit();
	}

	public static void setLevel(final int theLevel) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt(CURRENT_LEVEL, theLevel);
		editor.commit();
	}

	public static void setCategory(final int theCategory) {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt(CURRENT_CATEGORY, theCategory);
		editor.commit();
	}

	public static int getLevel() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// A first run starts at level 1; the stored value is not checked against the max count.
		return pref.getInt(CURRENT_LEVEL, LEVEL_DEFAULT);
	}

	public static int getCategory() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// Defaults to CATEGORY_ANIMALS, value 1.
		return pref.getInt(CURRENT_CATEGORY,
				DEFAULT_CATEGORY);
	}

	public static boolean isEnabledSoundEffects() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean(SOUND_EFFECTS,
				SOUND_EFFECTS_DEFAULT);
	}

	public static boolean isEnabledSoundBackground() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean(SOUND_BACKGROUND,
				SOUND_BACKGROUND_DEFAULT);
	}

	public static void changeSoundEffects() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// Reads the current value, default true, and stores its negation, so the first toggle on a
		// fresh install turns effects off.
		editor.putBoolean(SOUND_EFFECTS, !isEnabledSoundEffects());
		editor.commit();
	}

	public static void changeSoundBackground() {
		final SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// Same read-then-negate toggle as for effects, so the first call turns background sound
		// off.
		editor.putBoolean(SOUND_BACKGROUND, !isEnabledSoundBackground());
		editor.commit();
	}
}
