/*
 * Lays out candidate words as rows of focusable buttons on an AsyncTask worker. buildRows walks
 * the candidates from a start index, packs buttons into LinearLayout rows by estimated width, and
 * publishes each finished row. onProgressUpdate runs on the UI thread, queues each row in
 * layoutRows and posts addRowsRunnable, which appends the rows to the container. The worker blocks
 * while candidateView.paused is set, waiting on the container's monitor.
 */
package com.iflytek.xiri.ime;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.iflytek.xiri.ime.keymap.ImeKeyMapper;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public final class BuildRowsTask extends AsyncTask<Integer, LinearLayout, Integer> {
  final CandidateView candidateView;
  int publishCount=0;
  ArrayList layoutRows=new ArrayList();
  /**
   * A single shared instance, so that removeCallbacks in onProgressUpdate can cancel a post that
   * is still pending.
   */
  Runnable addRowsRunnable=new AddRowsRunnable(this);
  public BuildRowsTask(CandidateView candidateView) {
	
    super();
    this.candidateView = candidateView;
   
  }

@Override
  protected final Integer doInBackground(Integer[] params) {
	return buildRows(params);
  }
  
  
  
  @Override
	protected final void onProgressUpdate(LinearLayout[] values) {	
		Logger.debug("add", "UI onProgressUpdate "+(publishCount++));
		layoutRows.add(values[0]);
		// Dropping the pending post before reposting keeps at most one queued; every row published
		// before it runs is added by that single run.
		candidateView.handler.removeCallbacks(addRowsRunnable);
		candidateView.handler.post(addRowsRunnable);
		
		super.onProgressUpdate(values);
	}

  private Integer buildRows(Integer ...integers){
	try {
	// Shadows the field, so the worker-side count is kept apart from the UI-side count.
	int publishCount=0;
	Logger.debug("add", "thread " +Thread.currentThread().getId());
	int index=integers[0];
	ViewGroup.LayoutParams tvparams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
	LinearLayout layout=(LinearLayout) LayoutInflater.from(candidateView.context)
	.inflate(R.layout.candidate_item, null);
	int remainContainerWidth = candidateView.candidateContainer.getWidth();
	for (int i=index ; i < candidateView.candidates.getCount(); i++) {
		synchronized(candidateView.candidateContainer){
			// Waits until another thread clears paused and notifies on the container; an
			// interruption ends the wait and building goes on.
			while(candidateView.paused){
				try {
					candidateView.candidateContainer.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		Button btn_candidate = (Button) LayoutInflater.from(candidateView.context)
		.inflate(R.layout.softkey_candidate, null);
		btn_candidate.setText(candidateView.candidates.getCandidate(i));
		btn_candidate.setTag(String.valueOf(i));
		btn_candidate.setOnClickListener(candidateView);
		// Each candidate is charged 36dp per character plus 43dp. With dpToPx returning dp
		// unchanged and 300 left, a two-character word leaves 300-72-43=185.
		remainContainerWidth = remainContainerWidth
			- ImeKeyMapper.dpToPx(candidateView.context, 36)
			* candidateView.candidates.getCandidate(i).length()
			- ImeKeyMapper.dpToPx(candidateView.context, 43);
		if (remainContainerWidth > 0) {//若一行放的下则在本行右侧添加空余TextView向左填充满
			btn_candidate.setId(candidateView.nextId);
			int tagValue=Integer.parseInt(btn_candidate.getTag().toString());
			if(candidateView.candidates.getCount()==tagValue){
				btn_candidate.setNextFocusRightId(-1);
			}
			else{
				btn_candidate.setNextFocusRightId(candidateView.nextId+1);
			}
			// Left focus is cleared when nextId equals R.drawable.main_body; otherwise it points
			// at the previous button's id.
			if (candidateView.nextId == R.drawable.main_body){
				btn_candidate.setNextFocusLeftId(-1);
			}
			else{
				btn_candidate.setNextFocusLeftId(candidateView.nextId-1);
			}
			layout.addView(btn_candidate, tvparams);
			candidateView.nextId++;

			// The last candidate publishes its row here, because a row is otherwise published only
			// when a later candidate overflows it.
			if (i+1 == candidateView.candidates.getCount()){
				Logger.debug("add", "async publishProgress "+(publishCount++));
				publishProgress(layout);
			}
			// A 20dp spacer is added only if width still remains after subtracting it.
			remainContainerWidth = remainContainerWidth
			- ImeKeyMapper.dpToPx(candidateView.context, 20);
			if (remainContainerWidth > 0){
				TextView tvSpace = new TextView(candidateView.context);
				tvSpace.setWidth(ImeKeyMapper.dpToPx(candidateView.context, 20));
				layout.addView(tvSpace, tvparams);
			}
		} else {//若本行已经放不下则开新行
			// The full row is published and a fresh row is inflated. A container width of zero
			// sends every candidate here, so the first row published is empty.
			remainContainerWidth = candidateView.candidateContainer.getWidth();
			Logger.debug("add", "async publishProgress "+(publishCount++));
			publishProgress(layout);
			
			layout=(LinearLayout) LayoutInflater.from(candidateView.context)
			.inflate(R.layout.candidate_item, null);
			layout.removeAllViews();
			// 在下一行添加候选词childview
			btn_candidate.setId(candidateView.nextId);
			int tagValue=Integer.parseInt(btn_candidate.getTag().toString());
			if(candidateView.candidates.getCount()==tagValue){
				btn_candidate.setNextFocusRightId(-1);
			}
			else{
				btn_candidate.setNextFocusRightId(candidateView.nextId+1);
			}
			if (candidateView.nextId == R.drawable.main_body){
				btn_candidate.setNextFocusLeftId(-1);
			}
			else{
				btn_candidate.setNextFocusLeftId(candidateView.nextId-1);
			}
			layout.addView(btn_candidate, tvparams);
			candidateView.nextId++;
			TextView tvSpace = new TextView(candidateView.context);
			tvSpace.setWidth(ImeKeyMapper.dpToPx(candidateView.context, 20));
			// The new row is charged for this candidate and for its spacer, which this branch
			// always adds.
			remainContainerWidth = remainContainerWidth
				- ImeKeyMapper.dpToPx(candidateView.context, 36)
				* candidateView.candidates.getCandidate(i).length()
				- ImeKeyMapper.dpToPx(candidateView.context, 43)
				- ImeKeyMapper.dpToPx(candidateView.context, 20);
			layout.addView(tvSpace, tvparams);
			if (i+1 == candidateView.candidates.getCount()){
				Logger.debug("add", "async publishProgress "+(publishCount++));
				publishProgress(layout);
			}
		}
	}
	}
	catch(NullPointerException e){
		return null;
	}
	return null;
	
}
}
