package com.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;

import com.ls.shaper.R;
import com.ls.soundgame.SoundEffects;
import com.ls.stubs.promo.PromoServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: known sounds, the clock, the child lock and the maker's host.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Lets Robolectric's MediaPlayer play every sound of the app.
	 */
	public static void registerSounds() {
		// Every data source reports a 500 ms duration and no preparation delay, so any sound the
		// app sets can be played.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * Forgets what earlier tests stored: the game's preferences and the rate prompt's count.
	 */
	public static void clearPreferences() {
		// The app's two preference file names. "appirater" is the rate prompt's file; keep both in
		// step with the app.
		for (String name : new String[] { "preference", "appirater" }) {
			RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear()
					.commit();
		}
	}

	/**
	 * Runs the main looper for the given time while background threads get real time to work.
	 */
	public static void run(final long theMillis) throws InterruptedException {
		// Each step sleeps 10 ms of real time and moves the looper clock 50 ms. run(500) takes 10
		// steps: 500 ms of looper time in about 100 ms of wall time.
		for (long done = 0; done < theMillis; done += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * The pool that SoundEffects plays its effects from.
	 */
	public static ShadowSoundPool effects() throws ReflectiveOperationException {
		// A private static field read by reflection, so renaming it in SoundEffects breaks this.
		final Field pool = SoundEffects.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	/**
	 * Passes the child lock that is showing: presses and holds its button.
	 */
	public static void passChildLock() {
		// Assumes the latest dialog shown is the child lock.
		final Dialog lock = ShadowDialog.getLatestDialog();
		lock.findViewById(R.id.button1).performLongClick();
		// Runs what the unlock posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The maker's host on this machine (promo.example is 127.0.0.1 in the tests' hosts file).
	 */
	public static PromoServer startPromoServer(final String[][] theCatalogue) throws IOException {
		// Port 80, because the app's URLs name no port.
		final PromoServer server = new PromoServer(80, theCatalogue);
		server.start();
		return server;
	}
}
