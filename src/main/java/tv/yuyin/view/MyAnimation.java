/*
 * Draws the microphone animation on a translucent SurfaceView placed above other windows, with
 * drawing done by a MicAnimationThread started for each created surface. Callers move it between
 * waiting, recognizing and done through state codes 100, 200 and 300 and feed a volume level.
 * Clearing the active flag goes through the lock monitor with a notify, and stopDrawing or
 * surfaceDestroyed also clear running and join the thread.
 */
package tv.yuyin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public class MyAnimation extends SurfaceView implements SurfaceHolder.Callback {


    SurfaceHolder holder;
    Paint paint;

    /**
     * 100 waiting, 200 recognizing, 300 done, set by the setState methods; 0 until the first call.
     */
    int state = 0;

    int volume = 0;

    String lock = "";

    boolean running = false;

    boolean active = true;

	private Thread drawThread = null;
	Context context = null;

	String pressTipText = "按住语音键说话";
	String doneTipText = "说完后松手";
	String recognizingTipText = "正在识别";

	/**
	 * Half of each tip text's width at the paint's text size, computed once in the constructor.
	 */
	float pressTextHalfWidth = 0;
	float doneTextHalfWidth = 0;
	float recognizingTextHalfWidth = 0;

	int tipMargin = 50;

	static int micWidth = 0;
	static int micHeight = 0;
	static int[] micVolumeLevels = {21, 33, 17, 25, 18, 34, 23, 31, 19, 13};
	static int micVolumeToMic = 35;
	static int micVolumeToEach = 8;
	static int micVolumeRadius = 3;

    public MyAnimation(Context context) {
        this(context, null);
    }

    public MyAnimation(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;


        // These fields are static, so only the first instance, seeing micWidth still 0, loads them
        // from resources; later instances share those values and the array's initial numbers are
        // replaced then.
        if (micWidth == 0) {
            micWidth = (int)(this.context.getResources().getDimension(R.dimen.mainview_micpic_width));
            micHeight = (int)(this.context.getResources().getDimension(R.dimen.mainview_micpic_height));
            micVolumeLevels[0] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_1));
            micVolumeLevels[1] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_2));
            micVolumeLevels[2] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_3));
            micVolumeLevels[3] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_4));
            micVolumeLevels[4] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_5));
            micVolumeLevels[5] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_6));
            micVolumeLevels[6] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_7));
            micVolumeLevels[7] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_8));
            micVolumeLevels[8] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_9));
            micVolumeLevels[9] = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_10));
            micVolumeToMic = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_tomic));
            micVolumeToEach = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_toeach));
            micVolumeRadius = (int)(this.context.getResources().getDimension(R.dimen.mainview_micvol_radius));
        }

        holder = this.getHolder();
        holder.addCallback(this);
		// Z-order on top with a translucent format lets the animation show over the window content
		// behind it.
		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(this.context.getResources().getDimension(R.dimen.mainview_texttip_size));
        paint.setAntiAlias(true);
       tipMargin = (int)(this.context.getResources().getDimension(R.dimen.mainview_texttip_dis));
        pressTextHalfWidth = paint.measureText(pressTipText)/2;
        doneTextHalfWidth = paint.measureText(doneTipText)/2;
        recognizingTextHalfWidth = paint.measureText(recognizingTipText)/2;
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.e("MyAnimation", "[" + Thread.currentThread().getId() +  "]surfaceChanged");
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.e("MyAnimation", "[" + Thread.currentThread().getId() +  "]surfaceCreated");
		// A new thread is created on every surface creation; running is set before start, and
		// Thread.start makes that write visible to the new thread.
		drawThread = new Thread(new MicAnimationThread(this, (byte) 0));
		running = true;
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.e("MyAnimation", "[" + Thread.currentThread().getId() +  "]surfaceDestroyed");
		// Deactivating first notifies the lock, then join blocks the calling thread until the draw
		// thread returns; an interrupt only ends the wait early.
		setActive(false);
		running = false;
		try {
		    drawThread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Same shutdown as surfaceDestroyed, for use before the window is removed. Before the surface
	 * is first created there is no draw thread to wait for.
	 */
	public final void stopDrawing() {
		setActive(false);
		running = false;
		try {
		    if (drawThread != null) {
		        drawThread.join();
		    }
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Called by the draw thread at the start of each pass in the recognizing state; the wave
	 * needs nothing prepared beyond the state already set.
	 */
	final void onRecognizeFrame() {
	}

	public final void setStateWaiting() {
		// Waiting also deactivates, which notifies the lock, while setStateDone reactivates
		// without a notify.
		state = 100;
		setActive(false);
	}

	public final void setVolume(int vol) {
		volume = vol;
	}

	public final void setStateRecognizing() {
		state = 200;
	}

	public final void setStateDone() {
		state = 300;
		setActive(true);
	}

    /**
     * Only deactivation takes the lock and calls notify, which wakes one waiter; activation is a
     * plain write outside the lock, so clearing assigns active twice.
     */
    private void setActive(boolean active) {
    	if (!active) {
            synchronized (lock) {
            	this.active = active;
                lock.notify();
            }
    	}
    	this.active = active;
    }
}
