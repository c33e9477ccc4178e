/*
 * Shows an array of strings as centred white rows in a ListView inflated from a layout, and sizes
 * that list to fit its rows. showSelect stores the array that the anonymous adapter reads, then
 * attaches the adapter and click listener. It then sets the list height from the measured rows
 * plus padding. getMyHeight measures the same rows without that padding.
 */
package com.iflytek.xiri.custom.xiriview.normal;

import android.content.Context;
import android.graphics.Color;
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
	private ListView mListResult;
	private BaseAdapter mListAdapter = new BaseAdapter() {
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// A null array yields zero rows.
			return mlstResult == null ? 0 : mlstResult.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled TextView when one is given; every row is restyled on each call.
			if (convertView == null) {
				convertView = new TextView(getContext());
			}
			Log.d("SelectResultView", "getView text " + position + " "
					+ mlstResult[position]);
			((TextView) convertView).setText(mlstResult[position]);
			((TextView) convertView).setTextColor(Color.WHITE);
			((TextView) convertView).setTextSize(20);
			((TextView) convertView).setGravity(Gravity.CENTER);
			((TextView) convertView).setSingleLine(true);
			((TextView) convertView).setEllipsize(TextUtils.TruncateAt.END);
			return convertView;
		}
	};
	String[] mlstResult = null;

	public SelectView(Context context) {
		super(context, null);
		LayoutInflater.from(getContext()).inflate(
				context.getResources().getLayout(R.layout.no1_lay_select), this);
		mListResult = (ListView) this.findViewById(R.id.lstResult);
		mListResult.setDividerHeight(30);
		// The selector shows the no1_selected drawable for enabled rows and nothing for disabled
		// ones.
		StateListDrawable bg = new StateListDrawable();
		Drawable selecteddr = context.getResources().getDrawable(
				R.drawable.no1_selected);
		bg.addState(new int[] { android.R.attr.state_enabled }, selecteddr);
		bg.addState(new int[] { -android.R.attr.state_enabled }, null);
		mListResult.setSelector(bg);
		// Puts the background on the first child, the root of the inflated layout, not on this
		// LinearLayout.
		this.getChildAt(0).setBackgroundDrawable(
				context.getResources().getDrawable(R.drawable.no1_result));

	}

	public int getMyHeight() {
		int totalHeight = 0;

		for (int i = 0, len = mListResult.getCount(); i < len; i++) { // mListResult.getCount()返回数据项的数目
			View listItem = mListResult.getAdapter().getView(i, null,
					mListResult);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// Adds one divider between each pair of rows; with no rows this term is negative, so the
		// result is minus one divider height.
		totalHeight = totalHeight
				+ mListResult.getDividerHeight()
				* (mListResult.getAdapter().getCount() - 1);
		return totalHeight;
	}

	public void showSelect(String[] lstResult,
			AdapterView.OnItemClickListener lsn) {
		this.mlstResult = lstResult;
		mListResult.setAdapter(mListAdapter);
		int totalHeight = 0;

		for (int i = 0, len = mListResult.getCount(); i < len; i++) { // mListResult.getCount()返回数据项的数目
			View listItem = mListResult.getAdapter().getView(i, null, null);
			listItem.measure(0, 0); // 计算子项View 的宽高
			// Gives each row 20 px more than its measured height; the total then adds 20 dp
			// rounded to pixels, e.g. 30 px at density 1.5.
			totalHeight += listItem.getMeasuredHeight() + 20; // 统计所有子项的总高度
		}
		totalHeight = totalHeight
				+ mListResult.getDividerHeight()
				* (mListResult.getAdapter().getCount() - 1)
				+ (int) (20 * getContext().getResources().getDisplayMetrics().density + 0.5f);

		Log.d("SelectView", "totalHeight" + totalHeight
				+ (int) (80 * getContext().getResources().getDisplayMetrics().density + 0.5f));
		// Writes the computed height into the list's existing layout params.
		mListResult.getLayoutParams().height = totalHeight;
		mListResult.setFadingEdgeLength(0);
		mListResult.setOnItemClickListener(lsn);
		mListResult.setSelection(0);
	}
}
