/*
 * Scales a view along a single axis, from zero to full size or back, about the view's centre line.
 * The direction and axis come from a Type set before the animation runs. Each Type constant holds
 * its own transformation and reads the half-size the animation computed in initialize.
 */
package com.rallario.equalizer.animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScaleAnimation extends Animation {
	private static final int DURATION = 500;
	/**
	 * Each constant pre-multiplies the matrix: HORIZONTAL_ONLY_IN on a 300 px wide view at time
	 * 0.5 scales x by 0.5 about x=150, so the view spans 75 to 225.
	 */
	public static enum Type {
		HORIZONTAL_ONLY_IN {
			@Override
			public void applyTransformation(ScaleAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preScale(interpolatedTime, 1.0f, animation.mHalfWidth, 0.0f);
			}
		}, 
		HORIZONTAL_ONLY_OUT {
			@Override
			public void applyTransformation(ScaleAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preScale((1.0f - interpolatedTime), 1.0f, animation.mHalfWidth, 0.0f);
			}
		},
		VERTICAL_ONLY_IN {
			@Override
			public void applyTransformation(ScaleAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preScale(1.0f, interpolatedTime, 0.0f, animation.mHalfHeight);
			}
		},
		VERTICAL_ONLY_OUT {
			@Override
			public void applyTransformation(ScaleAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preScale(1.0f, (1.0f - interpolatedTime), 0.0f, animation.mHalfHeight);
			}
		};
		public abstract void applyTransformation(ScaleAnimation animation, float interpolatedTime, Transformation t);
	}
	
	private int mHalfWidth;
	private int mHalfHeight;
	
	/**
	 * mType has no default, so setType must be called before the animation starts or
	 * applyTransformation will dereference null.
	 */
	private Type mType;
	
	public void setType(Type type)  {
		mType = type;
	}
	
	public ScaleAnimation() {
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(DURATION);
		setFillAfter(false);
		// A zero size falls back to the parent's size, and integer halving rounds down, so a width
		// of 301 gives a pivot of 150.
		mHalfWidth = width!=0?width/2:parentWidth/2;
		mHalfHeight = height!=0?height/2:parentHeight/2;
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
	@Override 
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mType.applyTransformation(this, interpolatedTime, t);
	}
}
