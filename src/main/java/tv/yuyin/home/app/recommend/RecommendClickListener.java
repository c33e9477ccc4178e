/*
 * Turns clicks on the confirm screen into messages for the owner's handler. Cancel sends what 4,
 * which ShowcaseHandler turns into a dismiss, and install sends what 5; any other id sends
 * nothing. Because messages are queued, the handling runs after onClick returns, even for
 * performClick.
 */
package tv.yuyin.home.app.recommend;

import android.os.Message;
import android.view.View;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

final class RecommendClickListener implements View.OnClickListener
{
	final RecommendView owner;

	RecommendClickListener(RecommendView paramRecommendView) {
		this.owner = paramRecommendView;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.recsc_cancel_btn:
			Message msg = new Message();
			msg.what = 4;
			this.owner.handler.sendMessage(msg);
			break;
		case R.id.recsc_install_btn:
			Logger.debug("RecommendView", "install click");
			msg = new Message();
			msg.what = 5;
			this.owner.handler.sendMessage(msg);
		}
	}
}
