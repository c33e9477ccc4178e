/*
 * Draws a voice prompt (a microphone, status text and animations) on a translucent surface placed
 * above its window, using a background thread that repaints about every 30 ms. Callers choose what
 * is drawn through the set* methods, which write the shared flag field. The render loop divides
 * flag by 100 to choose between the idle mic, the volume rings from RecRegAnimation and an
 * 11-frame recognition sequence. The thread starts in surfaceCreated, draws one idle frame, then
 * blocks on lock until setSuspend(false). surfaceDestroyed ends the loop and joins the thread.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.xiri.Constants;

import tv.yuyin.R;

public class MyAnimation extends SurfaceView implements
		SurfaceHolder.Callback  {
	/**
	 * Monitor shared by the render thread and setSuspend: the thread waits on it while suspend is
	 * true, and setSuspend(false) notifies it.
	 */
	private String lock = "";
	/**
	 * Starts true, so the render thread blocks after its first frame until setEndPrompt or
	 * surfaceDestroyed clears it.
	 */
	private boolean suspend = true;
	/**
	 * Read by the render loop as flag / 100; setters store a state constant times 100, e.g.
	 * setEndPrompt writes 100, which selects the volume-ring branch. It is written by callers and
	 * read by the render thread without locking.
	 */
	private int flag = 0;

	private static final int NO_FLAG = 0;
	public static final int VOICE_VIEW_STATUE_STARTPROMPT = 0;// 开始
	public static final int VOICE_VIEW_STATUE_ENDPROMPT = 1;// 提示
	public static final int VOICE_VIEW_STATUE_RECORDING = 2;
	public static final int VOICE_VIEW_STATUE_RECOGNIZING = 3;
	public static final int VOICE_VIEW_STATUE_ENDRECORD = 4;
	private static final int MIN_MAX_REG = 1;

	/**
	 * Keeps the render loop running while true; surfaceCreated sets it true and surfaceDestroyed
	 * sets it false.
	 */
	private boolean mIsDestoryed = false;
	private String mWaitingTip = "按住语音键说话";
	private String mRecordingTip = "说完后松手";
	private String mRecgTip = "正在识别";
	/**
	 * Half the measured width of each tip, so drawing at mWidth / 2 minus this value centres the
	 * text; e.g. a 120 px tip on a 400 px view starts at x = 140.
	 */
	private float mLengthWatip = 0.0f;
	private float mLengthRecdTip = 0.0f;
	private float mLengthRecgTip = 0.0f;

	private Context mContext;
	private SurfaceHolder mHolder;
	// 字体的白色画笔
	private Paint mTextpaint;
	// 字体与麦克风的距离
	private int mTipDisWhitMic = 50;
	private int mVol = 0;
	private Thread mThread = null;
	private Canvas canvas;
	int mWidth;
	int mHeight;
	RecRegAnimation mRecordingAni;

	private int status = -1;

	/**
	 * Frame pacing for the recognition sequence: the time the last frame was drawn (0 before the
	 * first), whether this pass draws, and the frame index.
	 */
	private long draw_reg_start_time = 0;
	private int draw_reg_flag = 0;
	private int reg_index = 0;

	public MyAnimation(Context context) {
		super(context);
		this.mContext = context;
		mHolder = this.getHolder();
		mHolder.addCallback(this);
	}

	public MyAnimation(Context context, AttributeSet set) {
		super(context, set);
		mRecordingAni = new RecRegAnimation(context);
		mHolder = this.getHolder();
		mHolder.addCallback(this);

		this.setZOrderOnTop(true);
		// 设置画面透明
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mTextpaint = new Paint();
		// 字体颜色为白色
		mTextpaint.setColor(Color.WHITE);
		mTextpaint.setTextSize(context.getResources().getDimension(
				R.dimen.myanimation_textsize));
		// 抗锯齿
		mTextpaint.setAntiAlias(true);
		mTipDisWhitMic = (int) context.getResources().getDimension(
				R.dimen.myanimation_tipdiswhitmic);
		mLengthWatip = mTextpaint.measureText(mWaitingTip) / 2;
		mLengthRecdTip = mTextpaint.measureText(mRecordingTip) / 2;
		mLengthRecgTip = mTextpaint.measureText(mRecgTip) / 2;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mWidth = this.getRight();
		mHeight = this.getHeight();

		// Creates a new render thread for each surface; the loop flag is set before start so the
		// while condition already holds when run reaches it.
		mThread = new Thread(new mRunnable());
		this.mIsDestoryed = true;
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Wakes the thread if it waits on lock and ends its loop, so the join below can return.
		this.setSuspend(false);
		this.mIsDestoryed = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
		}
	}

	class mRunnable implements Runnable {

		public void run() {

			try {
				// Draws the first frame, the idle mic with the waiting tip, once before the thread
				// waits; any exception here, such as from a null canvas, is swallowed.
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
				mRecordingAni.drawEnd(MyAnimation.this, canvas);
				canvas.drawText(mWaitingTip, mWidth / 2 - mLengthWatip, mHeight
						/ 2 + mTipDisWhitMic, mTextpaint);
				mHolder.unlockCanvasAndPost(canvas);

				// ms918 设备上先延时再继续绘制
				Log.d("MyAnimation", "getDeviceModel= "+Constants.getDeviceModel(mContext));
				if(Constants.getDeviceModel(mContext).contains("ms918")){
					Log.d("MyAnimation", "delay...");
					Thread.sleep(500);
				}
			} catch (Exception e) {

			}
			synchronized (lock) {
				if (suspend) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			while (mIsDestoryed) {
				try {
					// Each drawing branch clears the whole surface to transparent with SRC before
					// painting, so no part of an earlier frame shows through.
					switch (flag / 100) {
					case VOICE_VIEW_STATUE_STARTPROMPT:

						canvas = mHolder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						mRecordingAni.drawStart(MyAnimation.this, canvas);// 开始
						canvas.drawText(mWaitingTip, mWidth / 2
								- mLengthWatip, mHeight / 2 + mTipDisWhitMic,
								mTextpaint);
						mHolder.unlockCanvasAndPost(canvas);
						break;
					// Reached through setEndPrompt; the mVol value set by setRecording sizes the
					// rings.
					case VOICE_VIEW_STATUE_ENDPROMPT:

						canvas = mHolder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						mRecordingAni.drawRecord(MyAnimation.this, canvas, mVol);
						canvas.drawText(mRecordingTip, mWidth / 2
								- mLengthRecdTip, mHeight / 2 + mTipDisWhitMic,
								mTextpaint);
						mHolder.unlockCanvasAndPost(canvas);
						break;
					// Reached through setRecognizing. With the 30 ms sleep, a pass about 30 ms
					// after a frame finds under 50 ms elapsed and skips, and the next pass
					// advances and draws, so frames step roughly every 60 ms.
					case VOICE_VIEW_STATUE_RECORDING:
						// 识别的动画，每帧间隔 50ms
						if (draw_reg_start_time == 0) {
							draw_reg_start_time = System.currentTimeMillis();
							draw_reg_flag = 1;
						} else if (System.currentTimeMillis()
								- draw_reg_start_time > 50) {
							reg_index++;
							// Keeps reg_index within 0..10, because drawRecognizing indexes an
							// 11-element bitmap array.
							if (reg_index < 11) {
								draw_reg_flag = 1;
							} else {
								reg_index = 0;
							}
						} else {
							draw_reg_flag = 0;
							break;
						}
						switch (draw_reg_flag) {
						case 1:// 显示帧
							canvas = mHolder.lockCanvas();
							canvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.SRC);
							mRecordingAni.drawRecognizing(MyAnimation.this,
									canvas, reg_index);
							canvas.drawText(mRecgTip, mWidth / 2
									- mLengthRecgTip, mHeight / 2
									+ mTipDisWhitMic, mTextpaint);
							mHolder.unlockCanvasAndPost(canvas);

							draw_reg_start_time = System.currentTimeMillis();
							break;
						default:
							break;
						}
						break;
					case VOICE_VIEW_STATUE_RECOGNIZING:
						canvas = mHolder.lockCanvas();
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
						mRecordingAni.drawEnd(MyAnimation.this, canvas);
						canvas.drawText(mWaitingTip, mWidth / 2
								- mLengthWatip, mHeight / 2 + mTipDisWhitMic,
								mTextpaint);
						mHolder.unlockCanvasAndPost(canvas);
						synchronized (lock) {
							if (suspend) {
								lock.wait();
							}
						}
						 break;
					// setEndRecog writes 400, which lands here, so the pass draws nothing and only
					// sleeps.
					default:
						break;

					}

					Thread.sleep(30);

				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Resets the volume and frame index and selects the idle-mic branch; suspend is left
	 * unchanged.
	 */
	public void setStartPrompt() {
		flag = VOICE_VIEW_STATUE_STARTPROMPT * 100;
		mVol = 0;
		reg_index = 0;
		status = VOICE_VIEW_STATUE_STARTPROMPT;
	}

	public void setEndPrompt() {
		flag = VOICE_VIEW_STATUE_ENDPROMPT * 100;
		this.setSuspend(false);
		status = VOICE_VIEW_STATUE_ENDPROMPT;
	}

	/**
	 * Only updates the volume; flag is unchanged, so this shows only while the volume branch is
	 * selected.
	 */
	public void setRecording(int vol) {
		mVol = vol;
		status = VOICE_VIEW_STATUE_RECORDING;

	}

	/**
	 * Writes VOICE_VIEW_STATUE_RECORDING * 100, which selects the frame-sequence branch, while
	 * status records VOICE_VIEW_STATUE_RECOGNIZING.
	 */
	public void setRecognizing() {
		flag = VOICE_VIEW_STATUE_RECORDING * 100;
		status = VOICE_VIEW_STATUE_RECOGNIZING;

	}

	public void setEndRecog() {
		flag = VOICE_VIEW_STATUE_ENDRECORD * 100;
		this.setSuspend(true);
		status = VOICE_VIEW_STATUE_ENDRECORD;

	}

	public int getStatus() {
		return status;
	}

	/**
	 * Clearing the flag takes the lock and notifies one waiter so the render thread resumes;
	 * setting it needs no notify.
	 */
	public void setSuspend(boolean suspend) {
		if (!suspend) {
			synchronized (lock) {
				this.suspend = suspend;
				lock.notify();
			}
		} else {
			this.suspend = suspend;
		}
	}
}
