/*
 * Root view of the progress dialog window. It inflates the progress layout into itself and
 * intercepts the Back key, handing it to the dialog's hideInternal and consuming the event. Every
 * other key goes through the normal dispatch.
 */
package tv.yuyin.app.video;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import tv.yuyin.R;

final class DialogLayout extends RelativeLayout {
	final VideoProcessDialog dialog;
	
	public DialogLayout(VideoProcessDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		dialog.inflater.inflate(R.layout.layout_progress_dialog, this, true);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog.hideInternal();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
