package com.solvovex.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/*
 * Opens (type 0) or closes (type 1) a view by animating its height between 0 and the height
 * measured by setHeightForWrapContent. A closed view ends GONE at wrap-content height, so a
 * plain setVisibility(VISIBLE) shows it whole again.
 **/
public class ExpandCollapseAnimation extends Animation {

	private static final int DURATION = 300;

	private View mAnimatedView;
	private ViewGroup.LayoutParams mLayoutParams;
	private int mEndHeight;
	private int mType;

	public ExpandCollapseAnimation(View view, int type) {
		setDuration(DURATION);
		mAnimatedView = view;
		mLayoutParams = view.getLayoutParams();
		mEndHeight = mLayoutParams.height;
		mType = type;
		if (mType == 0) {
			// A GONE view is not drawn, so it is shown at height 0 before the animation starts.
			mLayoutParams.height = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == 0)
				mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
			else
				mLayoutParams.height = (int) (mEndHeight * (1.0f - interpolatedTime));
		} else {
			mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (mType == 1)
				mAnimatedView.setVisibility(View.GONE);
		}
		mAnimatedView.requestLayout();
	}

	/**
	 * Measures the view at the screen's width and sets its height to what its content needs,
	 * the height an opening animation grows to.
	 */
	public static void setHeightForWrapContent(Activity activity, View view) {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.getLayoutParams().height = view.getMeasuredHeight();
	}
}
