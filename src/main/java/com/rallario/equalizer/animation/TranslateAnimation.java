/*
 * Slides a view along one axis by exactly its own width or height. IN types move it from fully
 * displaced into its resting place, and OUT types move it from rest to fully displaced. The
 * direction and axis come from a Type set before the animation runs, and each Type constant
 * applies its offset using the size captured in initialize.
 */
package com.rallario.equalizer.animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TranslateAnimation extends Animation {
	/**
	 * IN types offset by size*(1-t) and OUT types by size*t. For example, UP_IN on a 200 px tall
	 * view starts 200 px above its place, is at -100 at t=0.5 and lands at 0; negative y is upward
	 * in view coordinates.
	 */
	public static enum Type {
		UP_IN {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(0, -animation.mHeight*(1-interpolatedTime));
			}
		}, 
		UP_OUT {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(0, -animation.mHeight*interpolatedTime);
			}
		},
		DOWN_IN {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(0, animation.mHeight*(1-interpolatedTime));
			}
		},
		DOWN_OUT {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(0, animation.mHeight*interpolatedTime);
			}
		},
		LEFT_IN {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(-animation.mWidth*(1-interpolatedTime), 0);
			}
		}, 
		LEFT_OUT {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(-animation.mWidth*interpolatedTime, 0);
			}
		},
		RIGHT_IN {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(animation.mWidth*(1-interpolatedTime), 0);
			}
		},
		RIGHT_OUT {
			@Override
			public void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t) {
				final Matrix matrix = t.getMatrix();
				matrix.preTranslate(animation.mWidth*interpolatedTime, 0);
			}
		};
		public abstract void applyTransformation(TranslateAnimation animation, float interpolatedTime, Transformation t);
	}
	private static final int DURATION = 500;
	
	private float mWidth;
	private float mHeight;
	
	/**
	 * mType has no default, so setType must be called before the animation starts or
	 * applyTransformation will dereference null.
	 */
	private Type mType;
	
	public void setType(Type type)  {
		mType = type;
	}
	
	
	public TranslateAnimation() {
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(DURATION);
		setFillAfter(false);
		// A zero size falls back to the parent's size; it is kept as a float, so the full distance
		// is used without halving or rounding.
		mWidth = width!=0?width:parentWidth;
		mHeight = height!=0?height:parentHeight;
		// This runs at each start, so the interpolator, duration and fill set here replace
		// anything set on the object beforehand.
		setInterpolator(new AccelerateDecelerateInterpolator());
	}
	@Override 
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		mType.applyTransformation(this, interpolatedTime, t);
	}
}
