package tv.yuyin.app.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import tv.yuyin.R;

/**
 * One cell of the "on air now" grid: poster, numbered programme title, channel logo and name.
 * Clicking it hands the channel name to the listener.
 */
public class ProgramLiveSearchOsdItem extends FrameLayout implements View.OnClickListener {
	Context context;
	ImageView iconView;
	Bitmap iconBitmap;
	String iconUrl;
	ImageView logoView;
	Bitmap logoBitmap;
	String logoUrl;
	TextView channelNameView;
	private TextView titleView;
	private Button button;
	private int index;
	private String channelName;
	private IIntentListener listener;

	public ProgramLiveSearchOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		iconView = new ImageView(context);
		iconView.setImageResource(R.drawable.poster_shape);
		column.addView(iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		titleView = new TextView(context);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setSingleLine(true);
		column.addView(titleView);
		LinearLayout channelRow = new LinearLayout(context);
		logoView = new ImageView(context);
		channelRow.addView(logoView, new LinearLayout.LayoutParams(72, 40));
		channelNameView = new TextView(context);
		channelNameView.setTextColor(0xFFCCCCCC);
		channelRow.addView(channelNameView);
		column.addView(channelRow);
		addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		button = new Button(context);
		button.setBackgroundResource(R.drawable.channellistsearch_selector);
		button.getBackground().setAlpha(90);
		button.setOnClickListener(this);
		addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	final void setIndex(int index) {
		this.index = index;
	}

	final void setListener(IIntentListener listener) {
		this.listener = listener;
	}

	/** Shows the programme ("name", "channelname", "poster", "logo"); the pictures load later. */
	final void bindData(Map<String, Object> data) {
		Object name = data.get("name");
		titleView.setText(index + "." + (name == null ? "" : name.toString()));
		Object channel = data.get("channelname");
		channelName = channel == null ? "" : channel.toString();
		channelNameView.setText(channelName);
		channelNameView.setVisibility(View.VISIBLE);
		Object poster = data.get("poster");
		iconUrl = poster == null ? null : poster.toString();
		if (!TextUtils.isEmpty(iconUrl) && !"null".equals(iconUrl)) {
			new Handler().post(new ProgramLiveIconLoader(this));
		}
		Object logo = data.get("logo");
		logoUrl = logo == null ? null : logo.toString();
		if (!TextUtils.isEmpty(logoUrl)) {
			new Handler().post(new ProgramChannelLogoLoader(this));
		}
	}

	final void reset() {
		channelName = null;
		iconBitmap = null;
		logoBitmap = null;
		iconView.setImageResource(R.drawable.poster_shape);
		logoView.setImageDrawable(null);
		titleView.setText("");
		channelNameView.setText("");
	}

	/** The view that voice selection focuses and clicks. */
	final View getNameView() {
		return button;
	}

	final void highlight() {
		button.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(channelName) && listener != null) {
			listener.onChannelClick(channelName);
		}
	}
}
