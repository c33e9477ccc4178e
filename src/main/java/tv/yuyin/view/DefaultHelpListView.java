/*
 * Builds a two-level help menu from one inflated layout. Level 1 is a column of five category rows
 * plus a settings row. Level 2 is a column whose title and example phrases are refilled from the
 * parallel arrays whenever a category row gains focus. The two columns are taken out of their
 * inflated parent and handed to XiriCore.showGuideView one at a time. Their attach listeners
 * record which column is on screen in mCurrentView and mIsViewAttached, and move focus into it.
 * keyEventHandle uses that state to drive focus and clicks by hand.
 */
package tv.yuyin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;

import tv.yuyin.R;
import tv.yuyin.collect.Collector;
import tv.yuyin.recorderfilemanager.CheckRecord;
import tv.yuyin.settings.VoiceSetting;
import tv.yuyin.utility.TopActivityManager;
import tv.yuyin.utility.XiriUtil;


public class DefaultHelpListView implements BigViewInterface,
		View.OnClickListener, View.OnFocusChangeListener {
	private static final String tag = DefaultHelpListView.class.getSimpleName();
	/**
	 * Marks level-2 view 0 as the title row; the click handler checks this tag to tell the title
	 * from a phrase.
	 */
	public static final String titleViewTag = "Level2_Title";
	private ArrayList<TextView> level2Views = new ArrayList<TextView>();

	private String[] levelOneData = { "影视搜索", "电视购物", "音乐", "天气", "股票" };
	/**
	 * Row i holds the phrases for levelOneData[i], and the index order must match the cases in
	 * onFocusChange. No row has more than four entries, so with this data the sixth level-2 view
	 * stays hidden.
	 */
	private String[][] leverTwoData = {
			{ "\"美剧\"", "\"纸牌屋\"", "\"成龙\"", "\"命中注定我爱你第二集\"" },
			{ "\"我要买剃须刀\"", "\"我要买衣服\"", "\"我要买鞋子\"", "\"我要买手机\"" },
			{ "\"我要听忘情水\"", "\"我要听因为爱情\"", "\"我要听夜空中最亮的星\"" },
			{ "\"合肥的天气\"", "\"今天的天气\"" },
			{ "\"查询大盘信息\"", "\"深证指数\"", "\"科大讯飞的股票\"", "\"科大讯飞的分时图\"" } };

	private LinearLayout mView;
	private Context mContext;
	private RelativeLayout yshss, dshpd, dshjmd, tq, gp;
	private RelativeLayout settingLayout, settingGuideLayout;
	private LinearLayout mDefaultLevel1;
	private LinearLayout mDefaultLevel2;
	/**
	 * Field initializers run before the constructor body, so this starts as null. keyEventHandle
	 * returns false until an attach listener sets it.
	 */
	private LinearLayout mCurrentView = mDefaultLevel1;
	private boolean mIsViewAttached = false;
	private View.OnAttachStateChangeListener mAttachLsn = new View.OnAttachStateChangeListener() {

		@Override
		public void onViewDetachedFromWindow(View v) {
			mIsViewAttached = false;
		}

		@Override
		public void onViewAttachedToWindow(View v) {
			// Focusing the first category row also refills level 2 with that category, through
			// onFocusChange.
			mCurrentView = mDefaultLevel1;
			mIsViewAttached = true;
			yshss.requestFocus();
			Collector.getInstance().reportView("xiriNavigation");
		}
	};
	private View.OnAttachStateChangeListener mAttachLsnL2 = new View.OnAttachStateChangeListener() {

		@Override
		public void onViewDetachedFromWindow(View v) {
			mIsViewAttached = false;
			mCurrentView = mDefaultLevel1;
		}

		@Override
		public void onViewAttachedToWindow(View v) {
			mCurrentView = mDefaultLevel2;
			mIsViewAttached = true;
			// Child 0 is the title row, so focus lands on the first phrase when one exists.
			if (mDefaultLevel2.getChildCount() > 1) {
				mDefaultLevel2.getChildAt(1).requestFocus();
			} else if (mDefaultLevel2.getChildCount() == 1) {
				mDefaultLevel2.getChildAt(0).requestFocus();
			}
			Collector.getInstance().reportView("xiriNavigation");
		}
	};

	/**
	 * Code of the previous event of either action, kept for the alternating left/right count.
	 */
	private int mLastKeyCode = -1;
	/**
	 * Length of the current run of alternating left/right key-downs; reaching 6 opens CheckRecord.
	 */
	private int mHitTimes = 0;

	public DefaultHelpListView(Context ctx) {
		mContext = ctx;
		mView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.no6_help_list, null, false);
		yshss = (RelativeLayout) mView.findViewById(R.id.xiri_help_yshss);
		dshpd = (RelativeLayout) mView.findViewById(R.id.xiri_help_dshpd);
		dshjmd = (RelativeLayout) mView.findViewById(R.id.xiri_help_dshjmd);
		tq = (RelativeLayout) mView.findViewById(R.id.xiri_help_tq);
		gp = (RelativeLayout) mView.findViewById(R.id.xiri_help_gp);
		settingLayout = (RelativeLayout) mView.findViewById(R.id.xiri_help_set);
		settingLayout.setOnClickListener(this);
		settingLayout.setOnFocusChangeListener(this);
		settingGuideLayout = (RelativeLayout) mView
				.findViewById(R.id.xiri_guide_level1set);
		settingGuideLayout.setOnClickListener(this);
		settingGuideLayout.setFocusable(true);
		settingGuideLayout.setOnFocusChangeListener(this);
		mDefaultLevel1 = (LinearLayout) mView
				.findViewById(R.id.xiri_help_lever1);
		mDefaultLevel2 = (LinearLayout) mView
				.findViewById(R.id.xiri_help_lever2);
		createLevel2Views();
		// Each column needs its own new parent, and Android will not add a view that still has a
		// parent.
		mView.removeView(mDefaultLevel1);
		mView.removeView(mDefaultLevel2);

		yshss.setOnClickListener(this);
		dshpd.setOnClickListener(this);
		dshjmd.setOnClickListener(this);
		tq.setOnClickListener(this);
		gp.setOnClickListener(this);

		yshss.setOnFocusChangeListener(this);
		dshpd.setOnFocusChangeListener(this);
		dshjmd.setOnFocusChangeListener(this);
		tq.setOnFocusChangeListener(this);
		gp.setOnFocusChangeListener(this);
		mDefaultLevel1.addOnAttachStateChangeListener(mAttachLsn);
		mDefaultLevel2.addOnAttachStateChangeListener(mAttachLsnL2);

	}

	private void createLevel2Views() {
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				XiriUtil.dp2px(mContext, 50));
		tvlp.topMargin = XiriUtil.dp2px(mContext, 4);
		// One title view plus five phrase slots, all GONE until updateLevel2Views shows them.
		for (int i = 0; i < 6; i++) {
			TextView tv1 = new TextView(mContext);
			tv1.setPadding(XiriUtil.dp2px(mContext, 30), 0, 0, 0);
			tv1.setTextSize(20);
			tv1.setTextColor(Color.WHITE);
			tv1.setVisibility(View.GONE);
			tv1.setBackgroundResource(R.drawable.help_lel2_item_bg);
			tv1.setFocusable(true);
			tv1.setGravity(Gravity.CENTER_VERTICAL);
			if (i == 0) {
				tv1.setTag(titleViewTag);
				tv1.setTextSize(22);
				Drawable icon = mContext.getResources().getDrawable(
						R.drawable.back_icon);
				icon.setBounds(0, 0, 28, 28);
				tv1.setCompoundDrawables(icon, null, null, null);
				tv1.setPadding(XiriUtil.dp2px(mContext, 15), 0, 0, 0);
				tv1.setCompoundDrawablePadding(XiriUtil.dp2px(mContext, 10));
				tv1.setBackgroundResource(R.drawable.help_lel2_title_bg);
			}
			tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title row goes back to level 1. Any other row sends its phrase, with the
					// quote marks stripped, to this app's service as text input.
					if (v.getTag() != null && v.getTag().equals(titleViewTag)) {
						XiriCore.getInstance(mContext).showGuideView(
								mDefaultLevel1);
					} else {
						if (((TextView) v).getText() != null) {
							Intent in = new Intent("tv.yuyin.START");
							in.putExtra("startmode", "text");
							in.putExtra(
									"text",
									((TextView) v).getText().toString()
											.replace("\"", ""));
							in.setPackage(mContext.getPackageName());
							mContext.startService(in);
						}
					}
				}
			});
			mDefaultLevel2.addView(tv1, tvlp);
			level2Views.add(tv1);
		}

	}

	@Override
	public void onClick(View v) {
		// Each category row opens level 2, which was already filled when that row gained focus.
		switch (v.getId()) {
		case R.id.xiri_help_yshss:
		case R.id.xiri_help_dshpd:
		case R.id.xiri_help_dshjmd:
		case R.id.xiri_help_tq:
		case R.id.xiri_help_gp:
			XiriCore.getInstance(mContext).showGuideView(mDefaultLevel2);
			break;
		case R.id.xiri_help_set:
			Intent intent = new Intent(mContext, VoiceSetting.class);
			// Starting an activity from a Context that is not an Activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			XiriCore.getInstance(mContext).exit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a gain of focus matters, so moving between category rows keeps level 2 matched to
		// the focused row.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.xiri_help_yshss:
				updateLevel2Views(levelOneData[0], leverTwoData[0]);
				break;
			case R.id.xiri_help_dshpd:
				updateLevel2Views(levelOneData[1], leverTwoData[1]);
				break;
			case R.id.xiri_help_dshjmd:
				updateLevel2Views(levelOneData[2], leverTwoData[2]);
				break;
			case R.id.xiri_help_tq:
				updateLevel2Views(levelOneData[3], leverTwoData[3]);
				break;
			case R.id.xiri_help_gp:
				updateLevel2Views(levelOneData[4], leverTwoData[4]);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Slot 0 takes the title, slots 1 to size take the phrases, and the rest are hidden. For the
	 * weather row size is 2, so slots 0 to 2 show and slots 3 to 5 are GONE.
	 */
	private void updateLevel2Views(String title, String[] itmes) {

		int size = itmes.length;
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				level2Views.get(0).setVisibility(View.VISIBLE);
				level2Views.get(0).setText(title);
			} else if (i - 1 < size) {
				level2Views.get(i).setVisibility(View.VISIBLE);
				level2Views.get(i).setText(itmes[i - 1]);
			} else {
				level2Views.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean isBigShowOn() {
		return mIsViewAttached;
	}

	@Override
	public View getRealView() {
		return mDefaultLevel1;
	}

	@Override
	public boolean keyEventHandle(KeyEvent event) {
		if (event == null || mCurrentView == null) {
			return false;
		}
		// The previous code is saved before it is overwritten. Every event, key-ups and early
		// returns included, updates mLastKeyCode.
		int lastKeyCode = mLastKeyCode;
		mLastKeyCode = event.getKeyCode();
		// Back, and left on level 2, return to level 1 on key-up; the key-down is consumed too, so
		// the switch happens once. On level 1, back returns false so the caller handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mCurrentView == mDefaultLevel2) {
				if (event.getAction() == KeyEvent.ACTION_UP)
					XiriCore.getInstance(mContext).showGuideView(mDefaultLevel1);
				return true;
			}
			return false;
		} else if (mCurrentView == mDefaultLevel2
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				XiriCore.getInstance(mContext).showGuideView(mDefaultLevel1);
			return true;
		}
		// Up and down move focus on key-down; nothing happens if focusSearch finds no view in that
		// direction.
		View focused = mCurrentView.findFocus();
		if (event.getAction() == KeyEvent.ACTION_DOWN && focused != null) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (focused.focusSearch(View.FOCUS_DOWN) != null) {
					focused.focusSearch(View.FOCUS_DOWN).requestFocus();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (focused.focusSearch(View.FOCUS_UP) != null) {
					focused.focusSearch(View.FOCUS_UP).requestFocus();
				}
			}
		}
		// Clicking on key-up gives one click per press, however long the key is held.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event
				.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				&& event.getAction() == KeyEvent.ACTION_UP && focused != null) {
			focused.performClick();
		}
		// Alternating left/right presses six times opens the record checker
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// A key equal to the previous event's key restarts the run at 1; a different key
			// extends it. Key-ups also update mLastKeyCode, so the sequence L down, L up, R down
			// counts 1 then 2. Any other key-down resets the run to 0. Left on level 2 returns
			// earlier, so only level 1 counts.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (event.getKeyCode() == lastKeyCode) {
					mHitTimes = 1;
				} else {
					mHitTimes++;
				}
			} else {
				mHitTimes = 0;
			}
			if (mHitTimes >= 6) {
				mHitTimes = 0;
				XiriCore.getInstance(mContext).exit();
				Intent intent = new Intent(mContext, CheckRecord.class);
				String clsName = TopActivityManager.getInstance(mContext)
						.getTopActivityClsName();
				String pkgName = TopActivityManager.getInstance(mContext)
						.getTopActivityPkgName();
				// Concatenation turns a null name into the text "null" rather than a null extra.
				intent.putExtra("clsname", "" + clsName);
				intent.putExtra("pkgname", "" + pkgName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

		}
		// Every other key is reported as handled, so on level 1 only back reaches the caller.
		return true;
	}

}
