/*
 * Exercises the category buttons in PuzzleActivity's sliding drawer: free categories, locked
 * categories with their BuyDialog, and screen-size images. setUp fixes hard mode, the animals
 * category and level 2 in Preferences, and each test calls open() once any preference change it
 * needs is made. tap clicks a button and advances time with AppTestSupport.run. PurchaseTest
 * reuses these helpers, so they are package-private.
 */
package com.ls.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import com.ls.AppTestSupport;
import com.ls.custom.views.SlidingDrawerMultyDir;
import com.ls.gamesupport.ApplicationData;
import com.ls.shaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	/**
	 * Package-private so PurchaseTest can read the activity through a CategoriesTest instance.
	 */
	PuzzleActivity activity;
	private SlidingDrawerMultyDir drawer;

	@Before
	public void setUp() {
		AppTestSupport.registerSounds();
		// Reset so getLatestDialog reports only dialogs shown in this test.
		ShadowDialog.reset();
		Preferences.setMode(Preferences.MODE_HARD);
		Preferences.setCategory(Preferences.CATEGORY_ANIMALS);
		Preferences.setLevel(2);
	}

	void open() {
		activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		drawer = (SlidingDrawerMultyDir) activity.findViewById(R.id.drawer);
		drawer.open();
	}

	int image(final int theButton) {
		return shadowOf(((ImageView) activity.findViewById(theButton)).getDrawable()).getCreatedFromResId();
	}

	void tap(final int theButton) throws InterruptedException {
		activity.findViewById(theButton).performClick();
		AppTestSupport.run(200);
	}

	@Test
	public void aFreeCategoryOpensItsFirstLevelAndTheDrawerClosesItself() throws Exception {
		Preferences.setCategory(Preferences.CATEGORY_FRUITS);
		open();
		assertEquals(R.drawable.no_buy_active_fruits, image(R.id.btn_category_fruits));
		assertEquals(R.drawable.animals_normal, image(R.id.btn_category_animals));
		tap(R.id.btn_category_animals);
		assertEquals(Preferences.CATEGORY_ANIMALS, Preferences.getCategory());
		assertEquals(1, Preferences.getLevel());
		assertEquals(2, Preferences.getMaxLevelCount());
		assertEquals(R.drawable.animals_active2, image(R.id.btn_category_animals));
		assertEquals(R.drawable.fruits_not_buy, image(R.id.btn_category_fruits));
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AppTestSupport.run(2500);
		assertTrue(drawer.isOpened());
		AppTestSupport.run(1000);
		assertFalse(drawer.isOpened());
	}

	@Test
	public void aLockedCategoryOpensTheBuyDialogAndNoThanksEndsOnTheFreeCategory() throws Exception {
		open();
		tap(R.id.btn_category_numbers);
		assertEquals(Preferences.CATEGORY_NUMBERS, Preferences.getCategory());
		assertEquals(R.drawable.no_buy_active_numbers, image(R.id.btn_category_numbers));
		final Dialog buy = ShadowDialog.getLatestDialog();
		assertTrue(buy instanceof BuyDialog && buy.isShowing());
		AppTestSupport.run(4000);
		assertTrue(drawer.isOpened());

		buy.findViewById(R.id.buttonNoBuy).performClick();
		AppTestSupport.run(200);
		assertFalse(buy.isShowing());
		assertEquals(ApplicationData.getFreeCategory(), Preferences.getCategory());
		assertEquals(1, Preferences.getLevel());
		assertEquals(R.drawable.animals_active2, image(R.id.btn_category_animals));
		assertEquals(R.drawable.numbers_not_buy, image(R.id.btn_category_numbers));
	}

	@Test
	public void backOnTheBuyDialogEndsOnTheFreeCategory() throws Exception {
		open();
		tap(R.id.btn_category_transport);
		// Cancelling is handled like "No, thanks"; the looper is idled so the cancel handling runs
		// first.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Preferences.CATEGORY_ANIMALS, Preferences.getCategory());
		assertEquals(1, Preferences.getLevel());
	}

	@Test
	public void buyAsksTheStoreBehindTheChildLockAndAnUnpaidAnswerKeepsTheCategoriesLocked() throws Exception {
		open();
		tap(R.id.btn_category_vegetables);
		final Dialog buy = ShadowDialog.getLatestDialog();
		buy.findViewById(R.id.buttonBuy).performClick();
		assertTrue(buy.isShowing());
		AppTestSupport.passChildLock();
		assertFalse(buy.isShowing());
		assertFalse(ApplicationData.isFullVersion(activity));
		assertEquals(Preferences.CATEGORY_ANIMALS, Preferences.getCategory());
		assertEquals(R.drawable.vegetables_not_buy, image(R.id.btn_category_vegetables));
	}

	@Test
	public void largeAndExtraLargeScreensShowTheirOwnCategoryImages() {
		// Each open() after a qualifier change builds a new activity; xlarge picks the large10
		// images, large the plain large ones.
		RuntimeEnvironment.setQualifiers("+large");
		open();
		assertEquals(R.drawable.animals_active_large, image(R.id.btn_category_animals));
		assertEquals(R.drawable.fruits_non_buy_large, image(R.id.btn_category_fruits));
		RuntimeEnvironment.setQualifiers("+xlarge");
		open();
		assertEquals(R.drawable.animals_active_large10, image(R.id.btn_category_animals));
		assertEquals(R.drawable.fruits_non_buy_large10, image(R.id.btn_category_fruits));
	}
}
