/*
 * Shows a six-row window over a list of programme maps, binding each visible entry to one
 * ChannelEpgOsdItem slot. dataIndex is the list position shown in the top slot, and refreshItems
 * rebinds all slots whenever it changes. Up and down keys at the edge slots scroll the window by
 * one entry, and scrollUp and scrollDown do the same when called from outside. setData must run
 * before anything else reads the list. The focused slot is found from the index tag set on each
 * slot, and the play methods act on that slot or on the first live one.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.Logger;

public class ChannelEpgOsdListView extends FrameLayout {

	private Context mContext;
	/**
	 * Slot position found at the last key-down; scrollDown uses it and it is updated only in
	 * dispatchKeyEvent.
	 */
	private int focusIndex = 0;
	private List dataList;
	private int dataIndex;
	public ChannelEpgOsdListView(Context context) {
		this(context, null);
	}

	public ChannelEpgOsdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflate(this.mContext, R.layout.channelepg_osd_listview, this);

		this.itemViews = new ArrayList();
		// Layout slot ids map in order to list positions 0 to 5, and each slot's tag is set to
		// that position so focus handling can recover it.
		for (int i = 0; i < 6; i++) {
			switch (i) {
			case 0:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_0));
				break;
			case 1:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_1));
				break;
			case 2:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_2));
				break;
			case 3:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_3));
				break;
			case 4:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_4));
				break;
			case 5:
				this.itemViews
						.add((ChannelEpgOsdItem) findViewById(R.id.channelepgosditem_5));
				break;
			}
		}

		for (int j = 0; j < this.itemViews.size(); j++) {
			((ChannelEpgOsdItem) this.itemViews.get(j)).setTag(Integer
					.valueOf(j));
		}
	}

	private ExtendCommand host;

	public final void clearItems() {
		Iterator iterator = this.itemViews.iterator();
		while (iterator.hasNext())
			((ChannelEpgOsdItem) iterator.next()).clear();
	}

	private int getCount() {
		return this.dataList.size();
	}

	public List itemViews;

	private void refreshItems(ExtendCommand hostCmd) {
		try {
			int lastIndex = 0;
			// lastIndex is how many entries remain from dataIndex onward, and slots from there to
			// 5 are hidden. For example, 8 entries with dataIndex 5 fill slots 0 to 2 and hide
			// slots 3 to 5.
			if (this.dataList.size() - this.dataIndex > 0)
				lastIndex = this.dataList.size() - this.dataIndex;
			Logger.log("ChannelEpgOsdListView", this.dataList.size() + "    "
					+ this.dataIndex + " and count " + lastIndex);
			for (int i = this.dataIndex, j = 0;; j++, i++) {
				if (i >= this.dataList.size() || j >= 6) {
					// hide the slots that have no data left
					for (int k = lastIndex; k < 6; k++)
						((ChannelEpgOsdItem) this.itemViews.get(k))
								.setVisibility(View.INVISIBLE);
					break;
				}
				((ChannelEpgOsdItem) this.itemViews.get(j)).bind(
						(Map) this.dataList.get(i), hostCmd);
				((ChannelEpgOsdItem) this.itemViews.get(j))
						.setVisibility(View.VISIBLE);
			}

		} catch (Exception localException) {
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			View view = findFocus();
			if (view != null) {
				int id = -1;

				try {
					// The focused view is an item's inner root layout, so its parent is the slot
					// carrying the index tag; on failure id stays -1 and neither edge case
					// matches.
					id = Integer.parseInt(((View) view.getParent()).getTag()
							.toString());
					this.focusIndex = id;
				} catch (Exception localException) {
				}

				Logger.log("ChannelEpgOsdListView",
						"------>>> tag = " + id + ", mDataIndex = "
								+ this.dataIndex + ", getCount = "
								+ getCount());

				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// At the top slot, Up moves the window back by one and always consumes the
					// key, so focus cannot leave the list upward even at position 0.
					if (id == 0) {
						if (this.dataIndex > 0) {

							this.dataIndex = (this.dataIndex - 1);
							refreshItems(host);
						}
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (id == 5) {
						// At the bottom slot, Down advances only while entries lie beyond the
						// window. With 10 entries and dataIndex 4, 4 + 6 is not below 10, so
						// nothing moves, but the key is still consumed.
						if (dataIndex + 6 < getCount()) {
							this.dataIndex = (this.dataIndex + 1);
							refreshItems(host);
						}
						return true;
					}
					break;
				}
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	public final boolean scrollDown() {
		Logger.log(
				"ChannelEpgOsdListView",
				"------>>> mDataIndex = " + this.dataIndex + ", getCount = "
						+ getCount());
		// Advances while the entry under the remembered slot is not the last one. With 10 entries,
		// focusIndex 2 and dataIndex 7, 9 < 9 fails and false is returned.
		if (this.dataIndex + this.focusIndex < getCount() - 1) {
			this.dataIndex = (this.dataIndex + 1);
			refreshItems(host);
			return true;
		}
		return false;
	}

	public final boolean scrollUp() {
		Logger.log(
				"ChannelEpgOsdListView",
				"------>>> mDataIndex = " + this.dataIndex + ", getCount = "
						+ getCount());
		if (this.dataIndex > 0) {
			this.dataIndex = (this.dataIndex - 1);
			refreshItems(host);
			return true;
		}
		return false;
	}

	/**
	 * dataIndex becomes the first visible entry with no bounds check.
	 */
	public final void setData(List dataList, int dataIndex,
			ExtendCommand hostCmd) {
		this.dataIndex = dataIndex;
		this.host = hostCmd;
		this.dataList = dataList;
		refreshItems(host);
	}

	public final int getDataIndex() {
		return this.dataIndex;
	}

	public final int getFocusedIndex() {

		// Returns -1 when nothing inside is focused or the parent's tag cannot be parsed.
		View temp = findFocus();
		if (temp != null) {
			try {
				return Integer.parseInt(((View) temp.getParent()).getTag()
						.toString());
			} catch (Exception localException) {
			}
		}

		return -1;
	}

	public final int getFocusedItemState() {

		int i = getFocusedIndex();
		if (i < 0) {
			return -1;
		} else {
			return ((ChannelEpgOsdItem) this.itemViews.get(i)).getState();
		}
	}

	public final boolean playFocusedBackItem() {
		int j = getFocusedIndex();
		if (j < 0)
			return false;
		// Replay starts only for a state-0 slot; other states return false without sending
		// anything.
		if (((ChannelEpgOsdItem) this.itemViews.get(j)).getState() == 0) {
			((ChannelEpgOsdItem) this.itemViews.get(j)).playBack();
			return true;
		}
		return false;
	}

	public final boolean playLiveItem() {
		// Scans slots in order 0 to 5 and starts the first one whose state is 1, whether or not
		// that slot is visible.
		Iterator iterator = this.itemViews.iterator();
		while (iterator.hasNext()) {
			ChannelEpgOsdItem item = (ChannelEpgOsdItem) iterator
					.next();
			if (item.getState() == 1) {
				item.startLivePlayer();
				return true;
			}
		}
		return false;
	}
}
