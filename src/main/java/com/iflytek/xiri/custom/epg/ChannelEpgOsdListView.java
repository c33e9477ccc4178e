/*
 * Shows a six-row window of ChannelEpgOsdItem rows over a list of program maps, with mDataIndex as
 * the list index of the top row. setContent stores the list and top index, and _setContent fills
 * rows from there and hides unused ones. The window moves one entry at a time, either in
 * dispatchKeyEvent when focus sits on the top or bottom row, or through onUpPressed and
 * onDownPressed. Focus-based actions find the focused row by the position tag set in the
 * constructor and delegate to that item.
 */
package com.iflytek.xiri.custom.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.xiri.custom.reservation.ReserveHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.yuyin.R;

public class ChannelEpgOsdListView extends FrameLayout {
	private static final String TAG = "ChannelEpgOsdListView";
	/**
	 * Must match the six row ids looked up in the constructor.
	 */
	private static final int SIZE = 6;
	private Context mContext = null;
	public List<ChannelEpgOsdItem> mItemList = null;
	private List<Map<String, Object>> mDataList = null;
	private int mDataIndex = 0;

	public ChannelEpgOsdListView(Context context) {
		this(context, null);
	}

	public ChannelEpgOsdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.channelepg_osd_listview,
				this, true);

		mItemList = new ArrayList<ChannelEpgOsdItem>();

		for (int i = 0; i < SIZE; i++) {
			switch (i) {
			case 0:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_0));
				break;
			case 1:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_1));
				break;
			case 2:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_2));
				break;
			case 3:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_3));
				break;
			case 4:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_4));
				break;
			case 5:
				mItemList
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_5));
				break;
			default:
				break;
			}
		}
		for (int i = 0; i < mItemList.size(); i++) {
			// Each row's tag is its screen position, 0 to 5; dispatchKeyEvent and _getFoucsTag
			// read it from the parent of the focused view.
			mItemList.get(i).setTag(i);
		}
	}

	public void setContent(List<Map<String, Object>> list, int postion) {
		mDataList = list;
		mDataIndex = postion;
		_setContent();
	}

	public int getCount() {
		// Throws until setContent has supplied a list.
		return mDataList.size();
	}

	private void _setContent() {
		try {
			// count is the number of entries from the top index to the end, or 0 when the index is
			// past the end. With 8 entries and top index 4, count is 4, so rows 0-3 are filled and
			// rows 4-5 hidden; with 10 entries and index 2, count is 8 and no row is hidden.
			int count = 0;
			if (mDataList.size() - mDataIndex > 0) {
				count = mDataList.size() - mDataIndex;
			}
			Log.d(TAG, mDataList.size() + "    " + mDataIndex + " and count "
					+ count);
			for (int i = mDataIndex, j = 0; i < mDataList.size()
					&& j < ChannelEpgOsdListView.SIZE; j++, i++) {
				mItemList.get(j).setContent(mDataList.get(i));
				mItemList.get(j).setVisibility(View.VISIBLE);
			}
			for (int i = count; i < SIZE; i++) {
				mItemList.get(i).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// On key down, the bottom row consumes DPAD_DOWN and the top row consumes DPAD_UP even
		// when the window cannot move, so focus never leaves the list at its edges. With 10
		// entries and top index 4, 4 + 6 is not below 10, so down on the bottom row is swallowed
		// without scrolling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View view = this.findFocus();
			if (view != null) {
				int tag = -1;
				try {
					tag = Integer
							.parseInt(((View) view.getParent()).getTag()
									.toString());
				} catch (Exception e) {
				}

				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // 下键
					if (tag == SIZE - 1) { // 切换
						if (mDataIndex + SIZE < this.getCount()) {
							mDataIndex++;
							this._setContent();
						}
						return true;
					}

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (tag == 0) { // 切换
						if (mDataIndex > 0) {
							mDataIndex--;
							this._setContent();
						}
						return true;
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Same bound as the key handler, but independent of focus; returns whether the window moved.
	 */
	public boolean onDownPressed() { // 下键
		boolean visit = false;
		if (mDataIndex + SIZE < this.getCount()) {
			mDataIndex++;
			this._setContent();
			visit = true;
		}
		return visit;
	}

	public boolean onUpPressed() {
		boolean visit = false;
		if (mDataIndex > 0) {
			mDataIndex--;
			this._setContent();
			visit = true;
		}
		return visit;
	}

	public int _getTopIndex() {
		return mDataIndex;
	}

	/**
	 * Returns -1 when nothing is focused or the parent's tag is not a number; the action methods
	 * below treat that as a no-op.
	 */
	public int _getFoucsTag() {
		int tag = -1;
		View view = this.findFocus();
		if (view != null) {
			try {
				tag = Integer.parseInt(((View) view.getParent()).getTag()
						.toString());
			} catch (Exception e) {
			}
		}
		return tag;
	}

	public int getState() {
		int index = this._getFoucsTag();
		return (index < 0) ? -1 : mItemList.get(index).getState();
	}

	public boolean isReserved() {
		int index = this._getFoucsTag();
		return (index < 0) ? false : ReserveHelper.isReserved(mContext,
				mItemList.get(index).getReserve());
	}

	public boolean insertReserve() {
		int index = this._getFoucsTag();
		return (index < 0) ? false : mItemList.get(index).insertReserve();
	}

	public boolean removeReserve() {
		int index = this._getFoucsTag();
		return (index < 0) ? false : mItemList.get(index).removeReserve();
	}

	public boolean startPlayer() {
		int index = this._getFoucsTag();
		if (index < 0) {
			return false;
		}
		// 0: replay item
		if (mItemList.get(index).getState() == 0) {
			mItemList.get(index).startPlayer();
			return true;
		}
		return false;
	}

	public boolean startLivePlayer() {
		// Picks the first visible live row regardless of focus; hidden rows are skipped because
		// they keep the state from earlier content.
		for (int i = 0; i < mItemList.size(); i++) {
			// 1: live item
			if (mItemList.get(i).getVisibility() != View.VISIBLE
					|| mItemList.get(i).getState() != 1) {
				continue;
			}
			mItemList.get(i).startLivePlayer();
			return true;
		}
		return false;
	}
}
