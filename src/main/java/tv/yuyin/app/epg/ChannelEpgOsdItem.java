/*
 * Shows one programme-guide entry as a focusable row with a title, a start time and a status icon,
 * and starts live or replay playback for it. bind copies one programme map into the views and
 * picks colours and an icon from its numeric state, and onFocusChange later shows or hides that
 * icon as focus moves. A click goes to ItemClickListener. playBack and startLivePlayer send a
 * playback intent either through the host command or as a service start, then remove the guide
 * overlay from OsdManager. The five status drawables are static, so every row shares them.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

public class ChannelEpgOsdItem extends FrameLayout implements
		View.OnFocusChangeListener {

	public ChannelEpgOsdItem(Context context) {
		this(context, null);
	}

	public ChannelEpgOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflate(this.mContext, R.layout.channelepg_osd_item, this);
		this.mTitleView = ((TextView) findViewById(R.id.channelepg_osd_item_title));
		this.mTimeView = ((TextView) findViewById(R.id.channelepg_osd_item_time));
		this.mStateView = ((ImageView) findViewById(R.id.channelepg_osd_item_state));
		this.mRootLayout = ((RelativeLayout) findViewById(R.id.channelepg_osd_item_root));
		// The first row built loads each shared icon, and later rows reuse it, so each drawable is
		// read from resources only once per process.
		if (liveIcon == null)
			liveIcon = getResources().getDrawable(R.drawable.zhibo);
		if (reviewIcon == null)
			reviewIcon = getResources().getDrawable(R.drawable.review);
		if (demandIcon == null)
			demandIcon = getResources().getDrawable(R.drawable.dianbo);
		if (reservedIcon == null)
			reservedIcon = getResources().getDrawable(R.drawable.videoepg_isyuyue);
		if (reserveIcon == null)
			reserveIcon = getResources().getDrawable(R.drawable.videoepg_yuyue);

		// Focus and clicks are handled on the inner root layout, not on this FrameLayout, so that
		// layout is the view that actually takes focus.
		this.mRootLayout.setOnFocusChangeListener(this);
		this.mRootLayout
				.setOnClickListener(new ItemClickListener(this));
	}

	private Context mContext;

	private static Drawable liveIcon;
	private static Drawable reserveIcon;
	private static Drawable demandIcon;
	private static Drawable reviewIcon;
	private static Drawable reservedIcon;
	private TextView mTitleView;
	private TextView mTimeView;
	private ImageView mStateView;
	private RelativeLayout mRootLayout;
	/**
	 * Programme map from the last bind, read again by onFocusChange, playBack and startLivePlayer;
	 * it stays null until bind runs.
	 */
	Map itemData;
	/**
	 * Numeric programme state copied from the map's "state" entry: 1 is shown as live, 2 is greyed
	 * out, 0 and other values depend on "issupportback", and -1 is the value before any bind.
	 */
	int state = -1;
	/**
	 * Both formats are static and shared by all rows, and bind uses them to turn a full date-time
	 * string into a short clock time.
	 */
	private static java.text.SimpleDateFormat dateTimeFormat = new java.text.SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private static java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat(
			"HH:mm", Locale.CHINA);
	private ExtendCommand host;

	/**
	 * Requires "issupportback" to hold a Boolean and "state" to print as an integer; otherwise
	 * unboxing or parseInt throws and the row keeps its earlier colours.
	 */
	public final void bind(Map program, ExtendCommand hostCmd) {
		this.itemData = program;
		this.host = hostCmd;
		this.mTitleView.setText((CharSequence) program.get("title"));

		String time = (String) program.get("time");
		String type = (String) program.get("type");
		boolean supportsBack = ((Boolean) program.get("issupportback")).booleanValue();
		try {

			// A value ending in "20:05:00" is shown as "20:05"; text that does not match the full
			// pattern falls back to "00:00".
			this.mTimeView
					.setText(timeFormat.format(dateTimeFormat.parse(time)));
		} catch (ParseException localParseException) {
			this.mTimeView.setText("00:00");
		}

		state = Integer.parseInt(program.get("state").toString());

		Logger.log("ChannelEpgOsdItem", "state = " + state
				+ ", (CharSequence) titile = "
				+ (CharSequence) program.get("title"));

		// Unlisted states are treated like state 0, except that the replay icon is shown only when
		// "type" is "TVReplay".
		switch (this.state) {
		default:
			if (!supportsBack) {
				this.mStateView.setVisibility(View.INVISIBLE);
				this.mTitleView.setTextColor(mContext.getResources().getColor(
						R.color.gray));
				this.mTimeView.setTextColor(mContext.getResources().getColor(
						R.color.gray));
			} else {
				this.mStateView.setVisibility(View.VISIBLE);
				this.mTitleView.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
				this.mTimeView.setTextColor(mContext.getResources().getColor(
						android.R.color.white));

				// hasFocus() is also true when a child has focus, so a row bound while its root
				// layout is focused shows its icon at once.
				if (!hasFocus()) {
					this.mStateView.setVisibility(View.INVISIBLE);
					this.mStateView.setImageBitmap(null);
				} else {
					if ("TVReplay".equals(type)) {
						this.mStateView.setVisibility(View.VISIBLE);
						this.mStateView.setImageDrawable(reviewIcon);
					} else {
						this.mStateView.setVisibility(View.INVISIBLE);
						this.mStateView.setImageBitmap(null);
					}
				}
			}
			break;
		// With replay support, state 0 shows the review icon only while focused; without it, the
		// row is grey and has no icon.
		case 0:
			if (!supportsBack) {
				this.mStateView.setVisibility(View.INVISIBLE);
				this.mTitleView.setTextColor(mContext.getResources().getColor(
						R.color.gray));
				this.mTimeView.setTextColor(mContext.getResources().getColor(
						R.color.gray));
			} else {

				this.mStateView.setVisibility(View.VISIBLE);
				this.mTitleView.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
				this.mTimeView.setTextColor(mContext.getResources().getColor(
						android.R.color.white));

				if (!hasFocus()) {
					this.mStateView.setVisibility(View.INVISIBLE);
					this.mStateView.setImageBitmap(null);
				} else {
					this.mStateView.setVisibility(View.VISIBLE);
					this.mStateView.setImageDrawable(reviewIcon);
				}

			}

			break;
		case 2:
			this.mStateView.setVisibility(View.INVISIBLE);
			this.mTitleView.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			this.mTimeView.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			break;
		case 1:
			this.mTimeView.setTextColor(mContext.getResources().getColor(
					R.color.blue));
			this.mTitleView.setTextColor(mContext.getResources().getColor(
					R.color.blue));
			this.mStateView.setVisibility(View.VISIBLE);
			this.mStateView.setImageDrawable(liveIcon);
			break;
		// State -1 is drawn white with no icon, and onFocusChange never changes its icon.
		case -1:
			this.mStateView.setVisibility(View.INVISIBLE);
			this.mTimeView.setTextColor(mContext.getResources().getColor(
					android.R.color.white));
			this.mTitleView.setTextColor(mContext.getResources().getColor(
					android.R.color.white));
		}

	}

	/**
	 * Only text and the icon image are reset; colours, visibility and the stored map and state
	 * keep their last values.
	 */
	public final void clear() {
		this.mTimeView.setText("");
		this.mTitleView.setText("");
		this.mStateView.setImageBitmap(null);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		Logger.log("ChannelEpgOsdItem", "view.tag = " + view.getTag()
				+ ", hasFocus = " + hasFocus);

		// On gaining focus, a live row shows its live icon and a state-0 row with replay support
		// shows the review icon. A state-0 row without support, or a state-2 row, gets no icon.
		// Other states are left as they are.
		if (hasFocus) {
			if (state == 1) {// 直播
				mStateView.setVisibility(View.VISIBLE);
				mStateView.setImageDrawable(liveIcon);
			} else if (state == 0
					&& ((Boolean) itemData.get("issupportback")).booleanValue()) {
				mStateView.setVisibility(View.VISIBLE);

				mStateView.setImageDrawable(reviewIcon);
			} else if (state == 0 || state == 2) {
				mStateView.setVisibility(View.INVISIBLE);
				mStateView.setImageDrawable(null);
			}
		} else {
			// When focus leaves, only a live row keeps a visible icon, and every other row loses
			// its icon image.
			if (state == 1) {// 直播
				mStateView.setVisibility(View.VISIBLE);
			} else {
				mStateView.setVisibility(View.INVISIBLE);
				mStateView.setImageDrawable(null);
			}
		}
	}

	public final int getState() {
		return this.state;
	}

	public final void playBack() {
		// "time" is split at spaces into date and clock parts: a value like "<date> 20:05:00"
		// gives startdate "<date>" and starttime "20:05:00", and a value with no space fills only
		// startdate.
		String timeSplits[] = this.itemData.get("time").toString().split(" ");
		String starttime = "";
		String startdate = "";

		if (timeSplits.length > 1) {
			startdate = timeSplits[0];
			starttime = timeSplits[1];
		} else if (timeSplits.length > 0) {
			startdate = timeSplits[0];
		}

		// No end time is known, so both end fields stay empty
		timeSplits = "".split(" ");
		String endtime = "";
		String enddate = "";

		if (timeSplits.length > 1) {
			enddate = timeSplits[0];
			endtime = timeSplits[1];
		} else if (timeSplits.length > 0) {
			enddate = timeSplits[0];
		}

		Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_tv_back");
		intent.putExtra("_action", "CHANGECHANNELBYNAME");
		intent.putExtra("channelname", this.itemData.get("channelName")
				.toString());
		intent.putExtra("startdate", startdate);
		intent.putExtra("starttime", starttime);
		intent.putExtra("enddate", enddate);
		intent.putExtra("endtime", endtime);

		OsdManager.getInstance(mContext);
		intent.putExtra("_windowid", OsdManager.getWindowId());
		intent.setPackage(host.targetPackage);
		
		// When the host command is enabled it delivers the intent itself; otherwise the intent is
		// started as a service restricted to the host's target package.
		if (host.enabled) {
			host.dispatchIntent(intent);
		} else {
			mContext.startService(intent);
		}
		// The overlay's layout is pushed once more and the overlay is then removed, so starting
		// playback also closes the guide.
		OsdManager.getInstance(mContext).updateView(ChannelEpgOsdView.getInstance(mContext),
				ChannelEpgOsdView.getInstance(mContext).layoutParams);
		OsdManager.getInstance(mContext).removeView(ChannelEpgOsdView.getInstance(mContext));
	}

	public final void startLivePlayer() {
		Logger.log("ChannelEpgOsdItem", "startLivePlayer");

		Intent intent = new Intent();
		intent.setAction("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_tv_live");
		intent.putExtra("_action", "CHANGECHANNELBYNAME");
		intent.putExtra("appname", host.commandName);
		intent.putExtra("channelname", this.itemData.get("channelName")
				.toString());
		intent.setPackage(host.targetPackage);
		OsdManager.getInstance(mContext);
		intent.putExtra("_windowid", OsdManager.getWindowId());
		
		// A usage record is made only for live playback; playBack makes none.
		UsageTracker.getInstance(mContext).record();

		if(host.enabled ){
		host.dispatchIntent(intent);
		}else{ 
			mContext.startService(intent);
		}

		OsdManager.getInstance(mContext).updateView(ChannelEpgOsdView.getInstance(mContext),
				ChannelEpgOsdView.getInstance(mContext).layoutParams);
		OsdManager.getInstance(mContext).removeView(ChannelEpgOsdView.getInstance(mContext));
	}
}
