/*
 * Checks HomeActivity's sound buttons, language and mode spinners, play button and background
 * music under Robolectric, reading drawables back as resource ids. Every activity a test opens
 * goes through openHome or is added to opened, so tearDown can pause, stop and destroy it. Each
 * MediaPlayer the app creates is captured in players, in creation order. This lets tests follow
 * the music player across restarts and across screens. Choices are checked twice: once in
 * Preferences, and again by opening a second home screen and reading its state.
 */
package com.ls.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ls.AppTestSupport;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.shaper.R;
import com.ls.soundgame.SoundEffects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Filled by the ShadowMediaPlayer create listener in creation order, so index 0 is the first
	 * home's player and index 1 the player made after a restart.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Every controller still alive; tearDown ends each one, so a test that destroys one itself
	 * must remove it from here first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private HomeActivity home;

	@Before
	public void setUp() {
		AppTestSupport.registerSounds();
		AppTestSupport.clearPreferences();
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
		home = openHome();
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	private HomeActivity openHome() {
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		opened.add(controller);
		return controller.get();
	}

	/**
	 * Gives the resource id the drawable was inflated from, so assertions can compare against
	 * R.drawable constants.
	 */
	private static int imageOf(final Drawable theDrawable) {
		return shadowOf(theDrawable).getCreatedFromResId();
	}

	/**
	 * Inflates each row with a null convertView and reads its language_view text. The mode spinner
	 * rows use the same view id, so this helper serves both spinners.
	 */
	private static List<String> names(final SpinnerAdapter theAdapter, final Spinner theSpinner) {
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < theAdapter.getCount(); i++) {
			names.add(((TextView) theAdapter.getView(i, null, theSpinner).findViewById(R.id.language_view)).getText()
					.toString());
		}
		return names;
	}

	@Test
	public void musicButtonFlipsTheMusicAndTheChoiceOutlivesARestart() {
		final View music = home.findViewById(R.id.buttonBackgroundSound);
		final MediaPlayer player = players.get(0);
		assertEquals(R.drawable.music_on, imageOf(music.getBackground()));
		assertTrue(player.isPlaying());
		// Music "on" shows as left volume 0.15 and "off" as volume 0. The test checks the volume
		// here, not whether playback stops.
		assertEquals(0.15f, shadowOf(player).getLeftVolume(), 0.001f);

		music.performClick();
		assertEquals(R.drawable.music_off, imageOf(music.getBackground()));
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0.001f);

		// Removed from opened so tearDown does not end it a second time. The new home gets
		// players.get(1), meaning a fresh player was created, and it starts silent because the off
		// choice was stored.
		opened.remove(0).pause().stop().destroy();
		final View musicAgain = openHome().findViewById(R.id.buttonBackgroundSound);
		assertEquals(R.drawable.music_off, imageOf(musicAgain.getBackground()));
		assertEquals(0f, shadowOf(players.get(1)).getLeftVolume(), 0.001f);

		musicAgain.performClick();
		assertEquals(R.drawable.music_on, imageOf(musicAgain.getBackground()));
		assertEquals(0.15f, shadowOf(players.get(1)).getLeftVolume(), 0.001f);
	}

	@Test
	public void effectsButtonFlipsTheEffectsAndSoundEffectsObeys() throws Exception {
		final ShadowSoundPool pool = AppTestSupport.effects();
		final View effects = home.findViewById(R.id.buttonEffectsSound);
		assertEquals(R.drawable.sounds_on, imageOf(effects.getBackground()));

		effects.performClick();
		assertEquals(R.drawable.sounds_off, imageOf(effects.getBackground()));
		// A new SoundEffects plays nothing while effects are off and plays the page sound again
		// once they are on, so the setting is read when a sound is played.
		new SoundEffects().turningPage();
		assertFalse(pool.wasResourcePlayed(R.raw.fip_page_sound));

		effects.performClick();
		assertEquals(R.drawable.sounds_on, imageOf(effects.getBackground()));
		new SoundEffects().turningPage();
		assertTrue(pool.wasResourcePlayed(R.raw.fip_page_sound));
	}

	@Test
	public void languageSpinnerListsTheSortedLanguagesWithFlagsAndStoresTheChoice() {
		final Spinner spinner = (Spinner) home.findViewById(R.id.spinnerLanguage);
		final List<String> names = names(spinner.getAdapter(), spinner);
		final List<String> sorted = new ArrayList<String>(names);
		java.util.Collections.sort(sorted);
		// Fourteen languages, shown already in sorted order, without Português. With cleared
		// preferences, English is the selected default.
		assertEquals(14, names.size());
		assertEquals(sorted, names);
		assertFalse(names.contains("Português"));
		assertEquals("English", names.get(spinner.getSelectedItemPosition()));

		final int german = names.indexOf("Deutsch");
		final View row = spinner.getAdapter().getDropDownView(german, null, spinner);
		assertEquals(R.drawable.germany_flag, imageOf(((ImageView) row.findViewById(R.id.flag_view)).getDrawable()));
		// The selection listener runs through the main looper, so it is idled before the stored
		// language is read.
		spinner.setSelection(german);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deutsch", Preferences.getLanguage());
		// The second home is opened while the first is still alive; both sit in opened for
		// tearDown.
		final Spinner again = (Spinner) openHome().findViewById(R.id.spinnerLanguage);
		assertEquals(german, again.getSelectedItemPosition());
	}

	@Test
	public void modeSpinnerListsTheModesWithIconsAndStoresTheChoice() {
		final Spinner spinner = (Spinner) home.findViewById(R.id.spinnerModeGame);
		final SpinnerAdapter adapter = spinner.getAdapter();
		final int[] icons = { R.drawable.easy, R.drawable.medium, R.drawable.hard, R.drawable.learn };
		assertEquals(java.util.Arrays.asList("Easy", "Medium", "Hard", "Learning"), names(adapter, spinner));
		for (int mode = 0; mode < icons.length; mode++) {
			final View row = adapter.getDropDownView(mode, null, spinner);
			assertEquals(icons[mode], imageOf(((ImageView) row.findViewById(R.id.flag_view)).getDrawable()));
		}
		// Uses MODE_LEARNING directly as a spinner position. This relies on mode constants equal
		// to row positions (Easy 0 … Learning 3), which the final assertion also checks.
		spinner.setSelection(Preferences.MODE_LEARNING);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Preferences.MODE_LEARNING, Preferences.getMode());
		final Spinner again = (Spinner) openHome().findViewById(R.id.spinnerModeGame);
		assertEquals(Preferences.MODE_LEARNING, again.getSelectedItemPosition());
	}

	@Test
	public void playAndLearnOpensThePuzzle() {
		home.findViewById(R.id.buttonPlayAndLearn).performClick();
		assertEquals(PuzzleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void oneBackgroundTrackPlaysWhileAnyScreenIsVisible() {
		// Unchecked cast: opened.get(0) is the home built in setUp.
		final ActivityController<HomeActivity> first = (ActivityController<HomeActivity>) opened.get(0);
		final ActivityController<PuzzleActivity> puzzle = Robolectric.buildActivity(PuzzleActivity.class).setup();
		opened.add(puzzle);
		// With home stopped and only the puzzle visible, players still holds one entry, so both
		// screens share a single track. Pausing the puzzle, the only resumed screen, pauses it,
		// and resuming restarts it.
		first.pause().stop();
		assertEquals(1, players.size());
		final MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		puzzle.pause();
		assertFalse(player.isPlaying());
		puzzle.resume();
		assertTrue(player.isPlaying());
		// Home is brought back so tearDown's pause, stop and destroy run on a started activity.
		first.start().resume();
	}

	@Test
	public void onALargeScreenTheButtonsShowTheLargeImages() {
		// The qualifier is set before openHome so the new activity picks the large drawables; the
		// home from setUp keeps the normal ones.
		RuntimeEnvironment.setQualifiers("+large");
		final View music = openHome().findViewById(R.id.buttonBackgroundSound);
		assertEquals(R.drawable.music_on_large, imageOf(music.getBackground()));
		music.performClick();
		assertEquals(R.drawable.music_off_large, imageOf(music.getBackground()));
	}
}
