/*
 * A container with a fixed background whose content area shows one of three stages, picked by
 * number. Stage 1 is the install recommendation, stage 2 the installing progress, and stage 3 the
 * completed prompt. Call setRequestText before setView, because each new stage reads the request,
 * app name and type when it is built. The owner's handler is passed to stages 1 and 3, which
 * report their buttons through it, while progress updates are forwarded to stage 2.
 */
package com.iflytek.xiri.custom.recommend.showcome;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.yuyin.R;

public class RecommendShowcomeView extends RelativeLayout {

	private Context mContext;
	private View mView;
	private LinearLayout mContentView;
	private String request = "";
	private String appName = "";
	private String appType = "";
	private Handler mHandler;

	public RecommendShowcomeView(Context context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		mView =LayoutInflater.from(mContext).inflate(R.layout.recsc_background, this, true);
		mContentView = (LinearLayout) findViewById(R.id.recsc_content);
	}
	
	RecommendView recommend;
	InstallingView install;
	CompletedView complete;
	public void setRequestText(String req,String appname,String apptype){
		request = req;
		appName = appname;
		appType = apptype;
	}
	
	/**
	 * Clears the area first, so only one stage shows. Each call builds a fresh child, and any
	 * number other than 1 to 3 leaves the area empty.
	 */
	public void setView(int contentViewNum){
		mContentView.removeAllViews();
		switch (contentViewNum) {
		case 1:
			recommend = new RecommendView(mContext, request,appName,appType,mHandler);
			mContentView.addView(recommend,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
			
		case 2:
			install = new InstallingView(mContext, appName);
			mContentView.addView(install,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
			
		case 3:
			complete = new CompletedView(mContext, request, appName, mHandler);
			mContentView.addView(complete,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;

		default:
			break;
		}
	}
	
	/**
	 * install keeps the last installing view even after another stage replaces it, so updates
	 * still reach that view. Before stage 2 is ever shown, updates are dropped.
	 */
	public void updateProgress(int progress){
		if(install != null){
			install.updateProgress(progress);
		}
	}
	
}
