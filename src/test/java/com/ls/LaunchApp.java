package com.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as the device does: the manifest's launcher activity, run until it hands over to
 * the next screen. Prints each screen reached and saves a picture of it under target/screens/.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// Every media player reports a 2000 ms duration and no preparation delay, so sounds the
		// screens start can play and end on the test clock.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		final Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = show(intent);
		// Advances the paused main looper 100 ms at a time, for at most 10 s of looper time. The
		// real 50 ms sleep gives other threads wall time to act between steps.
		for (int waited = 0; waited < 10000 && !screen.isFinishing(); waited += 100) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// If the screen started nothing within those 10 s, this is null and the next line throws,
		// so the launch fails there.
		intent = shadowOf(screen).getNextStartedActivity();
		System.out.println("handed over to " + intent.getComponent().getClassName());
		show(intent);
	}

	private static Activity show(final Intent theIntent) throws Exception {
		// The cast is unchecked. A class named by the intent that is not an Activity only fails
		// when the activity is built.
		@SuppressWarnings("unchecked")
		final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(theIntent.getComponent()
				.getClassName());
		final Activity activity = Robolectric.buildActivity(type, theIntent).setup().get();
		// Runs the tasks posted during setup so the saved picture already shows them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen: " + type.getSimpleName() + " -> " + save(activity.getWindow().getDecorView(),
				type.getSimpleName()));
		return activity;
	}

	/**
	 * Draws one frame of the view, as the window would at the clock's time, so that its view
	 * animations go on.
	 */
	public static Bitmap draw(final View theView) throws ReflectiveOperationException {
		// View.getDrawingTime reads the drawing time from the attach info. Setting it to the
		// current uptime lets view animations advance with the test clock. A detached view has no
		// attach info and is drawn as is.
		final Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		final Object info = attachInfo.get(theView);
		if (info != null) {
			final Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
			drawingTime.setAccessible(true);
			drawingTime.setLong(info, SystemClock.uptimeMillis());
		}
		// A view with zero width or height makes createBitmap throw, so it must be laid out first,
		// as save does.
		final Bitmap bitmap = Bitmap.createBitmap(theView.getWidth(), theView.getHeight(), Bitmap.Config.ARGB_8888);
		theView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws the view as the screen shows it into target/screens/NAME.png.
	 */
	public static File save(final View theView, final String theName) throws IOException, ReflectiveOperationException {
		// A view never laid out, or one with a layout pending, is laid out at a fixed 800x480. A
		// view already laid out keeps its size.
		if (theView.getWidth() == 0 || theView.isLayoutRequested()) {
			theView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			theView.layout(0, 0, 800, 480);
		}
		final File file = new File("target/screens/" + theName + ".png");
		// The result is ignored: the directory may already exist.
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		try {
			draw(theView).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
