package com.ls.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The categories drawer: a platform drawer (android:handle, android:content) that also closes
 * itself a few seconds after a category tap, unless automatic closing is disabled.
 */
public class SlidingDrawerMultyDir extends SlidingDrawer {

	/**
	 * Milliseconds from the latest startAutomationCloseTimer call to the automatic close.
	 */
	private static final long AUTOMATION_CLOSE_DELAY = 3000;

	private boolean automationClose = true;

	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			// Checked when the task runs, so disabling after a tap still stops a pending close,
			// and a drawer already closed is left alone.
			if (automationClose && isOpened()) {
				animateClose();
			}
		}
	};

	public SlidingDrawerMultyDir(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Restarts the countdown to the automatic close.
	 */
	public void startAutomationCloseTimer() {
		// Removing first keeps at most one close pending.
		removeCallbacks(closeTask);
		postDelayed(closeTask, AUTOMATION_CLOSE_DELAY);
	}

	public void enableAutomationClose() {
		automationClose = true;
	}

	public void disableAutomationClose() {
		automationClose = false;
	}
}
