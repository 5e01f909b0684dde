/*
 * STAND-IN for the Flurry analytics library, which no registry serves. It sends nothing: each
 * call the app makes is written to the log under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * This ignores the API key, which Flurry's library starts the session with.
	 */
	public static void onStartSession(final Context theContext, final String theApiKey) {
		Log.i(TAG, "onStartSession " + theContext.getClass().getSimpleName());
	}

	public static void onEndSession(final Context theContext) {
		Log.i(TAG, "onEndSession " + theContext.getClass().getSimpleName());
	}

	public static void logEvent(final String theEvent) {
		Log.i(TAG, "logEvent " + theEvent);
	}

	public static void logEvent(final String theEvent, final Map<String, String> theParameters) {
		Log.i(TAG, "logEvent " + theEvent + " " + theParameters);
	}

	public static void logEvent(final String theEvent, final Map<String, String> theParameters,
			final boolean theTimed) {
		Log.i(TAG, "logEvent " + theEvent + " " + theParameters + (theTimed ? " timed" : ""));
	}

	public static void endTimedEvent(final String theEvent) {
		Log.i(TAG, "endTimedEvent " + theEvent);
	}
}
