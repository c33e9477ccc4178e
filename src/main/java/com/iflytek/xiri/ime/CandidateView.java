/*
 * Shows the candidate list as rows of buttons in a non-focusable system alert dialog, and moves
 * the selection in response to remote keys rather than through view focus. showCandidates builds
 * rows from index 0 through fillCandidates. That method packs buttons by an estimated pixel width,
 * shows up to four rows itself and hands the rest to BuildRowsTask. Rows are either added at once
 * or queued on the handler 100 ms apart. Buttons carry consecutive ids from nextId, which
 * moveFocus follows for left and right. A click or Enter passes the button's index tag to the
 * KeyActionListener and hides the dialog. Several fields are package-visible because
 * CandidateLoadTask reads and changes them.
 */
package com.iflytek.xiri.ime;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.xiri.ime.keymap.ImeKeyMapper;
import tv.yuyin.R;
import tv.yuyin.util.Logger;

public class CandidateView implements View.OnClickListener, Handler.Callback {
	static final String TAG = CandidateView.class.getSimpleName();
	private Dialog dialog;
	LinearLayout candidateRoot;
	LinearLayout candidateContainer;
	private ScrollView scrollView;
	Handler handler;
	private View focusedView;
	Context context;
	CandidateSource candidates;
	private KeyActionListener listener;
	/**
	 * Id for the next candidate button; it starts at R.drawable.main_body, which the builders
	 * treat as the first button (no left neighbour), and it is shared with background builders.
	 */
	int nextId = R.drawable.main_body;
	int startIndex = 0; 
	/**
	 * While true, CandidateLoadTask blocks on candidateContainer before each candidate.
	 */
	boolean paused = false;
	/**
	 * Uptime in ms at which the latest delayed row is scheduled; each delayed row moves it 100 ms
	 * later.
	 */
	private long showTime;
	/**
	 * Candidate index where the next build resumes; a handler message with what 0 continues from
	 * here.
	 */
	private int pendingIndex;
	private CandidateVisibilityListener windowCallback;
	private int mode = 0;
	public CandidateView( Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.Speech);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.setTitle("InputMethod");
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = 0;
		dialog.getWindow().setAttributes(lp);
		// The mask includes FLAG_DIM_BEHIND but the value does not, so dimming is cleared while
		// layout-in-screen and not-focusable are set; the window never takes key focus, and keys
		// reach this class through onKeyDown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		candidateRoot = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.candidate_all, null);
		candidateContainer = (LinearLayout)candidateRoot.findViewById(R.id.candidate_all);
		scrollView = (ScrollView) candidateRoot.findViewById(R.id.candidate_all_scrolview);
		dialog.setContentView(candidateRoot);
		handler = new Handler(this);
		// A tap outside cancels the dialog, which runs CandidateCancelListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new CandidateCancelListener(this));
	}
	public final void setCallback(CandidateVisibilityListener wc)
	{
		windowCallback = wc;
	}
	public final void setListener(KeyActionListener listener)
	{
		this.listener = listener;
	}
	private void fillCandidates(int start, boolean delay)
	{
		try
		{
			int row = 0;
			pendingIndex = start;
			// showTime starts at 0 and is only ever increased, so it is seeded just once, 100 ms
			// ahead of now; a seed already in the past makes later delayed rows fire at once.
			if (showTime < 100)
			{
				showTime = SystemClock.uptimeMillis() + 100;
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout ll = (LinearLayout) LayoutInflater
					.from(context).inflate(R.layout.candidate_item, null);
			LinearLayout tempLayout;
		
			int restWidth= candidateRoot.getWidth();			

			for (int i = start; i < candidates.getCount(); i++) {
				// row counts rows shown by this call; when four are out, the remaining candidates
				// are handed to BuildRowsTask.
				if (row >= 4) 
				{
					// the remaining rows are built in the background
					pendingIndex = i - 1;
					// row only grows in the overflow branch, where candidate i - 1 opened a new
					// row that was never shown; the index and the id counter both step back one so
					// that candidate is handed on with the id it had.
					nextId--;
					new BuildRowsTask(this).execute(pendingIndex);
					return;
				}
				Button button = (Button) LayoutInflater.from(
						context).inflate(R.layout.softkey_candidate, null);
				
				button.setText(candidates.getCandidate(i));
				button.setTag(String.valueOf(i));
				button.setOnClickListener(this);
				
				// Same width estimate as CandidateLoadTask: 36 dp per character plus 43 dp, e.g.
				// 1000 - 72 - 43 = 885 px left for a 2-character word at 1 px per dp.
				int leftWidth = restWidth-ImeKeyMapper.dpToPx(context, 36)*candidates.getCandidate(i).length()
						-ImeKeyMapper.dpToPx(context, 43);
				if (leftWidth > 0) {
					button.setId(nextId);
					if (candidates.getCount() == Integer.parseInt(button.getTag().toString())) {
						button.setNextFocusRightId(-1);
					} else {
						button.setNextFocusRightId(nextId + 1);
					}
					if (nextId == R.drawable.main_body) {
						button.setNextFocusLeftId(-1);
					} else {
						button.setNextFocusLeftId(nextId - 1);
					}
					ll.addView(button, lp);
					nextId++;
					restWidth = leftWidth - ImeKeyMapper.dpToPx(context, 20);
					if (restWidth > 0) {
						TextView textView = new TextView(context);
						textView.setWidth(ImeKeyMapper.dpToPx(context, 20));
						ll.addView(textView, lp);
					}
				} else {
					// the candidate does not fit: close this row and start a new one with it
					int tempwidth = candidateRoot.getWidth();
			
					// The full row is shown, or scheduled, before ll is replaced by the new row.
					showRow(ll, delay);
					row++;

					tempLayout = (LinearLayout) LayoutInflater
							.from(context).inflate(R.layout.candidate_item, null);
					tempLayout.removeAllViews();
					
					button.setId(nextId);
					if (candidates.getCount() == Integer.parseInt(button.getTag().toString())) {
						button.setNextFocusRightId(-1);
					} else {
						button.setNextFocusRightId(nextId + 1);
					}
					if (nextId == R.drawable.main_body) {
						button.setNextFocusLeftId(-1);
					} else {
						button.setNextFocusLeftId(nextId - 1);
					}
					tempLayout.addView(button, lp);
					
					nextId++;

					TextView textView = new TextView(context);
					textView.setWidth(ImeKeyMapper.dpToPx(context, 20));
					// The new row starts with this button and its spacer already counted, e.g.
					// 1000 - 72 - 43 - 20 = 865 px.
					restWidth = tempwidth-ImeKeyMapper.dpToPx(context, 36)*candidates.getCandidate(i).length()
							-ImeKeyMapper.dpToPx(context, 43)-ImeKeyMapper.dpToPx(context, 20);
					tempLayout.addView(textView, lp);
					ll=tempLayout;
					
				}
				// the last candidate's row, new or not, is shown as well
				if (i + 1 == candidates.getCount()) {
					showRow(ll, delay);
				}
			}
		}
		catch (NullPointerException e) {
		}
	}

	/** Shows a finished row: 100 ms after the one before it when delayed, else at once. */
	private void showRow(LinearLayout ll, boolean delay) {
		if (delay) {
			Message msg = new Message();
			// handleMessage adds msg.obj to candidateContainer when it receives what 1.
			msg.what = 1;
			showTime = showTime + 100;
			msg.obj = ll;
			handler.sendMessageAtTime(msg, showTime);
			Logger.debug("SendMessage", "Time=" + System.currentTimeMillis()+"atTime" +showTime);
		} else {
			candidateContainer.addView(ll);
		}
	}

	/**
	 * Only stores the source and start index; nothing is laid out here.
	 */
	public final void setCandidates(CandidateSource candidates, int start) {
		this.candidates = candidates;
		this.startIndex = start;
	}

	/**
	 * mode is the index of the clickable view to select after the build; fillCandidates(0, false)
	 * adds the first rows at once so they can be found here.
	 */
	public final void showCandidates(CandidateSource candidateList, int mode) {
		this.candidates = candidateList;
		fillCandidates(0, false);
		// Example: with 5 clickable views and mode 2, 4 > 2 selects index 2; with 3 views, 2 > 2
		// fails and index 0 is selected.
		if (FocusFinder.getClickableViews(candidateRoot).size()
				- 1 > mode) {
			focusedView = (View) FocusFinder.getClickableViews(candidateRoot).get(mode);
		} else {
			if (FocusFinder.getClickableViews(candidateRoot).size() > 0)
				focusedView = (View) FocusFinder.getClickableViews(candidateRoot).get(0);
		}
		if (focusedView != null) {
			focusedView.setSelected(true);
		}
	}

	private void moveFocus(int direction) {
		View view = null;
		if (focusedView != null) {
			Logger.debug(TAG, "moveFocus  " + focusedView.getId());
		}
		switch (direction) {
		case View.FOCUS_LEFT:
			// Left and right follow the ids set by the builders; the first button's -1 finds no
			// view, so the selection stays put.
			view = candidateRoot.findViewById(focusedView
					.getNextFocusLeftId());
			if (view != null) {
				changeFocus(view);
			}
			break;
		case View.FOCUS_RIGHT:
			int viewId = focusedView.getId();
			int nextId = focusedView.getNextFocusRightId();
			view = candidateRoot.findViewById(nextId);
			if (view != null) {
				changeFocus(view);
			}

			break;
		default:
			// Up and down ask FocusFinder for the nearest view in that direction from the selected
			// one.
			view = FocusFinder.getInstance().findNextFocus(candidateRoot,
					focusedView, direction);
			// keep vertical moves near the same column when the rows differ in length
			if(view != null )
			{
				// If the found button's id is more than half the longer row's child count away
				// (spacers included), the target becomes the selected id plus or minus half the
				// shorter row's count; e.g. rows of 10 and 6 children, an id gap of 7 > 5, and
				// down selects id + 3.
				int tempView = Math.max(((LinearLayout)focusedView.getParent()).getChildCount(), ((LinearLayout)view.getParent()).getChildCount())/2;
				if(Math.abs(view.getId() - focusedView.getId()) > tempView)
				{
					int maxView = Math.min(((LinearLayout)focusedView.getParent()).getChildCount(), ((LinearLayout)view.getParent()).getChildCount());
					maxView = maxView /2;
					view =  candidateRoot.findViewById((direction == View.FOCUS_UP ? -maxView : maxView)+focusedView.getId());
				}
			}
			if (view != null) {
				changeFocus(view);
			} else {
				Logger.warn(TAG, "focusSearch return null");
			}
			break;
		}
	}

	private void changeFocus(View view) {
		View temp = this.focusedView;
		int[] location = new int[2];
		// The old button is unmarked before the new one is marked, so only one button shows as
		// selected.
		if (view != null) {
			temp.setSelected(false);
			this.focusedView = view;
			Logger.debug(TAG, "nowFoucs="+this.focusedView.getId()+((Button)view).getText());
			Logger.debug(TAG, "changeFocus"+this.focusedView.getId()+((Button)this.focusedView).getText());
			this.focusedView.setSelected(true);
			this.focusedView.getLocationOnScreen(location);
			// The scroll view moves by one button height when the button's top is within 200 dp of
			// the screen top, or past 500 dp less its bottom.
			if (location[1] < ImeKeyMapper.dpToPx(context, 200)) {
				scrollView.scrollTo(0, scrollView.getScrollY()
						- this.focusedView.getHeight());

			}
			if (location[1] > (ImeKeyMapper.dpToPx(context, 500) - this.focusedView
					.getBottom())) {
				scrollView.scrollTo(0, scrollView.getScrollY()
						+ this.focusedView.getHeight());
			}
		} else {
			Logger.warn("CandidateView", "__changeFocus null");
		}

	}

	public final void show() {
		dialog.show();
		if (windowCallback != null)
			windowCallback.onShow();
		Handler hd = new Handler();
		// RefreshCandidatesRunnable runs 100 ms after the dialog is shown, on the calling thread's
		// looper.
		hd.postDelayed(new RefreshCandidatesRunnable(this), 100);

	}

	public final void hide() {
		// cancel also runs the dialog's cancel listener before onHide is reported.
		dialog.cancel();
		if (windowCallback != null)
			windowCallback.onHide();
	}

	public final boolean isShowing() {
		return (dialog.isShowing());
	}

	public final void onKeyDown(int keyCode) {
		Logger.debug(TAG, "KeyDown=" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Enter and centre act as a click on the selected button.
			this.onClick(this.focusedView);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			moveFocus(View.FOCUS_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveFocus(View.FOCUS_RIGHT);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			moveFocus(View.FOCUS_UP);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveFocus(View.FOCUS_DOWN);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The tag holds the candidate's index as a string, as set by the builders.
		String tag = v.getTag().toString();
		if (tag != null) {
			Logger.debug("tag", tag);
			if (listener != null)
				listener.inputNumber(Integer.parseInt(tag));
			this.hide();
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			long now = System.currentTimeMillis();
			Logger.debug("SendEndDelay", "Time=" + now);
			// what 0 continues a delayed build from pendingIndex, with rows spaced 100 ms apart.
			fillCandidates(this.pendingIndex, true);
			break;
		case 1:
			long now1 = System.currentTimeMillis();
			Logger.debug("SendEnd", "Time=" + now1);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout view = (LinearLayout) msg.obj;
			if (view != null)
				candidateContainer.addView(view);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
