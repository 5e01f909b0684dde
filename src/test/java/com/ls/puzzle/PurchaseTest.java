/*
 * Runs CategoriesTest's flow with MarketStore answering PURCHASED and checks the result: the app
 * becomes full, vegetables loses its locked image, and a former locked category opens with no buy
 * dialog.
 */
package com.ls.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ls.AppTestSupport;
import com.ls.gamesupport.ApplicationData;
import com.ls.shaper.R;
import com.ls.stubs.billing.MarketStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Apart from CategoriesTest, since the store keeps a purchase for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private final CategoriesTest screen = new CategoriesTest();

	@Test
	public void aPurchaseTheStoreConfirmsOpensEveryCategory() throws Exception {
		MarketStore.setAnswer(MarketStore.Answer.PURCHASED);
		screen.setUp();
		screen.open();
		screen.tap(R.id.btn_category_vegetables);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonBuy).performClick();
		AppTestSupport.passChildLock();
		assertTrue(ApplicationData.isFullVersion(screen.activity));
		assertEquals(R.drawable.vegetables_normal, screen.image(R.id.btn_category_vegetables));
		// Reset so the null check below sees only dialogs shown after the purchase.
		ShadowDialog.reset();
		screen.tap(R.id.btn_category_geometric);
		assertEquals(Preferences.CATEGORY_GEOMETRIC, Preferences.getCategory());
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(R.drawable.shapes_active2, screen.image(R.id.btn_category_geometric));
	}
}
