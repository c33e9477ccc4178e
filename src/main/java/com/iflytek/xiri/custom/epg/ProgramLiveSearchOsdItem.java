/*
 * Builds one live-channel search result tile: a button with the program name, a channel-name
 * label, a poster and a channel logo, all filled from a map by setContent. setContent sets the
 * texts at once, then uses a Handler to schedule two ServerHelper.getBitmap downloads, the poster
 * after 500 ms and the logo after 700 ms. Their callbacks write the bitmaps into the image views.
 * A button click passes the stored channel name to the OnPlayListener given to setOnPlayListener,
 * so that listener has to be set before the tile can be clicked. clear empties the images and
 * texts.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Utility;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.Map;

import tv.yuyin.R;

public class ProgramLiveSearchOsdItem extends FrameLayout implements
		View.OnClickListener {

	private static final String TAG = "ProgramLiveSearchOsdItem";
	private static Drawable mDrawable = null;
	private Context mContext;
	private Map<String, Object> mData;
	private ImageView mPoster;
	private ImageView mChannelImg;
	private Button mButton;
	private TextView mChannelName;
	private Bitmap mPosterBitmap;
	private Bitmap mChannelImgBitmap;
	private Intent mIntent;
	private String mPosterImgUrl;
	private String mChannelImgUrl;
	private String channelName;
	private RelativeLayout mImageView;
	private OnPlayListener listener;

	/**
	 * This overloads View.setTag(Object) for int arguments and puts the tag on the inner button,
	 * not on this frame.
	 */
	public void setTag(int m) {
		mButton.setTag(m);
	}

	public ProgramLiveSearchOsdItem(Context context) {
		this(context, null);
	}

	/**
	 * The layout is inflated straight into this frame, and the findViewById lookups below only
	 * work after that inflate.
	 */
	public ProgramLiveSearchOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.channelsearch_osd_item, this,
				true);
		mChannelName = (TextView) findViewById(R.id.channelsearch_item_channelname);
		mButton = (Button) findViewById(R.id.channelsearch_item_btn);
		mChannelImg = (ImageView) findViewById(R.id.channelsearch_item_channelimg);
		mButton.setOnClickListener(this);
		mPoster = (ImageView) findViewById(R.id.channelsearch_item_poster);
		mImageView = (RelativeLayout) findViewById(R.id.channelsearch_item_img);
	}

	/**
	 * Reads the keys "name", "channelname", "poster" and "logo". A null map leaves every view and
	 * field as it was.
	 */
	public void setContent(Map<String, Object> data) {
		mData = data;
		if (mData != null) {
			mButton.setText((CharSequence) mData.get("name"));
			channelName = (String) mData.get("channelname");
			mChannelName.setVisibility(View.VISIBLE);
			mChannelName.setText(channelName);
			Utility.LOG(TAG, "Text=" + mChannelName.getText());
			mPosterImgUrl = (String) mData.get("poster");
			mChannelImgUrl = (String) mData.get("logo");
			// The no-argument Handler binds to the calling thread's Looper, so setContent has to
			// run on a thread that has one, such as the UI thread.
			Handler handler = new Handler();
			// A missing or empty URL skips the download and leaves the poster view as it was.
			if (mPosterImgUrl != null && !mPosterImgUrl.equals("")) {
				// The runnable reads the field mPosterImgUrl when it runs, so a second setContent
				// within 500 ms decides which URL is fetched.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ServerHelper.getBitmap(mPosterImgUrl,
								new ServerHelper.ServerListener() {
									@Override
									public void onOK(String result) {
									}

									@Override
									public void onError() {
									}

									@Override
									public void onBitmapOK(Bitmap bitmap) {
										mPosterBitmap = bitmap;
										// Rounds the corners with radius 3.0f. The request asks
										// for a 240 x 150 dp size converted to pixels.
										mPosterBitmap = XiriUtil
												.getRoundedCornerBitmap(
														mPosterBitmap, 3.0f);
										mPoster.setImageBitmap(mPosterBitmap);
									}
								}, XiriUtil.dp2px(mContext, 240),
								XiriUtil.dp2px(mContext, 150));

					}
				}, 500);
			}
			if (mChannelImgUrl != null && !mChannelImgUrl.equals("")) {
				// The logo is requested 200 ms after the poster, at 700 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ServerHelper.getBitmap(mChannelImgUrl,
								new ServerHelper.ServerListener() {
									@Override
									public void onOK(String result) {
									}

									@Override
									public void onError() {
									}

									@Override
									public void onBitmapOK(Bitmap bitmap) {
										// The CCTV check below reads the label's text when the
										// logo arrives, so it follows the most recent setContent.
										mChannelImgBitmap = bitmap;
										mChannelImg
												.setImageBitmap(mChannelImgBitmap);
										// Once the logo is shown, hide the name text for CCTV channels
										if (((String) mChannelName.getText())
												.startsWith("CCTV")) {
											
											Utility.LOG(TAG, "channelName="+mChannelName.getText());
											mChannelName
													.setVisibility(View.GONE);
										}
									}
								}, -1, -1);

					}
				}, 700);
			}
		}
	}

	/**
	 * This does not restore the label's visibility after a CCTV logo hid it. The next setContent
	 * makes it visible again.
	 */
	public void clear() {
		mPoster.setImageBitmap(null);
		mChannelImg.setImageBitmap(null);
		mChannelName.setText("");
		mButton.setText("");
	}

	@Override
	public void onClick(View v) {
		// Only the inner button is given this listener, which the constructor sets up.
		if (v.getId() == mButton.getId()) {
			// Sends the channel name from the last non-null setContent, or null if that map had no
			// "channelname".
			listener.startPlayer(channelName);
		}
	}

	public Button getButton() {
		return mButton;
	}

	public interface OnPlayListener {
		public void startPlayer(String channel);
	}

	/**
	 * Moves focus to the inner button and returns whether it took it.
	 */
	public boolean myRequestFocus() {
		return mButton.requestFocus();
	}

	public void setOnPlayListener(OnPlayListener lsn) {
		listener = lsn;
	}

}
