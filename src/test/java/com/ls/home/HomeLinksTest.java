/*
 * Drives HomeActivity under Robolectric to check two things: the Facebook, Twitter, share and
 * more-games buttons start their intents only after AppTestSupport.passChildLock, and the rate
 * prompt appears depending on how many stop/start cycles have passed. setUp registers sounds and
 * clears preferences, then builds the activity, and the rate tests treat that first setup() as
 * launch one. The rate tests then relaunch through launchAgain and answer the prompt through
 * answer, checking which launches show it.
 */
package com.ls.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ls.AppTestSupport;
import com.ls.gamesupport.otherapps.OtherAppsActivity;
import com.ls.shaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {

	/**
	 * Kept so launchAgain can stop and restart this same activity instance instead of building a
	 * new one.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() {
		AppTestSupport.registerSounds();
		// Preferences are cleared before setup() builds the activity, so its creation and the
		// launch counting start from an empty store.
		AppTestSupport.clearPreferences();
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	@Test
	public void childLockRunsTheActionOnlyOncePassed() {
		// The first attempt shows the lock; tapping button1 leaves it open, and cancelling it must
		// start nothing, so getNextStartedActivity is null.
		home.findViewById(R.id.buttonFacebook).performClick();
		final Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock.isShowing());
		lock.findViewById(R.id.button1).performClick();
		assertTrue(lock.isShowing());
		lock.cancel();
		assertNull(shadowOf(home).getNextStartedActivity());

		// The second attempt is passed through passChildLock, after which the lock is closed and
		// exactly one ACTION_VIEW browser intent was started.
		home.findViewById(R.id.buttonFacebook).performClick();
		AppTestSupport.passChildLock();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		final Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.facebook.com/examplestudio", browser.getDataString());
	}

	@Test
	public void twitterOpensItsPageBehindTheLock() {
		home.findViewById(R.id.buttonTwitter).performClick();
		AppTestSupport.passChildLock();
		assertEquals("http://twitter.com/#!/examplestudio", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareOffersTheStoreLinkInAChooser() {
		home.findViewById(R.id.buttonShareApp).performClick();
		AppTestSupport.passChildLock();
		final Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Shaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://play.google.com/store/apps/details?id=com.ls.shaper", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreGamesOpensTheOtherAppsBehindTheLock() {
		home.findViewById(R.id.buttonMoreGames).performClick();
		AppTestSupport.passChildLock();
		assertEquals(OtherAppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());
	}

	/**
	 * Stop then start counts as one more launch. The dialog record is reset first, so the result
	 * is null unless this very start showed a new prompt.
	 */
	private AlertDialog launchAgain() {
		controller.stop();
		ShadowAlertDialog.reset();
		controller.start();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The main looper is idled after the click so that work posted by the button handler runs
	 * before the caller asserts.
	 */
	private static void answer(final AlertDialog thePrompt, final int theButton) {
		thePrompt.getButton(theButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Trace: setup is launch 1, launches 2 to 4 show nothing and launch 5 shows the prompt naming
	 * the app. The neutral answer restarts the count: four more launches are silent and the fifth
	 * asks again. The positive answer opens the store page, and the next six launches stay silent.
	 */
	@Test
	public void ratePromptComesFromTheFifthLaunchAndLaterAsksAgain() {
		for (int launch = 2; launch < 5; launch++) {
			assertNull(launchAgain());
		}
		AlertDialog prompt = launchAgain();
		assertNotNull(prompt);
		assertTrue(shadowOf(prompt).getMessage().toString().contains("Shaper"));
		answer(prompt, DialogInterface.BUTTON_NEUTRAL);
		for (int launch = 1; launch < 5; launch++) {
			assertNull(launchAgain());
		}
		prompt = launchAgain();
		answer(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals("http://play.google.com/store/apps/details?id=com.ls.shaper",
				shadowOf(home).getNextStartedActivity().getDataString());
		for (int launch = 0; launch < 6; launch++) {
			assertNull(launchAgain());
		}
	}

	/**
	 * Same count to the fifth launch, but the negative answer stops the prompt for at least the
	 * six launches checked afterwards.
	 */
	@Test
	public void rateAnswerNoEndsTheAsking() {
		for (int launch = 2; launch < 5; launch++) {
			launchAgain();
		}
		answer(launchAgain(), DialogInterface.BUTTON_NEGATIVE);
		for (int launch = 0; launch < 6; launch++) {
			assertNull(launchAgain());
		}
	}
}
