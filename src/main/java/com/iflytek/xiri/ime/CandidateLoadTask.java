/*
 * Lays out candidate buttons into rows on a background thread and passes each finished row to the
 * UI thread. doInBackground walks the CandidateView's candidate source from a start index and
 * packs buttons into rows by an estimated pixel width. Each row goes through publishProgress to
 * onProgressUpdate, which queues it in pendingViews and reposts updateRunnable on the view's
 * handler. The task reads and advances the view's shared nextId counter, and it blocks while the
 * view's paused flag is set.
 */
package com.iflytek.xiri.ime;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.xiri.ime.util.DisplayUtil;
import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.util.Logger;

public final class CandidateLoadTask extends AsyncTask<Integer, LinearLayout, Integer> {
	final CandidateView view;
	/**
	 * Counts rows received on the UI thread; it only feeds log text.
	 */
	int publishCount = 0;
	/**
	 * Rows published but not yet consumed; filled on the UI thread and read by updateRunnable,
	 * which is built with this task.
	 */
	ArrayList<LinearLayout> pendingViews = new ArrayList<LinearLayout>();
	Runnable updateRunnable = new UpdateViewTask(this);

	public CandidateLoadTask(CandidateView view) {
		super();
		this.view = view;
	}

	@Override
	protected final Integer doInBackground(Integer... params) {
		return buildCandidates(params);
	}

	@Override
	protected final void onProgressUpdate(LinearLayout... values) {
		Logger.debug("add", "UI onProgressUpdate " + publishCount++);
		this.pendingViews.add(values[0]);
		// Removing before posting keeps at most one copy of updateRunnable queued, so a burst of
		// published rows leads to a single queued run.
		view.handler.removeCallbacks(updateRunnable);
		view.handler.post(updateRunnable);
		super.onProgressUpdate(values);
	}

	
	/**
	 * Returns null on every path; the rows reach the UI only through publishProgress.
	 */
	private Integer buildCandidates(Integer... params) {
		try
		{
			
			int row = 0;	
			Logger.debug("add", "thread "+Thread.currentThread().getId());
			
			int start = params[0];
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// ll is the row being filled; it is replaced whenever a candidate does not fit in it.
			LinearLayout ll = (LinearLayout) LayoutInflater
					.from(this.view.context).inflate(R.layout.candidate_item,
							null);
			LinearLayout tempLayout;
			// restWidth is the pixel space left in the current row, starting from the root's
			// current laid-out width.
			int restWidth= view.candidateRoot.getWidth();			
			int leftWidth;
			for (int i = start; i < this.view.candidates.getCount(); i++) {
				// wait while the candidate view is paused
				if(this.view.paused)
				{
					// Waits on candidateContainer's monitor; the flag is checked once per
					// candidate, so any notify on that object lets the loop go on.
					synchronized(view.candidateContainer) {
						try {
							view.candidateContainer.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				Button button = (Button) LayoutInflater.from(
						this.view.context).inflate(R.layout.softkey_candidate, null);
				button.setText(this.view.candidates.getCandidate(i));
				button.setTag(String.valueOf(i));
				button.setOnClickListener(view);
				
				// Width estimate is 36 dp per character plus 43 dp of padding; at 1 px per dp,
				// 1000 px left and a 3-character candidate give 1000 - 108 - 43 = 849, so it fits.
				leftWidth=restWidth-DisplayUtil.dpToPx(view.context, 36)*this.view.candidates.getCandidate(i).length()
						-DisplayUtil.dpToPx(view.context, 43);
				
				if (leftWidth > 0) {
					// Ids are handed out in sequence so each button's left and right focus ids
					// point at its neighbours; the starting id, R.drawable.main_body, gets no left
					// neighbour.
					button.setId(view.nextId);
					if (this.view.candidates.getCount() == Integer.parseInt(button
							.getTag().toString())) {
						button.setNextFocusRightId(-1);
					} else {
						button.setNextFocusRightId(view.nextId + 1);
					}
					if (view.nextId == R.drawable.main_body) {
						button.setNextFocusLeftId(-1);
					} else {
						button.setNextFocusLeftId(view.nextId - 1);
					}
					ll.addView(button, lp);
					view.nextId++;
					// The last candidate closes its row by publishing it.
					if (i + 1 == this.view.candidates.getCount()) {
						
						Logger.debug("add", "async publishProgress " + row++);
						publishProgress(ll);
					}

					// Each button is followed by a 20 dp spacer; in the example 849 - 20 = 829 px
					// remain, and the spacer is only added while space is left.
					restWidth = leftWidth
							- DisplayUtil.dpToPx(view.context, 20);
					if (restWidth > 0) {
						TextView textView = new TextView(view.context);
						textView.setWidth(DisplayUtil.dpToPx(view.context, 20));
						ll.addView(textView, lp);
					}
				} 
				else {
					// The candidate does not fit: the current row is published and a fresh row is
					// started with this candidate first.
					int tempwidth = view.candidateRoot.getWidth();
					
					Logger.debug("add", "async publishProgress " + row++);
					publishProgress(ll);

					tempLayout = (LinearLayout) LayoutInflater
							.from(view.context).inflate(
									R.layout.candidate_item, null);
					tempLayout.removeAllViews();

					button.setId(view.nextId);
					if (this.view.candidates.getCount() == Integer.parseInt(button
							.getTag().toString())) {
						button.setNextFocusRightId(-1);
					} else {
						button.setNextFocusRightId(view.nextId + 1);
					}
					if (view.nextId == R.drawable.main_body) {
						button.setNextFocusLeftId(-1);
					} else {
						button.setNextFocusLeftId(view.nextId - 1);
					}
					tempLayout.addView(button, lp);
					view.nextId++;

					TextView textView = new TextView(view.context);
					textView.setWidth(DisplayUtil.dpToPx(view.context, 20));
					// The new row's space is the full width less this button and its spacer: 1000
					// - 108 - 43 - 20 = 829 px in the example.
					restWidth = tempwidth-DisplayUtil.dpToPx(view.context, 36)*this.view.candidates.getCandidate(i).length()
							-DisplayUtil.dpToPx(view.context, 43)-DisplayUtil.dpToPx(view.context, 20);
					tempLayout.addView(textView, lp);
					ll=tempLayout;
					if (i + 1 == this.view.candidates.getCount()) {
						Logger.debug("add", "async publishProgress " + row++);
						publishProgress(ll);
					}
				}
			}
		}
		catch(NullPointerException e)
		{			
		}
		// A NullPointerException raised inside the loop stops the build without an error, and the
		// method still returns null.
		return null;
	}

}
