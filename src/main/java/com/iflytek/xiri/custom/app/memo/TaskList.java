/*
 * Shows the stored memos as a list: loadData queries DBHelper.select(1), turns each row into a map
 * and installs a new adapter, and refresh repeats that load. Clicking a row rebuilds its ID, title
 * and minute time into a map, passes it to Tools.cancelAlarm, then opens the details with
 * Tools.showItemInfo.
 */
package com.iflytek.xiri.custom.app.memo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import tv.yuyin.R;

public class TaskList extends ListView {
	private Context m_Context;
	private MySimpleAdapter listItemAdapter;
	private ArrayList<HashMap<String, Object>> listItem;

	private HashMap<String, Object> tempMap;

	private boolean mTag = false;

	private DBHelper dbHelper;

	public TaskList(Context context) {
		super(context);
		m_Context = context;
		dbHelper = new DBHelper(m_Context);
		this.setCacheColorHint(0);
		this.setDivider(null);
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tempMap = (HashMap<String, Object>) listItemAdapter
						.getItem(position);

				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("ItemID",
						Integer.parseInt(tempMap.get("ItemID").toString()));
				map1.put("ItemTitle", tempMap.get("ItemTitle").toString());
				// ItemDate is "date HH:mm", so its first 16 characters fit yyyy-MM-dd HH:mm; if
				// parsing fails, the map reaches cancelAlarm without ItemDate.
				try {
					map1.put(
							"ItemDate",
							new SimpleDateFormat("yyyy-MM-dd HH:mm")
									.parse(tempMap.get("ItemDate").toString()
											.substring(0, 16)));
				} catch (ParseException e) {

				}
				Tools.cancelAlarm(m_Context, map1); // 取消该备忘的提醒状态和闹钟

				Tools.showItemInfo(m_Context, tempMap); // 显示对应备忘的详细信息
			}

		});
		this.setDrawSelectorOnTop(true);
		// The highlight selector is applied only once the list gains focus.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setSelector(R.drawable.selector_list_item_content_lib);
				}
			}
		});

		loadData();
	}

	public void loadData() {
		// A new list each load; an exception while reading keeps the rows read so far, and the
		// adapter is still rebuilt.
		listItem = new ArrayList<HashMap<String, Object>>();
		
		Cursor cursor;
		try {
			cursor = dbHelper.select(1);

			for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor
					.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Columns are read by position: 0 ID, 1 title (null shown as empty), 2 date, 3
				// time trimmed to five characters so "08:30:00" becomes "08:30", and 5 status,
				// where 1 shows 待办 and anything else 完成.
				map.put("ItemID", cursor.getInt(0));
				map.put("ItemTitle", cursor.getString(1) == null ? ""
						: cursor.getString(1));
				map.put("ItemDate", cursor.getString(2) + " "
						+ cursor.getString(3).substring(0, 5));
				map.put("ItemTag", cursor.getInt(5) == 1 ? "待办" : "完成");

				listItem.add(map);
			}
			cursor.close();
		}catch (Exception e){
			
		}
		dbHelper.closeDB();
		listItemAdapter = new MySimpleAdapter(m_Context, listItem,
				R.layout.task_items2, new String[] { "ItemTitle", "ItemDate" },
				new int[] { R.id.ItemMessage, R.id.ItemDate });
		this.setAdapter(listItemAdapter);	
	}

	private class MySimpleAdapter extends SimpleAdapter {

		private Context mContext;

		HashMap<String, Object> temp;

		private HashMap<String, Object> tempMap;

		public MySimpleAdapter(Context context,
				ArrayList<HashMap<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			mContext = context;
		}

		private void checkedChange(int id, boolean state) {
			Tools.setState(mContext, id, (state ? 1 : 0)); // 设置对应ID的待办状态为标记状态

			// 待办则添加闹钟，否则取消闹钟
			if (state) {
				Tools.addAlarm(mContext, temp);
			} else {
				Tools.cancelAlarm(mContext, temp);
			}
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			tempMap = (HashMap<String, Object>) getItem(position);

			// Even rows get 0x10 alpha black and odd rows 0x30, giving stripes.
			if (position % 2 == 0)
				view.setBackgroundColor(Color.argb(0x10, 0x00, 0x00, 0x00));
			else
				view.setBackgroundColor(Color.argb(0x30, 0x00, 0x00, 0x00));

			TextView tv = (TextView) view.findViewById(R.id.ItemID_Task);
			tv.setTextSize(14);
			// Row numbers are 1-based: position 0 shows "1".
			tv.setText(Integer.toString(position + 1));
			return view;
		}
	}

	public void refresh() {
		// Re-queries and replaces the adapter rather than updating rows in place.
		loadData();
	}

}
