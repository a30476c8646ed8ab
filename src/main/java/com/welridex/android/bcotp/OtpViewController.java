/*
 * Drives the OTP screen from a Runnable that reposts itself on a Handler every second. Each tick
 * shows the seconds left as two digit images cut from one strip and as a gauge. At the start of
 * every period it generates a fresh OTP from the OtpObject's serial and key and passes it to the
 * MeterView. The constructor looks up the views and starts the timer, so the activity's layout
 * must already be set. startTimer and stopTimer restart or halt the ticks, and both leave the next
 * tick to regenerate the code.
 */
package com.welridex.android.bcotp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.welridex.android.bcotp.util.ContextUtil;
import com.welridex.android.bcotp.util.IConstantsDefine;
import com.welridex.android.bcotp.widget.MeterView;
import com.welridex.android.bcotp.widget.TimeGaugeView;

public class OtpViewController 
{
	private OtpActivity		mOtpView;
	
	private ContextUtil		mContextUtil;
	private OtpObject		mOtpObject;
	
	private Handler			mHandler;
	private int				mTimeInterval;
	private int				mTimeout = IConstantsDefine.OTP_TIME_INTERVAL;
	private boolean			mIsFirst = true;
	
	private Runnable		timer_runnable;
				
	private ImageView	mImageRemain10, mImageRemain01;
	private Bitmap		mBitmapTime;
	private int			mOtp;
	private MeterView 	mMeter;
	private TimeGaugeView 	mImageRemain;

	
	public OtpViewController(OtpActivity otpView, ContextUtil contextUtil, int timeInterval, Handler handler)
	{
		timer_runnable = new Runnable() {
			
			@Override
			public void run() 
			{
				otpTimer_Tick();
				
				mHandler.postDelayed(this, 1000);					
			}
		};
		
		mOtpView = otpView;
		
		mTimeInterval = timeInterval;
		mOtpObject = OtpObject.getInstance(mOtpView);
		
		// new Handler() binds to the calling thread's Looper, so the ticks run on the thread that
		// builds this object; the handler argument only goes to the MeterView.
		mHandler = new Handler();
		
		mContextUtil = contextUtil;
		
		mImageRemain10 = (ImageView) mOtpView.findViewById(R.id.image_time_remain_10);
		mImageRemain01 = (ImageView) mOtpView.findViewById(R.id.image_time_remain_01);

		mBitmapTime = BitmapFactory.decodeResource(mOtpView.getResources(), R.drawable.wait_number);
		
		mMeter = (MeterView) mOtpView.findViewById(R.id.otp_container);
		mMeter.setOtpNumberHandler(handler);
		
		mImageRemain = (TimeGaugeView)mOtpView.findViewById(R.id.circle);
		mImageRemain.setTime(timeInterval, TimeGaugeView.DEFAULT_DURATION);

		startTimer();		
	}
	
	public void otpTimer_Tick()
	{
		if( mIsFirst )
		{
			mIsFirst = false;

			int serialId = mContextUtil.getOtpId(); 
			mOtp = mContextUtil.otpGenerate(
					mOtpObject.getSerial(serialId), 
					mOtpObject.getKey());
			
			mMeter.onChanged(mMeter, mOtp);
		}
		
		drawRemainTime();

		// With an interval of 30 the first tick shows 30 and the thirtieth shows 1; the count then
		// reaches 0, is reset to 30, and the next tick makes a new OTP.
		mTimeout--;
		if( mTimeout == 0 )
		{
			mTimeout = mTimeInterval;
			mIsFirst = true;
		}
	}
	
	private void drawRemainTime() 
	{
		// There are only two digit images, so mTimeout must stay below 100; a value of 100 would
		// ask for digit 10, which lies outside the strip.
		int curr10 = mTimeout / 10;
		int curr01 = mTimeout % 10;
		
		mImageRemain10.setImageBitmap(numberImage(mBitmapTime, curr10));
		mImageRemain01.setImageBitmap(numberImage(mBitmapTime, curr01));
		
		mImageRemain.setCurr(mTimeInterval - mTimeout);
		mImageRemain.invalidate();
	}
	
	public void startTimer()
	{
		mIsFirst = true;
		mTimeout = mTimeInterval;
		
		// Removing any pending copy first keeps a restart from leaving two ticking chains.
		mHandler.removeCallbacks(timer_runnable);
		mHandler.post(timer_runnable);
		
		mImageRemain.setCurr(0);
	}
	
	public void stopTimer()
	{
		mMeter.stopTimer();		
		
		mIsFirst = true;
		
		mHandler.removeCallbacks(timer_runnable);
	}
	
	// Cuts digit "num" out of a strip of ten equally wide digit images.
	private Bitmap numberImage(Bitmap value, int num) 
	{
		// Integer division: a 250 px strip gives 25 px digits, and digit 7 starts at x 175.
		int w = value.getWidth() / 10 ;
		return Bitmap.createBitmap(value, num * w, 0, w, value.getHeight());
	}	
}
