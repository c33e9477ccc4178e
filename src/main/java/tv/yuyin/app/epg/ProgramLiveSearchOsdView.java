/*
 * Shows live-program search results as an overlay window of two alternating six-item grid pages
 * inside a ViewFlipper, paged by remote keys or by voice commands. show builds a query from a
 * ShowInfo, posts it over HTTP with httpCallback as the receiver, and resets the paging state.
 * flipPage and showPage swap in the other grid page, reset its items, redraw the dot indicator and
 * post loadRunnable once programs is non-empty. getSceneId publishes the voice command words as
 * JSON, and execute maps each recognised command key to paging, selection or closing. One instance
 * is kept in a static field, created by getInstance and cleared when Back is released.
 */
package tv.yuyin.app.epg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

import tv.yuyin.R;
import tv.yuyin.app.ShowInfo;
import tv.yuyin.app.ExtendCommand;
import tv.yuyin.util.HttpCallback;
import tv.yuyin.util.HttpParams;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

/**
 * Listens to the more button's clicks and focus, receives voice scene commands as a SceneHandler,
 * and gets item clicks through onChannelClick.
 */
public class ProgramLiveSearchOsdView extends OsdBaseView implements
		View.OnClickListener, View.OnFocusChangeListener, SceneHandler, IIntentListener {

	/**
	 * Items of pageViews[0] in grid order gridlayout_1..6; position i is given index i+1 whenever
	 * that page is shown.
	 */
	List page1Items;// 第一页 6
	List page2Items;// 第二页 6
	/**
	 * Unselected dots read by updateIndicator, one for each page except the current one; if it is
	 * null or shorter than pageCount - 1, the exception is caught and the indicator is left empty.
	 */
	ImageView[] dotViews;
	/**
	 * Supplies targetPackage for the HTTP params. In onChannelClick it also gives the app name,
	 * the target package and whether the intent goes through dispatchIntent or startService.
	 */
	ExtendCommand channelInfo;// 扩展应用的相关信息，如应用名、包名

	
	private ShowInfo searchParams;
	private LinearLayout pageIndicator;

	/**
	 * Direction of the next flipPage: true lowers pageIndex and uses the left-to-right animations,
	 * false raises it and uses the right-to-left ones.
	 */
	private boolean pagingBackward = false;
	/**
	 * Zero-based page shown; the key and voice checks before each flip keep it between 0 and
	 * pageCount - 1.
	 */
	int pageIndex;
	int pageCount;// 页的总数
	/**
	 * Created on the constructing thread, so loadRunnable runs on that thread's looper.
	 */
	Handler handler = new Handler();

	/**
	 * True from show until the first flip. That flip resets both grid pages and adds pageViews[0]
	 * with no animation and no change to pageIndex.
	 */
	private boolean firstShow = true;


	private TextView titleView;

	/**
	 * Scene JSON up to the opening of _fuzzy_words. getSceneId appends the cmd and channel word
	 * lists and two closing braces, and key4 and key6 take their words from those lists.
	 */
	private String commandJsonPrefix = "{"
			+ "\"_scene\":\"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView\","
			+ "\"_commands\": {\"key0\":[\"$P(_SELECT)\"],"
			+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
			+ "\"key2\":[\"$P(_PAGE)\"],"
			+ "\"key3\": [\"去影视库搜索更多\",\"更多\",\"搜索更多\"],"
			+ "\"key5\": [\"最后一页\"], \"key4\":[\"$W(cmd)\"],\"key6\":[\"$W(channel)\"]},"
			+ "\"_fuzzy_words\":{";

	private SceneReceiver xiriHelper;
	/**
	 * Inserted as-is between the brackets of the cmd array, so it must already hold quoted,
	 * comma-separated JSON strings; when empty, getSceneId returns the fixed command set without
	 * key6.
	 */
	String cmdText = "";

	Runnable loadRunnable = new ProgramLiveSearchPageRefresher(this);

	private String programName;


	ImageView selectedDot;
	ImageButton clickMoreButton;


	Bitmap selectedDotBitmap;
	Bitmap unselectedDotBitmap;
	private ImageView clickMoreImage;
	ViewFlipper flipper;// 容纳 View 翻转工具

	private View[] pageViews = new View[2];// 两个页面交替使用，每页6个节目
	private Animation outLeftToRight;
	private Animation outRightToLeft;
	private Animation inLeftToRight;
	private Animation inRightToLeft;
	int pendingCount;
	/**
	 * Selects which of pageViews, page1Items and page2Items is current; XOR with 1 toggles it
	 * between 0 and 1.
	 */
	int flipIndex = 0;

	Context context;

	/**
	 * Time of the last accepted flip. flipPage and showPage ignore any call within 1000 ms of it,
	 * so a quick second key press or command is dropped.
	 */
	private long lastFlipTime = 0l;

	/**
	 * Like cmdText, raw JSON strings for the channel array; added only when cmdText is non-empty.
	 */
	String channelText = "";

	/**
	 * Its size bounds the item slot accepted by the key0 selection command.
	 */
	List channelNames = new ArrayList();
	/**
	 * Releasing Back sets this to null, so the next getInstance builds a new view.
	 */
	private static ProgramLiveSearchOsdView instance;
	/**
	 * Maps a spoken cmd word to the view that key4 focuses and clicks; itemsByChannel does the
	 * same for key6 channel words.
	 */
	HashMap itemsByCmd;
	HashMap itemsByChannel;

	/**
	 * Set by the paging keys and voice paging: a right flip from tag 3 or 6 sets 0 or 3, a left
	 * flip from tag 1 or 4 sets 2 or 5, and voice NEXT/PREV set 0.
	 */
	int columnIndex = 0;

	@Override
	public void onClick(View view) {
		// Only the more button is handled; clicking it removes this overlay through OsdManager,
		// and voice key3 reaches the same path via performClick.
		if (view.getId() == clickMoreButton.getId()) {// 点击的是“更多”按钮
			Logger.debug("ProgramLiveSearchOsdView",
					"mClickMoreImgBtn click");
			OsdManager osdManager = OsdManager.getInstance(context);// 窗口管理实例
			// 关闭窗口
			osdManager.removeView(instance);
		}
	}

	/**
	 * mClickMoreImgBtn ---> FocusChange
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// clickMoreImage is cleared while the more button has focus and set back to poster_shape
		// when the button loses it.
		if (view.getId() == clickMoreButton.getId()) {// 焦点变化的是“更多”按钮
			if (hasFocus)
				clickMoreImage.setImageBitmap(null);
			else
				clickMoreImage.setImageResource(R.drawable.poster_shape);
		}
	}

	/**
	 * 设置当前显示图标显示
	 */
	final void updateIndicator() {
		// Cleared first so repeated calls never stack dots; with pageCount 0 the indicator stays
		// empty.
		pageIndicator.removeAllViews();
		if (pageCount > 0) {
			try {
				// One dot per page, with selectedDot at pageIndex and dotViews filling the other
				// places in order; for example, pageCount 3 and pageIndex 1 add dotViews[0],
				// selectedDot, dotViews[1].
				for (int i = 0, pos = 0; i < pageCount; i++)
					if (i != pageIndex) {
						pageIndicator.addView(dotViews[pos++]);// 未选中选定的
					} else
						pageIndicator.addView(selectedDot);
			} catch (Exception ex) {
				// Any failure, such as too few dotViews, leaves no dots rather than a partial row.
				pageIndicator.removeAllViews();
			}
		}
	}

	// 直接跳转到指定页，不带翻页动画
	private void showPage(int pageNumber) {
		// Same 1000 ms throttle as flipPage; a call inside it is dropped and pageIndex stays
		// unchanged.
		if (System.currentTimeMillis() - lastFlipTime < 1000l)
			return;
		lastFlipTime = System.currentTimeMillis();
		// pageIndex is set before the first-show branch, so on a first call the target number is
		// kept while pageViews[0] is the view shown.
		pageIndex = pageNumber;
		if (firstShow) {
			refreshPage(0);// 6个，首次显示时两页都要刷新
			refreshPage(1);
			flipper.addView(pageViews[0]);
		} else {
			flipper.clearAnimation();
			flipIndex ^= 1;// 二者选一
			refreshPage(flipIndex);
			flipper.addView(pageViews[flipIndex]);
		}
		firstShow = false;
		// Shows the newly added page, then drops the old one at index 0, so only the current page
		// stays attached.
		flipper.setDisplayedChild(flipper.getChildCount() - 1);
		if (flipper.getChildCount() > 1)
			flipper.removeViewAt(0);

		List itemviews;
		switch (flipIndex) {

		case 0:// 显示第一页
			itemviews = page1Items;
			break;

		case 1:
			itemviews = page2Items;
			break;

		default:
			itemviews = page1Items;
		}

		// Each item on the new page is hidden, numbered 1 to 6 in grid order and given this view
		// as its listener.
		for (int i = 0; i < itemviews.size(); i++) {
			((ProgramLiveSearchOsdItem) (itemviews.get(i)))
					.setVisibility(View.INVISIBLE);
			((ProgramLiveSearchOsdItem) (itemviews.get(i))).setIndex(i + 1);
			((ProgramLiveSearchOsdItem) (itemviews.get(i))).setListener(this);
		}
		// 刷新进度条
		if (programs != null && programs.size() != 0) {
			updateIndicator();
			// Runs only with a non-empty programs list. Any pending load is removed before
			// posting, so at most one refresh is queued at a time.
			handler.removeCallbacks(loadRunnable);
			handler.post(loadRunnable);
		}
	}

	/**
	 * Animated move of one page in the direction set by pagingBackward. Callers check the page
	 * bounds first, because pageIndex is changed here without limits.
	 */
	final void flipPage() {
		System.out.println("System.currentTIme "
				+ System.currentTimeMillis());
		System.out.println("The FlipperTime " + lastFlipTime);
		if (System.currentTimeMillis() - lastFlipTime < 1000l) {
			System.out.println("return");
			return;
		}

		lastFlipTime = System.currentTimeMillis();
		// On the first call pageIndex is not changed; the flip only brings in page 0 after show
		// has emptied the flipper.
		if (firstShow) {
			refreshPage(0);// 6个
			refreshPage(1);
			flipper.addView(pageViews[0]);
		} else {
			flipper.clearAnimation();
			// Backward: the new page enters from the left and pageIndex drops by one; forward is
			// the mirror image.
			if (pagingBackward) {
				flipper.setInAnimation(inLeftToRight);
				flipper.setOutAnimation(outLeftToRight);
				pageIndex--;
			} else {
				flipper.setInAnimation(inRightToLeft);
				flipper.setOutAnimation(outRightToLeft);
				pageIndex++;
			}
			// The off-screen page is reset and added, so the in and out animations run between the
			// two views.
			flipIndex ^= 1;
			refreshPage(flipIndex);
			flipper.addView(pageViews[flipIndex]);
		}
		firstShow = false;
		flipper.setDisplayedChild(flipper.getChildCount() - 1);
		if (flipper.getChildCount() > 1)
			flipper.removeViewAt(0);
		List itemviews;
		switch (flipIndex) {
		case 0:
			itemviews = page1Items;
			break;

		case 1:
			itemviews = page2Items;
			break;

		default:
			itemviews = page1Items;
		}
		for (int i = 0; i < itemviews.size(); i++) {
			((ProgramLiveSearchOsdItem) (itemviews.get(i)))
					.setVisibility(View.INVISIBLE);
			((ProgramLiveSearchOsdItem) (itemviews.get(i))).setIndex(i + 1);
			((ProgramLiveSearchOsdItem) (itemviews.get(i))).setListener(this);
		}

		if (programs != null && programs.size() != 0) {
			updateIndicator();
			handler.removeCallbacks(loadRunnable);
			handler.post(loadRunnable);
		}
	}

	/**
	 * Calls reset on the six items of page 0 or page 1; any other index does nothing.
	 */
	private void refreshPage(int index) {
		switch (index) {
		case 0:
 			for (Iterator iter = page1Items.iterator(); iter.hasNext();) {
				ProgramLiveSearchOsdItem element = (ProgramLiveSearchOsdItem) iter
						.next();
				element.reset();
			}
			break;
		case 1:
			for (Iterator iter = page2Items.iterator(); iter.hasNext();) {
				ProgramLiveSearchOsdItem element = (ProgramLiveSearchOsdItem) iter
						.next();
				element.reset();
			}
			break;
		}
	}

	@Override
	public final void onChannelClick(String commandName) {
		OsdManager mOSDManager = OsdManager.getInstance(context);
		mOSDManager.removeView(instance);
		mOSDManager.hideView(ProgramLiveSearchOsdView.instance, this.windowParams);
		Intent intent = new Intent();
		intent.setAction("com.iflytek.xiri2.app.NOTIFY");
		intent.putExtra("_command", "_tv_live");
		intent.putExtra("_action", "CHANGECHANNELBYNAME");
		intent.putExtra("appname", channelInfo.commandName);
		intent.setPackage(channelInfo.targetPackage);
		intent.putExtra("channelname", commandName);
		intent.putExtra("_windowid", OsdManager.getInstance(context).getWindowId());
		// When channelInfo.enabled is set, the intent goes through its dispatchIntent; otherwise
		// it goes straight to startService.
		if (channelInfo.enabled) {
			channelInfo.dispatchIntent(intent);
		} else {
			context.startService(intent);
		}
	}

	/**
	 * Creates xiriHelper after the full setup; onStart and onStop use it, so they rely on this
	 * constructor having run.
	 */
	private ProgramLiveSearchOsdView(Context context) {
		this(context, null);
		Logger.debug("ProgramLiveSearchOsdView",
				"--->>> ProgramLiveSearchOsdView");
		xiriHelper = new SceneReceiver(context);
	}

	/**
	 * The Context passed on the first call is kept until instance is cleared; later arguments are
	 * ignored.
	 */
	public static ProgramLiveSearchOsdView getInstance(Context c) {
		if (instance == null) {
			instance = new ProgramLiveSearchOsdView(c);
		}

		return instance;
	}

	/**
	 * Resets paging, shows the overlay and starts the search request; results arrive later through
	 * httpCallback.
	 */
	public final void show(ShowInfo showInfo, Boolean ishight, String category,
			String modifier, String programName, ExtendCommand channelInfo) {
		this.searchParams = showInfo;
		this.channelInfo = channelInfo;
		this.programName = programName;
		this.isHighlight = ishight;

		// Every key except person is added, with empty strings for null inputs. person takes the
		// actor if non-empty, else the director, else it is left out.
		HashMap params = new HashMap();
		params.put("channel", showInfo.tvchannel != null ? showInfo.tvchannel
				: "");
		params.put("modifier", modifier == null ? "" : modifier);
		if (showInfo.actor != null && showInfo.actor.length() > 0) {
			Logger.debug("ProgramLiveSearchOsdView",
					"length=" + showInfo.actor.length());
			params.put("person", showInfo.actor);
		} else if (showInfo.director != null && showInfo.director.length() > 0)
			params.put("person", showInfo.director);
		params.put("sort", "hot");
		params.put("area", showInfo.country != null ? showInfo.country : "");
		params.put("name", showInfo.name != null ? showInfo.name : "");
		params.put("startyear",
				showInfo.getFirstDate() != null ? showInfo.getFirstDate() : "");
		params.put(
				"endyear",
				showInfo.getSecondDate() != null ? showInfo.getSecondDate()
						: "");
		params.put("category", category == null ? "" : category);

		// An empty or null programName gives the generic hot-programs title.
		if(TextUtils.isEmpty(programName)){
			this.titleView.setText("正在热播的节目");
		}else{
			this.titleView.setText("正在直播的" + programName);
		}

		firstShow = true;
		pagingBackward = false;
		OsdManager osdManager = OsdManager.getInstance(context);
		osdManager.showView(this, this.windowParams);

		// Emptying the flipper and zeroing flipIndex make the next flip start from pageViews[0] as
		// a first show.
		this.flipper.removeAllViews();
		this.flipIndex = 0;

		// The base address comes from a system property with a built-in default. Each param is
		// then appended as &key=value, encoded with URLEncoder, in HashMap iteration order, so the
		// parameter order is not fixed.
		String url = System.getProperty("tv.yuyin.epg.live.server", "http://epg-api.example") + "/ch4video/?config=Xiri3.1&versionname="
				+ DeviceInfo.getVersionName(context)
				+ "&uuid="
				+ DeviceInfo.getUuid(context);
		if (params.size() > 0) {
			for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				url = url + "&" + key + "="
						+ URLEncoder.encode((String) params.get(key));
			}
		}

		Logger.debug("ProgramLiveSearchOsdView", "url=" + url);
		HttpRequest request = new HttpRequest();
		request.send("POST", url, this.httpCallback);
		request.setParams(HttpParams.forPackage(channelInfo.targetPackage));

		// programs stays null until results come in, which keeps flips from redrawing dots or
		// posting loadRunnable.
		pageIndex = 0;
		programs = null;
		pageIndicator.removeAllViews();
		requestFocus();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View focusedView = null;

		if (getFocusedChild() != null)
			focusedView = getFocusedChild().findFocus();// 当前获得焦点的元素
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.debug("ProgramLiveSearchOsdView",
					"event.getKeyCode()=" + event.getKeyCode());
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) || (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				/* 右 */
				if (focusedView != null) {
					try {
						// A missing or non-Integer tag throws here; the exception is caught and
						// the key falls through to default handling.
						int tag = (Integer) focusedView.getTag();
						Logger.debug("ProgramLiveSearchOsdView", "tag=" + tag);
						// Tags 3 and 6 page right; for example, tag 6 sets columnIndex 3. On the
						// last page the key is consumed without a move.
						if (tag == 3 || tag == 6) {
							columnIndex = tag - 3;
							if (pageIndex >= pageCount - 1) {
								return true;
							}
							pagingBackward = false;
							flipPage();
							return true;
						}
					} catch (Exception e) {
						// 没有数字 tag 时交给默认处理
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				/* 左 */
				if (focusedView != null) {
					try {
						int tag = (Integer) focusedView.getTag();
						// Tags 1 and 4 page left; for example, tag 4 sets columnIndex 5. On page 0
						// the key is consumed without a move.
						if (tag == 1 || tag == 4) {
							columnIndex = tag + 1;
							if (pageIndex <= 0) {
								return true;
							}
							pagingBackward = true;
							flipPage();
							return true;
						}
					} catch (Exception e) {
						// 没有数字 tag 时交给默认处理
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
				// Channel down and page down go forward a page, channel up and page up go back; at
				// either end the key is still consumed.
				if (pageIndex >= pageCount - 1) {
					return true;
				}
				pagingBackward = false;
				flipPage();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
				if (pageIndex <= 0) {
					return true;
				}
				pagingBackward = true;
				flipPage();
				return true;
			}

		} else if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
			// Clearing instance means the next getInstance builds a fresh view with a new
			// SceneReceiver.
			OsdManager mOSDManager = OsdManager.getInstance(context);
			mOSDManager.removeView(ProgramLiveSearchOsdView.instance);
			ProgramLiveSearchOsdView.instance = null;
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	@Override
	public final void execute(Intent command) {
		Logger.debug("GLOBAL", "ProgramLiveSearchOsdView onExecute "
				+ command.toURI());
		if (!command.hasExtra("_scene")
				|| !command.getStringExtra("_scene").equals(
						"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView"))
			return;
		if (!command.hasExtra("_command"))
			return;
		String cmd = command.getStringExtra("_command");
		if ("key1".equals(cmd)) {
			XiriCore.getInstance(context).showResult("返回", 2);
			OsdManager mOSDManager = OsdManager.getInstance(context);
			mOSDManager.removeView(ProgramLiveSearchOsdView.instance);
		} else if ("key5".equals(cmd)) {
			// If the last page is already shown, a notice is given; otherwise showPage jumps to
			// pageCount - 1.
			if (this.pageIndex == this.pageCount - 1) {
				XiriCore.getInstance(context).showResult("已经是最后一页", 4);
			} else {
				XiriCore.getInstance(context).showResult("最后一页", 2);
				showPage(this.pageCount - 1);
			}

		} else if ("key2".equals(cmd)) {
			// _action picks the paging mode. NEXT and PREV use the same bound checks as the keys,
			// while INDEX and DESINDEX take a 1-based index extra.
			String pageCmd = command.getStringExtra("_action");
			if (pageCmd.equals("NEXT")) {
				if (this.pageIndex < this.pageCount - 1) {
					XiriCore.getInstance(context).showResult("下一页", 2);
					columnIndex = 0;// 第几列
					pagingBackward = false;
					flipPage();
				} else {
					XiriCore.getInstance(context).showResult("已经是最后一页", 4);
				}
			} else if (pageCmd.equals("PREV")) {
				if (this.pageIndex > 0) {
					XiriCore.getInstance(context).showResult("上一页", 2);
					columnIndex = 0;
					pagingBackward = true;// 上一页
					flipPage();
				} else {
					XiriCore.getInstance(context).showResult("已是第一页", 4);
				}
			} else if (pageCmd.equals("INDEX")) {

				int indext = command.getExtras().getInt("index");
				// The valid range is 1 to pageCount; for example, index 2 shows pageIndex 1.
				if ((indext <= this.pageCount) && (indext > 0)) {
					if (indext - 1 == this.pageIndex) {
						XiriCore.getInstance(context).showResult(
								"已是第" + indext + "页", 4);
					} else {
						XiriCore.getInstance(context).showResult(
								"第" + indext + "页", 2);
						showPage(indext - 1);
					}
				} else {
					XiriCore.getInstance(context).showResult(
							"没有第" + indext + "页!", 4);
				}
			} else if (pageCmd.equals("DESINDEX")) {
				Logger.info("indext", pageCmd);
				int endIndext = command.getExtras().getInt("index");
				// Counts from the end: with pageCount 5, index 2 targets pageIndex 3, the fourth
				// page.
				if ((endIndext <= this.pageCount) && (endIndext > 0)) {
					if (this.pageCount - endIndext == this.pageIndex) {
						XiriCore.getInstance(context).showResult(
								"已是倒数第" + endIndext + "页", 4);
					} else {
						XiriCore.getInstance(context).showResult(
								"倒数第" + endIndext + "页", 2);
						showPage(this.pageCount - endIndext);
					}
				} else {
					XiriCore.getInstance(context).showResult(
							"没有倒数第" + endIndext + "页!", 4);
				}
			}
		} else {
			if ("key3".equals(cmd)) {
				// Focusing and clicking the more button runs onClick, which closes the overlay.
				clickMoreButton.requestFocus();
				clickMoreButton.performClick();
				XiriCore.getInstance(context).showResult("去影视库中搜索更多结果", 2);
			} else if ("key4".equals(cmd)) {

				String cmdTitle = command.getStringExtra("cmd");
				XiriCore.getInstance(context).showResult(cmdTitle, 2);
				// The spoken word is looked up in itemsByCmd. With no match nothing is clicked,
				// and the overlay is closed either way.
				View view = (View) itemsByCmd.get(cmdTitle);
				if (view != null) {
					view.requestFocus();
					view.performClick();
				}
				OsdManager.getInstance(context).removeView(instance);
			} else if ("key6".equals(cmd)) {

				String action = command.getStringExtra("channel");
				XiriCore.getInstance(context).showResult(action, 2);
				View view = (View) itemsByChannel.get(action);
				if (view != null) {
					view.requestFocus();
					view.performClick();
				}
				OsdManager.getInstance(context).removeView(instance);
			} else if ("key0".equals(cmd)) {
				// row and index are 1-based. With row 0, or no row extra, which getInt reads as 0,
				// index alone counts through the page.
				int line = command.getExtras().getInt("row");
				int pos = command.getExtras().getInt("index");
				if (line > 0) {
					// Three columns per row: row 2, index 3 gives slot (2-1)*3 + 3 - 1 = 5, the
					// sixth item.
					int indx = (line - 1) * 3 + pos - 1;// 3列

					if (pos > 0 && indx < this.channelNames.size()) {
						// The item comes from the page flipIndex marks as current; a missing or
						// hidden name view is reported as no such program.
						View item = ((ProgramLiveSearchOsdItem) (flipIndex == 1 ? page2Items : page1Items)
								.get(indx)).getNameView();
						if (item == null || !item.isShown()) {
							XiriCore.getInstance(context).showResult(
									"没有第" + line + "行第" + pos + "个节目!", 4);
						} else {

							XiriCore.getInstance(context).showResult(
									"第" + line + "行第" + pos + "个", 2);
							item.requestFocus();
							item.performClick();
						}
					} else {
						XiriCore.getInstance(context).showResult(
								"没有第" + line + "行第" + pos + "个节目!", 4);
					}
				} else {
					// Without a row, index 4 gives slot 3, the fourth item.
					int indx = pos - 1;
					if (indx >= 0 && indx < this.channelNames.size()) {
						View v = ((ProgramLiveSearchOsdItem) (flipIndex == 1 ? page2Items : page1Items)
								.get(indx)).getNameView();
						if (v == null || !v.isShown()) {
							XiriCore.getInstance(context).showResult(
									"没有第" + pos + "个节目!", 4);
						} else {
							XiriCore.getInstance(context).showResult(
									"第" + pos + "个", 2);
							v.requestFocus();
							v.performClick();
						}
					} else {
						XiriCore.getInstance(context).showResult(
								"没有第" + pos + "个节目!", 4);
					}
				}
			}
		}
	}

	@Override
	public final String getSceneId() {// 命令词扩展接口
		Logger.debug("GLOBAL",
				"ProgramLiveSearchOsdView onQuery  commandText>>....mChannelText  = "
						+ this.channelText);
		String ret = null;
		if (this.cmdText.length() > 0) {
			ret = this.commandJsonPrefix + "\"cmd\":[" + this.cmdText + "]";
			// channel is added only alongside cmd; without cmdText, the fixed JSON has no key6 and
			// no fuzzy words.
			if (this.channelText.length() > 0) {
				ret = ret + ",\"channel\":[" + this.channelText + "]";
			}
			ret = ret + "}}";
		} else {
			ret = "{"
					+ "\"_scene\":\"com.iflytek.xiri.video.osd:ProgramLiveSearchOsdView\","
					+ "\"_commands\": {\"key0\":[\"$P(_SELECT)\"],"
					+ "\"key1\": [\"退出\",\"返回\",\"关闭\"],"
					+ "\"key2\":[\"$P(_PAGE)\"],"
					+ "\"key3\": [\"去影视库搜索更多\",\"更多\",\"搜索更多\"],"
					+ "\"key5\": [\"最后一页\"], \"key4\":[\"$W(cmd)\"]}}";
		}

		Logger.debug("GLOBAL", "ProgramLiveSearchOsdView onQuery  commandText>>"
				+ ret);
		Logger.debug("GLOBAL", "ProgramLiveSearchOsdView onQuery  mChannelText>>"
				+ this.channelText);
		return ret;
	}

	@Override
	public final void onStart() {
		super.onStart();
		Logger.debug("ProgramLiveSearchOsdView", "--->>> start");
		this.xiriHelper.register(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		Logger.debug("ProgramLiveSearchOsdView", "--->>> stop");
		this.xiriHelper.unregister();
	}

	/**
	 * Builds the layout, hides the more button and wires it to this, decodes the dot bitmaps and
	 * loads the four paging animations. It also inflates two grid pages whose six items are
	 * collected by id in grid order.
	 */
	public ProgramLiveSearchOsdView(Context context, AttributeSet attrs) {
		super(context, attrs);// 进行初始化
		setTag("EPG-ProgramLiveSearchOsdView");
		this.context = context;
		this.netErrorTextSize = context.getResources().getDimension(
						R.dimen.channelsearch_osd_neterror_textsize);

		LayoutInflater.from(context).inflate(
						R.layout.channelsearch_osd_view, this, true);
		this.flipper = ((ViewFlipper) findViewById(R.id.channelsearch_osd_view_flipper));
		this.titleView = ((TextView) findViewById(R.id.channelsearch_osd_view_title));

		this.pageIndicator = ((LinearLayout) findViewById(R.id.channelsearch_osd_view_pagechange));
		this.clickMoreButton = ((ImageButton) findViewById(R.id.channelsearch_osd_view_clickmore));
		this.clickMoreButton.setVisibility(View.INVISIBLE);
		this.clickMoreButton.setOnClickListener(this);
		this.clickMoreButton.setOnFocusChangeListener(this);
		this.clickMoreImage = ((ImageView) findViewById(R.id.channelsearch_osd_view_clickmore_img));
		this.selectedDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_selected);
		this.unselectedDotBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_unselected);
		// Kept in windowParams and passed to OsdManager by show and onChannelClick.
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.CENTER;
		wmParams.y = 0;
		wmParams.x = 0;
		wmParams.alpha = 1.0F;
		this.windowParams = wmParams;
		this.outLeftToRight = AnimationUtils.loadAnimation(context,
				R.anim.out_lefttoright);
		this.outRightToLeft = AnimationUtils.loadAnimation(context,
				R.anim.out_righttoleft);
		this.inLeftToRight = AnimationUtils.loadAnimation(context,
				R.anim.in_lefttoright);
		this.inRightToLeft = AnimationUtils.loadAnimation(context,
				R.anim.in_righttoleft);
		setFocusable(true);
		// Both pages use the same grid layout, so ids gridlayout_1..6 repeat and are looked up
		// within each page view.
		this.pageViews[0] = inflate(context, R.layout.gridlayout, null);
		this.pageViews[1] = inflate(context, R.layout.gridlayout, null);



		this.page1Items = new ArrayList();
		this.page2Items = new ArrayList();
		
		View view_page1 = this.pageViews[0];
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_1));
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_2));
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_3));
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_4));
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_5));
		this.page1Items.add((ProgramLiveSearchOsdItem)view_page1.findViewById(R.id.gridlayout_6));

		View view_page2 = this.pageViews[1];
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_1));
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_2));
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_3));
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_4));
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_5));
		this.page2Items.add((ProgramLiveSearchOsdItem)view_page2.findViewById(R.id.gridlayout_6));

		itemsByCmd = new HashMap();
		itemsByChannel = new HashMap();
	}

	float netErrorTextSize;
	
	/**
	 * Result list; show sets it to null, and while it is null or empty, flips neither redraw dots
	 * nor post loadRunnable.
	 */
	List<Map<String, Object>> programs;
	public WindowManager.LayoutParams windowParams;
	/**
	 * Receives the response to the request sent by show; it is built with this view.
	 */
	private HttpCallback httpCallback = new LiveSearchDataListener(this);



}
