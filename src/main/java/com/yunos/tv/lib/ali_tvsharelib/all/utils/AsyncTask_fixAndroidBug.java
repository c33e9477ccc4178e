/*
 * AsyncTask base that keeps its own cancellation flag, so a result delivered after new_cancel goes
 * to onCancelled rather than to the subclass's new_onPostExecute. Callers must cancel through
 * new_cancel and query through new_isCancelled, because plain cancel() does not set the flag.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NOTE: use the new methods instead
 */
public abstract class AsyncTask_fixAndroidBug extends AsyncTask {
    private String tag() {
	return LogEx.tag(this);
    }

    private final AtomicBoolean mCancelled = new AtomicBoolean();

    public final boolean new_cancel(boolean mayInterruptIfRunning) {
	// The flag is set before cancel() so that onPostExecute sees it even when the result is
	// already on its way.
	mCancelled.set(true);

	return this.cancel(mayInterruptIfRunning);
    }

    public final boolean new_isCancelled() {
	return mCancelled.get();
    }

    protected abstract void new_onPostExecute(Object result);

    @Override
    protected void onPostExecute(Object result) {
	if (mCancelled.get()) {
	    LogEx.e(tag(), "task has been cancelled yet");
	    // onCancelled(Object) exists from SDK 11; older releases have only the no-argument form.
	    if (Build.VERSION.SDK_INT > 10) {
		onCancelled(result);
	    } else {
		onCancelled();
	    }
	} else {
	    new_onPostExecute(result);
	}
    }
}
