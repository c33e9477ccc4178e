/*
 * Builds one program search result tile: a button labelled with the program name and a poster
 * image, filled from a map by setContent. The poster is fetched through ServerHelper.getBitmap 500
 * ms later on a Handler, and the callback rounds its corners before showing it. A button click
 * packs the program name and channel name into an Intent and hands it to the OnStartVideoEpgView
 * listener set through setOnPlayListener.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.Map;

import tv.yuyin.R;

public class ProgramSearchOsdItem extends FrameLayout implements
		View.OnClickListener {

	private static final String TAG = "ProgramSearchOsdItem";
	private Context mContext;
	private Map<String, Object> mData;
	private ImageView mPoster;
	private Button mButton;
	private Bitmap mPosterBitmap;
	private Bitmap mChannelImgBitmap;
	private String mPosterImgUrl;
	private String channelName;
	private OnStartVideoEpgView listener;

	public void setTag(int m) {
		mButton.setTag(m);
	}

	public ProgramSearchOsdItem(Context context) {
		this(context, null);
	}

	public ProgramSearchOsdItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.programsearch_item, this,
				true);
		mButton = (Button) findViewById(R.id.programsearch_item_btn);
		mButton.setOnClickListener(this);
		mPoster = (ImageView) findViewById(R.id.programsearch_item_poster);
	}

	public void setContent(Map<String, Object> data) {
		// A null map is ignored and mData stays as it was, and onClick still reads the old mData.
		if (data != null) {
			mData = data;
			mButton.setText((CharSequence) mData.get("name"));
			channelName = (String) mData.get("channelname");
			mPosterImgUrl = (String) mData.get("poster");
			// The Handler uses the calling thread's Looper, so setContent needs such a thread.
			Handler handler = new Handler();
			if (mPosterImgUrl != null && !mPosterImgUrl.equals("")) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// mPosterImgUrl is read when the runnable runs, 500 ms after scheduling,
						// not when it was posted.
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
										// The 3.0f radius rounds the corners, and the requested
										// size is 240 x 150 dp in pixels.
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
		}
	}

	/**
	 * mData and channelName are kept, so a click after clear still sends the previous program.
	 */
	public void clear() {
		mPoster.setImageBitmap(null);
		mButton.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mButton.getId()) {
			Intent intent1 = new Intent();
			// Needs an earlier setContent whose map holds "name". The extras use the keys "name"
			// and "tvchannel".
			intent1.putExtra("name", mData.get("name").toString());
			intent1.putExtra("tvchannel", channelName);
			listener.startVideoEpgView(intent1);
		}
	}

	public Button getButton() {
		return mButton;
	}

	public interface OnStartVideoEpgView {
		public void startVideoEpgView(Intent intent);
	}

	public boolean myRequestFocus() {
		return mButton.requestFocus();
	}

	public void setOnPlayListener(OnStartVideoEpgView lsn) {
		listener = lsn;
	}

}
