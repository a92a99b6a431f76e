/*
 * Fades a view in or out over 500 ms on a decelerating curve, writing the alpha directly from the
 * interpolated time.
 */
package com.rallario.equalizer.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FadeAnimation extends Animation{
	private static final int DURATION = 500;
	private DecelerateInterpolator mDecelerateInterpolator;
	private boolean mFadeIn;
	
	public FadeAnimation(boolean fadeIn) {
		mDecelerateInterpolator = new DecelerateInterpolator(1.5f);
		mFadeIn = fadeIn;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// These are set in initialize, which runs when the animation starts, so they replace any
		// duration or interpolator a caller set earlier.
		setDuration(DURATION);
		setFillAfter(false);
		setInterpolator(mDecelerateInterpolator);
	}
	@Override 
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Fade-in maps time 0..1 to alpha 0..1, and fade-out inverts it: time 0.25 gives alpha
		// 0.75.
		if (mFadeIn) {
			t.setAlpha(interpolatedTime);
		} else {
			t.setAlpha(1-interpolatedTime);
		}
	}
}
