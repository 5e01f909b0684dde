/*
 * Throttles redraws of one view: each request drops any pending ones, then invalidates the view at
 * once if more than 100 ms have passed since the last refresh, or re-posts itself for the
 * remaining time.
 */
package com.ls.draganddrop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RefreshHandler extends Handler {

	private static final int MIN_REFRESH_TIME_INTHERVAL = 100;

	View viewToRefresh;
	long lastRefrechTime;

	public RefreshHandler(View theView) {
		this.viewToRefresh = theView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Drops queued duplicates so a burst of requests collapses into a single pending refresh.
		removeMessages(msg.what);
		long timeDelta = System.currentTimeMillis() - lastRefrechTime;
		if (timeDelta > MIN_REFRESH_TIME_INTHERVAL) {
			performRefresh();
		} else {
			// retry once the minimum interval since the last refresh has passed
			sendMessageDelayed(obtainMessage(0), MIN_REFRESH_TIME_INTHERVAL - timeDelta);
		}
	}
	
	private void performRefresh() {
		viewToRefresh.invalidate();
		lastRefrechTime = System.currentTimeMillis();
	}
	
	public void sendRefreshRequest() {
		sendEmptyMessage(0);
	}
}
