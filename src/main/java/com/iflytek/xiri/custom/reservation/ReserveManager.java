/*
 * An activity that lists every stored reservation as a row showing channel, logo, remind time and
 * program. loading copies ReserveHelper.getAllReserve into list and rebuilds the rows 100 ms
 * later. It runs on create, when the hide broadcast arrives, and after a row click cancels that
 * reservation. Each row's clickable area carries a tag of its index plus 1000, which onClick and
 * onFocusChange map back to list. Logos download on AsyncTask threads and are set by view id when
 * they arrive. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.iflytek.xiri.custom.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.yuyin.R;

public class ReserveManager extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener, Handler.Callback {
	private BroadcastReceiver mReceiver;
	private Handler mHandler;
	private List<Reserve> list;
	private LinearLayout mLayout;

	@SuppressLint("ParserError")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_manager);
		// Created on the main thread, this handler is used only to delay the row rebuild.
		mHandler = new Handler();
		mLayout = (LinearLayout) findViewById(R.id.reserve_layout);
		loading();
		((Button) findViewById(R.id.reserve_manager_back))
				.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.xiri.video.reservation.hide");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				loading();
			}
		};
		this.registerReceiver(mReceiver, filter);
	}

	private void loading() {
		// list is replaced before the delayed rebuild reads it. If two loads run within 100 ms,
		// both rebuilds draw the newest list.
		list = new ArrayList<Reserve>(ReserveHelper
				.getAllReserve(getApplicationContext()));
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Both branches clear the old rows, and only the visibility of the empty-list
				// placeholder differs.
				if (list.size() > 0) {
					mLayout.removeAllViews();
					findViewById(R.id.reserve_no_list)
							.setVisibility(View.GONE);
				} else {
					mLayout.removeAllViews();
					findViewById(R.id.reserve_no_list).setVisibility(
							View.VISIBLE);
				}
				for (int i = 0; i < list.size(); i++) {
					addItem(i);
				}
			}
		}, 100);
	}

	public void addItem(int i) {
		// An index past the end of the list adds nothing.
		if (list.size() > i) {
			LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.reserve_item, null);
			RelativeLayout relativeLayout = (RelativeLayout) view
					.findViewById(R.id.reserve_item_rl);
			relativeLayout.setOnClickListener(this);
			relativeLayout.setOnFocusChangeListener(this);
			// item tags are the list index offset by 1000
			relativeLayout.setTag(i + 1000);
			TextView channel = (TextView) view
					.findViewById(R.id.reserve_item_tvChannel);
			TextView program = (TextView) view
					.findViewById(R.id.reserve_item_resvrveName);
			TextView timeText = (TextView) view
					.findViewById(R.id.reserve_item_time);
			channel.setText(list.get(i).getChannel());
			ImageView imageView = (ImageView) view
					.findViewById(R.id.reserve_item_logo);
			// Each row's image gets its own id, the base plus the index, so row 2 gets base+2.
			// AsyncLoadImage finds the image later through that id, which is passed as a string.
			imageView.setId(0x7f020100 + i);
			new AsyncLoadImage().execute(list.get(i).getLogo(),
					imageView.getId() + "");
			SimpleDateFormat dataFormat = new SimpleDateFormat("EE HH:mm",
					Locale.CHINA);
			String data = dataFormat.format(list.get(i).getRemindtime());
			// The first two characters of the formatted day are compared with today's. On a match
			// they are replaced with "今天" ("today"), and the rest, such as " 20:30", is kept.
			if (data.startsWith(dataFormat.format(new Date()).substring(0, 2))) {
				data = "今天" + data.substring(2);
			}
			Log.d("data", data);
			timeText.setText(data);
			program.setText(list.get(i).getProgram());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The fixed height of 90 pixels overrides WRAP_CONTENT for every row.
			layoutParams.height = 90;
			mLayout.addView(view, layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object != null) {
			// A tag of 1003 maps to list.get(3). The cancel changes the stored reservations, and
			// loading rebuilds the rows so the indexes line up again.
			int i = (Integer) object;
			if (i >= 1000 && i < 2000) {
				ReserveHelper.cancelRederveById(getApplicationContext(), list
						.get(i - 1000).getId());
				loading();
			}
		} else {
			// The back button has no tag, so it is handled only in this branch.
			if (v.getId() == R.id.reserve_manager_back) {
				finish();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Object object = v.getTag();
		if (object != null) {
			// Tags whose text starts with "_" highlight the parent with select_bg while focused
			// and reset it to transparent on losing focus.
			if (object.toString().startsWith("_")) {
				if (hasFocus) {
					((View) v.getParent())
							.setBackgroundResource(R.drawable.select_bg);
				} else {
					View view = ((View) v.getParent());
					view.setBackgroundColor(0);
				}
			} else {
				// For a row tag, the sibling reserve_item_tv shows only while the row has focus.
				// INVISIBLE keeps its space, so the layout does not shift. The parent must be a
				// LinearLayout for this cast.
				int i = (Integer) v.getTag();
				if (i >= 1000 && i < 2000) {
					TextView tv = (TextView) ((LinearLayout) v.getParent())
							.findViewById(R.id.reserve_item_tv);
					if (hasFocus) {
						tv.setVisibility(View.VISIBLE);
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public class AsyncLoadImage extends AsyncTask<String, Integer, Bitmap> {
		private int id;

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[1] is the target view id as text, and it is kept for onPostExecute, which
			// runs on the UI thread.
			id = Integer.parseInt(params[1]);

			return getBitMapFromUrl(params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The image is looked up by id across the whole activity. If the rows were rebuilt in
			// the meantime, the same id finds the new row's image, and a null bitmap is skipped.
			if (result != null && findViewById(id) != null)
				((ImageView) findViewById(id)).setImageBitmap(result);
		}
	}

	/**
	 * Runs on the AsyncTask thread. Any exception, such as a malformed URL or a network error,
	 * falls back to the nowebimg drawable. Data that cannot be decoded yields null.
	 */
	public Bitmap getBitMapFromUrl(String url) {
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.nowebimg);
		}
		return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
