/*
 * Shows an on-screen channel list for one category, paged through a two-view ViewFlipper holding
 * 3x3 grids and driven by both remote keys and voice scene commands. showChannel opens the OSD and
 * sends a request whose reply goes to responseListener. Paging through flipPage or showPage
 * alternates the two inflated grid pages, hides their cells and posts refreshTask to fill them.
 * Key events and scene intents share pageIndex, pageCount, focusIndex and the word-to-view map.
 * Picking a cell reaches onResult, which asks the target app to switch channel and closes the OSD.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;
import tv.yuyin.R;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpParams;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

public class ChannelSearchOsdView extends OsdBaseView implements SceneHandler,
		ChannelSearchResultListener {

	/**
	 * Shared instance returned by getInstance; it is set to null on close so the next getInstance
	 * builds a new view.
	 */
	private static ChannelSearchOsdView instance = null;
	private SceneReceiver xiriClient;

	/**
	 * Two grid pages used alternately, so the outgoing and incoming page can both be in the
	 * flipper while the animation runs.
	 */
	private View[] pages = new View[2];
	private LinearLayout indexLayout;

	private Animation outRightToLeftAnim;
	private Animation outLeftToRightAnim;
	private Animation inLeftToRightAnim;
	private Animation inRightToLeftAnim;

	ViewFlipper flipper;

	/**
	 * Time of the last accepted page change; showPage and flipPage ignore calls arriving less than
	 * 1000 ms after it.
	 */
	private long lastFlipTime = 0;

	private TextView titleView;

	/**
	 * Direction of the next flip: both paging methods read it to pick animations, and flipPage
	 * reads it to decrement rather than increment pageIndex.
	 */
	private boolean movingBackward = false;

	/**
	 * Which entry of pages, 0 or 1, is in the flipper; toggled with XOR on every flip after the
	 * first.
	 */
	int currentPage = 0;

	// posts the page refresh task
	private Handler handler = new Handler();

	/**
	 * True until the first page is shown after showChannel; that first show adds pages[0] without
	 * swapping and, in flipPage, without moving pageIndex.
	 */
	private boolean firstPage = true;

	List<ChannelInfo> channelList;
	int pageCount;
	int itemCount;
	ImageView[] dots;
	ImageView selectedDot;
	/**
	 * Zero-based index of the displayed page within pageCount pages.
	 */
	int pageIndex = 0;
	float errorTextSize;
	Bitmap selectedDotBitmap;
	Bitmap unselectedDotBitmap;

	Context context;
	ExtendCommand channelInfo;

	/**
	 * Item keys in on-screen cell order; key4 selection turns a row and column into a position
	 * here, then into a view through itemViewsByKey.
	 */
	List<String> commandKeys = new ArrayList<String>();

	// voice scene description; the fuzzy channel words and "]}}" are appended
	private String queryPrefix = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelSearchOsdView\","
			+ "\"_commands\": {"
			+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
			+ "\"key2\":[\"$P(_PAGE)\"],"
			+ "\"key3\":[\"$W(cmd)\"],"
			+ "\"key4\":[\"$P(_SELECT)\"],"
			+ "\"key5\": [\"最后一页\"]" + "}," + "\"_fuzzy_words\":{" + "\"cmd\": [";

	/**
	 * Comma-separated quoted fuzzy words inserted into queryPrefix; while empty, getSceneId offers
	 * no item selection commands.
	 */
	String wordsJson = "";

	/**
	 * Posted on handler after each page change, with this view passed in so it can read the page
	 * state.
	 */
	private Runnable refreshTask = new ChannelSearchPageRefresher(this);

	// 构造函数
	public ChannelSearchOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		errorTextSize = this.context
				.getResources()
				.getDimension(R.dimen.channelsearch_osd_neterror_textsize);
		this.setTag("EPG-ChannelSearchOsdView");

		// Initialize a layout view
		LayoutInflater.from(context).inflate(R.layout.channellistsearch_view,
				this, true);

		flipper = (ViewFlipper) findViewById(R.id.channellistsearch_view_flipper);
		titleView = (TextView) findViewById(R.id.channellistsearch_view_title);
		indexLayout = (LinearLayout) findViewById(R.id.channellistsearch_view_index);

		selectedDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_selected);
		unselectedDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_unselected);

		// Set up animations of ViewFlipper
		outLeftToRightAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.out_lefttoright);
		outRightToLeftAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.out_righttoleft);
		inLeftToRightAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.in_lefttoright);
		inRightToLeftAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.in_righttoleft);

		setFocusable(true);
		// Both pages inflate the same layout, so each holds cells with the same ids; the lists
		// below collect each page's cells separately.
		pages[0] = inflate(this.context, R.layout.channellistsearch_gridlayout,
				null);

		pages[1] = inflate(this.context, R.layout.channellistsearch_gridlayout,
				null);

		firstGridItems = new ArrayList<ChannelSearchOsdItem>();
		secondGridItems = new ArrayList<ChannelSearchOsdItem>();

		View view = pages[0];

		// Cells are added in id order 0 to 8, so list position equals grid position read row by
		// row.
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_0));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_1));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_2));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_3));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_4));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_5));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_6));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_7));
		firstGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_8));

		view = pages[1];

		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_0));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_1));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_2));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_3));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_4));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_5));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_6));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_7));
		secondGridItems.add((ChannelSearchOsdItem) view
				.findViewById(R.id.channelsearchosditem_8));

		itemViewsByKey = new HashMap<String, View>();

	}

	/**
	 * Returns the shared instance, creating it if needed.
	 */
	public static ChannelSearchOsdView getInstance(Context context) {
		if (instance == null) {
			// Goes through the private constructor, which also creates the scene receiver that
			// onStart registers.
			instance = new ChannelSearchOsdView(context);
		}
		return instance;
	}

	/*
	 * Constructor
	 */
	private ChannelSearchOsdView(Context context) {
		this(context, null);
		Logger.d("ChannelSearchOsdView", "--->>> ChannelSearchOsdView");
		xiriClient = new SceneReceiver(context);
	}

	/**
	 * Rebuilds the page dots with one view per page: selectedDot at pageIndex and the dots array
	 * in order elsewhere, so dots needs pageCount - 1 entries. For example, pageCount 4 and
	 * pageIndex 2 add dots[0], dots[1], selectedDot, dots[2]; with pageCount 0 the row stays
	 * empty.
	 */
	final void refreshIndexDots() {
		indexLayout.removeAllViews();
		int j = 0;
		if (pageCount > 0) {
			for (int i = 0; i < pageCount; i++) {
				if (i != pageIndex) {
					indexLayout.addView(dots[j]);
					j++;
				} else {
					indexLayout.addView(selectedDot);
				}
			}
		}

	}

	/**
	 * Shows zero-based page i directly for voice jumps; unlike flipPage it sets pageIndex to i,
	 * and the animation direction is whatever movingBackward last held.
	 */
	private void showPage(int i) {
		// A call within one second of the last flip returns with no effect, including no pageIndex
		// update.
		if (System.currentTimeMillis() - lastFlipTime < 1000L)
			return;
		lastFlipTime = System.currentTimeMillis();

		// First display after showChannel: clear both grids and add pages[0] with no animation set
		// up.
		if (firstPage) {
			resetGridItems(0);
			resetGridItems(1);
			flipper.addView(pages[0]);
		} else {
			flipper.clearAnimation();
			if (movingBackward) {
				flipper.setInAnimation(inLeftToRightAnim);
				flipper.setOutAnimation(outLeftToRightAnim);
			} else {
				flipper.setInAnimation(inRightToLeftAnim);
				flipper.setOutAnimation(outRightToLeftAnim);
			}
			// XOR toggles between 0 and 1, so the page that is off screen is cleared and reused.
			currentPage ^= 1;
			resetGridItems(currentPage);
			flipper.addView(pages[currentPage]);
		}
		pageIndex = i;
		firstPage = false;

		// Shows the view just added, then drops the older one, so after each call the flipper
		// holds only the current page.
		flipper.setDisplayedChild(flipper.getChildCount() - 1);

		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(0);
		}

		List<ChannelSearchOsdItem> items;
		switch (currentPage) {
		case 0:
			items = firstGridItems;
			break;
		case 1:
			items = secondGridItems;
			break;
		default:
			items = firstGridItems;
			break;
		}

		// Cells start hidden with this view as their listener; refreshTask, posted below, is what
		// fills and shows them.
		for (int j = 0; j < items.size(); j++) {
			items.get(j).setVisibility(View.INVISIBLE);
			items.get(j).setListener(this);
		}

		// With no channels loaded, stop before the dots and the refresh, leaving the grid blank.
		if (channelList == null || channelList.size() == 0) {
			return;
		}

		refreshIndexDots();

		// Removing first keeps at most one refresh queued when flips come close together.
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
		
	}

	/**
	 * Moves one page in the direction of movingBackward; callers check the bounds first, as
	 * pageIndex is not clamped here.
	 */
	final void flipPage() {
		if (System.currentTimeMillis() - lastFlipTime < 1000L)
			return;
		lastFlipTime = System.currentTimeMillis();

		if (firstPage) {
			resetGridItems(0);
			resetGridItems(1);
			flipper.addView(pages[0]);
		} else {
			flipper.clearAnimation();
			if (movingBackward) {
				flipper.setInAnimation(inLeftToRightAnim);
				flipper.setOutAnimation(outLeftToRightAnim);
				pageIndex--;
			} else {
				flipper.setInAnimation(inRightToLeftAnim);
				flipper.setOutAnimation(outRightToLeftAnim);
				pageIndex++;
			}
			currentPage ^= 1;
			resetGridItems(currentPage);
			flipper.addView(pages[currentPage]);
		}
		firstPage = false;

		flipper.setDisplayedChild(flipper.getChildCount() - 1);

		if (flipper.getChildCount() > 1) {
			flipper.removeViewAt(0);
		}

		List<ChannelSearchOsdItem> items;
		switch (currentPage) {
		case 0:
			items = firstGridItems;
			break;
		case 1:
			items = secondGridItems;
			break;
		default:
			items = firstGridItems;
			break;
		}

		for (int i = 0; i < items.size(); i++) {
			items.get(i).setVisibility(View.INVISIBLE);
			items.get(i).setListener(this);
		}

		if (channelList == null || channelList.size() == 0) {
			return;
		}

		refreshIndexDots();

		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}

	/**
	 * Clears every cell of grid 0 or 1; any other value does nothing.
	 */
	private void resetGridItems(int which) {
		switch (which) {
		case 0:
			for (ChannelSearchOsdItem item : firstGridItems) {
				item.clear();
			}
			break;
		case 1:
			for (ChannelSearchOsdItem item : secondGridItems) {
				item.clear();
			}
			break;
		}

	}

	// events are intercepted at the topmost level before being dispatched as
	// normal.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			View v = null;

			if (this.getFocusedChild() != null) {
				v = this.getFocusedChild().findFocus();

			}
			Logger.d("ChannelSearchOsdView", "dispatchKeyEvent keyCode=" + keyCode + "  view=" + v);

			// Back and escape are consumed on key down and acted on at key up below, so the view
			// closes once per press.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
				// 返回键和关闭键
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
				// Paging keys reset focusIndex to the first cell; on the last page the key is
				// still consumed but nothing moves.
				focusIndex = 0;
				if (pageIndex >= pageCount - 1) {

					return true;

				}
				movingBackward = false;
				flipPage();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
				focusIndex = 0;
				if (pageIndex <= 0) {

					return true;

				}
				movingBackward = true;
				flipPage();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (v != null) {
					try {
						// the parent's tag is the cell position in the 3x3 grid
						int tag = Integer.parseInt(((View) v.getParent()).getTag().toString());
						Logger.d("ChannelSearchOsdView", "tag=" + tag);

						// Left on a row's first column moves to the previous page with focusIndex
						// on that row's last column, e.g. tag 3 gives 5.
						if (tag == 0 || tag == 3 || tag == 6) {
							focusIndex = tag + 2;
							if (pageIndex <= 0) {

								return true;

							}
							movingBackward = true;
							flipPage();
							return true;
						}

					} catch (Exception e) {
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// A focused view whose parent has no numeric tag throws while parsing; the
				// exception is dropped and the key falls through to normal dispatch.
				if (v != null) {
					try {
						int tag = Integer.parseInt(((View) v.getParent()).getTag().toString());
						Logger.d("ChannelSearchOsdView", "tag=" + tag);

						// Right on a row's last column moves to the next page with focusIndex on
						// that row's first column, e.g. tag 8 gives 6.
						if (tag == 2 || tag == 5 || tag == 8) {

							focusIndex = tag - 2;
							if (pageIndex >= pageCount - 1) {

								return true;

							}
							movingBackward = false;
							flipPage();
							return true;

						}

					} catch (Exception e) {
					}
				}

			}

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {

				// Closing clears the shared instance so the next getInstance builds a fresh view.
				OsdManager.getInstance(context).dismiss(instance);
				instance = null;
				return true;

			}
		}

		// Other keys, and arrows not at a grid edge, get normal focus handling.
		return super.dispatchKeyEvent(event);
	}

	List<ChannelSearchOsdItem> firstGridItems;
	List<ChannelSearchOsdItem> secondGridItems;

	/**
	 * Maps each item's voice word to its cell view; key3 uses it directly and key4 through
	 * commandKeys.
	 */
	HashMap<String, View> itemViewsByKey;

	/**
	 * Cell to focus after the next page fill; arrow paging sets it to keep the same row across
	 * pages.
	 */
	int focusIndex = 0;

	/**
	 * Opens the OSD for the first category of showinfo, which must be non-empty, and requests its
	 * channel list; paging state is reset before the reply reaches responseListener.
	 */
	public final void showChannel(final ShowInfo showinfo, Boolean cstate,
			ExtendCommand channelInfo) {
		this.channelInfo = channelInfo;
		focusIndex = 0;
		closeAllOnExit = cstate;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", showinfo.tvchannel != null ? showinfo.tvchannel : "");

		titleView.setText(showinfo.categories.get(0) + "频道");

		firstPage = true;
		movingBackward = false;
		
		OsdManager.getInstance(context).show(this, AppUtil.windowParams);
		// Emptying the flipper while firstPage is true makes the next flip add pages[0] afresh.
		flipper.removeAllViews();
		currentPage = 0;

		// The server base comes from a system property with a built-in default; version name,
		// device uuid and the URL-encoded category go in the query string.
		String url = System.getProperty("tv.yuyin.epg.chlist.server", "http://epg.api.example") + "/chlist/?versionname="
				+ DeviceInfo.getVersionName(context) + "&uuid="
				+ DeviceInfo.getUuid(context) + "&type="
				+ URLEncoder.encode(showinfo.categories.get(0));
		HttpRequest req = new HttpRequest();
		req.prepare("POST", url, responseListener);
		// The request body is built from the target package, and the reply is handled
		// asynchronously by responseListener.
		req.execute(HttpParams.create(channelInfo.targetPackage));
		pageIndex = 0;
		indexLayout.removeAllViews();

		requestFocus();
	}

	@Override
	public final void execute(Intent intent) {
		Logger.d("GLOBAL", "ChannelSearchOsdView onExecute " + intent.toURI());
		// Only intents naming this scene and carrying a command are handled; anything else is
		// ignored.
		if (intent.hasExtra("_scene")
				&& intent.getStringExtra("_scene").equals(
						"com.iflytek.xiri.video.osd:ChannelSearchOsdView")
				&& intent.hasExtra("_command")) {
			String command = intent.getStringExtra("_command");

			// key1 holds the exit words: when showChannel was given a true state, every OSD is
			// dismissed and the shared instance cleared.
			if ("key1".equals(command)) {

				XiriCore.getInstance(context).showResult("返回", 2);
				OsdManager.getInstance(context).dismiss(instance);

				if (closeAllOnExit) {
					OsdManager.getInstance(context).dismissAll();
					instance = null;
				}

			} else if ("key2".equals(command)) {
				// key2 carries the page action: NEXT and PREV move one page unless at an edge,
				// while INDEX and DESINDEX jump to a numbered page.
				String action = intent.getStringExtra("_action");

				if (action.equals("NEXT")) {

					if (pageIndex < pageCount - 1) {
						XiriCore.getInstance(context).showResult("下一页", 2);
						focusIndex = 0;
						movingBackward = false;
						flipPage();

					} else {
						XiriCore.getInstance(context).showResult("已经是最后一页", 4);
					}

				} else if (action.equals("PREV")) {

					if (pageIndex > 0) {
						XiriCore.getInstance(context).showResult("上一页", 2);
						focusIndex = 0;
						movingBackward = true;
						flipPage();

					} else {
						XiriCore.getInstance(context).showResult("已经是第一页！", 4);
					}

				} else if (action.equals("INDEX")) {

					// INDEX is one-based: indexInt 3 on a five-page list calls showPage(2); zero,
					// negative or beyond pageCount is rejected.
					int indexInt = intent.getIntExtra("index", 0);
					Logger.d("ChannelSearchOsdView", "mPageIndex " + pageIndex + " indexInt " + indexInt);
					if (indexInt > 0 && indexInt <= pageCount && indexInt - 1 != pageIndex) {
						XiriCore.getInstance(context).showResult(
								"第" + indexInt + "页", 2);

						showPage(indexInt - 1);

					} else if (indexInt - 1 == pageIndex) {
						XiriCore.getInstance(context).showResult(
								"已经是第" + indexInt + "页!", 4);
					} else {
						XiriCore.getInstance(context).showResult("没有第" + indexInt + "页!", 4);
					}
				} else if (action.equals("DESINDEX")) {
					Logger.i("indext", action);
					int index = intent.getExtras().getInt("index");
					if (index <= pageCount && index > 0) {
						// DESINDEX counts from the end, so index 1 is the last page; with
						// pageCount 5, index 2 shows zero-based page 3.
						if (pageCount - index == pageIndex) {
							XiriCore.getInstance(context).showResult("已是倒数第" + index + "页", 4);
						} else {
							XiriCore.getInstance(context).showResult("倒数第" + index + "页", 2);
							showPage(pageCount - index);
						}
					} else {
						XiriCore.getInstance(context).showResult("没有倒数第" + index + "页!", 4);
					}

				}

			} else if ("key5".equals(command)) {
				System.out.println(pageCount + "  " + pageIndex);
				// key5 jumps to the last page; pageCount 0 means no list has been loaded.
				if (pageCount == 0) {
					XiriCore.getInstance(context).showResult("暂不支持最后一页功能", 4);
				} else if (pageIndex != pageCount - 1) {
					XiriCore.getInstance(context).showResult("最后一页", 2);
					showPage(pageCount - 1);
				} else {
					XiriCore.getInstance(context).showResult("已经是最后一页", 4);
				}
			} else if ("key3".equals(command)) {
				// key3 carries a matched fuzzy word; its view is found by that word, focused and
				// clicked as a remote press would.
				String cmd = intent.getStringExtra("cmd");
				XiriCore.getInstance(context).showResult(cmd, 2);
				View view = itemViewsByKey.get(cmd);
				if (view != null) {
					view.requestFocus();
					view.performClick();
				}
			} else if ("key4".equals(command)) {
				// key4 selects by position: with a row, pos = (row - 1) * 3 + index - 1 on a
				// three-column grid, so row 2, index 3 gives 5; without a row, index alone counts
				// through commandKeys from 1.
				int rowInt = intent.getExtras().getInt("row");
				int indexInt = intent.getExtras().getInt("index");
				if (rowInt > 0) {
					if (indexInt > 3) {
						XiriCore.getInstance(context).showResult(
								"没有第" + rowInt + "行第" + indexInt + "个节目!", 4);
					} else {
						int pos = (rowInt - 1) * 3 + indexInt - 1;
						if (pos >= 0 && pos < commandKeys.size()) {
							View view = itemViewsByKey
									.get(commandKeys.get(pos));
							// isShown rules out cells that are not currently visible on screen.
							if (view != null && view.isShown()) {

								XiriCore.getInstance(context).showResult(
										"第" + rowInt + "行第" + indexInt + "个", 2);
								view.requestFocus();
								view.performClick();

							} else {
								XiriCore.getInstance(context).showResult(
										"没有第" + rowInt + "行第" + indexInt + "个节目!", 4);
							}
						} else {
							XiriCore.getInstance(context).showResult(
									"没有第" + rowInt + "行第" + indexInt + "个节目!", 4);
						}

					}
				} else {
					int pos = indexInt - 1;
					if (pos >= 0 && pos < commandKeys.size()) {
						View view = itemViewsByKey.get(commandKeys.get(pos));
						if (view != null && view.isShown()) {
							XiriCore.getInstance(context).showResult(
									"第" + indexInt + "个", 2);
							view.requestFocus();
							view.performClick();

						} else {
							XiriCore.getInstance(context).showResult(
									"没有第" + indexInt + "个节目!", 4);

						}
					} else {
						XiriCore.getInstance(context).showResult(
								"没有第" + indexInt + "个节目!", 4);
					}
				}
			}
		}

	}

	@Override
	public final void onResult(String channelName) {
		// Asks the target app to change to the named channel; ExtendCommand dispatches it when
		// enabled, otherwise it is started as a service in the target package.
		Intent it = new Intent();
		it.setAction("com.iflytek.xiri2.app.NOTIFY");
		it.putExtra("_command", "_tv_live");
		it.putExtra("_action", "CHANGECHANNELBYNAME");
		it.putExtra("appname", channelInfo.commandName);
		it.putExtra("channelname", channelName);
		OsdManager.getInstance(context);
		it.putExtra("_windowid", OsdManager.getWindowId());
		it.setPackage(channelInfo.targetPackage);

		if (channelInfo.enabled) {
			channelInfo.dispatchIntent(it);
		} else {
			context.startService(it);
		}

		Logger.d("ChannelSearchOsdView", "channelSearch pkgname = " + channelInfo.targetPackage
				+ "channelname " + channelName);
		// Once the request is sent, the OSD is hidden and then dismissed.
		OsdManager.getInstance(context).hide(instance, AppUtil.windowParams);
		OsdManager.getInstance(context).dismiss(instance);

	}

	@Override
	public final String getSceneId() {

		String result;

		// With fuzzy words, the full scene adds key3 and key4 and closes the word array and both
		// objects with ]}}; otherwise only exit, paging and last-page commands are offered.
		if (wordsJson.length() > 0) {
			result = queryPrefix + wordsJson + "]}}";
		} else {
			result = "{\"_scene\":\"com.iflytek.xiri.video.osd:ChannelSearchOsdView\","
					+ "\"_commands\": {"
					+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
					+ "\"key2\":[\"$P(_PAGE)\"],"
					+ "\"key5\": [\"最后一页\"]" + "}" + "}";
		}
		Logger.d("GLOBAL", "ChannelSearchOsdView onQuery " + result);
		return result;
	}

	@Override
	public final void onStart() {
		super.onStart();
		Logger.d("ChannelSearchOsdView", "--->>> start");
		// Registers for voice scene queries and commands while shown; onStop unregisters.
		xiriClient.register(this);
	}

	@Override
	public final void onStop() {
		Logger.d("ChannelSearchOsdView", "--->>> stop");
		super.onStop();
		xiriClient.unregister();
	}

	/**
	 * Set with the field declarations, so it exists before showChannel passes it to the request.
	 */
	HttpCallback responseListener = new ChannelSearchResponseHandler(this);
}
