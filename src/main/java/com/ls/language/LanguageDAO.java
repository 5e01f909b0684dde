/*
 * Looks up, for one level and category, the title and sound path stored for a chosen language in
 * table_languages, and wraps them in a LanguageVO. A language given as a string is first matched
 * against the app's localized string resources to pick a LanguageType, with ENGLISH as the
 * fallback. That type then selects one name column and one sound column through two parallel
 * switches. The query runs through the DatabaseFacade returned by DatabaseFacade.instance(), which
 * is opened before and closed after each lookup, and only the first matching row is read.
 */
package com.ls.language;

import android.content.Context;
import android.database.Cursor;

import com.ls.database.DatabaseFacade;
import com.ls.puzzle.PuzzleApplication;
import com.ls.shaper.R;

/**
 *
 * Class for get items from table_languages
 */
public class LanguageDAO {

    private static final String TAG = LanguageDAO.class.getName();

    /**
     * Get language by params
     *
     * @param theLevel       long
     * @param theCategory    long
     * @param theLanguageType LanguageType
     * @return LanguageVO
     */
    public static LanguageVO getLanguage(final long theLevel, final long theCategory, final LanguageType theLanguageType) {
        // Stays null when no row has this category and level, so callers must check the result.
        LanguageVO languageVO = null;
        Cursor cursor = null;
        // Opened before the try so the close in the finally block pairs with a successful open;
        // each lookup opens and closes the facade itself, so callers never manage the connection.
        getFacade().open();
        try {
            // Both columns come from the same LanguageType, so the title and sound belong to one
            // language; a type with no case falls back to the English columns.
            final String columnSound = getCollumnSound(theLanguageType);
            final String columnName = getCollumnName(theLanguageType);
            // The numbers are concatenated directly, e.g. category 3 and level 7 give "category=3
            // and level=7".
            final String where = Table.COLUMN_CATEGORY + "=" + theCategory + " and " + Table.COLUMN_LEVEL + "=" + theLevel;
            // Only the two chosen columns are requested, which is why getColumnIndex below is
            // asked for exactly these names.
            cursor = getFacade().getAllRecords(Table.NAME, new String[] {columnName, columnSound}, where);
            // If several rows match, only the first is used.
            if (cursor.moveToFirst()) {
                final String pathForSound = cursor.getString(cursor.getColumnIndex(columnSound));
                final String title = cursor.getString(cursor.getColumnIndex(columnName));
                // The constructor is protected, and it is reachable here because LanguageVO is in
                // the same package.
                languageVO = new LanguageVO(title, pathForSound, theLanguageType);
            }
        } finally {
            // The cursor is still null if a step before the query threw, hence the check.
            if (cursor != null) {
                cursor.close();
            }
            // Runs after the cursor is closed, and also when the query or a cursor read throws.
            getFacade().close();
        }
        return languageVO;
    }

    /**
     * Get language by params
     *
     * @param theLevel       long
     * @param theCategory    long
     * @param theLanguageType String
     * @return LanguageVO
     */
    public static LanguageVO getLanguage(final long theLevel, final long theCategory, final String theLanguageType) {
        // An unrecognised string becomes ENGLISH instead of failing, so a wrong label returns
        // English data.
        return getLanguage(theLevel, theCategory, getEnumLanguageType(theLanguageType));
    }

    /**
     * Compares the string with each localized language label in turn and returns the first match.
     * The labels are read from resources on every call, so they follow the current configuration.
     * A null argument throws NullPointerException because equals is called on it.
     */
    private static LanguageType getEnumLanguageType(final String theLanguageType) {
        final Context context = PuzzleApplication.getAppContext();
        // This default is kept when the string matches none of the resource labels.
        LanguageType type = LanguageType.ENGLISH;
        if (theLanguageType.equals(context.getString(R.string.language_russian))) {
            type = LanguageType.RUSSIAN;
        } else if (theLanguageType.equals(context.getString(R.string.language_ukrainian))) {
            type = LanguageType.UKRAINIAN;
        } else if (theLanguageType.equals(context.getString(R.string.language_germany))) {
            type = LanguageType.GERMANY;
        } else if (theLanguageType.equals(context.getString(R.string.language_french))) {
            type = LanguageType.FRENCH;
        }  else if (theLanguageType.equals(context.getString(R.string.language_italian))) {
            type = LanguageType.ITALIAN;
        } else if (theLanguageType.equals(context.getString(R.string.language_polish))) {
            type = LanguageType.POLISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_holland))) {
            type = LanguageType.HOLLAND;
        } else if (theLanguageType.equals(context.getString(R.string.language_spanish))) {
            type = LanguageType.SPANISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_english))) {
            type = LanguageType.ENGLISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_danish))) {
            type = LanguageType.DANISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_swedish))) {
            type = LanguageType.SWEDISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_norwegian))) {
            type = LanguageType.NORWEGIAN;
        } else if (theLanguageType.equals(context.getString(R.string.language_finnish))) {
            type = LanguageType.FINNISH;
        } else if (theLanguageType.equals(context.getString(R.string.language_chech))) {
            type = LanguageType.CZECH;
        } else if (theLanguageType.equals(context.getString(R.string.language_portuguese))) {
            type = LanguageType.PORTUGUESE;
        }
        return type;
    }

    /**
     * Shared accessor; LevelDAO reaches the database through the same DatabaseFacade.instance()
     * call.
     */
    private static DatabaseFacade getFacade() {
        return DatabaseFacade.instance();
    }

    /**
     * Maps the type to its sound column in Table. The default branch is reached only by a
     * LanguageType constant with no case here, and a null type throws NullPointerException at the
     * switch. It must stay in step with getCollumnName so that both columns name the same
     * language.
     */
    private static String getCollumnSound(final LanguageType theLanguageType) {
        String collumnName;
        switch (theLanguageType) {
            case ENGLISH:
                collumnName = Table.COLUMN_ENGLISH_SOUND;
                break;
            case RUSSIAN:
                collumnName = Table.COLUMN_RUSSIAN_SOUND;
                break;
            case UKRAINIAN:
                collumnName = Table.COLUMN_UKRAINIAN_SOUND;
                break;
            case GERMANY:
                collumnName = Table.COLUMN_GERMANY_SOUND;
                break;
            case FRENCH:
                collumnName = Table.COLUMN_FRENCH_SOUND;
                break;
            case ITALIAN:
                collumnName = Table.COLUMN_ITALIAN_SOUND;
                break;
            case POLISH:
                collumnName = Table.COLUMN_POLISH_SOUND;
                break;
            case HOLLAND:
                collumnName = Table.COLUMN_HOLLAND_SOUND;
                break;
            case SPANISH:
                collumnName = Table.COLUMN_SPANISH_SOUND;
                break;
            case DANISH:
                collumnName = Table.COLUMN_DANISH_SOUND;
                break;
            case SWEDISH:
                collumnName = Table.COLUMN_SWEDISH_SOUND;
                break;
            case NORWEGIAN:
                collumnName = Table.COLUMN_NORWEGIAN_SOUND;
                break;
            case FINNISH:
                collumnName = Table.COLUMN_FINNISH_SOUND;
                break;
            case CZECH:
                collumnName = Table.COLUMN_CZECH_SOUND;
                break;
            case PORTUGUESE:
                collumnName = Table.COLUMN_PORTUGUESE_SOUND;
                break;
            default:
                collumnName = Table.COLUMN_ENGLISH_SOUND;
        }
        return collumnName;
    }

    /**
     * Name-column twin of getCollumnSound, with the same cases and English fallback; adding a
     * language needs a case in both switches and both columns in Table.
     */
    private static String getCollumnName(final LanguageType theLanguageType) {
        String collumnName;
        switch (theLanguageType) {
            case ENGLISH:
                collumnName = Table.COLUMN_ENGLISH_NAME;
                break;
            case RUSSIAN:
                collumnName = Table.COLUMN_RUSSIAN_NAME;
                break;
            case UKRAINIAN:
                collumnName = Table.COLUMN_UKRAINIAN_NAME;
                break;
            case GERMANY:
                collumnName = Table.COLUMN_GERMANY_NAME;
                break;
            case FRENCH:
                collumnName = Table.COLUMN_FRENCH_NAME;
                break;
            case ITALIAN:
                collumnName = Table.COLUMN_ITALIAN_NAME;
                break;
            case POLISH:
                collumnName = Table.COLUMN_POLISH_NAME;
                break;
            case HOLLAND:
                collumnName = Table.COLUMN_HOLLAND_NAME;
                break;
            case SPANISH:
                collumnName = Table.COLUMN_SPANISH_NAME;
                break;
            case DANISH:
                collumnName = Table.COLUMN_DANISH_NAME;
                break;
            case SWEDISH:
                collumnName = Table.COLUMN_SWEDISH_NAME;
                break;
            case NORWEGIAN:
                collumnName = Table.COLUMN_NORWEGIAN_NAME;
                break;
            case FINNISH:
                collumnName = Table.COLUMN_FINNISH_NAME;
                break;
            case CZECH:
                collumnName = Table.COLUMN_CZECH_NAME;
                break;
            case PORTUGUESE:
                collumnName = Table.COLUMN_PORTUGUESE_NAME;
                break;
            default:
                collumnName = Table.COLUMN_ENGLISH_NAME;
        }
        return collumnName;
    }
}
