/*
 * Shows one channel search result: the first program title and the channel name in marquee views,
 * plus a logo downloaded from the channel's logo URL. Focus on the inner layout starts or stops
 * both marquees and toggles its first child's background, and a click hands the trimmed channel
 * name to the OnPlayListener. setOnPlayListener must be called before the row can be clicked,
 * since onClick calls the listener directly.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.xiri.custom.xiriview.MarqueeText;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;
import com.iflytek.xiri.video.channel.Channel;

import tv.yuyin.R;

public class ChannelSearchOsdItem extends FrameLayout {

    public interface OnPlayListener {
        public void startPlayer(String name);
    }

    private OnPlayListener listener = null;

    private MarqueeText mTitleTextView = null;
    private MarqueeText mChannelTextView = null;
    private ImageView mLogo = null;
    private RelativeLayout mRelativeLayout = null;
    private String mLogoUrl = null;

    private Context mContext = null;

    public ChannelSearchOsdItem(Context context) {
        this(context, null);
    }

    public ChannelSearchOsdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.channellistsearch_item, this, true);
        mTitleTextView = (MarqueeText) findViewById(R.id.channellistsearch_title);
        mTitleTextView.setTypeface(XiriUtil.getTypeface(mContext));
        mChannelTextView = (MarqueeText) findViewById(R.id.channellistsearch_channelname);
        mLogo = (ImageView) findViewById(R.id.channellistsearch_logo);
        // The first child is the view added by the inflate call above; it is the focusable,
        // clickable part of the row.
        mRelativeLayout = (RelativeLayout) this.getChildAt(0);
        mRelativeLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    System.out.println("mTitleTextView " + mTitleTextView.getText().toString() + " "
                            + mTitleTextView.getText().length());

                    mTitleTextView.startScroll();
                    mChannelTextView.startScroll();
                    // Focused rows drop the background; unfocused rows get the half_white color.
                    mRelativeLayout.getChildAt(0).setBackgroundDrawable(null);
                } else {
                    mTitleTextView.stopScroll();
                    mChannelTextView.stopScroll();
                    mRelativeLayout.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.half_white));
                }
            }
        });
        mRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows with a blank channel name, such as after clear(), ignore clicks.
                if (mChannelTextView.getText().toString().trim() != null
                        && !"".equals(mChannelTextView.getText().toString().trim())) {
                    listener.startPlayer(mChannelTextView.getText().toString().trim());
                }
            }
        });

    }

    public void setContent(Channel c) {
        try {
            // If programList is null or empty, the exception is swallowed and the previous title
            // stays on screen.
            mTitleTextView.setText(c.programList.get(0).title);
        } catch (Exception e) {
        }

        mChannelTextView.setText(c.name);
        mLogoUrl = c.channellogo;
        // With no logo URL the current image is left as is, so a reused row keeps its old logo
        // unless clear() ran first.
        if (mLogoUrl != null && !"".equals(mLogoUrl)) {
            // Posting through a Handler bound to the calling thread's looper defers the download
            // request until after setContent returns; onBitmapOK sets the image when the bitmap
            // arrives.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ServerHelper.getBitmap(mLogoUrl, new ServerHelper.ServerListener() {
                        @Override
                        public void onOK(String json) {
                        }

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onBitmapOK(Bitmap bitmap) {
                            mLogo.setImageBitmap(bitmap);
                        }

                    }, -1, -1);
                }
            });
        }
    }

    public void clear() {
        mLogo.setImageDrawable(null);
        mTitleTextView.setText("");
        mChannelTextView.setText("");
    }

    /**
     * Returns the focusable, clickable layout rather than this frame.
     */
    public View getButton() {
        return mRelativeLayout;
    }

    public boolean myRequestFocus() {
        return mRelativeLayout.requestFocus();

    }

    public void setOnPlayListener(OnPlayListener lsn) {
        listener = lsn;
    }

}
