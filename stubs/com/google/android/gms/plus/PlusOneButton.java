/*
 * Stand-in for com.google.android.gms.plus.PlusOneButton of Google Play services "plus" (the
 * Google+ +1 button). The Google+ service is closed and play-services-plus 8.4.0 is not among the
 * libraries this build uses, so this empty view takes its place in the layouts: initialize only
 * remembers its arguments and the view shows nothing.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

	private String mUrl;
	private int mActivityRequestCode;

	public PlusOneButton(Context context) {
		super(context);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		mUrl = url;
		mActivityRequestCode = activityRequestCode;
	}
}
