/*
 * STAND-IN for the Facebook SDK's Util class: no connection to Facebook is made, so openUrl always
 * fails; parseJson reads a Graph API answer and turns its "error" object into a FacebookError.
 */
package com.ls.facebook;

import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	public static String openUrl(final String theUrl, final String theMethod, final Bundle theParameters)
			throws IOException {
		throw new IOException("Facebook is not available in this build: " + theMethod + " " + theUrl);
	}

	public static JSONObject parseJson(final String theResponse) throws JSONException, FacebookError {
		final JSONObject json = new JSONObject(theResponse);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
