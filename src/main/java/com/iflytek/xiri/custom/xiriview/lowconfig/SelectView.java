/*
 * Shows candidate strings as a vertical list of centered, white, single-line TextViews inside a
 * background drawn from resources. showSelect stores the array, binds the adapter, attaches the
 * click listener and sets the ListView height to the summed row heights, so every row fits without
 * scrolling. getMyHeight recomputes a height from the current rows without the extra padding. The
 * adapter reads mlstResult directly on each call, so the array must stay unchanged while the list
 * is shown.
 */
package com.iflytek.xiri.custom.xiriview.lowconfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tv.yuyin.R;

public class SelectView extends LinearLayout {
	String[] mlstResult = null;
	private ListView mListResult;
	
	/**
	 * getItem returns null and getItemId returns 0 for every row, so click listeners must rely on
	 * the position index.
	 */
	private BaseAdapter mListAdapter = new BaseAdapter() {
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is cast to TextView, which holds because this adapter only
			// ever creates TextViews.
			if (convertView == null)
				convertView = new TextView(getContext());
			
			Log.d("SelectResultView", "getView text " + position + " " + mlstResult[position]);
			((TextView)convertView).setText(mlstResult[position]);
			((TextView)convertView).setTextColor(0xFFFFFFFF);
			((TextView)convertView).setTextSize(20);
			((TextView) convertView).setGravity(Gravity.CENTER);
			((TextView) convertView).setSingleLine(true);
			((TextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
			return convertView;
		}
		
		@Override
		public int getCount() {
			// A null array yields zero rows rather than an exception.
			return mlstResult == null ? 0 : mlstResult.length;
		}
	};
	
	public SelectView(Context context) {
		super(context, null);
		LayoutInflater.from(getContext()).inflate(context.getResources().getLayout(R.layout.no1_lay_select), this);
		mListResult = (ListView) findViewById(R.id.lstResult);
		
		mListResult.setDividerHeight(30);
		// The selected drawable is drawn only while the list is enabled; the disabled state has no
		// drawable.
		StateListDrawable bg = new StateListDrawable();
        Drawable selecteddr = context.getResources().getDrawable(R.drawable.no1_selected);
        bg.addState(new int[] { android.R.attr.state_enabled }, selecteddr);
        bg.addState(new int[] { -android.R.attr.state_enabled }, null);
        mListResult.setSelector(bg);
        
        getChildAt(0).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no1_result));
	}
	
	/**
	 * measure(0,0) passes UNSPECIFIED specs, so each row reports its natural height. For example,
	 * three rows of 40 px with a divider of 30 give 120 + 2*30 = 180.
	 */
	public int getMyHeight() {
		int totalHeight = 0;
	    for (int i = 0; i < mListResult.getCount(); i++) {
	        View listItem = mListResult.getAdapter().getView(i, null, mListResult);
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    return totalHeight + mListResult.getDividerHeight() * (mListResult.getAdapter().getCount() - 1);
	}
	
	public void showSelect(String[] lstResult, AdapterView.OnItemClickListener lsn) {
		mlstResult = lstResult;
		mListResult.setAdapter(mListAdapter);
		int totalHeight = 0; 
		for (int i = 0; i < mListResult.getCount(); i++) { 
			View listItem = mListResult.getAdapter().getView(i, null, null);
			listItem.measure(0, 0); 
			// Each row is padded by 20 px here and a further 20dp is added overall. With three 40
			// px rows, a divider of 30 and density 1.5, that is 180 + 60 + 30 = 270.
			totalHeight += listItem.getMeasuredHeight()+20;
		}
		
		totalHeight += mListResult.getDividerHeight() * (mListResult.getAdapter().getCount() - 1)+(int)(20*this.getContext().getResources().getDisplayMetrics().density+0.5f);	
		
		Log.d("SelectView", "totalHeight" + totalHeight + (int)(80*this.getContext().getResources().getDisplayMetrics().density+0.5f));
		// The height is written straight into the existing layout params and applies on the next
		// layout pass.
		mListResult.getLayoutParams().height = totalHeight;
		mListResult.setFadingEdgeLength(0);
		mListResult.setOnItemClickListener(lsn);
		mListResult.setSelection(0);
	}
}
