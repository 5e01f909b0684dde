/*
 * Category buttons that pick their own image from three things: whether their category is the one
 * stored in Preferences, whether that category is locked, and the screen size class. A category
 * counts as locked when ApplicationData reports neither a full version nor a free category. The
 * owner sets the category ID first and then calls reloadBackGround whenever the selection or
 * purchase state may have changed. The nested Backgrounds holder keeps one resource map per state
 * and size. Its factory method picks a map and an alpha and returns the tinted drawable.
 */
package com.ls.custom.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ls.gamesupport.ApplicationData;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.Utils;
import com.ls.shaper.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the image is drawn, scaled to fit inside the bounds with its aspect ratio kept. The
 * background is cleared in the constructor so that no default frame shows behind it.
 */
public class CategoryItem extends ImageView {
	private static final String TAG = CategoryItem.class.getName();

	private boolean selected;
	/**
	 * Key into every Backgrounds map. It must be one of the six Preferences category constants
	 * before reloadBackGround runs.
	 */
	private int categoryID;

	public CategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundDrawable(null);
	}

	/**
	 * Call this before the first reloadBackGround. Until then the ID is 0, and the lookup only
	 * works if 0 happens to be a map key.
	 */
	public void setCategotyID(int theCategoryID) {
		categoryID = theCategoryID;
	}

	public int getCategotyID() {
		return categoryID;
	}

	/**
	 * Перезагрузить фоновое изображение.
	 */
	public void reloadBackGround() {
		// Rebuilds the drawable each time from the current global category and purchase state, so
		// the button never caches its look. Call it again after either of them changes.
		setImageDrawable(Backgrounds.getBackgroundFactoty(categoryID,
				getContext(), Utils.getDisplayType(getContext())));
	}

	/**
	 * Twelve lookup tables, one for each pair of state (active, not active, locked, locked and
	 * active) and size class (normal, large, extra large). Each table maps all six category
	 * constants to a drawable resource ID.
	 */
	static class Backgrounds {
		/**
		 * Fully opaque, used for the selected category.
		 */
		private static final int ALPHA_ACTIVE = 255;
		/**
		 * Unselected categories are drawn at 178 of 255, about 70 percent opacity, so the selected
		 * one stands out.
		 */
		private static final int ALPHA_NOT_ACTIVE = 178;

		/**
		 * Normal-size images for the selected category when it is unlocked. Each of the twelve
		 * maps is filled by an instance initializer of an anonymous HashMap subclass.
		 */
		public static final Map<Integer, Integer> active = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_active2);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruit_active2);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_active2);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_active2);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_active2);
				put(Preferences.CATEGORY_VEGETABLES, R.drawable.vegetables_active2);
			}
		};

		public static final Map<Integer, Integer> not_active = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_normal);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_normal);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.geometric_normal);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_normal);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_normal);
				put(Preferences.CATEGORY_VEGETABLES, R.drawable.vegetables_normal);
			}
		};

		public static final Map<Integer, Integer> not_buy = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_not_buy);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_not_buy);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.geometric_not_buy);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_not_buy);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_not_buy);
				put(Preferences.CATEGORY_VEGETABLES, R.drawable.vegetables_not_buy);
			}
		};

		public static final Map<Integer, Integer> not_buy_active = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.no_buy_active_animals);
				put(Preferences.CATEGORY_FRUITS, R.drawable.no_buy_active_fruits);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.no_buy_active_geometric);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.no_buy_active_numbers);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.no_buy_active_tarsport);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.no_buy_active_vegetables);
			}
		};

		/**
		 * Tables used when Utils reports the LARGE display type.
		 */
		public static final Map<Integer, Integer> active_large = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_active_large);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_active_large);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_active_large);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_active_large);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_active_large);
				put(Preferences.CATEGORY_VEGETABLES, R.drawable.vegetables_active_large);
			}
		};

		public static final Map<Integer, Integer> not_active_large = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_non_active_large);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_non_active_large);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_non_active_large);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_non_active_large);
				put(Preferences.CATEGORY_TRANSPORT,
						R.drawable.transport_non_active_large);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_non_active_large);
			}
		};

		public static final Map<Integer, Integer> not_buy_large = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_non_buy_large);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_non_buy_large);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_non_buy_large);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_non_buy_large);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_non_buy_large);
				put(Preferences.CATEGORY_VEGETABLES, R.drawable.vegetables_non_buy_large);
			}
		};

		public static final Map<Integer, Integer> not_buy_active_large = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS,
						R.drawable.animals_active_and_non_buy_large);
				put(Preferences.CATEGORY_FRUITS,
						R.drawable.fruits_active_and_non_buy_large);
				put(Preferences.CATEGORY_GEOMETRIC,
						R.drawable.shapes_active_and_non_buy_large);
				put(Preferences.CATEGORY_NUMBERS,
						R.drawable.numbers_active_and_non_buy_large);
				put(Preferences.CATEGORY_TRANSPORT,
						R.drawable.transport_active_and_non_buy_large);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_active_and_non_buy_large);
			}
		};

		/**
		 * Tables used for any display type other than NORMAL or LARGE, because that case falls
		 * into the final else branches.
		 */
		public static final Map<Integer, Integer> active_xlarge = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_active_large10);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_active_large10);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_active_large10);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_active_large10);
				put(Preferences.CATEGORY_TRANSPORT, R.drawable.transport_active_large10);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_active_large10);
			}
		};

		public static final Map<Integer, Integer> not_active_xlarge = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_non_active_large10);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_non_active_large10);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_non_active_large10);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_non_active_large10);
				put(Preferences.CATEGORY_TRANSPORT,
						R.drawable.transport_non_active_large10);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_non_active_large10);
			}
		};

		public static final Map<Integer, Integer> not_buy_xlarge = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS, R.drawable.animals_non_buy_large10);
				put(Preferences.CATEGORY_FRUITS, R.drawable.fruits_non_buy_large10);
				put(Preferences.CATEGORY_GEOMETRIC, R.drawable.shapes_non_buy_large10);
				put(Preferences.CATEGORY_NUMBERS, R.drawable.numbers_non_buy_large10);
				put(Preferences.CATEGORY_TRANSPORT,
						R.drawable.transport_non_buy_large10);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_non_buy_large10);
			}
		};

		public static final Map<Integer, Integer> not_buy_active_xlarge = new HashMap<Integer, Integer>() {
			{
				put(Preferences.CATEGORY_ANIMALS,
						R.drawable.animals_active_and_non_buy_large10);
				put(Preferences.CATEGORY_FRUITS,
						R.drawable.fruits_active_and_non_buy_large10);
				put(Preferences.CATEGORY_GEOMETRIC,
						R.drawable.shapes_active_and_non_buy_large10);
				put(Preferences.CATEGORY_NUMBERS,
						R.drawable.numbers_active_and_non_buy_large10);
				put(Preferences.CATEGORY_TRANSPORT,
						R.drawable.transport_active_and_non_buy_large10);
				put(Preferences.CATEGORY_VEGETABLES,
						R.drawable.vegetables_active_and_non_buy_large10);
			}
		};

		/**
		 * Chooses the table with three checks in order. First it asks whether this category equals
		 * Preferences.getCategory(), which sets alpha 255 or 178. Next it asks whether the
		 * category is locked. Last it checks the display type. Example: the stored category is
		 * this one, the app is not the full version, the category is not free, and the type is
		 * LARGE; the result is not_buy_active_large at alpha 255.
		 */
		public static Drawable getBackgroundFactoty(int theCategotyID,
				Context theContext, Utils.DisplayType theDisplayType) {

			// Read on every call, so every button compares itself with the same global selection.
			int currentCaregory = Preferences.getCategory();

			if (currentCaregory == theCategotyID) {
				// Locked means no full version and not a free category. Locked categories get the
				// not_buy images instead of the normal ones.
				if (!ApplicationData.isFullVersion(theContext)
						&& !ApplicationData.isFreeCategory(theCategotyID)) {
					if (theDisplayType == Utils.DisplayType.NORMAL) {
						// The Integer from the map is unboxed into the int parameter. An ID that
						// is not in the table gives null, and the unboxing throws a
						// NullPointerException.
						return getDrawable(
								not_buy_active.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					} else if (theDisplayType == Utils.DisplayType.LARGE) {
						return getDrawable(
								not_buy_active_large.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					} else {
						return getDrawable(
								not_buy_active_xlarge.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					}
				} else {
					if (theDisplayType == Utils.DisplayType.NORMAL) {
						return getDrawable(active.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					} else if (theDisplayType == Utils.DisplayType.LARGE) {
						return getDrawable(active_large.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					} else {
						return getDrawable(active_xlarge.get(theCategotyID),
								ALPHA_ACTIVE, theContext);
					}
				}
			} else {
				// Same lock test as above, but here the images are drawn at the dimmed alpha.
				if (!ApplicationData.isFullVersion(theContext)
						&& !ApplicationData.isFreeCategory(theCategotyID)) {
					if (theDisplayType == Utils.DisplayType.NORMAL) {
						return getDrawable(not_buy.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					} else if (theDisplayType == Utils.DisplayType.LARGE) {
						return getDrawable(
								not_buy_large.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					} else {
						return getDrawable(
								not_buy_xlarge.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					}
				} else {
					if (theDisplayType == Utils.DisplayType.NORMAL) {
						return getDrawable(not_active.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					} else if (theDisplayType == Utils.DisplayType.LARGE) {
						return getDrawable(
								not_active_large.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					} else {
						return getDrawable(
								not_active_xlarge.get(theCategotyID),
								ALPHA_NOT_ACTIVE, theContext);
					}
				}
			}
		}

		/**
		 * Loads the resource through the context and sets its alpha before handing it back for
		 * setImageDrawable.
		 */
		private static Drawable getDrawable(int resID, int alpha,
				Context theContext) {
			Resources recourse = theContext.getResources();
			Drawable drawable = recourse.getDrawable(resID);
			drawable.setAlpha(alpha);
			return drawable;
		}
	}

}
