/*
 * A one-step animation set that fades its target in from fully transparent to fully opaque over
 * 1000 ms.
 */
package com.ls.custom.views;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AlphaAnimation extends AnimationSet {

	private static final String TAG = AlphaAnimation.class.getName();

	private static final int DALAY = 1000;

	public AlphaAnimation() {
		super(false);
		// Keeps the final alpha of 1 after the animation ends, so the view does not snap back to
		// invisible.
		setFillAfter(true);
		addAlphaAnimation();
	}

	private void addAlphaAnimation() {
		Animation animation = new android.view.animation.AlphaAnimation(0, 1);
		animation.setDuration(DALAY);

		addAnimation(animation);
	}

}
