package com.ls.gamesupport.promotion;

import android.app.Activity;
import android.content.Intent;

import com.ls.gamesupport.ApplicationData;

/**
 * Loads the maker's promotion for this build's market in the background and keeps it for the
 * promotion dialog.
 */
public class PromotionHelper {

	private static final PromotionStyle style = new PromotionStyle();

	/**
	 * Null until a load finishes, and it stays null when the host offers no promotion.
	 */
	private static PromotionVO promotion;

	public static void initPromotion(final Activity theActivity) {
		new PromotionLoadingTask(theActivity, ApplicationData.CURRENT_MARKET) {
			@Override
			protected void onPostExecute(final PromotionVO thePromotion) {
				// Runs on the main thread. Each finished load replaces the stored promotion, even
				// with null.
				promotion = thePromotion;
			}
		}.execute();
	}

	public static PromotionVO getPromotion() {
		return promotion;
	}

	public static PromotionStyle getPromoitonStyle() {
		return style;
	}

	/**
	 * The promotion dialog when a promotion was loaded, else theDefault.
	 */
	public static Intent getPromotionIntent(final Activity theActivity, final Intent theDefault) {
		// Before the load has finished, this always gives theDefault.
		return promotion != null ? new Intent(theActivity, PromotionDialog.class) : theDefault;
	}
}
