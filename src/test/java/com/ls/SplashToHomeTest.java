/*
 * Two Robolectric tests of start-up. The first drives the splash activity on the paused main
 * looper and checks that it finishes and starts the home activity only once about three seconds of
 * clock have passed. The second clears the database facade's singleton, puts a directory where the
 * database file belongs, and checks that opening the facade leaves a real file there that answers
 * level queries.
 */
package com.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ls.database.DatabaseFacade;
import com.ls.home.HomeActivity;
import com.ls.home.SplashActivity;
import com.ls.levels.LevelDAO;
import com.ls.shaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashToHomeTest {

	@Test
	public void splashOpensHomeAfterThreeSeconds() throws Exception {
		// setup() runs create, start and resume, so the splash's delayed hand-over is already
		// queued before the clock is moved.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("Shaper", ((TextView) splash.get().findViewById(R.id.textViewTitleSplash)).getText().toString());
		// The real sleep gives work on other threads time to run; idleFor only moves the main
		// looper's clock.
		Thread.sleep(1000);
		// 2900 ms is just under three seconds, so the splash must still be open; the next 200 ms
		// bring the total to 3100 ms, past the mark, so it must then be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(!splash.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.get().isFinishing());
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aDatabaseCopyThatCannotBeOpenedIsCopiedAgainAndOpens() throws Exception {
		// Clearing the private static field by reflection makes the following instance(context)
		// call build a new facade instead of returning one that is already set.
		final Field instance = DatabaseFacade.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		final Context context = RuntimeEnvironment.getApplication();
		context.deleteDatabase("shaper.db");
		final File copy = context.getDatabasePath("shaper.db");
		// With the database deleted, a directory now sits at its path, so the copy found there
		// cannot be opened; mkdirs is true only if it created that directory.
		assertTrue(copy.mkdirs());
		// Opening runs on a daemon thread joined for at most 10 s, so a hang fails at assertFalse
		// instead of blocking the run.
		final Thread opening = new Thread(() -> DatabaseFacade.instance(context));
		opening.setDaemon(true);
		opening.start();
		opening.join(10000);
		assertFalse(opening.isAlive());
		// The directory has been replaced by a file, and a level count can be read from it.
		assertTrue(copy.isFile());
		assertEquals(2, LevelDAO.getCountLevels(1));
	}
}
