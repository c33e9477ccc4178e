package com.iflytek.xiri.custom.app.memo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * Root of the alarm popup: hands its keys and window focus to a listener.
 */
public class UIView extends LinearLayout {
	private IUIView mListener;

	public interface IUIView {
		boolean onKeyDown(KeyEvent event);

		boolean onKeyUp(KeyEvent event);

		void onFocusChanged(boolean hasWindowFocus);
	}

	public UIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(IUIView listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mListener != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && mListener.onKeyDown(event))
				return true;
			if (event.getAction() == KeyEvent.ACTION_UP && mListener.onKeyUp(event))
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (mListener != null)
			mListener.onFocusChanged(hasWindowFocus);
	}
}
