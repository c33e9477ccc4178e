/*
 * Moves the rows that BuildRowsTask queued in onProgressUpdate into the candidate container, then
 * empties the queue and logs how long the additions took and on which thread.
 */
package com.iflytek.xiri.ime;

import android.widget.LinearLayout;

import java.util.Iterator;

import tv.yuyin.net.Logger;

final class AddRowsRunnable implements Runnable {
final BuildRowsTask task;

AddRowsRunnable(BuildRowsTask task ) {
  this.task = task;
}

@Override
public final void run() {
	long start=System.currentTimeMillis();
	Iterator iter=task.layoutRows.iterator();
	while(iter.hasNext()){
		task.candidateView.candidateContainer.addView((LinearLayout)iter.next());
	}
	task.layoutRows.clear();
	Logger.debug("add", System.currentTimeMillis()-start+" thread: "+Thread.currentThread().getId());
}
}
