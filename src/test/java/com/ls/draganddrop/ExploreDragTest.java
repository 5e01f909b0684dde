package com.ls.draganddrop;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ls.LaunchApp;
import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleActivity;
import com.ls.shaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExploreDragTest {
	static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
	}
	@Test
	public void drag() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		PuzzleActivity a = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		LaunchApp.save(root, "drag0");
		VocabularyPuzzle p = (VocabularyPuzzle) a.findViewById(R.id.vocabularyPuzzle1);
		System.out.println("puzzle at " + p.getLeft() + "," + p.getTop() + " size " + p.getWidth());
		for (DragObject o : new ArrayList<DragObject>(p.dragObjects)) {
			if (o.isPlased()) continue;
			Point from = o.getLocation(); Rect to = o.getDestination();
			System.out.println("piece at " + from + " dest " + to);
			touch(p, MotionEvent.ACTION_DOWN, from.x, from.y);
			touch(p, MotionEvent.ACTION_MOVE, (from.x + to.centerX()) / 2, (from.y + to.centerY()) / 2);
			touch(p, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
			touch(p, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
			System.out.println("placed " + o.isPlased() + " at " + o.getLocation());
			LaunchApp.save(root, "drag1");
		}
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			LaunchApp.save(root, "drag2");
			android.view.ViewGroup pv = (android.view.ViewGroup) p.getParent();
			View last = pv.getChildAt(pv.getChildCount() - 1);
			if (i % 10 == 0) System.out.println("children " + pv.getChildCount() + " last " + last + " " + last.getWidth() + " anim " + last.getAnimation() + " " + (last.getAnimation() != null ? last.getAnimation().hasStarted() + " " + last.getAnimation().hasEnded() : "") + " shown " + last.isShown() + " parent " + pv.getParent());
		}
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		LaunchApp.save(root, "drag3");
		System.out.println("metrics " + a.getResources().getDisplayMetrics() + " layout " + a.getResources().getConfiguration().screenLayout);
	}
}
