package tv.yuyin.app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import tv.yuyin.R;

/**
 * One result slot of the video search screen. Its button shows the video's name; clicking it
 * offers the apps that can play the video.
 */
public class OndemandItem extends RelativeLayout implements View.OnClickListener {
	private JSONObject video;
	private final Button button;

	public OndemandItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ondemand_item, this, true);
		button = (Button) findViewById(R.id.ondemand_item_button);
		button.setOnClickListener(this);
	}

	/** Shows the video ("name"), or hides the slot for null. */
	public final void setVideo(JSONObject video) {
		this.video = video;
		if (video == null) {
			button.setText("");
			setVisibility(View.INVISIBLE);
		} else {
			button.setText(video.optString("name"));
			setVisibility(View.VISIBLE);
		}
	}

	public final JSONObject getVideo() {
		return video;
	}

	@Override
	public void onClick(View v) {
		if (video != null && getContext() instanceof VideoSearchActivity) {
			((VideoSearchActivity) getContext()).startExtendSearch(video);
		}
	}
}
