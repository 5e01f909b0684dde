/*
 * STAND-IN for the app store's billing service, which cannot be had here. It sells nothing: every
 * purchase request is answered as not paid (canceled). Only a test's own call to setAnswer can make
 * it answer paid or refunded. It keeps what it has sold for the running process.
 */
package com.ls.stubs.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class MarketStore {

	public enum Answer {
		PURCHASED, CANCELED, REFUNDED
	}

	public interface PurchaseListener {
		void onPurchaseAnswer(String theProductId, Answer theAnswer);
	}

	private static Answer answer = Answer.CANCELED;

	private static final Set<String> owned = new HashSet<String>();

	private MarketStore() {
	}

	/**
	 * For tests only: the answer given to the purchase requests that follow.
	 */
	public static synchronized void setAnswer(final Answer theAnswer) {
		answer = theAnswer;
	}

	/**
	 * Answers on the main thread, as the store's callback would arrive.
	 */
	public static void requestPurchase(final String theProductId, final PurchaseListener theListener) {
		final Answer given;
		synchronized (MarketStore.class) {
			given = answer;
			if (given == Answer.PURCHASED) {
				owned.add(theProductId);
			} else if (given == Answer.REFUNDED) {
				owned.remove(theProductId);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				theListener.onPurchaseAnswer(theProductId, given);
			}
		});
	}

	public static synchronized boolean isOwned(final String theProductId) {
		return owned.contains(theProductId);
	}
}
