/*
 * Displays one program row of the channel EPG overlay: a title, a start time shown as hour:minute,
 * and a state icon. setContent reads a map (title, time, type, channelName, state) into the row,
 * builds a Reserve from the channel name, parsed time and title, and picks colors and icon from
 * the state; the play methods also read name and appid from the same map. Focus changes and clicks
 * are handled on the inner root layout. Depending on state, a click starts replay through
 * TVBackManager, switches the live channel through TVManager, or toggles the reservation through
 * ReserveHelper. setContent must run before any click or play call, since those read mMap and
 * state.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Utility;
import com.iflytek.xiri.app.manager.TVBackManager;
import com.iflytek.xiri.app.manager.TVManager;
import com.iflytek.xiri.custom.reservation.Reserve;
import com.iflytek.xiri.custom.reservation.ReserveHelper;
import com.iflytek.xiri.utility.XiriUtil;
import com.iflytek.xiri.video.ViewManager;
import com.iflytek.xiri.video.channel.Channel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import tv.yuyin.R;

// 频道列表对应的某一项
public class ChannelEpgOsdItem extends FrameLayout implements View.OnFocusChangeListener {
    private static final String TAG = "ChannelEpgOsdItem";
    /**
     * Shared by all rows: setContent parses the map's time with the second pattern and reformats
     * it with the first, so a time of 20:30:00 on any day shows as 20:30.
     */
    private static SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private Context mContext = null;
    private TextView mTitleText = null;
    private TextView mTimeText = null;
    private ImageView mImageView = null;
    private RelativeLayout mRoot = null;
    /**
     * Row states come from the map's "state" value; setContent also treats -1 as a grayed row, and
     * any other value, including 0, takes its default branch.
     */
    private static final int STATE_HUIFANG = 0;
    private static final int STATE_LIVE = 1;
    private static final int STATE_RESERVE = 2;
    /**
     * Icons are static fields loaded by the first row constructed and then shared by every later
     * row.
     */
    private static Drawable zhibo = null;
    private static Drawable huifang = null;
    private static Drawable dianbo = null;
    private static Drawable reserved = null;
    private static Drawable un_reserve = null;
    private Map<String, Object> mMap = null;
    /**
     * Stays -1 until setContent parses the map; the click handler and onFocusChange both switch on
     * it.
     */
    private int state = -1;
    private Reserve mReserve = null;
    /**
     * Last answer from ReserveHelper.isReserved for mReserve; it is refreshed in setContent, on
     * focus and after insert or remove, and the click handler reads it to choose between adding
     * and removing the reservation.
     */
    private boolean mIsReserve = false;

    public ChannelEpgOsdItem(Context context) {
        this(context, null);
    }

    public ChannelEpgOsdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.channelepg_osd_item, this, true);
        mTitleText = (TextView) findViewById(R.id.channelepg_osd_item_title);
        mTimeText = (TextView) findViewById(R.id.channelepg_osd_item_time);
        mImageView = (ImageView) findViewById(R.id.channelepg_osd_item_state);
        mRoot = (RelativeLayout) findViewById(R.id.channelepg_osd_item_root);

        mTimeText.setTypeface(XiriUtil.getTypeface(mContext));

        if (null == zhibo) {
            zhibo = getResources().getDrawable(R.drawable.zhibo);
        }
        if (null == huifang) {
            huifang = getResources().getDrawable(R.drawable.review);
        }
        if (null == dianbo) {
            dianbo = getResources().getDrawable(R.drawable.dianbo);
        }
        if (null == reserved) {
            reserved = getResources().getDrawable(R.drawable.videoepg_isyuyue);
        }
        if (null == un_reserve) {
            un_reserve = getResources().getDrawable(R.drawable.videoepg_yuyue);
        }

        // Listeners go on the inner root layout rather than on this frame, so the reservation
        // methods test mRoot.hasFocus() when deciding whether to update the icon.
        mRoot.setOnFocusChangeListener(this);
        mRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ChannelEpgOsdItem.this.state == STATE_HUIFANG) {
                    startPlayer();
                } else if (ChannelEpgOsdItem.this.state == STATE_LIVE) {
                    startLivePlayer();
                } else if (ChannelEpgOsdItem.this.state == STATE_RESERVE) {
                    // A reserve row whose Reserve could not be built ignores clicks.
                    if (mReserve != null) {
                        if (mIsReserve) {
                            removeReserve();
                        } else {
                            insertReserve();
                        }
                    }
                }
            }
        });
    }

    public void setContent(Map<String, Object> map) {
        mMap = map;
        mTitleText.setText((CharSequence) map.get("title"));

        String time = (String) map.get("time");
        String type = (String) map.get("type");

        // A fresh Reserve is built on each call. Any exception in the block below, such as an
        // unparseable time or a missing title, sets it back to null, which disables reservation
        // toggling and blanks the reserve icon; the channel lookup result is only logged.
        mReserve = new Reserve();

        Log.d(TAG, "setContent " + (String) map.get("channelName"));

        try {
            Channel channel = TVManager.getChannelList().getChannelByName((String) map.get("channelName"));
            Log.d(TAG, channel == null ? "Channel is null" : "channel is not null " + channel.toString());

            mReserve.setShowtime(mSimpleDateFormat2.parse(time));
            mReserve.setChannel((String) map.get("channelName"));
            mReserve.setLogo("");
            mReserve.setProgram(map.get("title").toString());
        } catch (Exception e) {
            mReserve = null;
        }

        try {
            mTimeText.setText(mSimpleDateFormat1.format(mSimpleDateFormat2.parse(time)));
        } catch (ParseException e) {
            mTimeText.setText("00:00");
        }

        // A missing or non-numeric state throws out of setContent after the title and time have
        // already been updated.
        state = Integer.parseInt(map.get("state").toString());

        // Gray with no icon for -1; blue with the live icon for live. Reserve rows are white and
        // show the reserved icon whenever reserved, but the unreserved icon only while focused.
        // The default case is white, with the replay icon only when focused and the type is
        // "TVReplay".
        switch (state) {
            case -1:
                if (hasFocus()) {
                    mImageView.setImageBitmap(null);
                } else {
                    mImageView.setImageBitmap(null);
                }
                mTimeText.setTextColor(mContext.getResources().getColor(R.color.gray));
                mTitleText.setTextColor(mContext.getResources().getColor(R.color.gray));
                break;
            case STATE_LIVE:
                mTimeText.setTextColor(mContext.getResources().getColor(R.color.blue));
                mTitleText.setTextColor(mContext.getResources().getColor(R.color.blue));
                mImageView.setImageDrawable(zhibo);
                break;
            case STATE_RESERVE:
                mTitleText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                mTimeText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (hasFocus()) {
                    if (mReserve != null) {
                        mIsReserve = ReserveHelper.isReserved(mContext, mReserve);
                        Log.d(TAG, "mIsReserve=" + (mIsReserve ? "true" : "false"));
                        if (mIsReserve) {
                            mImageView.setImageDrawable(reserved);
                        } else {
                            mImageView.setImageDrawable(un_reserve);
                        }
                    } else {
                        mImageView.setImageDrawable(null);
                    }
                } else {
                    if (mReserve != null) {
                        mIsReserve = ReserveHelper.isReserved(mContext, mReserve);
                        Log.d(TAG, "mIsReserve=" + (mIsReserve ? "true" : "false"));
                        if (mIsReserve) {
                            mImageView.setImageDrawable(reserved);
                        } else {
                            mImageView.setImageBitmap(null);
                        }
                    } else {
                        mImageView.setImageDrawable(null);
                    }
                }
                break;
            default:
                mTitleText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                mTimeText.setTextColor(mContext.getResources().getColor(android.R.color.white));
                if (hasFocus()) {
                    if ("TVReplay".equals(type)) {
                        mImageView.setImageDrawable(huifang);
                    } else {
                        mImageView.setImageBitmap(null);
                    }
                } else {
                    mImageView.setImageBitmap(null);
                }
                break;
        }
    }

    /**
     * Only blanks the visible texts and icon; state, mMap and mReserve keep their last values.
     */
    public void clear() {
        mTimeText.setText("");
        mTitleText.setText("");
        mImageView.setImageBitmap(null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            if(this.state == STATE_HUIFANG) {
                mImageView.setImageDrawable(huifang);
            } else if(this.state == STATE_RESERVE) {
                if (mReserve != null) {
                    mIsReserve = ReserveHelper.isReserved(mContext, mReserve);
                    Log.d(TAG, "mIsReserve=" + (mIsReserve ? "true" : "false"));
                    if (mIsReserve) {
                        mImageView.setImageDrawable(reserved);
                    } else {
                        mImageView.setImageDrawable(un_reserve);
                    }
                } else {
                    mImageView.setImageDrawable(null);
                }
            }
        } else {
            if(this.state != STATE_LIVE && (this.state != STATE_RESERVE || mReserve == null || !mIsReserve)) {
                mImageView.setImageDrawable(null);
            }
        }
    }

    public int getState() {
        return this.state;
    }

    public Reserve getReserve() {
        return this.mReserve;
    }

    /**
     * Inserts, then re-reads the store so the return value reflects whether the reservation now
     * exists; the icon changes only while the root has focus.
     */
    public boolean insertReserve() {
        ReserveHelper.insert(mContext, mReserve);
        mIsReserve = ReserveHelper.isReserved(mContext, mReserve);
        if (mRoot.hasFocus()) {
            mImageView.setImageDrawable(reserved);
        }
        return mIsReserve;
    }

    /**
     * Returns true if the reservation is still present after removal; the unreserved icon appears
     * only when removal took effect and the row is focused.
     */
    public boolean removeReserve() {
        ReserveHelper.removeRederve(mContext, mReserve);
        mIsReserve = ReserveHelper.isReserved(mContext, mReserve);
        if (!mIsReserve) {
            if (mRoot.hasFocus()) {
                mImageView.setImageDrawable(un_reserve);
            }
        }
        return mIsReserve;
    }

    /**
     * Requires mMap to hold name, channelName, title, time and appid; the raw time string goes
     * both into the intent and to changeChanenlByName.
     */
    public void startPlayer() {
        Intent in = new Intent();
        in.putExtra("name", (CharSequence) mMap.get("name"));
        in.putExtra("channelname", (CharSequence) mMap.get("channelName"));
        in.putExtra("title", mMap.get("title").toString());
        in.putExtra("showtime", mMap.get("time").toString());
        TVBackManager.changeChanenlByName(mContext, in, mMap.get("appid").toString(), mMap.get("channelName").toString(), mMap.get("time").toString(), "",
                true);

        // After the switch, the shared ChannelEpgOsdView is pushed and then unshown through the
        // view manager, the same sequence startLivePlayer uses.
        ViewManager.getViewManager(mContext, null).pushOsdView(ChannelEpgOsdView.getChannelEpgOsdView(mContext),
                ChannelEpgOsdView.getChannelEpgOsdView(mContext).mWParams);
        ViewManager.getViewManager(mContext, null).unShowOsdView(ChannelEpgOsdView.getChannelEpgOsdView(mContext));
    }

    public void startLivePlayer() {
        Utility.LOG(TAG, "startLivePlayer");
        // Live playback needs only the channel name from the map.
        TVManager.changeChannleByName(new Intent(), mMap.get("channelName").toString(), true);

        ViewManager.getViewManager(mContext, null).pushOsdView(ChannelEpgOsdView.getChannelEpgOsdView(mContext),
                ChannelEpgOsdView.getChannelEpgOsdView(mContext).mWParams);
        ViewManager.getViewManager(mContext, null).unShowOsdView(ChannelEpgOsdView.getChannelEpgOsdView(mContext));
    }

}
