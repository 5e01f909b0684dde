package com.ls.gamesupport;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.ls.shaper.R;

/**
 * A click that grown-ups must confirm: it shows the child lock, and onUnlocked runs only once its
 * button has been pressed and held. Leaving the lock runs nothing.
 */
public abstract class ChildLockListener implements View.OnClickListener {

	public abstract void onUnlocked(View v);

	@Override
	public void onClick(final View v) {
		// A fresh dialog is built for every click on the clicked view's context, so it belongs to
		// that screen.
		final Dialog lock = new Dialog(v.getContext());
		lock.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lock.setContentView(R.layout.child_lock_dialog);
		// Only a long press unlocks; a plain tap on the button does nothing.
		lock.findViewById(R.id.button1).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View button) {
				lock.dismiss();
				onUnlocked(v);
				// Returning true consumes the long press.
				return true;
			}
		});
		lock.show();
	}
}
