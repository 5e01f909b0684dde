/*
 * Shows a puzzle page and turns to another page, either with a page-fold animation or by swapping
 * in a result page at once. Three stacked custom layouts share the work: topLayout holds the
 * current page, bottomLayout receives the incoming page and middleLayout shows the folded flap.
 * openPage hands an OpenOtherPage task to a single worker thread, which computes the fold frame by
 * frame and posts clip paths to invalidateHandler. The handler applies the paths and, when the
 * flip ends, swaps topLayout and bottomLayout. The worker and handler meet through lockAnimation
 * and unlochAnimation, so no frame is computed before the incoming page has been added.
 */
package com.ls.flippage;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ls.custom.views.PuzzleView;
import com.ls.custom.views.ResultView;
import com.ls.levels.LevelDAO;
import com.ls.levels.LevelVO;
import com.ls.puzzle.Preferences;
import com.ls.shaper.R;
import com.ls.soundgame.SoundEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class FlipView extends RelativeLayout {

	/** The tag for log **/
	private static final String TAG = "FlipView";

	// Custom views
	private CustomRelativeLayout topLayout;
	/**
	 * topLayout and bottomLayout exchange references at the end of every animated flip, so neither
	 * field is tied to one inflated view; middleLayout only clips the flap and is hidden between
	 * flips.
	 */
	private CustomRelativeLayout middleLayout;
	private CustomRelativeLayout bottomLayout;

	// Virables
	private int heightDisplay;
	/**
	 * Display size in pixels from the display metrics, not the view's measured size; every fold
	 * coordinate is computed against these two values.
	 */
	private int widthDisplay;

	private final Object monitor = new Object();
	/** Set when the page is ready, so a release that comes before the wait is not lost. */
	private boolean unlocked;
	/**
	 * One worker thread, so flips run one at a time in request order, and openPage keeps at most
	 * one request waiting behind the running one.
	 */
	private final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflation must come first, because init looks up the three layouts among the inflated
		// children.
		initXML();
		init();
	}

	private void initXML() {
		final Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.flip_view, this, true);
	}

	private void init() {
		final Context context = getContext();

		topLayout = (CustomRelativeLayout) findViewById(R.id.layoutTop);
		bottomLayout = (CustomRelativeLayout) findViewById(R.id.layoutBottom);
		middleLayout = (CustomRelativeLayout) findViewById(R.id.layoutMiddle);

		heightDisplay = getResources().getDisplayMetrics().heightPixels;
		widthDisplay = getResources().getDisplayMetrics().widthPixels;

		// The first page is chosen from the saved level, category and mode.
		final int selectLevel = Preferences.getLevel();
		final int selectCategory = Preferences.getCategory();

		// Learning mode opens a ResultView in place of a PuzzleView as the first page.
		if (Preferences.getMode() == Preferences.MODE_LEARNING) {
			ResultView resultView = new ResultView(context, selectLevel, selectCategory);
			topLayout.addView(resultView);
		} else {
			PuzzleView puzzleView = new PuzzleView(context, LevelDAO.getLevel(selectLevel, selectCategory), this);
			topLayout.addView(puzzleView);
		}

		// Stays hidden until the first repaint frame of a flip makes it visible.
		bottomLayout.setVisibility(View.INVISIBLE);
		topLayout.bringToFront();
	}

	/**
	 * Blocks the calling thread on the monitor until unlochAnimation() runs, or returns at once
	 * when it already ran. It must never be called on the UI thread, because the handler that
	 * releases it runs there. An interrupt only prints the trace and returns early.
	 */
	public void lockAnimation() {

		synchronized (monitor) {
			try {
				while (!unlocked) {
					monitor.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Clearing the flag consumes the release, so each later lockAnimation needs a new
			// unlochAnimation.
			unlocked = false;
		}
	}

	/**
	 * Sets the flag before notifying, so a thread already blocked in lockAnimation and one that
	 * arrives later both pass once.
	 */
	public void unlochAnimation() {

		synchronized (monitor) {
			unlocked = true;
			monitor.notifyAll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Lets a running flip finish but refuses new tasks; the pool's default policy throws
		// RejectedExecutionException, so openPage must not be called after the view leaves the
		// window.
		threadPool.shutdown();
		super.onDetachedFromWindow();
	}

	/**
	 * Always takes the unanimated path, so the worker only posts WITHOUT_ANIMATION and the
	 * completed level's result page replaces the current one; the direction is not read on that
	 * path.
	 */
	public void levelCompleted(final LevelVO levelVO) {
		final boolean animation = false;
		openPage(Direction.NEXT, levelVO.getLevel(), levelVO.getCategoryId(), animation);
	}

	/**
	 * When a task is already waiting, drainTo removes it and the list is dropped, so only the
	 * newest request waits behind the running one. Example: a flip runs and request A is queued;
	 * request B discards A and is queued instead. The running flip is never cut short.
	 */
	public void openPage(final Direction theDirection, final int theLevel, final int theCategory, boolean theAnimation) {

		final BlockingQueue<Runnable> queue = threadPool.getQueue();
		if (queue.size() < 1) {

			threadPool.execute(new OpenOtherPage(theDirection, theLevel, theCategory, theAnimation));
		} else {

			List<Runnable> list = new ArrayList<Runnable>();
			queue.drainTo(list);
			threadPool.execute(new OpenOtherPage(theDirection, theLevel, theCategory, theAnimation));
		}
	}

	public static enum Direction {

		NEXT, BACK;
	}

	/**
	 * Handed to the pool as a Runnable. Its fields hold the geometry of one flip, so each request
	 * starts fresh, with ratioBetweenOpenedWalls at zero.
	 */
	private class OpenOtherPage extends Thread {

		/**
		 * Message codes for invalidateHandler: REPAINT_LAYOUTS carries a Paths in obj, while
		 * START_ANIMATION and WITHOUT_ANIMATION carry level and category in arg1 and arg2.
		 */
		public static final int REPAINT_LAYOUTS = 0;
		public static final int COMPLETE_ANIMATION = 1;
		public static final int START_ANIMATION = 2;
		public static final int WITHOUT_ANIMATION = 3;

		private final Direction direction;
		private final int level;
		private final int category;
		private final boolean animation;

		/**
		 * runningPoint1 moves along the bottom edge, runningPoint2 sits on the right edge and
		 * runningPoint3 is the mirrored corner; together they bound the flap.
		 */
		private Point runningPoint1;
		private Point runningPoint2;
		private Point runningPoint3;

		/**
		 * Pixels that runningPoint1 moves along the bottom edge per step.
		 */
		private final int stepXCoordinate = STEP_X_COORDINATE_SPEED_NORM;

		private int step;
		/**
		 * The fold's horizontal run is divided by this value to give its rise on the right edge,
		 * so a smaller value makes the fold steeper.
		 */
		private double ratioBetweenOpenedWalls;
		private double nextSpeedOpenNorm;
		private double backSpeedOpenNorm;
		private double backSpeedOpenQuickly;
		private double nextSpeedOpenQuickly;
		/**
		 * Previous frame's runningPoint2, read only in the BACK direction.
		 */
		private Point buf;

		/**
		 * Frame delays in milliseconds for each direction.
		 */
		private static final int DALAY_NEXT = 15;
		private static final int DALAY_BACK = 25;
		private static final int STEP_X_COORDINATE_SPEED_QUICKLY = 30;
		private static final int STEP_X_COORDINATE_SPEED_NORM = 18;

		public OpenOtherPage(final Direction theDirection, final int theLevel, final int theCategory,
				boolean theAnimation) {

			super();

			level = theLevel;
			category = theCategory;
			direction = theDirection;
			animation = theAnimation;
		}

		@Override
		public void run() {
			super.run();


			if (animation) {

				final Message messageStart = new Message();
				messageStart.what = START_ANIMATION;
				messageStart.arg1 = level;
				messageStart.arg2 = category;
				invalidateHandler.sendMessage(messageStart);

				// Parks this worker thread until the handler has added the incoming page to
				// bottomLayout in START_ANIMATION and called unlochAnimation(). If the notify runs
				// before this wait starts, the flag it set lets the thread through.
				lockAnimation();

				// Coefficients and starting points are set only after the handler has answered,
				// and step restarts at zero here.
				setCoefficients();
				resetRunnigPoint();

				// Each pass advances one step, waits one frame delay and recomputes the points
				// before building the frame.
				while (!isEndAnimation()) {
					step++;
					sleep();
					calculateRunnigPoint();

					final Paths paths = new Paths();
					paths.invalidateRect = getInvalidateRect();
					paths.pathForTop = getPathForTop();
					paths.pathForBottom = getPathForBottom();
					paths.pathForMiddle = getPathForMiddle();

					// Each frame sends its own Paths, so the handler never reads a later frame's.
					final Message messageRepaint = new Message();
					messageRepaint.what = REPAINT_LAYOUTS;
					messageRepaint.obj = paths;
					invalidateHandler.sendMessage(messageRepaint);
				}

				
				// Sent after the last frame; the handler then makes the incoming page the top
				// page.
				final Message messageFinish = new Message();
				messageFinish.what = COMPLETE_ANIMATION;
				invalidateHandler.sendMessage(messageFinish);

				
			} else {
				
				final Message messageStart = new Message();
				messageStart.arg1 = level;
				messageStart.arg2 = category;
				messageStart.what = WITHOUT_ANIMATION;
				invalidateHandler.sendMessage(messageStart);
			}
			
		}
		
		/**
		 * Returns the bounding box of the three points, clamped to the display. It starts
		 * inverted, with left and top at the display size and right and bottom at zero, so the
		 * points alone set the edges. Example on 800 by 480: points (782,480), (800,466) and
		 * (786,462) give left 782, top 462, right 800 and bottom 480.
		 */
		private Rect getInvalidateRect() {

			final int dW = getContext().getResources().getDisplayMetrics().widthPixels;
			final int dH = getContext().getResources().getDisplayMetrics().heightPixels;

			final Rect rect = new Rect(dW, dH, 0, 0); // left,top,right,bottom

			final Point[] all = new Point[] { runningPoint1, runningPoint2, runningPoint3 };
			for (final Point point : all) {

				// Left
				if (point.x < rect.left) {
					rect.left = point.x;
					if (rect.left < 0) {
						rect.left = 0;
					}
				}

				// Top
				if (point.y < rect.top) {
					rect.top = point.y;
					if (rect.top < 0) {
						rect.top = 0;
					}
				}

				// Bottom
				if (point.y > rect.bottom) {
					rect.bottom = point.y;
					if (rect.bottom > dH) {
						rect.bottom = dH;
					}
				}

				// Right
				if (point.x > rect.right) {
					rect.right = point.x;
					if (rect.right > dW) {
						rect.right = dW;
					}
				}
			}

			return rect;
		}

		/**
		 * Sleeps one frame delay; an interrupt only shortens that frame.
		 */
		private void sleep() {
			try {
				switch (direction) {
				case NEXT:
					Thread.sleep(DALAY_NEXT);
					break;
				case BACK:
					Thread.sleep(DALAY_BACK);
					break;

				default:
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The flap: the triangle from the mirrored corner to the two fold points.
		 */
		private Path getPathForMiddle() {

			final Path path = new Path();

			path.moveTo(runningPoint3.x, runningPoint3.y);
			path.lineTo(runningPoint1.x, runningPoint1.y);
			path.lineTo(runningPoint2.x, runningPoint2.y);

			return path;
		}

		/**
		 * For NEXT the current page keeps the whole screen except the corner behind the fold and
		 * the flap triangle, tracing top-left, bottom-left, runningPoint1, the mirrored corner,
		 * runningPoint2 and top-right. For BACK it keeps only the triangle between the
		 * bottom-right corner and the fold points.
		 */
		private Path getPathForTop() {

			Path path = new Path();

			switch (direction) {
			case NEXT:

				path.moveTo(0, 0);
				path.lineTo(0, heightDisplay);
				path.lineTo(runningPoint1.x, runningPoint1.y);
				path.lineTo(runningPoint3.x, runningPoint3.y);
				path.lineTo(runningPoint2.x, runningPoint2.y);
				path.lineTo(widthDisplay, 0);
				break;

			case BACK:

				path.moveTo(widthDisplay, heightDisplay);
				path.lineTo(runningPoint1.x, runningPoint1.y);
				path.lineTo(runningPoint2.x, runningPoint2.y);
				break;

			default:
				break;
			}

			return path;

		}

		private void calculateRunnigPoint() {

			switch (direction) {
			case NEXT:
				calculateRunnigPointNextPage();
				break;
			case BACK:
				calculateRunnigPointBackPage();
				break;

			default:
				break;
			}
		}

		/**
		 * Mirrors getPathForTop: the incoming page gets the corner triangle for NEXT and the
		 * notched polygon for BACK.
		 */
		private Path getPathForBottom() {
			final Path path = new Path();

			switch (direction) {
			case NEXT:

				path.moveTo(widthDisplay, heightDisplay);
				path.lineTo(runningPoint1.x, runningPoint1.y);
				path.lineTo(runningPoint2.x, runningPoint2.y);
				break;
			case BACK:

				path.moveTo(0, 0);
				path.lineTo(0, heightDisplay);
				path.lineTo(runningPoint1.x, runningPoint1.y);
				path.lineTo(runningPoint3.x, runningPoint3.y);
				path.lineTo(runningPoint2.x, runningPoint2.y);
				path.lineTo(widthDisplay, 0);

				break;

			default:
				break;
			}

			return path;
		}

		private void resetRunnigPoint() {
			switch (direction) {
			case NEXT:
				resetRunnigPointNextPage();
				break;
			case BACK:
				resetRunnigPointBackPage();
				break;

			default:
				break;
			}
		}

		/**
		 * All three points start at the bottom-right corner, so the fold begins with zero size.
		 */
		private void resetRunnigPointNextPage() {

			runningPoint1 = new Point(widthDisplay, heightDisplay);
			runningPoint3 = new Point(widthDisplay, heightDisplay);
			runningPoint2 = new Point(widthDisplay, heightDisplay);
		}

		/**
		 * The points start far off screen, and buf copies runningPoint2 so the first comparison in
		 * calculateRunnigPointBackPage sees y = -10000.
		 */
		private void resetRunnigPointBackPage() {

			runningPoint1 = new Point(-10000, heightDisplay);
			runningPoint3 = new Point(0, -100);
			runningPoint2 = new Point(widthDisplay, -10000);
			buf = new Point(runningPoint2);
		}

		/**
		 * Scales the quick-speed coefficients by screen size against an 800 by 480 reference.
		 * Example: 1280 by 720 gives xQ 160, yQ 150 and an average of 155, so nextSpeedOpenQuickly
		 * = 2 - 1.1 = 0.9 and backSpeedOpenQuickly = 1.5 - 0.825 = 0.675.
		 */
		private void setCoefficients() {

			double xQ = (100d * widthDisplay) / 800;
			double yQ = (100d * heightDisplay) / 480;

			final double avarageScale = (xQ + yQ) / 2d; // Normal scale of display is 100

			if (avarageScale < 100) {

				double a = (avarageScale * 2) / 100;
				double b = 2;
				nextSpeedOpenQuickly = a + b; // Next ratio coefficient

				a = (avarageScale * 1.5) / 100;
				b = 1.5;
				backSpeedOpenQuickly = a + b; // Back ratio coefficient

			} else if (avarageScale > 100) {

				double a = avarageScale - 100;
				double b = 2;
				nextSpeedOpenQuickly = b - ((a * 2) / 100d); // Next ratio coefficient

				b = 1.5;
				backSpeedOpenQuickly = b - ((a * 1.5) / 100d); // Back ratio coefficient

			} else {

				nextSpeedOpenQuickly = 2; // Next ratio coefficient

				backSpeedOpenQuickly = 1.5; // Back ratio coefficient
			}

			nextSpeedOpenNorm = 1.3; // Next ratio coefficient

			backSpeedOpenNorm = 0.0584; // Back ratio coefficient

			step = 0; // Step of animation
		}

		/**
		 * Moves runningPoint1 left by 18 px per step and places runningPoint2 on the right edge,
		 * dx/ratio above the bottom. While runningPoint2 is in the lowest 30% of the screen the
		 * ratio stays 1.3; above that it is divided by 1.3 each frame, so the fold steepens
		 * faster. Example on 800 by 480 at step 1: runningPoint1 is (782,480) and y = 480 -
		 * 18/1.3, cast to 466.
		 */
		private void calculateRunnigPointNextPage() {

			if (runningPoint2.y >= heightDisplay * 70 / 100) {

				ratioBetweenOpenedWalls = nextSpeedOpenNorm;
			} else {

				ratioBetweenOpenedWalls /= nextSpeedOpenNorm;
			}

			runningPoint1 = new Point(widthDisplay - (step * stepXCoordinate), heightDisplay);
			final int y = (int) (heightDisplay - ((widthDisplay - runningPoint1.x) / ratioBetweenOpenedWalls));
			runningPoint2 = new Point(widthDisplay, y);

			// This is the angle of the fold line. runningPoint3 is the bottom-right corner
			// mirrored across the line through runningPoint1 and runningPoint2: it lies at
			// distance r from runningPoint1, at 360 minus twice this angle. Example: a rise of 14
			// over 18 gives about 37.9 degrees and L about 284.2, placing runningPoint3 at about
			// (786,462).
			final double tan = Math.atan(((double) (heightDisplay - runningPoint2.y))
					/ ((double) (widthDisplay - runningPoint1.x)));

			final double tanToAngle = ((tan * 180) / Math.PI);

			final double L = 360 - (2 * tanToAngle);

			final int r = widthDisplay - runningPoint1.x;

			final double xD = r * Math.cos(Math.toRadians(L)) + runningPoint1.x;
			final double yD = (r * Math.sin(Math.toRadians(L))) + runningPoint1.y;

			runningPoint3 = new Point((int) xD, (int) yD);

		}

		/**
		 * Moves runningPoint1 right from the left edge by 18 px per step. The ratio is 1.3 while
		 * runningPoint2 is outside the top 10% of the screen and is multiplied by 1.3 each frame
		 * while it is inside it; at step 3 it is set to backSpeedOpenNorm, 0.0584.
		 */
		private void calculateRunnigPointBackPage() {

			if (runningPoint2.y >= heightDisplay * 10 / 100) {

				ratioBetweenOpenedWalls = nextSpeedOpenNorm;
			} else {

				ratioBetweenOpenedWalls *= nextSpeedOpenNorm;

			}

			if (step == 3) {

				ratioBetweenOpenedWalls = backSpeedOpenNorm;
			}

			runningPoint1 = new Point((step * stepXCoordinate), heightDisplay);
			final int y = (int) (heightDisplay - ((widthDisplay - runningPoint1.x) / ratioBetweenOpenedWalls));

			runningPoint2 = new Point(widthDisplay, y);

			final double tan = Math.atan(((double) (heightDisplay - runningPoint2.y))
					/ ((double) (widthDisplay - runningPoint1.x)));

			final double tanToAngle = ((tan * 180) / Math.PI);

			final double L = 360 - (2 * tanToAngle);

			final int r = widthDisplay - runningPoint1.x;

			final double xD = (r * Math.cos(Math.toRadians(L))) + runningPoint1.x;
			final double yD = (r * Math.sin(Math.toRadians(L))) + runningPoint1.y;

			runningPoint3 = new Point((int) xD, (int) yD);

			// If runningPoint2 rose above the previous frame's position, the method advances a
			// step and recomputes, repeating until it is no higher, so runningPoint2 never moves
			// up from one frame to the next; buf still holds the previous frame's point during
			// these inner calls.
			if (buf.y > runningPoint2.y) {

				step++;
				calculateRunnigPointBackPage();
			}

			buf = new Point(runningPoint2);
		}

		/**
		 * Ends only after step 5. For NEXT, yPointCollision is where the line through
		 * runningPoint1 and runningPoint2 meets the left edge, in integer arithmetic, and the flip
		 * ends once that point is above the top. Example on 800 by 480: (692,480) and (800,300)
		 * give -692 * -180 / 108 + 480 = 1633, so it goes on. For BACK the flip ends once
		 * runningPoint1 passes the right edge.
		 */
		private boolean isEndAnimation() {

			boolean end = false;

			if (step > 5) {

				int yPointCollision = 0;

				if (direction == Direction.NEXT) {
					yPointCollision = (((0 - runningPoint1.x) * (runningPoint2.y - runningPoint1.y)) / (runningPoint2.x - runningPoint1.x)) + runningPoint1.y;
				}

				final boolean endNextPage = yPointCollision < 0 & direction == Direction.NEXT;
				final boolean endBackPage = runningPoint1.x > widthDisplay & direction == Direction.BACK;

				if (endNextPage | endBackPage) {

					end = true;
				}
			}

			return end;
		}
	}

	/**
	 * Holds one frame's clip paths and dirty rectangle; run overwrites all four fields before
	 * sending.
	 */
	private class Paths {

		Path pathForTop;
		Path pathForMiddle;
		Path pathForBottom;
		Rect invalidateRect;

		private Paths() {

			super();
			pathForTop = new Path();
			pathForMiddle = new Path();
			pathForBottom = new Path();
			invalidateRect = new Rect();
		}
	}

	/**
	 * Created without a Looper argument while FlipView is being constructed, so it handles
	 * messages on that thread, and all layout changes happen here.
	 */
	private final Handler invalidateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OpenOtherPage.REPAINT_LAYOUTS:

				final Paths paths = (Paths) msg.obj;

				topLayout.setPath(paths.pathForTop);
				bottomLayout.setPath(paths.pathForBottom);
				middleLayout.setPath(paths.pathForMiddle);

				// Bottom and middle are hidden between flips and become visible on the first
				// frame.
				if (middleLayout.getVisibility() != View.VISIBLE) {

					middleLayout.setVisibility(View.VISIBLE);
				}

				if (bottomLayout.getVisibility() != View.VISIBLE) {

					bottomLayout.setVisibility(View.VISIBLE);
				}

				break;

			case OpenOtherPage.COMPLETE_ANIMATION:

				// The old page is removed and the references swap, so the layout holding the new
				// page becomes topLayout and the emptied one receives the next incoming page.
				topLayout.removeAllViews();
				middleLayout.setVisibility(View.INVISIBLE);
				bottomLayout.setPath(null);

				final CustomRelativeLayout buf = topLayout;
				topLayout = bottomLayout;
				bottomLayout = buf;

				break;

			case OpenOtherPage.START_ANIMATION:

				// The page is added before unlochAnimation releases the worker, so the worker
				// computes no frame until bottomLayout holds the incoming page.
				final PuzzleView puzzleView = new PuzzleView(getContext(), LevelDAO.getLevel(msg.arg1, msg.arg2),
						FlipView.this);
				bottomLayout.addView(puzzleView);

				unlochAnimation();
				new SoundEffects().turningPage();

				break;

			case OpenOtherPage.WITHOUT_ANIMATION:

				// Replaces the current page in place and empties bottomLayout; no layouts swap on
				// this path.
				topLayout.removeAllViews();

				final ResultView resultView = new ResultView(getContext(), msg.arg1, msg.arg2);

				topLayout.addView(resultView);
				topLayout.bringToFront();

				bottomLayout.removeAllViews();

				break;
			}
		}
	};

}
