/*
 * STAND-IN for the Facebook SDK's Facebook class (a sign-in service, not rebuilt here). It signs in
 * one local stand-in user without any network: authorize makes a new access token that expires an
 * hour later, dialog answers a new request id, request("me") answers the user and a POST to
 * "me/feed" keeps the post's parameters here and answers its id. Without a valid session dialog
 * answers onError and request throws IOException.
 */
package com.ls.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private static final String NOT_SIGNED_IN = "Nobody is signed in to the Facebook stand-in";
	private static final String USER_ID = "1000001";
	private static final String USER_NAME = "Stand-in User";
	private static final long SESSION_SECONDS = 60 * 60;

	/** The posts the stand-in user made, in order. */
	private static final List<Bundle> POSTS = new ArrayList<Bundle>();
	private static final AtomicInteger REQUESTS = new AtomicInteger();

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

	/**
	 * Signs the stand-in user in to the app with a new token.
	 */
	public void authorize(final Activity theActivity, final String[] thePermissions,
			final int theActivityCode, final DialogListener theListener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		theListener.onComplete(values);
	}

	public void dialog(final Context theContext, final String theAction, final Bundle theParameters,
			final DialogListener theListener) {
		if (!isSessionValid()) {
			theListener.onError(new DialogError(NOT_SIGNED_IN + ": no " + theAction + " dialog"));
			return;
		}
		final Bundle values = new Bundle();
		values.putString("request", String.valueOf(REQUESTS.incrementAndGet()));
		theListener.onComplete(values);
	}

	public String request(final String theGraphPath) throws IOException {
		checkSession(theGraphPath);
		if (!"me".equals(theGraphPath)) {
			throw new IOException("The Facebook stand-in has no " + theGraphPath);
		}
		try {
			return new JSONObject().put("id", USER_ID).put("name", USER_NAME).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public String request(final String theGraphPath, final Bundle theParameters, final String theMethod)
			throws IOException {
		checkSession(theGraphPath);
		if (!"me/feed".equals(theGraphPath) || !"POST".equals(theMethod)) {
			throw new IOException("The Facebook stand-in has no " + theMethod + " " + theGraphPath);
		}
		final int number;
		synchronized (POSTS) {
			POSTS.add(new Bundle(theParameters));
			number = POSTS.size();
		}
		try {
			return new JSONObject().put("id", USER_ID + "_" + number).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void checkSession(final String theGraphPath) throws IOException {
		if (!isSessionValid()) {
			throw new IOException(NOT_SIGNED_IN + ": nothing sent to " + theGraphPath);
		}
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
