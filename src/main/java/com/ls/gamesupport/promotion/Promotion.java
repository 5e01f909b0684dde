/*
 * Holds only string constants, grouped in a nested class, that name the promotion analytics events
 * and the keys of their parameters. Neither class can be instantiated, because both constructors
 * are private.
 */
package com.ls.gamesupport.promotion;

/**
 * Names used when reporting on a promotion.
 */
public final class Promotion {

	private Promotion() {
	}

	/**
	 * Analytics events and their parameter keys.
	 */
	public static final class Flurry {
		public static final String DISPLAYING_PROMOTION = "Promotion displayed";
		public static final String VIEWING_PROMOTION = "Promotion viewed";
		public static final String SKIPPING_PROMOTION = "Promotion skipped";
		public static final String CLOSING_DIALOG = "Promotion dialog closed";

		/**
		 * Parameter keys sent with the events above, for the app package, promotion id, locale and
		 * device details.
		 */
		public static final String APPLICATION_PACKAGE = "Package";
		public static final String PROMOTION_ID = "Promotion";
		public static final String LANGUAGE_ID = "Language";
		public static final String COUNTRY_ID = "Country";
		public static final String DISPLAY_RESOLUTION_ID = "Resolution";
		public static final String MANUFACTURER_ID = "Manufacturer";
		public static final String MODEL_ID = "Model";
		public static final String OS_KEY = "OS";

		private Flurry() {
		}
	}
}
