package com.ls.gamesupport.inappbilling;

import com.ls.soundgame.ActivityWithBackgroundSound;
import com.ls.stubs.billing.MarketStore;

/**
 * A screen that can sell the full version: doPurchase asks the store, and the store's answer
 * comes back through onPurchased, onPurchaseCanceled or onPurchaseRefunded.
 */
public abstract class InappPurchaseActivity extends ActivityWithBackgroundSound {

	/**
	 * requestPurchase and isOwned both use this id, so a purchase and the check refer to one
	 * product.
	 */
	private static final String FULL_VERSION_PRODUCT = "full_version";

	protected abstract void onPurchased();

	protected abstract void onPurchaseCanceled();

	protected abstract void onPurchaseRefunded();

	public void doPurchase() {
		MarketStore.requestPurchase(FULL_VERSION_PRODUCT, new MarketStore.PurchaseListener() {
			@Override
			public void onPurchaseAnswer(final String theProductId, final MarketStore.Answer theAnswer) {
				// Any Answer other than PURCHASED or REFUNDED is treated as a cancel.
				switch (theAnswer) {
				case PURCHASED:
					onPurchased();
					break;
				case REFUNDED:
					onPurchaseRefunded();
					break;
				default:
					onPurchaseCanceled();
					break;
				}
			}
		});
	}

	/**
	 * True once the store has confirmed the purchase of the full version.
	 */
	public static boolean isPurchased() {
		// Asks the store on every call; nothing is cached here.
		return MarketStore.isOwned(FULL_VERSION_PRODUCT);
	}
}
