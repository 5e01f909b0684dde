/*
 * Wraps a Facebook SDK session to post a link story to the user's feed and to open an app-request
 * dialog. The constructor loads the token and expiry from private preferences into the shared
 * facebook field, and a successful login writes them back. Each public action first checks
 * connectivity through Utils, then either acts at once on a valid session or starts authorization
 * with a LoginDialogListener tagged with that action. Posting runs on an AsyncTask whose flag
 * picks a success or error toast on the UI thread.
 */
package com.ls.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ls.puzzle.Utils;
import com.ls.shaper.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookClient {

	private static final String TAG = FacebookClient.class.getSimpleName();

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private final static String KEY = "facebook-session";
	private static final String EXPIRES = "expires_in";
	private static final String TOKEN = "access_token";
	private static final String[] PERMISSIONS = { "user_photos,publish_checkins,publish_actions,publish_stream" };

	/**
	 * Single SDK instance shared by every method and by both inner classes, so the session
	 * restored, saved and used is always this one.
	 */
	private final Facebook facebook = new Facebook(APP_ID);

	private final Activity activity;

	public FacebookClient(final Activity theActivity) {
		activity = theActivity;
		// Restoring here lets isLogined and the public actions treat a previously saved, unexpired
		// token as an open session without a new login.
		restoreStatus(facebook);
	}

	public boolean isLogined() {
		return facebook.isSessionValid();
	}

	public void login() {
		facebook.authorize(activity, PERMISSIONS, -1, new LoginDialogListener(FacebookAction.POST_MESSAGE));
	}

	public void postMessage(final String theDescription, final String theLink, final String theQuestion, final String theTitleQuestion, final Bitmap theImage) {

		// Offline, nothing is authorized or posted; the user only sees a toast.
		if (Utils.isConnectionToInternet(activity)) {

			if (facebook.isSessionValid()) {
				postOnTheWall(theDescription, theLink, theQuestion, theTitleQuestion, theImage);
			} else {
				// The listener saves the session on login but does not repost, so the arguments
				// given here are dropped and posting needs another call once logged in.
				facebook.authorize(activity, PERMISSIONS, -1, new LoginDialogListener(FacebookAction.POST_MESSAGE));
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.messageNoInternet), Toast.LENGTH_SHORT).show();
		}
	}

	public void shareApp() {

		if (Utils.isConnectionToInternet(activity)) {

			if (facebook.isSessionValid()) {
				showShareDialog();
			} else {
				facebook.authorize(activity, PERMISSIONS, -1, new LoginDialogListener(FacebookAction.SHARE_APP));
			}
		} else {
			Toast.makeText(activity, activity.getString(R.string.messageNoInternet), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes a blocking GET to the Graph API /me endpoint with the current token and returns its id
	 * field, or null if parsing, the SDK or the network throws one of the caught exceptions.
	 */
	private String getUserID() {
		String id = null;
		Bundle parameters = new Bundle();
		parameters.putString("format", "json");
		parameters.putString("access_token", facebook.getAccessToken());

		try {
			String response = Util.openUrl("https://graph.facebook.com/me", "GET", parameters);
			JSONObject obj = Util.parseJson(response);

			id = obj.getString("id");
			Log.i("json Response", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FacebookError e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Unlike postMessage, checks neither connectivity nor session; each call builds a new task
	 * because an AsyncTask instance can execute only once.
	 */
	public void postOnTheWall(final String theDescription, final String theLink, final String theQuestion, final String theTitleQuestion, final Bitmap theImage) {
		AsyncPostMessage asyncPostMessage = new AsyncPostMessage(theDescription, theLink, theQuestion, theTitleQuestion, theImage);
		asyncPostMessage.execute();
	}

	private void errorPost() {
		Toast.makeText(activity, activity.getString(R.string.messageErrorPost), Toast.LENGTH_SHORT).show();
	}

	private void successPost() {
		Toast.makeText(activity, activity.getString(R.string.messagePostedToFacebook), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the token and expiry under KEY; commit is synchronous and returns whether the write
	 * succeeded.
	 */
	private boolean saveStatus(final Facebook facebook) {

		SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Absent entries give a null token and zero expiry; the returned validity is ignored by the
	 * constructor.
	 */
	private boolean restoreStatus(final Facebook facebook) {

		SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	/**
	 * Opens the SDK's apprequests dialog with a message of a single space.
	 */
	private void showShareDialog() {
		Bundle bundle = new Bundle();
		final String MESSAGE_PAR = "message";
		String textShare = " ";
		bundle.putString(MESSAGE_PAR, textShare);
		facebook.dialog(activity, "apprequests", bundle, new Facebook.DialogListener() {

			// called if error occurred
			@Override
			public void onFacebookError(final FacebookError e) {
				Log.v("FBShareClient", "[onError]");
			}

			// called if error occurred
			@Override
			public void onError(final DialogError e) {
				Log.v("FBShareClient", "[onFacebookError]");
			}

			@Override
			public void onComplete(final Bundle bundle) {
				// A toast appears only when the completion bundle has entries, so an empty result
				// completes silently.
				int size = bundle.size();
				if (size > 0) {
					Toast.makeText(activity, "Your request was sent successfully.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel() {
				Log.v("FBShareClient", "[onCancel]");
			}
		});
	}

	/**
	 * Returns true only if opening a connection to the site throws nothing; it blocks on network
	 * I/O.
	 */
	private boolean checkInternetConnection() {

		boolean connected = false;

		try {
			URL url = new URL("http://www.facebook.com/");
			URLConnection conn = url.openConnection();
			conn.connect();
			connected = true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return connected;
	}

	/**
	 * The execute parameters and the Bitmap result are unused; isPosted is set in doInBackground
	 * and read in onPostExecute, which AsyncTask runs on the UI thread after the background step
	 * ends.
	 */
	private class AsyncPostMessage extends AsyncTask<String, Void, Bitmap> {
		
		private final String description;
		private final String link;
		private final String question;
		private final String titleQuestion;
		private final Bitmap image;
		private boolean isPosted = false;

		public AsyncPostMessage(final String theDescription, final String theLink, final String theQuestion, final String theTitleQuestion, final Bitmap theImage) {

			this.description = theDescription;
			this.link = theLink;
			this.question = theQuestion;
			this.titleQuestion = theTitleQuestion;
			this.image = theImage;
		}

		@Override
		protected Bitmap doInBackground(final String... params) {

			Bundle parameters = new Bundle();
			parameters.putString("access_token", facebook.getAccessToken());
			// The picture is a fixed URL; note the mapping below, where question becomes the feed
			// description and description becomes the message.
			parameters.putString("picture", "http://images.example/sites/default/files/small/wildebeast.jpg");
			parameters.putString("name", titleQuestion);
			parameters.putString("link", link);
			parameters.putString("description", question);
			parameters.putString("message", description);

			try {
				// Any exception from either request, including the preceding /me call, marks the
				// post as failed.
				facebook.request("me");
				facebook.request("me/feed", parameters, "POST");
				isPosted = true;
			} catch (Exception e) {
				isPosted = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);

			if (isPosted) {
				successPost();
			} else {
				errorPost();
			}
		}
	}

	/**
	 * Saves the session on successful authorization and then resumes only SHARE_APP by opening the
	 * share dialog; errors are printed and cancel does nothing.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		
		private final FacebookAction facebookAction;

		public LoginDialogListener(final FacebookAction theFacebookAction) {
			facebookAction = theFacebookAction;
		}

		@Override
		public void onComplete(final Bundle values) {
			saveStatus(facebook);

			switch (facebookAction) {
			case SHARE_APP:
				showShareDialog();
				break;

			default:
				break;
			}
		}

		@Override
		public void onFacebookError(final FacebookError e) {
			e.printStackTrace();
		}

		@Override
		public void onError(final DialogError e) {
			e.printStackTrace();
		}

		@Override
		public void onCancel() {
		}
	}

	private enum FacebookAction {
		POST_MESSAGE, DOWNLOAD_PHOTO, SHARE_APP

	}
}
