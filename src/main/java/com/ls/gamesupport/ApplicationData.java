package com.ls.gamesupport;

import android.content.Context;

import com.ls.gamesupport.inappbilling.InappPurchaseActivity;
import com.ls.puzzle.Preferences;

/**
 * Facts about this build: the market it is made for, and which categories are open.
 */
public class ApplicationData {

	public enum MARKET {
		/**
		 * Only AMAZON changes the market in the other-apps query; both Android markets ask for
		 * "android".
		 */
		ANDROID_DEMO, ANDROID_FULL, AMAZON
	}

	/**
	 * This build is the demo for the Android market.
	 */
	public static final MARKET CURRENT_MARKET = MARKET.ANDROID_DEMO;

	/**
	 * The one category open without a purchase.
	 */
	public static int getFreeCategory() {
		return Preferences.CATEGORY_ANIMALS;
	}

	public static boolean isFreeCategory(final int theCategory) {
		return theCategory == getFreeCategory();
	}

	/**
	 * True for a full-version build, or once the store has confirmed the purchase.
	 */
	public static boolean isFullVersion(final Context theContext) {
		// A full build never asks the store; any other build asks the store on every call.
		return CURRENT_MARKET == MARKET.ANDROID_FULL || InappPurchaseActivity.isPurchased();
	}
}
