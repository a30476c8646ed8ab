/*
 * Shows a seven-digit OTP as images cut from a strip of ten digit glyphs and reveals it with a
 * rolling animation. onChanged stores the value, sends its zero-padded text to the handler set by
 * setOtpNumberHandler, and starts a Handler timer. The timer redraws every TIME milliseconds and
 * settles the digits from index 6 down to 0. stopTimer ends the animation and draws the final
 * digits at once.
 */
package com.welridex.android.bcotp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welridex.android.bcotp.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MeterView extends LinearLayout implements OnOtpInfoChangedListener {
	public static final int TIME = 10;
	private int mTimeout = 0;
	public static final int CNT = 7;

	private int mCurrent = 0;
	private int mOtp = 0;

	private Bitmap mBitmapNum;

	private List<OnOtpInfoChangedListener> mChangingListeners = new LinkedList<OnOtpInfoChangedListener>();

	private ImageView[] mImageAni;
	private Handler mHandler;
	private Handler mOtpNumberhandler;
	private int mDelay;

	private int mDensity;

	Context mContext;

	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);

	}

	public void setOtpNumberHandler(Handler handler) {
		mOtpNumberhandler = handler;
	}

	private void initData(Context mcontext) {
		mHandler = new Handler();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.densityDpi;
		mDelay = setDelay(mDensity);
		// Low and medium density give mDelay 1 and 8 frames; other densities give 3 and 24, and
		// each digit settles after mDelay frames.
		mTimeout = mDelay * 8;
		mBitmapNum = BitmapFactory.decodeResource(mcontext.getResources(),
				R.drawable.number);
		LayoutInflater inflate = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.item_otp_number, this, true);

		// Index i shows the digit for 10^i, so the ids run in reverse and ani_7 gets the ones
		// digit.
		mImageAni = new ImageView[CNT];
		mImageAni[6] = (ImageView) findViewById(R.id.ani_1);
		mImageAni[5] = (ImageView) findViewById(R.id.ani_2);
		mImageAni[4] = (ImageView) findViewById(R.id.ani_3);
		mImageAni[3] = (ImageView) findViewById(R.id.ani_4);
		mImageAni[2] = (ImageView) findViewById(R.id.ani_5);
		mImageAni[1] = (ImageView) findViewById(R.id.ani_6);
		mImageAni[0] = (ImageView) findViewById(R.id.ani_7);

	}

	public MeterView(Context context) {
		super(context);
		mContext = context;
		initData(mContext);
	}

	public void addChangingListener(OnOtpInfoChangedListener OnOtpInfoChangedListener) {
		mChangingListeners.add(OnOtpInfoChangedListener);
	}

	public void removeChangingListener(OnOtpInfoChangedListener OnOtpInfoChangedListener) {
		mChangingListeners.remove(OnOtpInfoChangedListener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnOtpInfoChangedListener listener : mChangingListeners) {
			listener.onChanged(this, newValue);
		}
	}

	public void setOtp(int otp) {
		mOtp = otp;
	}

	/**
	 * Peels digits from the top: 1234567 gives 1 at i=6 (remainder 234567) down to 7 at i=0. A
	 * value above 9,999,999 or below 0 would pick a glyph column outside the strip.
	 */
	public void setOtpNumber() {
		int otp = mOtp;
		int sub = 0;
		for (int i = CNT - 1; i >= 0; i--) {
			sub = (int) Math.pow(10, i);
			int index = otp / sub;
			otp = otp - (index * sub);
			mImageAni[i].setImageBitmap(numberImage(mBitmapNum, index));
		}
	}

	/**
	 * For example, with mOtp 1234567 and index 2: 1234567/100 = 12345, and % 10 gives 5.
	 */
	public int digitOtp(int index){
        return (mOtp / (int) Math.pow(10, index)) % 10;
    }

	public void startTimer() {
		mCurrent = mTimeout;
		// Clearing pending callbacks first keeps a restart from running two frame chains at once.
		mHandler.removeCallbacks(timer_runnable);
		mHandler.post(timer_runnable);
	}

	public void stopTimer() {
		setOtpNumber();
		mHandler.removeCallbacks(timer_runnable);
	}

    private Runnable timer_runnable = new Runnable() {
        public void run() {
            doAnimate();
            // doAnimate has already decremented mCurrent, so the chain stops after the frame drawn
            // at mCurrent 0.
            if (mCurrent >= 0) {
                mHandler.postDelayed(this, TIME);
            }
        }
    };

    private void doAnimate() {
        // With mDelay 3 and mCurrent 23, count is 6: positions 6..0 get random glyphs, then
        // position 6 gets its real digit. Higher positions keep the real digits drawn in earlier
        // frames, and range skips a count of 7 or -1.
        int count = (mCurrent / mDelay) - 1;
        for (int i = count; i >= 0; i--) {
            if (range(i)) {

                mImageAni[i].setImageBitmap(numberImage(mBitmapNum,
                        getRandomNumber()));
            }
        }
        if (range(count)) {
            mImageAni[count].setImageBitmap(numberImage(mBitmapNum,
                    digitOtp(count)));
          }

        mCurrent--;
    }

    private int getRandomNumber() {
        Random rnd = new Random();
        return rnd.nextInt(10);
    }

    /**
     * 고정 이미지에서 number부분만 추출하기
     * 
     * @param bitmap
     *            전체 비트매트
     * @param number
     *            0부터 9까지
     * @return 나누어진 bitmap
     */
    private Bitmap numberImage(Bitmap bitmap, int number) {
        // The strip is split into ten equal columns: in a 500-pixel-wide strip, digit 3 is the
        // 50-pixel column at x=150.
        int regionWidth = bitmap.getWidth() / 10;

        return Bitmap.createBitmap(bitmap, regionWidth * number, 0,
                regionWidth, bitmap.getHeight());
    }

	@Override
	public void onChanged(MeterView view, int newValue) {
		setOtp(newValue);
		// setOtpNumberHandler must have been called first. The text is padded to CNT digits, so 42
		// becomes 0000042.
		setOtpNumberIndex(newValue);
		startTimer();
	}

	private void setOtpNumberIndex(int otpnumber) {
		Message nmsg = new Message();
		Bundle bd = new Bundle();
		bd.putString("otpNumber", String.format("%07d", otpnumber));
		nmsg.setData(bd);
		mOtpNumberhandler.sendMessage(nmsg);
	}

    private boolean range(int idx) {
        return (idx >= 0 && idx < CNT);
    }

    private int setDelay(int density) {
        int delay = 3;

        switch (density) {
            case DisplayMetrics.DENSITY_MEDIUM:
                delay = 1;
                break;
            case DisplayMetrics.DENSITY_LOW:
                delay = 1;
                break;
            default:
                delay = 3;
                break;
        }

        return delay;
    }
}
