/*
 * Robolectric tests of the puzzle activity in learning mode, with German stored as the language
 * and level 1. setUp records every MediaPlayer created and turns asset descriptors into data
 * sources named by their start offset, so lastSound can be compared with sound(path) built from
 * the same asset. open sets the category, builds the activity, collects the language bar's flags
 * in a fixed id order and runs 300 ms of clock so the first name sound starts. The tests check the
 * shown name, which flag is active, the flags' order and which sound the newest player holds.
 */
package com.ls.custom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.ls.AppTestSupport;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.shaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearningTest {

	/**
	 * Filled by the create listener in setUp, in creation order, so the last entry is the newest
	 * player.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private PuzzleActivity activity;
	/**
	 * One LanguageView per id listed in open, in that list's order; the first test expects this
	 * order to be sorted by title.
	 */
	private final List<LanguageView> bar = new ArrayList<LanguageView>();

	@Before
	public void setUp() {
		AppTestSupport.registerSounds();
		// The transform ignores the descriptor and keeps only the offset, so two asset sounds
		// compare equal exactly when they start at the same place in the package.
		DataSource.setFileDescriptorTransform((FileDescriptor fd, long offset) -> "asset at " + offset);
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
		// These are set before open builds the activity, so it starts in learning mode, in German,
		// at level 1.
		Preferences.setMode(Preferences.MODE_LEARNING);
		Preferences.setLanguage("Deutsch");
		Preferences.setLevel(1);
	}

	private void open(final int theCategory) throws InterruptedException {
		Preferences.setCategory(theCategory);
		activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		final View languages = activity.findViewById(R.id.tableLayoutLanguagesBar);
		for (int id : new int[] { R.id.layoutRussianLanguage, R.id.layoutUkranianLanguage, R.id.layoutGermanyLanguage,
				R.id.layoutFrenchLanguage, R.id.layoutItalianLanguage, R.id.layoutPolishLanguage,
				R.id.layoutHollandLanguage, R.id.layoutSpanishLanguage, R.id.layoutEnglishLanguage,
				R.id.layoutDanishLanguage, R.id.layoutSwedishLanguage, R.id.layoutNorwegianLanguage,
				R.id.layoutFinnishLanguage, R.id.layoutCzechLanguage }) {
			bar.add((LanguageView) languages.findViewById(id));
		}
		// Runs 300 ms of clock so that the name sound of the first object has been created before
		// the tests look.
		AppTestSupport.run(300);
	}

	private String name() {
		return ((TextView) activity.findViewById(R.id.textViewNameObject)).getText().toString();
	}

	private LanguageView languageTitled(final String theTitle) {
		// Returns the first flag with that exact title, or null when none matches.
		for (LanguageView view : bar) {
			if (view.getTitle().equals(theTitle)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * The asset that the last player plays (sounds are told apart by where they start in the
	 * package).
	 */
	private DataSource lastSound() {
		// Needs at least one player: with an empty list the index is -1 and get throws.
		return shadowOf(players.get(players.size() - 1)).getDataSource();
	}

	private DataSource sound(final String thePath) throws Exception {
		final AssetFileDescriptor asset = activity.getAssets().openFd(thePath);
		// The asset's start offset is what the setUp transform keeps, so this equals lastSound
		// exactly when the newest player was given this asset.
		return DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
	}

	@Test
	public void learningShowsTheObjectInTheStoredLanguageAndPlaysItsName() throws Exception {
		open(Preferences.CATEGORY_ANIMALS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewResultImage).getVisibility());
		assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.imageViewResultImage)).getDrawable());
		assertEquals("Katze", name());
		final List<String> titles = new ArrayList<String>();
		for (LanguageView view : bar) {
			titles.add(view.getTitle());
			// Only the flag titled with the stored language is active; every other one is
			// inactive.
			assertEquals(view.getTitle().equals("Deutsch"), view.isActive());
		}
		final List<String> sorted = new ArrayList<String>(titles);
		java.util.Collections.sort(sorted);
		// Comparing with a sorted copy checks that the bar lists its flags alphabetically by
		// title.
		assertEquals(sorted, titles);
		assertEquals(sound("sounds/de/cat.wav"), lastSound());
	}

	@Test
	public void aFlagSwitchesTheNameAndPlaysItAndATapOnTheImageRepeatsItWithThePulse() throws Exception {
		open(Preferences.CATEGORY_ANIMALS);
		final LanguageView russian = languageTitled("Русский");
		// A click on the Russian flag switches the name and plays its sound at once, with no clock
		// run in between.
		russian.performClick();
		assertEquals("Кошка", name());
		assertEquals(sound("sounds/ru/cat.wav"), lastSound());
		for (LanguageView view : bar) {
			assertEquals(view == russian, view.isActive());
		}
		// After a second of clock the name sound has ended, so the later isPlaying check shows
		// that the tap itself starts it again.
		AppTestSupport.run(1000);
		assertFalse(players.get(players.size() - 1).isPlaying());
		final View image = activity.findViewById(R.id.imageViewResultImage);
		image.performClick();
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertEquals(sound("sounds/ru/cat.wav"), lastSound());
		// The tap on the image also sets an animation on it, the pulse.
		assertNotNull(image.getAnimation());
	}

	@Test
	public void aLockedCategoryIsNotPlayedByItself() throws Exception {
		// The fruits category still shows its first name, but across every player created none was
		// given the German apple sound.
		open(Preferences.CATEGORY_FRUITS);
		assertEquals("Apfel", name());
		AppTestSupport.run(1000);
		for (MediaPlayer player : players) {
			assertNotEquals(sound("sounds/de/apple.wav"), shadowOf(player).getDataSource());
		}
	}
}
