/*
 * Keeps a launch count and a "don't show again" flag in a private preferences file. Once the count
 * reaches the threshold, it shows a three-button rating dialog on each later launch until the user
 * rates or declines. checkAppirater is meant to run once per launch: it reads the count, adds one
 * and commits it before deciding. The dialog's buttons write back to the same preferences. "Rate"
 * and "No, thanks" set the flag that makes checkAppirater return at once. "Later" resets the
 * count, so the prompt comes back after five more launches.
 */
package com.ls.gamesupport.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ls.gamesupport.MarketLinksAssistant;
import com.ls.shaper.R;

/**
 * Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app. Rating opens
 * the store page and ends the asking, "later" starts the count again, "no" ends the asking.
 */
public class AppiraterResolver {

	private static final String PREFERENCES = "appirater";
	private static final String LAUNCH_COUNT = "launch.count";
	private static final String DONT_SHOW_AGAIN = "dont.show.again";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public void checkAppirater(final Activity theActivity) {
		final SharedPreferences pref = theActivity.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		if (pref.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The count is stored already incremented, so the fifth launch shows the dialog (stored 4
		// becomes 5). Dismissing the dialog without a button leaves 5 stored, so the next launch
		// asks again with 6.
		final int launchCount = pref.getInt(LAUNCH_COUNT, 0) + 1;
		pref.edit().putInt(LAUNCH_COUNT, launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(theActivity, pref);
		}
	}

	private void showRateDialog(final Activity theActivity, final SharedPreferences thePref) {
		final String message = theActivity.getString(R.string.appirate_utils_message_before_appname)
				+ " " + theActivity.getString(R.string.app_name) + " "
				+ theActivity.getString(R.string.appirate_utils_message_after_appname);
		new AlertDialog.Builder(theActivity).setMessage(message)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The flag is committed before the store page is requested, so choosing to
						// rate ends the prompt even if opening the page fails.
						thePref.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						theActivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(MarketLinksAssistant.getHTTPMarketURL(theActivity))));
					}
				}).setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Zero rather than one: the next launch stores 1, so the prompt returns on
						// the fifth launch after this one.
						thePref.edit().putInt(LAUNCH_COUNT, 0).commit();
					}
				}).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						thePref.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				}).show();
	}
}
