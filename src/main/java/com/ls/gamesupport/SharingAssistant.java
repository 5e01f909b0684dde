package com.ls.gamesupport;

import android.app.Activity;
import android.content.Intent;

import com.ls.shaper.R;

/**
 * Shares a text message through the apps that the user picks in the system chooser.
 */
public class SharingAssistant {

	public static void doShareMessage(final Activity theActivity, final String theSubject,
			final String theText) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The type limits the chooser to apps that take shared text.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, theSubject);
		intent.putExtra(Intent.EXTRA_TEXT, theText);
		// The chooser is shown even when the user has a default app for this kind of share.
		theActivity.startActivity(Intent.createChooser(intent,
				theActivity.getString(R.string.share_app_title)));
	}
}
