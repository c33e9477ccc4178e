package tv.yuyin.app.epg;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;

/**
 * One cell of the channel grid: the channel's logo, the programme on air and the channel name.
 * Clicking it hands the channel name to the listener.
 */
public class ChannelSearchOsdItem extends FrameLayout {

	/** A text line that scrolls while its cell has focus. */
	static final class MarqueeView extends TextView {
		MarqueeView(Context context) {
			super(context);
			setSingleLine(true);
			setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
			setMarqueeRepeatLimit(-1);
		}

		public void startMarquee() {
			setSelected(true);
		}

		public void stopMarquee() {
			setSelected(false);
		}
	}

	Context context;
	RelativeLayout contentLayout;
	View focusView;
	ImageView logoView;
	MarqueeView titleView;
	MarqueeView subtitleView;
	/** Holds the channel name the click hands on. */
	TextView inputView;
	String imageUrl;
	ChannelSearchResultListener resultListener;

	public ChannelSearchOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		contentLayout = new RelativeLayout(context);
		contentLayout.setFocusable(true);
		contentLayout.setClickable(true);
		contentLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
		View background = new View(context);
		background.setBackgroundColor(getResources().getColor(R.color.half_white));
		contentLayout.addView(background, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		logoView = new ImageView(context);
		column.addView(logoView, new LinearLayout.LayoutParams(96, 64));
		titleView = new MarqueeView(context);
		titleView.setTextColor(0xFFFFFFFF);
		column.addView(titleView);
		subtitleView = new MarqueeView(context);
		subtitleView.setTextColor(0xFFFFFFFF);
		column.addView(subtitleView);
		contentLayout.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		focusView = contentLayout;
		inputView = subtitleView;
		contentLayout.setOnFocusChangeListener(new ChannelSearchFocusChangeListener(this));
		contentLayout.setOnClickListener(new ChannelSearchClickListener(this));
		setOnFocusChangeListener(new ChannelSearchItemFocusListener(this));
	}

	final void setListener(ChannelSearchResultListener listener) {
		this.resultListener = listener;
	}

	/** Shows the channel; its logo loads in the background. */
	final void bindEntry(ChannelInfo channel) {
		titleView.setText(channel.program != null ? channel.program.getTitle() : "");
		subtitleView.setText(channel.channelName);
		imageUrl = channel.logoUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			new Handler().post(new ChannelSearchLogoLoader(this));
		}
	}

	final void clear() {
		logoView.setImageDrawable(null);
		titleView.setText("");
		subtitleView.setText("");
	}

	/** The view that voice selection focuses and clicks. */
	final View getNameView() {
		return contentLayout;
	}

	final void highlight() {
		contentLayout.requestFocus();
	}
}
