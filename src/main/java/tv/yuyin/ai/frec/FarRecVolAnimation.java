/*
 * Surface view in the mic overlay that holds a state code (100 idle, 200 processing, 300
 * listening), a volume and three colors set by its owner. A render thread starts when the surface
 * is created. While inactive, that thread zeroes volume and waits on lock. stop and
 * surfaceDestroyed clear running, notify through setActive(false) and join the thread. The
 * dimension statics are shared by every instance and loaded from resources once.
 */
package tv.yuyin.ai.frec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public class FarRecVolAnimation extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * A micWidth of 0 marks the statics as not loaded yet, and the first constructor replaces
	 * every default below with resource dimensions.
	 */
	static int micWidth = 0;
	static int micHeight = 0;
	static int[] micVolLevels = { 21, 33, 17, 25, 18, 34, 23, 31, 19, 13 };
	static int micVolToMic = 35;
	static int micVolToEach = 8;
	static int micVolRadius = 3;

	int state;
	int volume;
	

	SurfaceHolder holder; 
	private final String tag = "FarRecVolAnimation";
	private String pressTip = "按住语音键说话";
	private String releaseTip = "说完后松手";
	private String recognizingTip = "正在识别";
	final Object lock = new Object();

	volatile boolean running = false;
	boolean active  = true;
	

	private Paint paint;
	private Thread thread = null;


	Context context = null;
	public FarRecVolAnimation(Context context)
	{
		this(context,null);
	}
	public FarRecVolAnimation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		state = 0;
		volume = 0;
		
		if (0 == micWidth)
		{			
			micWidth = (int) context.getResources().getDimension(R.dimen.mainview_micpic_width);
			micHeight = (int) context.getResources().getDimension(R.dimen.mainview_micpic_height);
			micVolLevels[0] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_1);
			micVolLevels[1] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_2);
			micVolLevels[2] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_3);
			micVolLevels[3] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_4);
			micVolLevels[4] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_5);
			micVolLevels[5] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_6);
			micVolLevels[6] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_7);
			micVolLevels[7] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_8);
			micVolLevels[8] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_9);
			micVolLevels[9] = (int) context.getResources().getDimension(R.dimen.mainview_micvol_10);
			
			micVolToMic = (int) context.getResources().getDimension(R.dimen.mainview_micvol_tomic);
			micVolToEach = (int) context.getResources().getDimension(R.dimen.mainview_micvol_toeach);
			micVolRadius = (int) context.getResources().getDimension(R.dimen.mainview_micvol_radius);
		}

			
		holder = this.getHolder();                                        
		holder.addCallback(this);
		// The surface is drawn above the window in a translucent format, so pixels left clear show
		// what lies underneath.
		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(context.getResources().getDimension(R.dimen.mainview_texttip_size));
		paint.setAntiAlias(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder p1, int p2, int p3, int p4)
	{
		Logger.debug(tag, "[" + Thread.currentThread().getId() + "]surfaceChanged");
	}

	@Override                                                             
	public void surfaceCreated(SurfaceHolder p1)
	{
		Logger.debug(tag, "[" + Thread.currentThread().getId() + "]surfaceCreated");
		// running is set before start, so the new thread's loop does not exit straight away.
		thread = new Thread(new VolAnimationRenderer());
		running = true;
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder p1)
	{
		Logger.debug(tag, "[" + Thread.currentThread().getId() + "]surfaceDestroyed");
		// setActive(false) notifies a renderer parked in lock.wait(). Without that notify, join()
		// below would block on a thread that never wakes. running is cleared first, so a renderer
		// that takes the lock after the notify sees it and does not wait again.
		running = false;
		setActive(false);

		try
		{
			thread.join();
		}
		catch (InterruptedException ex)
		{}
	}

	public final void stop()
	{
		running = false;
		setActive(false);
		
		// thread is null if the surface was never created. join blocks the caller until the
		// renderer leaves its loop.
		if (null != thread)
		{
			try
			{
				Logger.debug(tag, "stop mThread.join() before");
				thread.join();
				Logger.debug(tag, "stop mThread.join() after");
			}
			catch (InterruptedException ex)
			{}
		}
	}

	public final void setIdleState()
	{
		state = 100;
		// Deactivating parks the renderer in its wait.
		setActive(false);
	}

	public final void setVolume(int volume)
	{
		this.volume = volume;
	}

	public final void setProcessingState()
	{
		state = 200;
	}

	public final void setListeningState()
	{
		state = 300;
		setActive(true);
	}

	private void setActive(boolean flag)
	{
		// Only deactivation takes the lock and notifies; activation just writes the flag.
		if(flag == false)
		{
			synchronized (lock)
			{
				active = flag;
				lock.notify();
			}
		}
		active = flag;
	}

	private class VolAnimationRenderer implements Runnable
	{
		@Override
		public void run()
		{			
			while (running)
			{
				if (active == false)
				{
					// volume is reset to 0 on each inactive pass, so a value from setVolume does
					// not survive a pause.
					volume = 0;
					
					synchronized (lock)
					{
						// Rechecked under the lock, so a stop whose notify came before this point
						// is seen through running and no wait begins.
						if (active == false && running == true)
						{
							try
							{										
								lock.wait();
							}
							catch (InterruptedException ex)
							{}
						}
					}
				}
			}
		}	
	}
	/**
	 * micAlpha is a 0-255 alpha, and waveColor and pulseColor are full ARGB ints of the kind
	 * FarRecProcess.updateMicVisual builds.
	 */
	int micAlpha = 1;
	int waveColor = 0x55ffffff;
	int pulseColor = 0xff29baff;

    public final void setAlphaColors(int micAlpha, int waveColor, int pulseColor)
    {
    	this.micAlpha = micAlpha;
    	this.waveColor = waveColor;
    	this.pulseColor = pulseColor;
    }
}
