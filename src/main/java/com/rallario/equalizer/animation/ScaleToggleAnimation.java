/*
 * Swaps two views with a 200 ms uniform scale about the view centre. Entering grows the shown view
 * from nothing and then hides the other view. Exiting shrinks a view to nothing, hides both views
 * and finishes the activity. When SettingsActivity.needAnimation returns false, the same end state
 * is applied at once without animating, and a null show view makes either method return without
 * doing anything.
 */
package com.rallario.equalizer.animation;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.rallario.equalizer.SettingsActivity;

public class ScaleToggleAnimation {
	private static final int DURATION = 200;
	public ScaleToggleAnimation() {
		
	}
	
	/**
	 * Only show animates; hide is set GONE after the growth ends, so it stays in place while show
	 * grows over it.
	 */
	public void playEnterAnimation(final View show, final View hide) {
		if (show == null) {
			return;
		}
		if (!SettingsActivity.needAnimation(show.getContext())) {
			if (show != null) show.setVisibility(View.VISIBLE);
			if (hide != null) hide.setVisibility(View.GONE);
		} else {
			ScaleAnimation scaleAnimation = new ScaleAnimation(true);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (show != null) show.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (hide != null) hide.setVisibility(View.GONE);
				}
			});
			show.startAnimation(scaleAnimation);
		}
	}
	/**
	 * The shrink runs on hide when it is present and on show otherwise, and finish is called only
	 * after both views are GONE, or at once on the no-animation path, so activity is used on both
	 * paths.
	 */
	public void playExitAnimation(final View show, final View hide, final Activity activity) {
		if (show == null) {
			return;
		}
		if (!SettingsActivity.needAnimation(show.getContext())) {
			if (show != null) show.setVisibility(View.VISIBLE);
			if (hide != null) hide.setVisibility(View.GONE);
			activity.finish();
		} else {
			ScaleAnimation scaleAnimation = new ScaleAnimation(false);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (hide != null) hide.setVisibility(View.GONE);
					if (show != null) show.setVisibility(View.GONE);
					activity.finish();
				}
			});
			(hide != null ? hide : show).startAnimation(scaleAnimation);
		}
	}
	
	/**
	 * Scales uniformly about the centre of the view's own size; enter grows it from 0 to 1 and
	 * exit shrinks it from 1 to 0.
	 */
	private class ScaleAnimation extends Animation {
		
		private boolean mEnter;
		private int mHalfWidth;
		private int mHalfHeight;
		public ScaleAnimation(boolean enter) {
			mEnter = enter;
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(DURATION);
			setFillAfter(false);
			// A 200x100 view pivots at (100, 50); in enter mode at time 0.5 it is drawn at half
			// size, centred on that point.
			mHalfWidth = width/2;
			mHalfHeight = height/2;
			setInterpolator(new AccelerateDecelerateInterpolator());
		}
		@Override 
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final Matrix matrix = t.getMatrix();
			if (mEnter) {
				matrix.preScale(interpolatedTime, interpolatedTime, mHalfWidth, mHalfHeight);
			} else {
				matrix.preScale((1.0f - interpolatedTime), (1.0f - interpolatedTime), mHalfWidth, mHalfHeight);
			}
		}
	}
	
	
}
