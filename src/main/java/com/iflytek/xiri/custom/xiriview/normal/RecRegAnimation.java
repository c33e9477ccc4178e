/*
 * Paints microphone graphics, centred in a given view, onto a canvas supplied by the caller. The
 * constructor loads a mic bitmap, scaled by the basic_coefficient dimension, and 11 unscaled
 * recognition frames. drawStart and drawEnd paint only the mic, and drawRecognizing adds one frame
 * chosen by index. drawRecord eases a displayed volume toward the latest target across calls, then
 * draws three filled circles, the mic and an expanding white ripple. Every draw method resets the
 * shared Paint at its end, so the next call starts from default settings.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.iflytek.xiri.utility.XiriUtil;

import tv.yuyin.R;

public class RecRegAnimation {

	long mBegintime;
	Paint mPaint = new Paint();
	Bitmap micBmp = null;

	/**
	 * Easing state for drawRecord: the value eased from, the target it moves toward and the time
	 * that move began.
	 */
	float mStartVol = 0;
	float mOverVol = 0;
	long mStartMills = 0;
	long mCurrentMills = 0;
	/**
	 * Divisor of the easing speed: at factor 1.1 the displayed volume rises by 1.1 / 13.5 px per
	 * ms, about 2.4 px after 30 ms.
	 */
	float ANIMATION_TIME = (float) 13.5;
	/**
	 * Peak-hold value for the outer ring; time_tmp records when it last jumped up.
	 */
	float length = 30 * 2;
	private static final String outerColor = "#072746";
	private static final String innerColor = "#133B6A";
	private static final String microColor = "#1f6bc4";
	private long time_tmp = 0;
	/**
	 * Radius of the white ripple, which grows by 3 px on each drawRecord call.
	 */
	private float mBigRadius = 0;
	public static final int MIC_PADDING = 5;
	public static final int MIC_RADIUM = 30;
	private int INNER_RADIUS = 29;
	Context mContext;
	private float coef;
	/**
	 * Indexed by the frame number passed to drawRecognizing, so valid indices are 0..10.
	 */
	private Bitmap[] bitmapReg = new Bitmap[11];

	RecRegAnimation(Context context) {
		mContext = context;
		coef = mContext.getResources().getDimension(R.dimen.basic_coefficient);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		INNER_RADIUS = (int) mContext.getResources().getDimension(
				R.dimen.recreganimation_innerradius);
		micBmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no6_mic);

		// Only the mic bitmap is scaled by coef; the recognition frames keep their decoded size.
		Matrix matrix = new Matrix();
		matrix.postScale(coef, coef);

		micBmp = Bitmap.createBitmap(micBmp, 0, 0, micBmp.getWidth(),
				micBmp.getHeight(), matrix, true);
		bitmapReg[0] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_0);
		bitmapReg[1] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_1);
		bitmapReg[2] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_2);
		bitmapReg[3] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_3);
		bitmapReg[4] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_4);
		bitmapReg[5] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_5);
		bitmapReg[6] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_6);
		bitmapReg[7] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_7);
		bitmapReg[8] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_8);
		bitmapReg[9] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_9);
		bitmapReg[10] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no5_reg_10);

	}

	void drawRecord(SurfaceView view, Canvas canvas, int vol) {
		// Target size in pixels: vol is treated as dp, converted to pixels, then multiplied by
		// coef.
		int volume = (int) (XiriUtil.dp2px(mContext, vol)*coef);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// The gap between target and start value picks the speed. For example, a rising gap under
		// 10 dp * coef with 27 ms elapsed gives mStartVol + 1.1 * 27 / 13.5 = mStartVol + 2.2. A
		// gap of zero or less falls to the else branch and shrinks by 0.6 per 13.5 ms.
		float time = System.currentTimeMillis() - mStartMills;
		float volChange = mOverVol - mStartVol;
		float volcurrent;
		if (volChange > 0 && volChange < XiriUtil.dp2px(mContext, 10) * coef) {
			volcurrent = (float) (mStartVol + 1.1 * time / ANIMATION_TIME);
		} else if (volChange > XiriUtil.dp2px(mContext, 10) * coef && volChange < XiriUtil.dp2px(mContext, 15) * coef) {
			volcurrent = (float) (mStartVol + 1.7 * time / ANIMATION_TIME);
		} else if (volChange > XiriUtil.dp2px(mContext, 15) * coef && volChange < XiriUtil.dp2px(mContext, 20) * coef) {
			volcurrent = (float) (mStartVol + 2.1 * time / ANIMATION_TIME);
		} else if (volChange > XiriUtil.dp2px(mContext, 20) * coef) {
			volcurrent = (float) (mStartVol + 2.7 * time / ANIMATION_TIME);
		} else {
			volcurrent = (float) (mStartVol - 0.6 * time / ANIMATION_TIME);
		}
		if (volcurrent < 0) {
			volcurrent = 0;
		}

		// Clamps the value so it never passes the target in the direction it is moving.
		if (mOverVol > mStartVol) {
			if (volcurrent > mOverVol) {
				volcurrent = mOverVol;
			}
		} else {
			if (volcurrent < mOverVol) {
				volcurrent = mOverVol;
			}
		}

		// A new target restarts the easing from the value shown now, so a volume change does not
		// jump.
		if (volume != mOverVol) {
			mOverVol = volume;
			mStartVol = volcurrent;
			mStartMills = System.currentTimeMillis();
		}

		// Peak hold: after 300 ms without a new peak, the ring shrinks by 1 per call. A louder
		// value raises it to volcurrent + 3 and restarts the 300 ms, and it is capped at 60 *
		// coef.
		if ((System.currentTimeMillis() - time_tmp) > 300.0) {
			length = length - 1.0f;
		}
		if (length < volcurrent) {
			time_tmp = System.currentTimeMillis();
			length = (int) (volcurrent + 3.0f);
		}
		if (length > 60 * coef) {
			length = 60 * coef;
		}
		// Scales the radii by 6.5 / 3 and truncates them, so 12 gives 26, then caps them at 47 dp
		// * coef.
		float radius = (int) (volcurrent * 6.5 / 3);
		if (radius > XiriUtil.dp2px(mContext, 47) * coef) {
			radius = XiriUtil.dp2px(mContext, 47) * coef;
		}
		float outerRadius = (int) (length * 6.5 / 3);
		if (outerRadius > XiriUtil.dp2px(mContext, 47) * coef) {
			outerRadius = XiriUtil.dp2px(mContext, 47) * coef;
		}
		// Draws the largest circle first so each smaller one covers the centre of the one before:
		// peak ring, current ring, the INNER_RADIUS disc, then the mic.
		mPaint.setColor(Color.parseColor(outerColor));
		canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
				INNER_RADIUS + outerRadius, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor(innerColor));
		canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
				INNER_RADIUS + radius, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor(microColor));
		canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
				INNER_RADIUS, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(micBmp, (view.getWidth() - micBmp.getWidth()) / 2,
				(view.getHeight() - micBmp.getHeight()) / 2, mPaint);

		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);

		// Draws the ripple only while it is within 70 dp * coef, and wraps it to 0 once it grows
		// past that.
		if (mBigRadius <= XiriUtil.dp2px(mContext, 70) * coef)
			canvas.drawCircle(view.getWidth() / 2, view.getHeight() / 2,
					mBigRadius, mPaint);
		mBigRadius += 3;
		if (mBigRadius > XiriUtil.dp2px(mContext, 70) * coef) {
			mBigRadius = 0;
		}
		mPaint.reset();
	}

	void drawStart(SurfaceView view, Canvas canvas) {
		mPaint.setAntiAlias(true);
		canvas.drawBitmap(micBmp, (view.getWidth() - micBmp.getWidth()) / 2,
				(view.getHeight() - micBmp.getHeight()) / 2, mPaint);
		mPaint.reset();
	}

	void drawRecognizing(SurfaceView view, Canvas canvas, int mdelay) {
		mPaint.setAntiAlias(true);
		canvas.drawBitmap(micBmp, (view.getWidth() - micBmp.getWidth()) / 2,
				(view.getHeight() - micBmp.getHeight()) / 2, mPaint);
		// An mdelay outside 0..10 throws ArrayIndexOutOfBoundsException.
		canvas.drawBitmap(bitmapReg[mdelay],
				(view.getWidth() - bitmapReg[mdelay].getWidth()) / 2,
				(view.getHeight() - bitmapReg[mdelay].getHeight()) / 2, mPaint);
		mPaint.reset();
	}

	void drawEnd(SurfaceView view, Canvas canvas) {
		mPaint.setAntiAlias(true);
		canvas.drawBitmap(micBmp, (view.getWidth() - micBmp.getWidth()) / 2,
				(view.getHeight() - micBmp.getHeight()) / 2, mPaint);
		mPaint.reset();
	}
}
