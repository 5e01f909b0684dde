/*
 * STAND-IN for the Facebook SDK's Facebook class (a sign-in service, not rebuilt here). It keeps
 * the session fields FacebookClient saves and restores, but signs nobody in and sends nothing:
 * authorize and dialog answer the given listener with onError, request throws IOException.
 */
package com.ls.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	private static final String NOT_AVAILABLE = "Facebook is not available in this build";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(final String theAppId) {
		appId = theAppId;
	}

	/**
	 * A token counts until it expires; an expiry of 0 means it never does.
	 */
	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(final Activity theActivity, final String[] thePermissions,
			final int theActivityCode, final DialogListener theListener) {
		theListener.onError(new DialogError(NOT_AVAILABLE + ": nobody is signed in (app " + appId + ")"));
	}

	public void dialog(final Context theContext, final String theAction, final Bundle theParameters,
			final DialogListener theListener) {
		theListener.onError(new DialogError(NOT_AVAILABLE + ": no " + theAction + " dialog"));
	}

	public String request(final String theGraphPath) throws IOException {
		throw new IOException(NOT_AVAILABLE + ": nothing sent to " + theGraphPath);
	}

	public String request(final String theGraphPath, final Bundle theParameters, final String theMethod)
			throws IOException {
		throw new IOException(NOT_AVAILABLE + ": nothing sent to " + theGraphPath);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(final String theToken) {
		accessToken = theToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(final long theExpires) {
		accessExpires = theExpires;
	}
}
