/*
 * Hosts the memo list screen: onCreate builds the layout, puts a TaskList in the container and
 * wires the add button, and onResume and the static handler both call refresh on that list. Other
 * code, such as MemoExecution after an insert or a dismissed alarm, posts an empty message to the
 * handler to reload the list; the handler does nothing until onCreate has stored a TaskList.
 */
package com.iflytek.xiri.custom.app.memo;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import tv.yuyin.app.epg.ViewManager;
import tv.yuyin.collector.Collector;

import java.text.SimpleDateFormat;

import tv.yuyin.R;

public class ListTabActivity extends ActivityGroup {
	/**
	 * Static so the static handler can reach it; each onCreate replaces it with the newest list.
	 */
	private static TaskList m_TaskList = null;
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.v("ListTabActivity", "handleMessage");
			if (m_TaskList != null) {
				Log.v("ListTabActivity", "m_TaskList != null");
				m_TaskList.refresh();
			}
		}
	};

	public LinearLayout container;

	private final String TAG = "ListTabActivity";
	int[] topbar_image_array = { R.drawable.clock_alarm, R.drawable.clock_alarm };

	private Button addNewMemoBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewManager.getViewManager(this).unShowCurrentOsdView();
		setContentView(R.layout.tab_activity);
		
		addNewMemoBtn = (Button) this.findViewById(R.id.addNewMemoBtn);
		addNewMemoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat formatter;
				long now = System.currentTimeMillis(); 
				
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				
				// Opens the add screen with an empty message and the current time formatted to the
				// minute.
				Intent i = new Intent("com.iflytek.Memo.ADD");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("message", "");
				i.putExtra("date", formatter.format(now));
		        startActivity(i);
			}
		});
		container = (LinearLayout) findViewById(R.id.Container);
		m_TaskList = new TaskList(this);
		container.addView(m_TaskList);
	}

	protected void onResume() {
		super.onResume();

		// Reloads from the database so memos changed while paused show up.
		m_TaskList.refresh();
		Collector.getInstance().reportView("ListTabActivity");
	}

	protected void onPause() {
		super.onPause();
	}

}
