/*
 * Tracks focus on role items. Every change stores the item's tag as the list view's counter and
 * its animation image. Losing focus clears the image, stops Xiri speech, cancels the speaker and
 * saves the language selection. Gaining focus schedules a RepeatMessageTask one second later and
 * cancels the previous task first.
 */
package tv.yuyin.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.R;

final class LanguageItemFocusListener implements View.OnFocusChangeListener {
	final VoiceSetListView listView;

	LanguageItemFocusListener(VoiceSetListView voiceSetListView) {
		super();
		this.listView = voiceSetListView;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The tag must be an Integer or this cast throws; AnimationHandler message 4 passes this
		// counter to onRoleSelected.
		listView.counter = (Integer) v.getTag();
		listView.animImage = (ImageView) v.findViewById(R.id.ani_img);
		if (!hasFocus) {
			listView.animImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
			XiriCore.getInstance(listView.context).stopSpeaking();
			if (listView.speaker != null) {
				listView.speaker.cancelAll();
			}
			listView.saveLanguageSelection();
		} else {
			listView.roleFocusEnabled = true;
			listView.timer = new Timer();
			if (null != listView.refreshTask) {
				listView.refreshTask.cancel();
			}
			listView.refreshTask = new RepeatMessageTask(listView);
			// The delay is 1000 ms, so a role that keeps focus for one second triggers the task.
			listView.timer.schedule(listView.refreshTask, 1000);
		}
		if (hasFocus) {
			listView.sichuanButton.setFocusable(true);
			listView.mandarinButton.setFocusable(true);
			listView.yueyuButton.setFocusable(true);
			listView.dongbeiButton.setFocusable(true);
			listView.henanButton.setFocusable(true);
			listView.hunanButton.setFocusable(true);
			listView.shanxiButton.setFocusable(true);
		}
	}
}
