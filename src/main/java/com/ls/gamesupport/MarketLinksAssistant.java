package com.ls.gamesupport;

import android.content.Context;

/**
 * Links to this app's page in the store.
 */
public class MarketLinksAssistant {

	private static final String HTTP_MARKET_URL = "http://play.google.com/store/apps/details?id=";

	public static String getHTTPMarketURL(final Context theContext) {
		// Uses the running package's name, so each build links to its own store page.
		return HTTP_MARKET_URL + theContext.getPackageName();
	}
}
