/*
 * Names the table_languages table and its columns for LanguageDAO: level and category pick a row,
 * and each supported language has one column for its sound path and one for its display name.
 */
package com.ls.language;

/**
 * The class is final and has only protected constants, so the names can be used only inside
 * com.ls.language.
 */
public final class Table {
    /**
     * Table queried by LanguageDAO.getLanguage.
     */
    protected static final String NAME = "table_languages";

    /**
     * Together with COLUMN_CATEGORY, this forms the where clause that selects a single row.
     */
    protected static final String COLUMN_LEVEL = "level";
    protected static final String COLUMN_CATEGORY = "category";
    //////////////////// sounds languages  ///////////////////////
    protected static final String COLUMN_ENGLISH_SOUND = "EnglishSound";
    /**
     * Sound columns hold the path string that becomes LanguageVO's sound path, from which
     * getCodeLanguage takes the text between the first two slashes.
     */
    protected static final String COLUMN_RUSSIAN_SOUND = "RussianSound";
    protected static final String COLUMN_UKRAINIAN_SOUND = "UkrainianSound";
    protected static final String COLUMN_GERMANY_SOUND = "GermanySound";
    protected static final String COLUMN_SPANISH_SOUND = "SpanishSound";
    protected static final String COLUMN_FRENCH_SOUND = "FrenchSound";
    protected static final String COLUMN_ITALIAN_SOUND = "ItalianSound";
    protected static final String COLUMN_POLISH_SOUND = "PolishSound";
    protected static final String COLUMN_HOLLAND_SOUND = "HollandSound";
    protected static final String COLUMN_DANISH_SOUND = "DanishSound";
    protected static final String COLUMN_SWEDISH_SOUND = "SwedishSound";
    protected static final String COLUMN_NORWEGIAN_SOUND = "NorwegianSound";
    protected static final String COLUMN_FINNISH_SOUND = "FinnishSound";
    protected static final String COLUMN_CZECH_SOUND = "CzechSound";
    protected static final String COLUMN_PORTUGUESE_SOUND = "PortugueseSound";
    //////////////////// name languages  ///////////////////////
    protected static final String COLUMN_ENGLISH_NAME = "EnglishName";
    /**
     * Each name column pairs with the sound column of the same language, and getCollumnName and
     * getCollumnSound must pick matching entries.
     */
    protected static final String COLUMN_RUSSIAN_NAME = "RussianName";
    protected static final String COLUMN_UKRAINIAN_NAME = "UkrainianName";
    protected static final String COLUMN_GERMANY_NAME = "GermanyName";
    protected static final String COLUMN_SPANISH_NAME = "SpanishName";
    protected static final String COLUMN_FRENCH_NAME = "FrenchName";
    protected static final String COLUMN_ITALIAN_NAME = "ItalianName";
    protected static final String COLUMN_POLISH_NAME = "PolishName";
    protected static final String COLUMN_HOLLAND_NAME = "HollandName";
    protected static final String COLUMN_DANISH_NAME = "DanishName";
    protected static final String COLUMN_SWEDISH_NAME = "SwedishName";
    protected static final String COLUMN_NORWEGIAN_NAME = "NorwegianName";
    protected static final String COLUMN_FINNISH_NAME = "FinnishName";
    protected static final String COLUMN_CZECH_NAME = "CzechName";
    protected static final String COLUMN_PORTUGUESE_NAME = "PortugueseName";
}
