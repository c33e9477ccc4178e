/*
 * Wraps one grid tile: a clickable RelativeLayout, a TextView showing the app name with its icon
 * as the top compound drawable, and an ImageView used as an installed mark. AppAllActivity fills
 * it through setContent and uses it for visibility and focus. setAppInfo can instead show the name
 * with a transparent placeholder and fetch the icon from a URL half a second later. mImgRun,
 * mListener and mDrawableUrl are shared between setAppInfo and that download, so only the newest
 * request may set the picture.
 */
package com.iflytek.xiri.custom.app.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.httprequest.HttpRequest;
import com.iflytek.xiri.nlp.AppLauncher.APPInfo;
import com.iflytek.xiri.utility.ServerHelper.ServerListener;

import tv.yuyin.R;

public class AppPageItemView {
    private final String TAG = "AppPageItemView ";
	private ImageView markView = null;
	private TextView iconView = null;
	private RelativeLayout itemLayout = null;
	private Drawable mTransparentDrawable = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private ServerListener mListener = null;
	private String mDrawableUrl = "";
	
	/**
	 * The Handler is tied to the main looper, so mImgRun runs on the main thread. Tile clicks go
	 * to the given listener, which AppAllActivity resolves by the tile id.
	 */
	public AppPageItemView(Context context, View mainView, int itemID, int textViewID, int imageViewID, final View.OnClickListener pClickListener) {
		mContext = context;
		mHandler = new Handler(mContext.getMainLooper());
		mTransparentDrawable = mContext.getResources().getDrawable(R.drawable.transparent);
		mTransparentDrawable.setBounds(0, 0, 100, 100);
		itemLayout = (RelativeLayout)mainView.findViewById(itemID);
		itemLayout.setOnClickListener(pClickListener);
		iconView = (TextView)mainView.findViewById(textViewID);
		markView = (ImageView)mainView.findViewById(imageViewID);
		markView.setVisibility(View.VISIBLE);
	}
	
	public int getId(){
		return itemLayout.getId();
	}
	
	public void showDefaultBg(){
		itemLayout.setFocusable(true);
		itemLayout.setVisibility(View.VISIBLE);
		itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
		iconView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Content is shown only when both name and icon are given; otherwise only the background
	 * changes to the default and the previous text and icon stay.
	 */
	public void setContent(String name, Drawable icon) {
		if(name != null && icon != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setText(name);
			// setCompoundDrawables draws with the drawable's own bounds, so every icon, the
			// placeholder too, gets the same 100 by 100 bounds first.
			icon.setBounds(0, 0, 100, 100);
			iconView.setCompoundDrawables(null, icon, null, null);
			itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
		} else {
		itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
		}
	}
	
	public void setImg(Drawable icon) {
		if(icon != null) {
			Log.d(TAG, "---->setImg inner");
			icon.setBounds(0, 0, 100, 100);
			iconView.setCompoundDrawables(null, icon, null, null);
			itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
		} 
	}
	
	public void setName(String name) {
		if (name != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setText(name);
			iconView.setCompoundDrawables(null, mTransparentDrawable, null, null);
			itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
		} 
	}
	
	@SuppressLint("ResourceAsColor")
	public void setInstalled(boolean isInstalled) {
		if(isInstalled) {
			markView.setImageResource(R.drawable.item_installed_bg);
		} else {
			markView.setImageResource(android.R.color.transparent);
		}
	}

	public void setVisibility(int state) {
		itemLayout.setVisibility(state);
	}
	
	public boolean isVisibility() {
		return itemLayout.getVisibility() == View.VISIBLE;
	}
	
	public void setFocusable(boolean isfocus) {
		this.itemLayout.setFocusable(isfocus);
	}
	
	public void requestFocus() {
		itemLayout.requestFocus();
	}
	public boolean isFocused() {
		return itemLayout.isFocused();
	}
	

	/**
	 * A local icon wins: any pending download is cancelled and mListener cleared, so a late result
	 * for an earlier app is dropped. Without an icon but with a URL, the name is shown at once and
	 * the download is restarted after 500 ms. With neither, the tile text is left unchanged.
	 */
	public void setAppInfo(APPInfo app) {
		app.getPkg();
		String name = app.getAppName();
		mDrawableUrl = app.getDrawableUrl();
		Drawable drawable = app.getDrawable();
		if (app.isInstalled()) {
			setInstalled(true);
		} else {
			setInstalled(false);
		}
		if(drawable != null) {
			mHandler.removeCallbacks(mImgRun);
			mListener = null;
			setContent(name, drawable);
		} else if (mDrawableUrl != null && !"".equals(mDrawableUrl)) {
			Log.d(TAG, "drawableUrl: " + mDrawableUrl);
			setName(name);
			mHandler.removeCallbacks(mImgRun);
			mHandler.postDelayed(mImgRun, 500);
		}
		
	}

	// loads the icon from mDrawableUrl; only the latest listener may set the image
	private Runnable mImgRun = new Runnable() {
		@Override
		public void run() {
			HttpRequest request = new HttpRequest();
			mListener = new ServerListener() {
				@Override
				public void onOK(String data) {
				}

				@Override
				public void onError() {
				}
				
				@Override
				public void onBitmapOK(Bitmap bitmap) {
					Log.d(TAG, "HttpRequest onBitmapOK");
					// A reply from an older request, or one arriving after setAppInfo got a local
					// icon, sees a different or null mListener and is skipped.
					if (this == mListener) {
						Log.d(TAG, "onBitmapOK ==");
						if (bitmap != null) {
							setImg(new BitmapDrawable(bitmap));
						}
					} else {
						Log.d(TAG, "onBitmapOK !=");
					}
					
				}
			};
			
			request.open("GET", mDrawableUrl, mListener);
			request.requestBitmap(100, 100);
		}
	};
}
