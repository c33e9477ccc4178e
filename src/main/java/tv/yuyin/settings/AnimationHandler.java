/*
 * Applies messages posted to the list view's handler on that handler's thread. Message 1 starts
 * the frame animation on the current role image, 2 stops and clears it, 3 shows a success toast,
 * and 4 selects the role at the list view's counter.
 */
package tv.yuyin.settings;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class AnimationHandler extends Handler {
	final VoiceSetListView listView;
	AnimationHandler(VoiceSetListView voiceSetListView) {
		super();
		this.listView = voiceSetListView;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			listView.animImage.setBackgroundResource(R.drawable.ani_play);
			// The drawable is kept on the list view so that a later message 2 can stop it.
			listView.animation = (AnimationDrawable) listView.animImage.getBackground();
			listView.animation.start();
			break;
		case 2:
			Logger.debug("end_play", "end_play");
			// Skipped when nothing is playing, so a repeated end message does nothing.
			if (listView.animation != null) {
				listView.animation.stop();
				listView.animImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
				listView.animation = null;
			}
			break;
		case 3:
			Toast.makeText(listView.context, "设置成功", Toast.LENGTH_LONG).show();
			break;
		case 4:
			listView.onRoleSelected(listView.counter);
			break;
		}
	}
}
