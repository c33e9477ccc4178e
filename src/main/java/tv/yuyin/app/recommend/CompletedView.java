/*
 * Shows a completion panel that names the app, quotes the request and has a confirm button that
 * counts down and then clicks itself. A Timer ticks once a second after a one-second delay and
 * posts message 0 to a handler made in init, and that handler updates the label on the thread that
 * built the view. A click, by hand or on timeout, cancels the timer and sends messages 4 then 6 to
 * the caller's handler.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;

public class CompletedView extends RelativeLayout {
	private Context mContext;
	private Handler mHandler;
	/**
	 * Seconds left: the label shows 5 down to 0, and the tick that takes the count to -1 clicks
	 * the button, about six seconds after construction.
	 */
	private int count = 5;
	Button confirmbutton;
	private String request;
	private String appName;
	private Timer timer = new Timer();
	/**
	 * Set on detach so that ticks already queued in the handler do nothing once the view is gone.
	 */
	private boolean detached = false;
	public CompletedView(Context context, String request, String appname,Handler handler){
		super(context);
		mContext = context;
		this.request = request;
		appName = appname;
		LayoutInflater.from(mContext)
				.inflate(R.layout.recsc_completeview,this,true);
		mHandler = handler;
		init();
	}
	private void init(){
		TextView titletext = (TextView)findViewById(R.id.recsc_title3);
		titletext.setText("打开"+appName+"继续");
		TextView requesttext = (TextView)findViewById(R.id.recsc_requesttext);
		requesttext.setText("\""+request+"\"");
		confirmbutton = (Button)findViewById(R.id.recsc_confirm_btn);
		confirmbutton.setText("确定"+"("+count+")");
		
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (detached) {
						break;
					}
					count--;
					if (count<0) {
						confirmbutton.performClick();
					}else {
						confirmbutton.setText("确定"+"("+count+")");
						
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}	
		};
		timer.schedule(task, 1000, 1000);
		confirmbutton.requestFocus();
		confirmbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling first keeps any later tick from clicking a second time.
				timer.cancel();
				Message message = new Message();
				message.what = 4;
				mHandler.sendMessage(message);
				
				Message message1 = new Message();
				message1.what = 6;
				mHandler.sendMessage(message1);
	
				
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		timer.cancel();
		super.onDetachedFromWindow();
	}

}
