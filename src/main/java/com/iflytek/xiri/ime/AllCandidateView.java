/*
 * Shows every input candidate as a text button in a dialog, packs the buttons into rows by
 * estimated width, and lets the caller move a selection with D-pad keys. setResults stores the
 * candidates and the starting index. show opens the dialog and, 100 ms later, rebuilds the rows
 * through setResultsing and showAll. showAll adds up to four rows directly and hands the rest to
 * AddViewTask or, in stack mode, to delayed handler messages. Buttons get consecutive ids chained
 * as left and right neighbours, which __moveFocus follows, and a click or Enter reports the
 * candidate index to the listener and closes the dialog.
 */
package com.iflytek.xiri.ime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.xiri.ime.InputMethodView.Listener;
import com.iflytek.xiri.ime.Method.Results;
import com.iflytek.xiri.ime.util.IMEAdapter;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.utility.MyLog;

public class AllCandidateView implements View.OnClickListener,Handler.Callback{
	static final String TAG = AllCandidateView.class.getSimpleName();
	
	/**
	 * Candidate index where loading resumes: showAll sets it, it is passed to AddViewTask, and the
	 * what=0 message reuses it to rebuild in stack mode.
	 */
	private int count;
	
	/**
	 * When true, the background loader blocks on mLayout's monitor before each candidate until
	 * another thread calls notify on it.
	 */
	private boolean wait = false;
	
	/**
	 * Builds the remaining rows on a worker thread, starting from the candidate index given to
	 * execute, and hands each finished row to the UI thread through publishProgress.
	 */
	public class AddViewTask extends AsyncTask<Integer ,LinearLayout, Integer>{
		
		int mLogID = 0;
		ArrayList<LinearLayout> mLs = new ArrayList<LinearLayout>();
		
		/**
		 * Attaches every row queued in mLs to mLayout in order and then empties the queue; it runs
		 * on mHandler's thread.
		 */
		Runnable addPendingViews = new Runnable(){
			@Override
			public void run() {
				long t = System.currentTimeMillis();
				for(LinearLayout l : mLs){
					mLayout.addView(l);
				}
				mLs.clear();
				MyLog.logD("add", (System.currentTimeMillis() - t) + " thread: " + Thread.currentThread().getId());
			}
		};

		@Override
		protected Integer doInBackground(Integer... params) {

			try{
				int logID = 0;
				MyLog.logD("add", "thread " + Thread.currentThread().getId());
				int i = params[0];
				ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				LinearLayout mItem = (LinearLayout)LayoutInflater.from(
						mContext).inflate(R.layout.candidate_item, null);
				int width = mView.getWidth();
				// Uses the same row packing as showAll but without the four-row limit, publishing
				// each row as it closes and the last row once the final candidate is placed.
				for (; i < mResults.getResultCount(); i++) {
					if(wait){
						synchronized (mLayout) {
							try {
								mLayout.wait();
							} catch (InterruptedException e2) {
								e2.printStackTrace();
							}
						}
						
					}
					
					Button item = (Button)LayoutInflater.from(mContext).inflate(R.layout.softkey_candidate, null);
					item.setText(mResults.getResult(i));
					item.setTag(String.valueOf(i));
					item.setOnClickListener(AllCandidateView.this);
					width = width - IMEAdapter.dp2px(mContext, 36) * mResults.getResult(i).length()
							- IMEAdapter.dp2px(mContext,
							43);
					if (width > 0) {
						
						item.setId(indexid);
						// Ids run on across rows, so the right neighbour of a row's last button is
						// the first button of the next row.
						if(mResults.getResultCount() == Integer.parseInt(item.getTag().toString())){
							item.setNextFocusRightId(-1);
						}else{
							item.setNextFocusRightId(indexid+1);
						}
						// Only the button holding the starting id value gets no left neighbour.
						if(indexid == 2130837760){
							item.setNextFocusLeftId(-1);
						}else{
							item.setNextFocusLeftId(indexid-1);
						}
						
						mItem.addView(item, params2);
						indexid++;
						if(i+1 == mResults.getResultCount()){
							MyLog.logD("add", "async publishProgress " + (logID++));
							publishProgress(mItem);
						}
						width -= IMEAdapter.dp2px(mContext, 20);
						if (width > 0) {
							TextView textView=new TextView(mContext);
							textView.setWidth(IMEAdapter.dp2px(mContext, 20));
							mItem.addView(textView, params2);
						}
					}
					 else {
						// The candidate does not fit, so the current row is published and a new
						// row starts with this candidate, charging its width plus the spacer
						// against the full width.
						width = mView.getWidth();
						
						MyLog.logD("add", "async publishProgress " + (logID++));
						publishProgress(mItem);
						
						mItem = (LinearLayout) LayoutInflater.from(mContext)
								.inflate(R.layout.candidate_item, null);
						mItem.removeAllViews();
						item.setId(indexid);
						if(mResults.getResultCount() == Integer.parseInt(item.getTag().toString())){
							item.setNextFocusRightId(-1);
						}else{
							item.setNextFocusRightId(indexid+1);
						}
						if(indexid == 2130837760){
							item.setNextFocusLeftId(-1);
						}else{
							item.setNextFocusLeftId(indexid-1);
						}
						mItem.addView(item, params2);
						indexid++;
						
						TextView textView=new TextView(mContext);
						textView.setWidth(IMEAdapter.dp2px(mContext, 20));
						width = width - IMEAdapter.dp2px(mContext, 36) * mResults.getResult(i).length()
								- IMEAdapter.dp2px(mContext, 43) - IMEAdapter.dp2px(mContext, 20);
						mItem.addView(textView, params2);
						if(i+1 == mResults.getResultCount()){
							MyLog.logD("add", "async publishProgress " + (logID++));
							publishProgress(mItem);
						}
					}
				}
			}catch(NullPointerException e){
			}
			
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(LinearLayout... values) {
			MyLog.logD("add", "UI onProgressUpdate " + mLogID++);
			mLs.add(values[0]);
			// Removing before posting keeps at most one addPendingViews waiting, so rows published
			// in quick succession are attached in a single pass.
			mHandler.removeCallbacks(addPendingViews);
			mHandler.post(addPendingViews);
			super.onProgressUpdate(values);
		}
		
	}

	/**
	 * Next id to give a candidate button; it is incremented per button and shared by showAll and
	 * AddViewTask, which keeps ids consecutive across both.
	 */
	int indexid = 2130837760;

	private OnShowListener closeListener;

	public void setOnCloseListener(OnShowListener closeListener) {
		this.closeListener = closeListener;
	}

	private Dialog mWindow;

	private Listener mListener;
	private LinearLayout mView;
	private ScrollView mScrollView;
	private LinearLayout mLayout;

	private Context mContext;
	private Results mResults;
	/**
	 * Candidate currently marked as selected; the selection is shown with setSelected, not with
	 * real view focus.
	 */
	private View mFocus;

	/**
	 * Created in the constructor with this object as callback, so messages and posted runnables
	 * run on that thread's looper and reach handleMessage.
	 */
	private Handler mHandler;

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Uptime at which the latest stacked row is scheduled; each stacked row is sent 100 ms after
	 * the previous one.
	 */
	private long atTime;
	
	public AllCandidateView(Context context) {
		mContext = context;

		mWindow = new Dialog(context,
				R.style.Speech);
		LayoutParams lp = mWindow.getWindow().getAttributes();
		// A system-alert window type lets the dialog sit above other applications' windows.
		lp.type = LayoutParams.TYPE_SYSTEM_ALERT;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.CENTER;
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = 0;

		mWindow.getWindow().setAttributes(lp);
		// DIM_BEHIND is in the mask but not in the value, so dimming is switched off. Because the
		// window cannot take focus, it gets no key events of its own, and the caller forwards keys
		// through sendkey.
		mWindow.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// This replaces the zero height set above with wrap-content.
		mWindow.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		mView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.candidate_all, null);
	
		mLayout = (LinearLayout) mView
				.findViewById(R.id.candidate_all);
		mScrollView = (ScrollView) mView
				.findViewById(R.id.candidate_all_scrolview);
		mWindow.setContentView(mView);
		
		mHandler = new Handler(this);
		
		mWindow.setCanceledOnTouchOutside(true);

		mWindow.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

	}

	public void showAll(int arg) {
		showAll(arg, false);
	}
	
	/**
	 * Without stack, each finished row is added to mLayout at once. With stack, each row is sent
	 * as a what=1 message scheduled 100 ms after the previous one.
	 */
	public void showAll(int arg, boolean stack) {
		try{
			count = arg;
			// atTime starts at 0, so the first call anchors it 100 ms from now, and later stacked
			// rows keep advancing that same timeline.
			if(atTime < 100){
				atTime = SystemClock.uptimeMillis() + 100;
			}
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout mItem = (LinearLayout)LayoutInflater.from(
					mContext).inflate(R.layout.candidate_item, null);
			int width = mView.getWidth();
			// number of rows added synchronously before the rest is loaded by AddViewTask
			int rows = 0;
			for (int i = arg; i < mResults.getResultCount(); i++) {
				// When the fifth row would begin, the row holding only candidate i-1 has not been
				// attached yet. Restarting the task at i-1 and stepping indexid back rebuilds that
				// candidate with the same id.
				if(rows >= 4){
					count = i - 1;
					indexid--;
					AddViewTask task = new AddViewTask();
					task.execute(count);
					return;
				}
				Button item = (Button)LayoutInflater.from(mContext).inflate(R.layout.softkey_candidate, null);
				item.setText(mResults.getResult(i));
				item.setTag(String.valueOf(i));
				item.setOnClickListener(this);
				// Each candidate costs dp2px(36) per character plus dp2px(43). For example, with a
				// width of 1000 and those calls returning 36 and 43, a two-character candidate
				// leaves 1000 - 72 - 43 = 885, and the spacer then leaves 865.
				width = width - IMEAdapter.dp2px(mContext, 36) * mResults.getResult(i).length()
						- IMEAdapter.dp2px(mContext,
						43);
				if (width > 0) {
					
					item.setId(indexid);
					if(mResults.getResultCount() == Integer.parseInt(item.getTag().toString())){
						item.setNextFocusRightId(-1);
					}else{
						item.setNextFocusRightId(indexid+1);
					}
					if(indexid == 2130837760){
						item.setNextFocusLeftId(-1);
					}else{
						item.setNextFocusLeftId(indexid-1);
					}
					mItem.addView(item, params);
					indexid++;
					// The last candidate closes its row even though there is still room.
					if(i+1 == mResults.getResultCount()){
						if(stack){
							Message msg = new Message();
							msg.what = 1;
							atTime += 100;
							msg.obj = mItem;
							mHandler.sendMessageAtTime(msg, atTime);
							
							MyLog.logD("SendMessage", "Time=" + System.currentTimeMillis() + "atTime" + atTime);
							
						}else{
							mLayout.addView(mItem);
						}
						
					}
					
					// A spacer TextView follows a button only if room remains after subtracting
					// it.
					width -= IMEAdapter.dp2px(mContext, 20);
					if (width > 0) {
						TextView textView=new TextView(mContext);
						textView.setWidth(IMEAdapter.dp2px(mContext, 20));
						mItem.addView(textView, params);
					}

				}
				 else {
					// The candidate does not fit, so the current row is emitted and counted, and a
					// fresh row starts from the full width.
					width = mView.getWidth();
					if(stack){
						Message msg = new Message();
						msg.what = 1;
						atTime += 100;
						msg.obj = mItem;
						mHandler.sendMessageAtTime(msg, atTime);
						
						MyLog.logD("SendMessage", "Time=" + System.currentTimeMillis() + "atTime" + atTime);
					}else{
						mLayout.addView(mItem);
					}
					rows++;
					
					mItem = (LinearLayout) LayoutInflater.from(mContext)
							.inflate(R.layout.candidate_item, null);
					mItem.removeAllViews();
					item.setId(indexid);
					if(mResults.getResultCount() == Integer.parseInt(item.getTag().toString())){
						item.setNextFocusRightId(-1);
					}else{
						item.setNextFocusRightId(indexid+1);
					}
					if(indexid == 2130837760){
						item.setNextFocusLeftId(-1);
					}else{
						item.setNextFocusLeftId(indexid-1);
					}
					mItem.addView(item, params);
					indexid++;
					
					TextView textView=new TextView(mContext);
					textView.setWidth(IMEAdapter.dp2px(mContext, 20));
					width = width - IMEAdapter.dp2px(mContext, 36) * mResults.getResult(i).length()
							- IMEAdapter.dp2px(mContext, 43) - IMEAdapter.dp2px(mContext, 20);
					mItem.addView(textView, params);
					if(i+1 == mResults.getResultCount()){
						if(stack){
							Message msg = new Message();
							msg.what = 1;
							atTime += 100;
							msg.obj = mItem;
							mHandler.sendMessageAtTime(msg, atTime);
						}else{
							mLayout.addView(mItem);
						}
					}
				}

			}
		}catch(NullPointerException e){
			return;
		}
	}

	/**
	 * Stores the candidates and the index of the candidate to select first; nothing is drawn until
	 * show runs.
	 */
	public void setResults(Results results, int resultsCount) {
		mResults = results;
		index  = resultsCount;
	}
	
	
	private int index = 0;
	
	/**
	 * Rebuilds the rows from candidate 0 and selects the clickable at resultsCount, falling back
	 * to the first one when resultsCount is not below the list size minus one. At this point only
	 * the rows showAll attached before handing off to AddViewTask exist, so a later index also
	 * falls back to the first.
	 */
	public void setResultsing(Results results, int resultsCount) {
		mResults = results;
		showAll(0);
		
		int mSize = ((_ClickableFinder.getClickables(mView)).size());
		
		if(mSize-1 > resultsCount){
			mFocus = (View) ((_ClickableFinder.getClickables(mView))
					.get(resultsCount));
		}else if(((_ClickableFinder.getClickables(mView))).size() > 0){
			mFocus = (View) ((_ClickableFinder.getClickables(mView))
					.get(0));
		}
		if(mFocus != null){
			mFocus.setSelected(true);
		}
	}
	
	
	private int loadCount = 0;
	/**
	 * Schedules 100 generated Buttons as what=1 messages, spaced 100 ms apart starting from now.
	 */
	public void testShow(){
		int i;
		
		long t = SystemClock.uptimeMillis();
		for(i= 0; i < 100; i++){
			Button button = new Button(mContext);
			button.setText("Button" + i);
			
			Message msg = new Message();
			msg.what = 1;
			msg.obj = button;
			t += 100;
			
			mHandler.sendMessageAtTime(msg, t);
		}
	}
		

	/**
	 * Left and right follow the id chain set while rows are built. Up and down search by position
	 * through _ClickableFinder and then correct the result by id distance. If no target is found,
	 * the selection stays where it is.
	 */
	private void __moveFocus(int direction) {
		if (mFocus != null) {
			MyLog.logD(TAG, "moveFocus  " + mFocus.getId());
		}
		switch (direction) {
		case View.FOCUS_LEFT:
			View nextfocus = mView.findViewById(mFocus
					.getNextFocusLeftId());
			if (nextfocus != null) {
				__changeFocus(nextfocus);
			}

			break;
		// 监听向右的时候去寻找本身的NextFocusRightId
		case View.FOCUS_RIGHT:
			int RightId = mFocus.getId(); // id
			RightId = mFocus.getNextFocusRightId(); // 下一个id
			View newfocus = mView.findViewById(RightId); // 下一个view
			if (newfocus != null) {
				__changeFocus(newfocus);
			}
			break;

		default:
			View clickable = _ClickableFinder.getInstance().findNextClickable(
					mView, mFocus, direction);
			if (clickable != null) {
				int len = Math.max(((LinearLayout) mFocus.getParent())
						.getChildCount(), ((LinearLayout) clickable.getParent())
						.getChildCount()) / 2;
				// Row child counts include spacers. If the found view is more than half a row of
				// ids away, focus jumps to the focused id plus (minus when going up) half the
				// shorter row. For example,
				// rows of 8 and 6 children give a limit of 4 and a jump of 3.
				if (Math.abs(clickable.getId() - mFocus.getId()) > len) {
					int minChilds = Math.min(((LinearLayout) mFocus.getParent())
							.getChildCount(), ((LinearLayout) clickable
							.getParent()).getChildCount());
					// findViewById returns null when no button holds the computed id, and the move
					// is then dropped with an error log.
					clickable = (View) mView.findViewById(mFocus.getId()
							+ (direction == View.FOCUS_UP ? -minChilds / 2 : minChilds / 2));
				}
			}
			if (clickable != null) {
				__changeFocus(clickable);
				return;
			}

			MyLog.logE(TAG, "focusSearch return null");
			break;
		}
	}
	
	/**
	 * Moves the selection, then scrolls by one button height: up when the button's screen top is
	 * above dp2px(200), down when it is below dp2px(500) minus the button's bottom within its row.
	 */
	private void __changeFocus(View clickable) {
		if (clickable != null) {	
			mFocus.setSelected(false);
			mFocus = clickable;
			MyLog.logD(TAG, "nowFoucs="+ clickable.getId()+((Button)clickable).getText() );
			MyLog.logD(TAG, "changeFocus" + mFocus.getId()+((Button)mFocus).getText() );	
			mFocus.setSelected(true);
			int[] location = new int[2];
			mFocus.getLocationOnScreen(location);
			if(location[1] < IMEAdapter.dp2px(mContext, 200)){
				mScrollView.scrollTo(0, mScrollView.getScrollY()-mFocus.getHeight());
			}
			if(location[1] > IMEAdapter.dp2px(mContext, 500) - mFocus.getBottom()){
				mScrollView.scrollTo(0,mScrollView.getScrollY()+mFocus.getHeight());
			}
		} else {
			MyLog.logE("CandidateView", "__changeFocus null");
		}
	}

	/**
	 * Shows the dialog, then after 100 ms clears the rows and rebuilds them with the index saved
	 * by setResults. showAll reads mView.getWidth(), which is 0 until the dialog has been laid
	 * out.
	 */
	public void show() {
		mWindow.show();
		if (closeListener != null) {
			closeListener.onShow();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLayout.removeAllViews();
				setResultsing( mResults, index);
				
			}
		}, 100);
	}
	
	/**
	 * Cancels the dialog and then notifies closeListener; selecting a candidate through onClick
	 * also ends here.
	 */
	public void cancle(){
		mWindow.cancel();
		if (closeListener != null) {
			closeListener.onClose();
		}
	}
	
	public boolean isShowing(){
		return mWindow.isShowing();
	}

	/**
	 * Receives the D-pad keys forwarded by the caller; Enter and the center key click the selected
	 * candidate.
	 */
	public void sendkey(int keyCode){
		MyLog.logD(TAG, "KeyDown=" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			__moveFocus(View.FOCUS_UP);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			__moveFocus(View.FOCUS_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			__moveFocus(View.FOCUS_RIGHT);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			__moveFocus(View.FOCUS_DOWN);
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onClick(mFocus);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			MyLog.logD("SendEndDelay", "Time=" + System.currentTimeMillis());
			showAll(count, true);
			break;
		case 1:
			MyLog.logD("SendEnd", "Time=" + System.currentTimeMillis());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout mItem = (LinearLayout) msg.obj;
			if(mItem != null){
				mLayout.addView(mItem);
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tag is the candidate's index as a string; it is parsed back and reported to the
		// listener before the dialog closes.
		String tag = v.getTag().toString();
		if(tag != null){
			MyLog.logD("tag", tag);
			if(mListener != null){
				mListener.onViewSelect(Integer.parseInt(tag));
			}
			cancle();
		}
		
	}
}
