package com.ls.language;

/**
 * The languages whose names and sounds table_languages holds.
 */
public enum LanguageType {
	/**
	 * Adding or reordering constants changes their ordinal values.
	 */
	ENGLISH, RUSSIAN, UKRAINIAN, GERMANY, FRENCH, ITALIAN, POLISH, HOLLAND, SPANISH, DANISH, SWEDISH,
	NORWEGIAN, FINNISH, CZECH, PORTUGUESE
}
