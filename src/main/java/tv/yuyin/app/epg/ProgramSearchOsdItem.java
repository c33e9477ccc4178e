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
 * One cell of the programme search grid: poster, numbered title and channel. Clicking it hands the
 * programme's data to the listener.
 */
public class ProgramSearchOsdItem extends FrameLayout implements View.OnClickListener {
	Context context;
	ImageView posterView;
	Bitmap posterBitmap;
	String posterUrl;
	private Button button;
	private TextView titleView;
	private TextView channelView;
	private int index;
	private Map<String, Object> data;
	private OsdListener listener;

	public ProgramSearchOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		posterView = new ImageView(context);
		posterView.setImageResource(R.drawable.poster_shape);
		column.addView(posterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		titleView = new TextView(context);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setSingleLine(true);
		column.addView(titleView);
		channelView = new TextView(context);
		channelView.setTextColor(0xFFCCCCCC);
		channelView.setSingleLine(true);
		column.addView(channelView);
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

	final void setListener(OsdListener listener) {
		this.listener = listener;
	}

	/** Shows the programme ("title" or "name", "channelname", "poster"); the poster loads later. */
	final void bindData(Map<String, Object> data) {
		this.data = data;
		Object title = data.get("title") != null ? data.get("title") : data.get("name");
		titleView.setText(index + "." + (title == null ? "" : title.toString()));
		Object channel = data.get("channelname");
		channelView.setText(channel == null ? "" : channel.toString());
		Object poster = data.get("poster");
		posterUrl = poster == null ? null : poster.toString();
		if (!TextUtils.isEmpty(posterUrl) && !"null".equals(posterUrl)) {
			new Handler().post(new ProgramSearchItemImageLoader(this));
		}
	}

	final void reset() {
		data = null;
		posterBitmap = null;
		posterView.setImageResource(R.drawable.poster_shape);
		titleView.setText("");
		channelView.setText("");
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
		if (data != null && listener != null) {
			listener.playProgram(data);
		}
	}
}
