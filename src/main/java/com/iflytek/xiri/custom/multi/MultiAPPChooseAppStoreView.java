/*
 * Builds and shows a floating chooser window that lists installed apps by package name and reports
 * which one the user picks. onSelectApp turns each package in the normal list into an APPInfo. The
 * label comes from a signed global.xiri asset inside that package when one exists, otherwise from
 * the system label. It then works out the page count, removes any chooser still attached, and adds
 * MySingleView for exactly one entry or the four-per-page MyView for any other count. Both inner
 * views read the outer state (static view and isOpen, mCurrentPage, mAPPInfos, lsn). A click calls
 * the listener according to the entry's tag and closes the window, as Back or Escape also do.
 */
package com.iflytek.xiri.custom.multi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.app.manager.MultiSelectManager;
import com.iflytek.xiri.app.scanner.FuzzyGlobalData;
import com.iflytek.xiri.recommend.RecommendProcess;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.XiriUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tv.yuyin.R;

public class MultiAPPChooseAppStoreView implements MultiSelectManager.IViewListener {

	/**
	 * Used both to attach the chooser in onSelectApp and to detach it from the inner views.
	 */
	private WindowManager wm;
	/**
	 * Filled once in the constructor and reused by every addView call, so all choosers share one
	 * size and position.
	 */
	private WindowManager.LayoutParams wParams;
	public WindowManager.LayoutParams wmParamsMain;

	private Context mContext;
	/**
	 * Scale factor from a dimension resource; it multiplies the dp-based window width and height.
	 */
	private float coef;

	/**
	 * Static, so it is shared across instances; onSelectApp checks it to decide whether a chooser
	 * is still attached and must be removed first.
	 */
	private static boolean isOpen = false; // view是否已经打开
	/**
	 * Assigned by the MySingleView and MyView constructors. inflate with attachToRoot true returns
	 * the root, so this holds the very view passed to addView, and removeView(view) detaches the
	 * window.
	 */
	private static View view = null; // 当前显示的布局对象
	/**
	 * One-based; list indices are computed as (mCurrentPage - 1) * 4 + slot.
	 */
	private int mCurrentPage = 1; // 当前所在的页数
	/**
	 * Ceiling of the entry count divided by four.
	 */
	private int mPageCount = 0; // 项目总共分为多少页
	private MultiSelectManager.IMultiAppListener lsn; // 回调接口

	private List<APPInfo> mAPPInfos = null;

	private String TAG = MultiAPPChooseAppStoreView.class.getSimpleName();

	private LayoutInflater inflater = null;

	/**
	 * Stored by onSelectApp and read only in MyView's item logging.
	 */
	private long time = 0;

	/**
	 * onClick dispatches on these tags: normal and normal_recommand go to onNormalAppSelect, and
	 * recommand goes to a recommendation lookup.
	 */
	private final static String APP_TAG_NORMAL_RECMD = "normal_recommand";
	private final static String APP_TAG_NORML = "normal";
	private final static String APP_TAG_RECMD = "recommand";

	/**
	 * Window size is the XiriUtil.dp2px result for 666 by 400 dp times coef, truncated to int. The
	 * window is centered with no offset, and the fullscreen flag is OR-ed into the existing flags.
	 */
	public MultiAPPChooseAppStoreView(Context context) {
		coef = context.getResources().getDimension(R.dimen.basic_coefficient);

		// 获取WindowManager
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wParams = new WindowManager.LayoutParams();
		wParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wParams.type = 2002;
		wParams.format = 1;
		wParams.gravity = Gravity.CENTER;
		wParams.y = 0;
		wParams.x = 0;
		wParams.alpha = 1.0f;
		// 设置悬浮窗口长宽数据
		wParams.height = (int) (XiriUtil.dp2px(context, 400) * coef);
		wParams.width = (int) (XiriUtil.dp2px(context, 666) * coef);
		
		inflater = LayoutInflater.from(context);
		
		this.mContext = context;
	}
	
	
	
	/**
	 * Opens the target package's context, reads its assets/global.xiri file, and passes the text
	 * through XiriUtil.isFileSignatureed. A non-empty result is parsed as FuzzyGlobalData and its
	 * app name returned. A missing package or asset, a JSON error, or an empty check result all
	 * end in "", which the caller treats as "use the system label".
	 */
	private String getGlobalXiriInfoFromPackageName(String packageName)
	{
		AssetManager asset = null;
		Context packageContext = null;
		
		try {			
			Log.d(TAG, "Search package "+ packageName);
			// CONTEXT_IGNORE_SECURITY is needed to load another package's context so its assets
			// can be opened.
			packageContext = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			asset = packageContext.getAssets();

			String fileName = "global.xiri";
			InputStream inputStream = asset.open(fileName);
			if (inputStream != null) {
				Log.d(TAG, "满足条件的包名有:  " + packageName);
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String str = "";
				// readLine drops line breaks, so the lines are joined with no separator before the
				// signature check.
				while ((str = br.readLine()) != null)
					buffer.append(str);
				br.close();
				String apkjson = XiriUtil.isFileSignatureed(mContext, buffer.toString());
				Log.d(TAG, "The apkjson here is " + apkjson);
				// An empty string from the signature check means the file content is not used.
				if (!apkjson.isEmpty())
				{
					try {
						FuzzyGlobalData fuzzydata = new FuzzyGlobalData(apkjson, null);
						fuzzydata.changeToFuzzyList();
						
						return fuzzydata.getAppname();
					} catch (JSONException e) {
					}
				}
			}
		} catch (Exception e1) {
			Log.d(TAG, "IO exception,maybe file not found.");
		}
		return "";
	}

	/**
	 * Each package in normalList is looked up for its update time, label and icon. A package that
	 * is not installed throws NameNotFoundException and is skipped, so the result keeps the input
	 * order but can be shorter. A null normalList gives an empty list, and every entry is tagged
	 * normal.
	 */
	private List<APPInfo> getAPPInfo(Context context, List<String> normalList,
			List<String> recmdList) {
		PackageManager pm = context.getPackageManager();
		List<APPInfo> apps = new ArrayList<APPInfo>();

		if (normalList != null) {
			for (String packName : normalList) {
				PackageInfo packinfo;
				try {
					packinfo = pm.getPackageInfo(packName, 0);

					ApplicationInfo info = pm.getApplicationInfo(packName, 0);
					String showText = getGlobalXiriInfoFromPackageName(packName);
					// An empty name from global.xiri falls back to the PackageManager label.
					if (showText.isEmpty())
						showText = info.loadLabel(pm).toString();
					
					APPInfo app = new APPInfo(packName, showText,info.loadIcon(pm),
							packinfo.lastUpdateTime, APP_TAG_NORML);
					Log.v(TAG, packName + ">>" + info.loadLabel(pm).toString());

					apps.add(app);

				} catch (PackageManager.NameNotFoundException e) {
				}

			}
		}
		return apps;
	}

	/**
	 * Each call restarts at page one and rebuilds the entries. Worked example: 9 entries give 9 %
	 * 4 = 1, so 9 / 4 + 1 = 3 pages; 8 entries give exactly 2 pages.
	 */
	@Override
	public void onSelectApp(Context context, List<String> normalAppList,
			List<String> recmdList, MultiSelectManager.IMultiAppListener lsn, long time) {
		this.time = time;
		mCurrentPage = 1;
		this.lsn = lsn;
		mAPPInfos = getAPPInfo(context, normalAppList, recmdList);
		int count = mAPPInfos.size();

		if (count % 4 > 0) {
			mPageCount = count / 4 + 1;
		} else {
			mPageCount = count / 4;
		}

		// Detaches the previous chooser so only one is attached at a time.
		if (isOpen && view != null) { // 如果已经创建则移除该对象
			wm.removeView(view);
		}
		isOpen = true;
		// Exactly one entry gets the single-item layout; any other count gets the paged four-slot
		// layout.
		if (count == 1) {
			wm.addView(new MySingleView(context), wParams);
		} else {
			wm.addView(new MyView(context), wParams);
		}
		// Paired with unShowView on each close path, whether a click or Back/Escape.
		Collector.getInstance(mContext).showView(TAG);
	}

	/**
	 * Chooser for a single entry: one focused text slot that shows the first item.
	 */
	class MySingleView extends RelativeLayout implements View.OnClickListener {

		private TextView textView1 = null;

		public MySingleView(Context context) {
			super(context);
			// Overwrites the static view, so later removeView calls target this window.
			view = inflater.inflate(R.layout.layout_appchoose_appstore_single,
					this, true);
			textView1 = (TextView) view.findViewById(R.id.app_choose_text_one);
			textView1.setOnClickListener(this);
			textView1.setFocusable(true);
			textView1.requestFocus();
			updateView(mPageCount, 1, mAPPInfos, true);
		}

		/**
		 * Shows list element 0; only normal-tagged entries get an icon above the text.
		 */
		private void updateView(int pageCount, int currentPage,
				List<APPInfo> list, boolean isFirst) {
			int page = (currentPage - 1);
			APPInfo info = list.get(0);
			textView1.setVisibility(TextView.VISIBLE);
			textView1.setFocusable(true);

			if (info.tag.equals(APP_TAG_NORML)) {
				Drawable dw = info.drawable;
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to 80
				// by 80 here; without this the icon may not appear.
				dw.setBounds(0, 0, 80, 80);
				textView1.setCompoundDrawables(null, dw, null, null);
			}
			textView1.setText(info.appName);
		}

		/**
		 * On key down, Back and Escape close the chooser and consume the event; every other key
		 * goes to the default handling.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.d(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view="
						+ view);
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
					// Removing the view and clearing isOpen together keeps the next onSelectApp
					// from trying to remove a window that is already gone.
					wm.removeView(view);
					isOpen = false;
					
					Collector.getInstance(mContext).unShowView(TAG);
					return true;
				}

			}
			return super.dispatchKeyEvent(event);
		}

		/**
		 * The only slot maps to the first item of the current page, which is index 0 while
		 * mCurrentPage is 1.
		 */
		@Override
		public void onClick(View v) {

			int Index = 0;
			switch (v.getId()) {
			case R.id.app_choose_text_one:
				Index = (mCurrentPage - 1) * 4 + 0;
				break;

			default:
				break;
			}
			Log.v(TAG, "点击打开>>" + mCurrentPage + " "
					+ mAPPInfos.get((mCurrentPage - 1) * 4 + 0).appName + "    "
					+ mAPPInfos.get(Index).pkgName);

			if (mAPPInfos.get(Index).tag.equals(APP_TAG_NORML)) {
				lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
			} else if (mAPPInfos.get(Index).tag.equals(APP_TAG_RECMD)) {
				lsn.onRecommandAppSelect(RecommendProcess.getInstance(mContext)
						.getRecmdAppDataByPackageName(
								mAPPInfos.get(Index).pkgName));
			} else if (mAPPInfos.get(Index).tag
					.equals(APP_TAG_NORMAL_RECMD)) {
				lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
			}

			// The window closes after the listener is called, whichever tag matched.
			isOpen = false;
			wm.removeView(view);
			Collector.getInstance(mContext).unShowView(TAG);

		}
	}

	/**
	 * Paged chooser: four text slots per page plus a row of page-indicator dots, with left and
	 * right keys flipping pages.
	 */
	class MyView extends RelativeLayout implements View.OnClickListener {

		private TextView textView1 = null;
		private TextView textView2 = null;
		private TextView textView3 = null;
		private TextView textView4 = null;
		private TextView[] textviews;
		final LinearLayout pointsLinear;

		public MyView(Context context) {
			super(context);
			view = inflater.inflate(R.layout.layout_appchoose_appstore, this,
					true);
			textView1 = (TextView) view.findViewById(R.id.app_choose_text_one);
			textView1.setOnClickListener(this);
			textView1.setFocusable(true);
			textView1.requestFocus();

			textView2 = (TextView) view.findViewById(R.id.app_choose_text_two);
			textView2.setOnClickListener(this);

			textView3 = (TextView) view
					.findViewById(R.id.app_choose_text_three);
			textView3.setOnClickListener(this);

			textView4 = (TextView) view
					.findViewById(R.id.app_choose_text_four);
			textView4.setOnClickListener(this);

			// Slot i in this array shows item page * 4 + i in updateView and onClick.
			textviews = new TextView[] { textView1, textView2, textView3,
					textView4 };

			pointsLinear = (LinearLayout) view
					.findViewById(R.id.app_choose_points_inears);
			// Dots are created once per window, one per page, and updateView addresses them by
			// page index.
			addPoints(mPageCount);

			updateView(mPageCount, 1, mAPPInfos, true);

		}

		/**
		 * Each dot gets weight 1.0, so the dots share the row evenly, and all start unselected.
		 */
		private void addPoints(int pagecount) {

			for (int i = 0; i < pagecount; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;

				// 创建底部指示器(小圆点)
				ImageView pointImage = new ImageView(getContext());
				pointImage.setBackgroundResource(R.drawable.dot_unselected);
				pointsLinear.addView(pointImage, layoutParams);
			}

		}

		/**
		 * All four slots are hidden first, then refilled for the page. Worked example: with 6
		 * entries on page 2, items 4 and 5 fill slots 0 and 1, and slots 2 and 3 stay invisible.
		 */
		private void updateView(int pageCount, int currentPage,
				List<APPInfo> list, boolean isFirst) {
			int page = (currentPage - 1);
			for (int i = 0; i < textviews.length; i++) {
				textviews[i].setVisibility(TextView.INVISIBLE);
			}
			for (int i = 0; i < 4; i++) {
				if ((page * 4 + i) < list.size()) {
					APPInfo info = list.get(page * 4 + i);
					Log.v(TAG, "item:" + (page * 4 + i) + "package "
							+ info.appName + " time " + info.installTime
							+ " time is " + time);

					textviews[i].setVisibility(TextView.VISIBLE);
					textviews[i].setFocusable(true);

					if (info.tag.equals(APP_TAG_NORML)) {
						Drawable dw = info.drawable;
						dw.setBounds(0, 0, 80, 80);
						textviews[i].setCompoundDrawables(null, dw, null, null);
					}
					textviews[i].setText(info.appName);
				}
			}

			// Every dot is reset before the current page's dot is marked, so exactly one dot shows
			// as selected.
			for (int i = 0; i < pageCount; i++) {
				View botView = pointsLinear.getChildAt(i);
				botView.setBackgroundResource(R.drawable.dot_unselected);

				if (i == page) {
					System.out.println("page>>" + page);
					botView.setBackgroundResource(R.drawable.dot_selected);
				}
			}
			// Focus is requested from a runnable posted with a 1 ms delay, so it runs on a later
			// looper pass rather than inside the constructor.
			if (isFirst) {
				Handler hdler = new Handler();
				hdler.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setFocusable(true);
						view.requestFocus();
						textView1.setFocusable(true);
						textView1.requestFocus();
					}
				}, 1);
			}
		}

		/**
		 * Worked example: slot three on page 2 maps to (2 - 1) * 4 + 2 = 6.
		 */
		@Override
		public void onClick(View v) {

			int Index = 0;
			switch (v.getId()) {
			case R.id.app_choose_text_one:
				Index = (mCurrentPage - 1) * 4 + 0;
				break;

			case R.id.app_choose_text_two:
				Index = (mCurrentPage - 1) * 4 + 1;
				break;
			case R.id.app_choose_text_three:
				Index = (mCurrentPage - 1) * 4 + 2;
				break;
			case R.id.app_choose_text_four:
				Index = (mCurrentPage - 1) * 4 + 3;
				break;
			default:
				break;
			}
			Log.v(TAG, "点击打开>>" + mCurrentPage + " "
					+ mAPPInfos.get(Index).appName + "    "
					+ mAPPInfos.get(Index).pkgName);

			if (mAPPInfos.get(Index).tag.equals(APP_TAG_NORML)) {
				lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
			} else if (mAPPInfos.get(Index).tag.equals(APP_TAG_RECMD)) {
				lsn.onRecommandAppSelect(RecommendProcess.getInstance(mContext)
						.getRecmdAppDataByPackageName(
								mAPPInfos.get(Index).pkgName));
			} else if (mAPPInfos.get(Index).tag
					.equals(APP_TAG_NORMAL_RECMD)) {
				lsn.onNormalAppSelect(mAPPInfos.get(Index).pkgName);
			}

			isOpen = false;
			wm.removeView(view);
			Collector.getInstance(mContext).unShowView(TAG);
		}

		/**
		 * Pages flip only at the edges: left when the first slot has focus and this is not page 1,
		 * right when the fourth slot has focus and this is not the last page. Other keys reach the
		 * default focus handling.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.d(TAG, "dispatchKeyEvent keyCode=" + keyCode + "  view="
						+ view);
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
					wm.removeView(view);
					isOpen = false;
					
					Collector.getInstance(mContext).unShowView(TAG);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Log.v(TAG, "left >> " + (mCurrentPage) + "/" + mPageCount);
					if (textView1.isFocused()) {

						if (mCurrentPage > 1) {
							mCurrentPage--;

							// The previous page is always full, since only the last page can be
							// short, so the fourth slot exists and receives focus after the
							// refresh.
							updateView(mPageCount, mCurrentPage, mAPPInfos,
									false);
							textView4.setFocusable(true);

							Handler hdler = new Handler();
							hdler.postDelayed(new Runnable() {
								@Override
								public void run() {
									textView4.requestFocus();
									textView4.setFocusable(true);
								}
							}, 1);
						}
					}

					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Log.v(TAG, "right >> " + (mCurrentPage) + "/" + mPageCount);
					if (textView4.isFocused()) {

						if (mCurrentPage < mPageCount) {
							mCurrentPage++;
							updateView(mPageCount, mCurrentPage, mAPPInfos,
									false);

							Handler hdler = new Handler();
							hdler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Focus moves to the first slot of the new page, which always
									// holds an item.
									textView1.requestFocus();
									textView1.setFocusable(true);
								}
							}, 1);
						}
					}
					break;
				}

			}
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * One chooser entry; a constructor sets either drawable or drawableUrl and leaves the other
	 * null, and getAPPInfo uses the Drawable form.
	 */
	public class APPInfo {
		public String pkgName;
		public String appName;
		public String drawableUrl;
		public Drawable drawable;
		public String tag;
		public long installTime;

		public APPInfo(String name, String text, Drawable thisDrawable,
				long time, String tag2) {
			pkgName = name;
			appName = text;
			drawable = thisDrawable;
			installTime = time;
			tag = tag2;
		}

		public APPInfo(String name, String text, String url, long time,
				String tag2) {
			pkgName = name;
			appName = text;
			drawableUrl = url;
			installTime = time;
			tag = tag2;
		}
	}

	@Override
	public void dismiss() {

	}

	/**
	 * Callback shape that delivers a loaded Drawable.
	 */
	interface IDownloadListener {
		void onDownloadComplete(Drawable dw);
	}

	@Override
	public boolean isShow() {
		return false;
	}

}
