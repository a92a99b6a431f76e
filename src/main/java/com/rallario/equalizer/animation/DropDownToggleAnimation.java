/*
 * Coordinates a three-view toggle in which a middle view scales in or out along one axis while the
 * views above and below it slide away or back. Screen orientation picks the axis: portrait uses
 * vertical slides and a vertical scale, and any other orientation uses horizontal ones. Both
 * methods reuse the same three animation objects, retyping them and replacing their listeners
 * before starting them. The caller's listener hears only the scale animation's start and end.
 */
package com.rallario.equalizer.animation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;

public class DropDownToggleAnimation {
	private FadeAnimation mFadeInAnimation;
	private FadeAnimation mFadeOutAnimation;
	
	/**
	 * Shared by both methods, so their type and listener are overwritten on every call and must be
	 * set before startAnimation.
	 */
	private TranslateAnimation mMoveUpAnimation;
	private TranslateAnimation mMoveDownAnimation;
	private ScaleAnimation mScaleAnimation;
	
	public DropDownToggleAnimation() {
		mFadeInAnimation = new FadeAnimation(true);
		mFadeOutAnimation = new FadeAnimation(false);

		mMoveUpAnimation = new TranslateAnimation();
		mMoveDownAnimation = new TranslateAnimation();
		mScaleAnimation = new ScaleAnimation();
	}
	
	/**
	 * On enter, the top and bottom views slide outward by their own size and end INVISIBLE, while
	 * scaleView grows from zero along the chosen axis and stays visible.
	 */
	public void playerEnterAnimation(Context context, final View scaleView, final View topView, final View bottomView, final Animation.AnimationListener animationListener) {
		if (isPort(context)) {
			mMoveUpAnimation.setType(TranslateAnimation.Type.UP_OUT);
			mMoveDownAnimation.setType(TranslateAnimation.Type.DOWN_OUT);
			mScaleAnimation.setType(ScaleAnimation.Type.VERTICAL_ONLY_IN);
		} else {
			mMoveUpAnimation.setType(TranslateAnimation.Type.LEFT_OUT);
			mMoveDownAnimation.setType(TranslateAnimation.Type.RIGHT_OUT);
			mScaleAnimation.setType(ScaleAnimation.Type.HORIZONTAL_ONLY_IN);
		}

		// Each slide view is made visible at start so the slide is drawn even if the view was
		// hidden before.
		mMoveUpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				topView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter is false, so without hiding it here the view would be drawn back at
				// its resting place once the slide ends.
				topView.setVisibility(View.INVISIBLE);
				topView.clearAnimation();
			}
		});
		mMoveDownAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				bottomView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomView.setVisibility(View.INVISIBLE);
				bottomView.clearAnimation();
			}
		});
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				scaleView.setVisibility(View.VISIBLE);
				// The caller's listener is optional; a null one just skips forwarding.
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scaleView.clearAnimation();
				if (animationListener != null) {
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		
		// Listeners are attached first, then all three start together, so they run side by side
		// for the same 500 ms.
		topView.startAnimation(mMoveUpAnimation);
		bottomView.startAnimation(mMoveDownAnimation);
		scaleView.startAnimation(mScaleAnimation);
	}
	
	/**
	 * On exit, the top and bottom views slide back from off-place into rest and stay visible,
	 * while scaleView shrinks to zero along the chosen axis.
	 */
	public void playerExitAnimation(Context context, final View scaleView, final View topView, final View bottomView, final Animation.AnimationListener animationListener) {
		if (isPort(context)) {
			mMoveUpAnimation.setType(TranslateAnimation.Type.UP_IN);
			mMoveDownAnimation.setType(TranslateAnimation.Type.DOWN_IN);
			mScaleAnimation.setType(ScaleAnimation.Type.VERTICAL_ONLY_OUT);
		} else {
			mMoveUpAnimation.setType(TranslateAnimation.Type.LEFT_IN);
			mMoveDownAnimation.setType(TranslateAnimation.Type.RIGHT_IN);
			mScaleAnimation.setType(ScaleAnimation.Type.HORIZONTAL_ONLY_OUT);
		}
		
		mMoveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				topView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				topView.clearAnimation();
			}
		});
		mMoveDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				bottomView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomView.clearAnimation();
			}
		});
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				scaleView.setVisibility(View.VISIBLE);
				if (animationListener != null) {
					animationListener.onAnimationStart(animation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE rather than INVISIBLE also releases its layout space, and it is set before
				// the caller's callback runs.
				scaleView.setVisibility(View.GONE);
				scaleView.clearAnimation();
				if (animationListener != null) {
					animationListener.onAnimationEnd(animation);
				}
			}
		});
		
		topView.startAnimation(mMoveUpAnimation);
		bottomView.startAnimation(mMoveDownAnimation);
		scaleView.startAnimation(mScaleAnimation);
	}
	
	/**
	 * Any orientation other than portrait, including undefined, takes the horizontal branch.
	 */
	private boolean isPort(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
