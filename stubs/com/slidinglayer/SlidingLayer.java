/*
 * Stand-in for com.slidinglayer.SlidingLayer, the SlidingLayer view of 6 Wunderkinder (1.x API)
 * that the app carried repackaged as source; no registry serves it. It keeps only what the app
 * calls: a layer that slides in over its siblings when opened and slides out when closed,
 * leaving offsetWidth pixels showing (nothing shown at 0). A tap, or a drag along its axis,
 * opens or closes it. XML attributes: stickTo, offsetWidth, closeOnTapEnabled, openOnTapEnabled
 * (shadowDrawable and shadowWidth are accepted and not drawn).
 */
package com.slidinglayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.solvovex.R;

public class SlidingLayer extends RelativeLayout {

	public static final int STICK_TO_AUTO = 0;
	public static final int STICK_TO_RIGHT = -1;
	public static final int STICK_TO_LEFT = -2;
	public static final int STICK_TO_MIDDLE = -3;
	public static final int STICK_TO_TOP = -4;
	public static final int STICK_TO_BOTTOM = -5;

	private static final int DURATION = 300;

	public interface OnInteractListener {
		void onOpen();
		void onClose();
		void onOpened();
		void onClosed();
	}

	private OnInteractListener mListener;
	private boolean mOpened = false;
	private int mStickTo = STICK_TO_AUTO;
	private int mOffsetWidth = 0;
	private boolean mCloseOnTapEnabled = true;
	private boolean mOpenOnTapEnabled = true;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
		mStickTo = ta.getInt(R.styleable.SlidingLayer_stickTo, STICK_TO_AUTO);
		mOffsetWidth = ta.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetWidth, 0);
		mCloseOnTapEnabled = ta.getBoolean(R.styleable.SlidingLayer_closeOnTapEnabled, true);
		mOpenOnTapEnabled = ta.getBoolean(R.styleable.SlidingLayer_openOnTapEnabled, true);
		ta.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (mOffsetWidth == 0)
			setVisibility(INVISIBLE);
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void openLayer(boolean smoothAnim) {
		switchLayer(true, smoothAnim);
	}

	public void closeLayer(boolean smoothAnim) {
		switchLayer(false, smoothAnim);
	}

	public void setStickTo(int stickTo) {
		mStickTo = stickTo;
		if (!mOpened)
			moveTo(false, false, false);
	}

	public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
		mCloseOnTapEnabled = closeOnTapEnabled;
	}

	public void setOpenOnTapEnabled(boolean openOnTapEnabled) {
		mOpenOnTapEnabled = openOnTapEnabled;
	}

	public void setOnInteractListener(OnInteractListener listener) {
		mListener = listener;
	}

	private void switchLayer(boolean open, boolean smoothAnim) {
		if (open == mOpened)
			return;
		mOpened = open;
		if (mListener != null) {
			if (open) mListener.onOpen(); else mListener.onClose();
		}
		moveTo(open, smoothAnim, true);
	}

	// The side the layer leaves by: auto and middle follow the parent alignment, else right.
	private int side() {
		if (mStickTo != STICK_TO_AUTO && mStickTo != STICK_TO_MIDDLE)
			return mStickTo;
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams
				&& ((RelativeLayout.LayoutParams) getLayoutParams()).getRules()[ALIGN_PARENT_LEFT] != 0)
			return STICK_TO_LEFT;
		return STICK_TO_RIGHT;
	}

	private void moveTo(final boolean open, boolean smoothAnim, final boolean notify) {
		float x = 0, y = 0;
		if (!open) {
			switch (side()) {
				case STICK_TO_LEFT:   x = -(getWidth() - mOffsetWidth); break;
				case STICK_TO_TOP:    y = -(getHeight() - mOffsetWidth); break;
				case STICK_TO_BOTTOM: y = getHeight() - mOffsetWidth; break;
				default:              x = getWidth() - mOffsetWidth; break;
			}
		}
		if (open)
			setVisibility(VISIBLE);
		Runnable end = new Runnable() {
			public void run() {
				if (!open && mOffsetWidth == 0)
					setVisibility(INVISIBLE);
				if (notify && mListener != null) {
					if (open) mListener.onOpened(); else mListener.onClosed();
				}
			}
		};
		animate().cancel();
		if (smoothAnim && isLaidOut()) {
			animate().translationX(x).translationY(y).setDuration(DURATION).withEndAction(end);
		} else {
			setTranslationX(x);
			setTranslationY(y);
			end.run();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mOpened)
			moveTo(false, false, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
					if (mOpened && mCloseOnTapEnabled) closeLayer(true);
					else if (!mOpened && mOpenOnTapEnabled) openLayer(true);
				} else {
					// A drag towards the layer's own side closes it, away from it opens it.
					int side = side();
					float d = (side == STICK_TO_TOP || side == STICK_TO_BOTTOM) ? dy : dx;
					if (Math.abs(d) >= mTouchSlop)
						switchLayer((side == STICK_TO_LEFT || side == STICK_TO_TOP) ? d > 0 : d < 0, true);
				}
				return true;
		}
		return true;
	}
}
