/*
 * Draws a countdown gauge by rotating a mask bitmap about the view's center. setTime fixes how
 * many degrees each step adds, and setCurr sets the current step. onDraw turns the current step
 * into an angle that starts at 194.33 degrees.
 */
package com.welridex.android.bcotp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welridex.android.bcotp.R;

public class TimeGaugeView extends View {

	public static final int FULL_DEGREE = 160;

	public static final int DEFAULT_FULL_TIME = 30;
	public static final int DEFAULT_DURATION = 1;

	private int mFullTime;
	private int mDegreePerOne;

	private int mCurrTime;

	private Bitmap mBitmapCircle;

	public TimeGaugeView(Context context) {
		super(context);

		setTime(DEFAULT_FULL_TIME, DEFAULT_DURATION);
		setLayout(context);
	}

	public TimeGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayout(context);
		setAttr(context, attrs);
	}

	private void setLayout(Context context) {
		mBitmapCircle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mask_in);
	}

	private void setAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeGaugeView);

		// Attribute index 0 is the full time, defaulting to 30. It must be non-zero for the
		// division in setTime.
		setTime(a.getInteger(0, DEFAULT_FULL_TIME), DEFAULT_DURATION);
		a.recycle();
	}

	public void setTime(int fullTime, int duration) {
		mFullTime = fullTime;
		mCurrTime = 0;
		// Integer division: a full time of 30 gives 5 degrees per step, and any value above 160
		// gives 0.
		mDegreePerOne = FULL_DEGREE / mFullTime;
	}

	public void setCurr(int curr) {
		// No redraw is requested here; the new angle appears on the next onDraw.
		mCurrTime = curr;
	}

	private float getCurrDegree(int currTime) {
		// The angle advances once per two time units; at 5 degrees per step, currTime 30 gives
		// 194.33 + 15*5 = 269.33.
		int div = currTime / 2;
		float currDegree = 194.33f;
		currDegree += mDegreePerOne * div;

		return currDegree;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();

		canvas.rotate(getCurrDegree(mCurrTime), getWidth() / 2, getHeight() / 2);
		canvas.drawBitmap(mBitmapCircle, 0, 0, null);
		canvas.restore();
	}
}
