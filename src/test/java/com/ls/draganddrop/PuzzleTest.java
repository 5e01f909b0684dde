/*
 * Robolectric tests of the drag-and-drop page in PuzzleActivity for the animals category, level 1,
 * in English. open builds the activity in one mode, keeps its first VocabularyPuzzle and draws one
 * frame of the window before any piece is read. drag sends down, a halfway move, a final move and
 * up straight to the puzzle view; play draws a frame and then runs 100 ms of clock, over and over,
 * so animations move on as they would on a device. The tests cover fitting pieces and the result
 * page, misses, modes, page turns, placement in free cells, the result's flight and image scaling.
 */
package com.ls.draganddrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ls.AppTestSupport;
import com.ls.LaunchApp;
import com.ls.custom.views.PuzzleView;
import com.ls.custom.views.ResultAnimationView;
import com.ls.custom.views.ResultView;
import com.ls.database.DatabaseFacade;
import com.ls.flippage.FlipView;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.puzzle.ScaleAdapter;
import com.ls.shaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

	/**
	 * Set by open; puzzle is the first page's VocabularyPuzzle, read from its dragObjects list.
	 */
	private PuzzleActivity activity;
	private VocabularyPuzzle puzzle;

	@Before
	public void setUp() {
		AppTestSupport.registerSounds();
		Preferences.setCategory(Preferences.CATEGORY_ANIMALS);
		Preferences.setLevel(1);
		Preferences.setLanguage("English");
	}

	private void open(final int theMode) throws Exception {
		Preferences.setMode(theMode);
		activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		puzzle = (VocabularyPuzzle) activity.findViewById(R.id.vocabularyPuzzle1);
		// One frame is drawn before the tests read piece locations; the free-cell test also draws
		// after adding a piece before reading where it went.
		LaunchApp.draw(activity.getWindow().getDecorView());
	}

	/**
	 * Objects that are already isPlased are left out; the tests count them as outlines by
	 * subtracting this list's size from dragObjects.
	 */
	private List<DragObject> pieces() {
		final List<DragObject> pieces = new ArrayList<DragObject>();
		for (DragObject object : puzzle.dragObjects) {
			if (!object.isPlased()) {
				pieces.add(object);
			}
		}
		return pieces;
	}

	/**
	 * A blank bitmap of the given size, for objects whose look does not matter, only their size.
	 */
	private static BitmapDrawable image(final int theWidth, final int theHeight) {
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
				Bitmap.createBitmap(theWidth, theHeight, Bitmap.Config.ARGB_8888));
	}

	/**
	 * The down event starts at the piece's own location so it picks that piece up. For a piece at
	 * (100, 100) dragged to (300, 200), the events are down at (100, 100), move at (200, 150),
	 * move and up at (300, 200); odd sums are cut down by integer division.
	 */
	private void drag(final DragObject thePiece, final int theX, final int theY) {
		final Point from = thePiece.getLocation();
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(MotionEvent.ACTION_MOVE, (from.x + theX) / 2, (from.y + theY) / 2);
		touch(MotionEvent.ACTION_MOVE, theX, theY);
		touch(MotionEvent.ACTION_UP, theX, theY);
	}

	private void touch(final int theAction, final int theX, final int theY) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and no meta keys are set; the event goes straight
		// to the puzzle view, so the coordinates are in its own space.
		puzzle.dispatchTouchEvent(MotionEvent.obtain(now, now, theAction, theX, theY, 0));
	}

	/**
	 * Runs the clock and draws frame after frame, as the window would.
	 */
	private void play(final long theMillis) throws Exception {
		// Steps of 100 ms round up: play(300) draws three frames and runs 300 ms, while play(150)
		// draws two frames and runs 200 ms.
		for (long done = 0; done < theMillis; done += 100) {
			LaunchApp.draw(activity.getWindow().getDecorView());
			AppTestSupport.run(100);
		}
	}

	/**
	 * Reads the complete column of the one row in table_levels for this level and category,
	 * opening and closing the database for each call; it expects that row to exist.
	 */
	private static int completeOfLevel(final int theLevel, final int theCategory) {
		final DatabaseFacade database = DatabaseFacade.instance().open();
		final Cursor cursor = database.getAllRecords("table_levels", new String[] { "complete" },
				"level=" + theLevel + " and categoryId=" + theCategory);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
			database.close();
		}
	}

	@Test
	public void easyPuzzleFitsDraggedPiecesAndShowsTheResultPageWhenSolved() throws Exception {
		open(Preferences.MODE_EASY);
		final List<DragObject> pieces = pieces();
		// Before the pieces are dragged, level 1 of category 1 is stored as not complete.
		assertEquals(0, completeOfLevel(1, 1));
		// Easy mode has two loose pieces and one object already in place.
		assertEquals(2, pieces.size());
		assertEquals(1, puzzle.dragObjects.size() - pieces.size());
		for (DragObject piece : pieces) {
			// In easy mode every loose piece has an end position; in hard and middle mode the
			// tests below expect none.
			assertNotNull(piece.getEndPosition());
			final Rect place = piece.getDestination();
			// Dropping at the centre of the piece's destination fits it and leaves its location on
			// that centre.
			drag(piece, place.centerX(), place.centerY());
			assertTrue(piece.isPlased());
			assertEquals(new Point(place.centerX(), place.centerY()), piece.getLocation());
		}
		// One tick sound is played for each piece that fits.
		assertEquals(2, AppTestSupport.effects().getResourcePlaybacks(R.raw.effect_tick).size());
		// After 300 ms the last child of the puzzle's parent, the result image, is animating, the
		// level is stored as complete and next stays disabled.
		play(300);
		final ViewGroup page = (ViewGroup) puzzle.getParent();
		final View resultImage = page.getChildAt(page.getChildCount() - 1);
		assertNotNull(resultImage.getAnimation());
		assertEquals(1, completeOfLevel(1, 1));
		assertFalse(activity.findViewById(R.id.next).isEnabled());

		// After 1.5 s more the flip view holds a ResultView with the English name of the object.
		play(1500);
		final View flip = activity.findViewById(R.id.flipPageView);
		assertTrue(flip.findViewById(R.id.textViewNameObject).getParent() instanceof ResultView);
		assertEquals("Cat", ((TextView) flip.findViewById(R.id.textViewNameObject)).getText().toString());
		// Plays up to 10 s of clock until next is enabled; by then the language bar must be shown.
		for (int waited = 0; waited < 10000 && !activity.findViewById(R.id.next).isEnabled(); waited += 100) {
			play(100);
		}
		assertEquals(View.VISIBLE, flip.findViewById(R.id.tableLayoutLanguagesBar).getVisibility());
		assertTrue(activity.findViewById(R.id.next).isEnabled());
	}

	@Test
	public void aPieceDroppedAwayFromItsPlaceDoesNotFit() throws Exception {
		open(Preferences.MODE_HARD);
		final DragObject piece = pieces().get(0);
		final Rect place = piece.getDestination();
		// A drop 150 px left of and 60 px below the place's centre is too far to fit: the piece
		// stays where it was dropped and both pieces stay loose.
		drag(piece, place.centerX() - 150, place.centerY() + 60);
		assertFalse(piece.isPlased());
		assertEquals(new Point(place.centerX() - 150, place.centerY() + 60), piece.getLocation());
		assertNull(piece.getEndPosition());
		assertEquals(2, pieces().size());
	}

	@Test
	public void mediumModeAddsTheMiddleOutline() throws Exception {
		open(Preferences.MODE_MIDDLE);
		// Middle mode has two objects in place where easy mode has one.
		assertEquals(2, puzzle.dragObjects.size() - pieces().size());
		assertNull(pieces().get(0).getEndPosition());
	}

	@Test
	public void nextAndBackTurnThePageAndWrapAroundTheCategory() throws Exception {
		open(Preferences.MODE_HARD);
		// Levels run 1, 2 and back to 1 going forward and 2 going back, so the category wraps;
		// level 2 shows three loose pieces and level 1 shows two.
		turnPage(R.id.next);
		assertTrue(AppTestSupport.effects().wasResourcePlayed(R.raw.fip_page_sound));
		assertEquals(2, Preferences.getLevel());
		assertEquals(3, shownPuzzle().pieces());
		turnPage(R.id.next);
		assertEquals(1, Preferences.getLevel());
		assertEquals(2, shownPuzzle().pieces());
		turnPage(R.id.back);
		assertEquals(2, Preferences.getLevel());
		assertEquals(3, shownPuzzle().pieces());
	}

	@Test
	public void thePageTurnGoesOnWhenItsPageIsReadyBeforeItWaits() throws Exception {
		open(Preferences.MODE_HARD);
		final FlipView flip = (FlipView) activity.findViewById(R.id.flipPageView);
		// unlochAnimation is called first, so the lockAnimation that follows on another thread has
		// to return at once instead of waiting.
		flip.unlochAnimation();
		final Thread turn = new Thread(flip::lockAnimation);
		// Daemon thread joined for at most 2 s, so a wait that never ends fails at assertFalse
		// instead of blocking the run.
		turn.setDaemon(true);
		turn.start();
		turn.join(2000);
		assertFalse(turn.isAlive());
	}

	@Test
	public void aPieceAddedWithoutAPlaceTakesAFreeCellAndGoesBackThereAfterADrag() throws Exception {
		open(Preferences.MODE_HARD);
		// A piece made with no place of its own; the frame drawn after addDraggable gives it its
		// start location.
		final DragObject piece = new DragObject(image(40, 40), null, 99, null);
		puzzle.addDraggable(piece);
		LaunchApp.draw(activity.getWindow().getDecorView());
		final Point start = piece.getLocation();
		drag(piece, start.x + 30, start.y);
		assertNotEquals(start, piece.getLocation());
		// setStartPositionDragObjects puts the dragged piece back on the location it got before
		// the drag.
		puzzle.setStartPositionDragObjects();
		assertEquals(start, piece.getLocation());
	}

	@Test
	public void aBackgroundObjectWithoutAPlaceTakesAFreeCellOrAnyCellWhenAllAreCovered() throws Exception {
		open(Preferences.MODE_HARD);
		// An 800 by 480 canvas, the size that LaunchApp.save lays views out at.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// A fresh page not attached to the window, drawn straight onto the canvas.
		final VocabularyPuzzle page = new VocabularyPuzzle(activity);
		final BackgroungObject cloud = new BackgroungObject(image(40, 40));
		page.addQuestObject(cloud);
		page.drawContent(canvas);
		// The cloud lands on x = 100, 300, 500 or 700, the middle of a 200 px wide column.
		assertEquals(100, cloud.getLocation().x % 200);

		final VocabularyPuzzle covered = new VocabularyPuzzle(activity);
		final BackgroungObject sky = new BackgroungObject(image(800, 480));
		// A sky of the whole canvas's size, centred on it, so no cell is left uncovered.
		sky.setLocation(400, 240);
		sky.setWidth(800);
		covered.addQuestObject(sky);
		final BackgroungObject bird = new BackgroungObject(image(40, 40));
		covered.addQuestObject(bird);
		covered.drawContent(canvas);
		// Even with every cell covered the bird still gets a location, and that location lies
		// inside the sky.
		assertTrue(sky.getBounds().contains(bird.getLocation().x, bird.getLocation().y));
	}

	@Test
	public void theResultFliesToAPlaceStraightBelowItOrWhereItAlreadyIs() throws Exception {
		open(Preferences.MODE_HARD);
		// From (100, 50) the 40 by 40 result ends on a place straight below it; when the place is
		// where it already stands it ends there as well.
		assertEquals(new Rect(100, 200, 140, 240), flyResult(new Point(100, 50), new Rect(100, 200, 140, 240)));
		assertEquals(new Rect(100, 50, 140, 90), flyResult(new Point(100, 50), new Rect(100, 50, 140, 90)));
	}

	private Rect flyResult(final Point theStart, final Rect thePlace) throws Exception {
		final ResultAnimationView view = new ResultAnimationView(activity, image(40, 40), theStart);
		// A one-element array, so the listener can mark the end from inside the anonymous class.
		final boolean[] ended = new boolean[1];
		view.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation theAnimation) {
			}

			@Override
			public void onAnimationRepeat(final Animation theAnimation) {
			}

			@Override
			public void onAnimationEnd(final Animation theAnimation) {
				ended[0] = true;
			}
		});
		view.startAnimation(thePlace);
		// Waits up to 200 steps of 100 ms, which is 20 s of clock, for the animation to end.
		for (int waited = 0; waited < 200 && !ended[0]; waited++) {
			AppTestSupport.run(100);
		}
		assertTrue(ended[0]);
		return view.getImageRect();
	}

	@Test
	@Config(qualifiers = "w1200dp-h720dp-land-mdpi")
	public void imagesAreScaledFromTheReferenceLayoutToTheScreen() {
		final BitmapDrawable scaled = (BitmapDrawable) new ScaleAdapter(RuntimeEnvironment.getApplication())
				.scaleImage(image(100, 60));
		// 100 by 60 becomes 150 by 90, a factor of 1.5 in both directions.
		assertEquals(150, scaled.getBitmap().getWidth());
		assertEquals(90, scaled.getBitmap().getHeight());
	}

	/**
	 * Taps the button and plays the page turn to its end: the folded middle layer shows, then hides.
	 */
	private void turnPage(final int theButton) throws Exception {
		activity.findViewById(theButton).performClick();
		final View fold = activity.findViewById(R.id.layoutMiddle);
		boolean folded = false;
		// Stops once the middle layer has been seen and is hidden again, or after 10 s of clock in
		// 100 ms steps; folded must have been seen at least once.
		for (int waited = 0; waited < 10000 && !(folded && fold.getVisibility() != View.VISIBLE); waited += 100) {
			play(100);
			folded |= fold.getVisibility() == View.VISIBLE;
		}
		assertTrue(folded);
	}

	/**
	 * The one page left showing after a turn.
	 */
	private Page shownPuzzle() {
		final ViewGroup flip = (ViewGroup) activity.findViewById(R.id.flipPageView);
		Page shown = null;
		// Each child of the flip view is taken to be a ViewGroup; those whose first child is a
		// PuzzleView are the pages that show.
		for (int i = 0; i < flip.getChildCount(); i++) {
			final ViewGroup layout = (ViewGroup) flip.getChildAt(i);
			if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof PuzzleView) {
				// A second page found here fails the test, and null is returned when none is
				// found.
				assertNull(shown);
				shown = new Page(((PuzzleView) layout.getChildAt(0)).getCanvasForPuzzles());
			}
		}
		return shown;
	}

	/**
	 * Wraps a shown page so that its loose pieces can be counted.
	 */
	private static class Page {
		private final VocabularyPuzzle page;

		Page(final VocabularyPuzzle thePage) {
			page = thePage;
		}

		int pieces() {
			int count = 0;
			for (DragObject object : page.dragObjects) {
				// Only objects that are not yet isPlased are counted.
				count += object.isPlased() ? 0 : 1;
			}
			return count;
		}
	}
}
