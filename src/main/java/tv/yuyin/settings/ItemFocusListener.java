/*
 * Focus listener shared by the VoiceGuideView items. On both gain and loss it records the item's
 * tag and its ani_img image in the owner. On loss it clears that image's background, resets
 * XiriCore, and notifies the optional callback and then the owner. On gain it schedules a
 * FocusDelayTask after one second, then makes all seven items focusable again.
 */
package tv.yuyin.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.xiri.XiriCore;

import java.util.Timer;

import tv.yuyin.R;

final class ItemFocusListener
		implements android.view.View.OnFocusChangeListener
{
	final VoiceGuideView owner;
	ItemFocusListener(VoiceGuideView voiceguideview)
	{
		owner = voiceguideview;
	}

	@Override
	public final void onFocusChange(View view, boolean focused)
	{
		// The tag must be an Integer, or this cast throws.
		owner.focusedTag = (Integer) view.getTag();
		owner.focusedImage = (ImageView) view.findViewById(R.id.ani_img);
		if (!focused)
		{
			owner.focusedImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
			XiriCore.getInstance(owner.context)
					.reset();
			if (owner.unfocusCallback != null)
			{
				owner.unfocusCallback.onFocusLost();
			}
			owner.onItemFocusLost();
		}
		else
		{
			owner.focused = true;
			owner.guideTimer = new Timer();
			// Cancelling the previous task first keeps at most one delayed task pending when focus
			// moves quickly between items.
			if (owner.guideTask != null)
			{
				owner.guideTask.cancel();
			}
			owner.guideTask = new FocusDelayTask(owner);
			owner.guideTimer.schedule(owner.guideTask, 1000L);
		}
		if (focused)
		{
			// 获得焦点时恢复各项的可聚焦状态
			owner.item3.setFocusable(true);
			owner.item1.setFocusable(true);
			owner.item2.setFocusable(true);
			owner.item4.setFocusable(true);
			owner.item5.setFocusable(true);
			owner.item6.setFocusable(true);
			owner.item7.setFocusable(true);
		}
	}
}
