/*
 * Shows a settings panel where the remote control picks a text-to-speech voice role for one of
 * three language types (1, 2, 3), six rows at a time, from the role lists held in VoiceManager.
 * The constructor wires the views, restores the saved language and role through checkVoice, caches
 * them in mLanguage and mIndex, then paints the rows with refreshRoles. Focusing a row starts a
 * one-second timer that previews that role by speaking a fixed phrase, and resetLanguage then puts
 * the saved role back; clicking a row makes it the saved role and writes the preferences. Static
 * topPosition and mPosition fields keep each language's scroll offset and chosen index, shared by
 * every instance, and dispatchKeyEvent scrolls the window one row at a time at its edges.
 */
package com.iflytek.xiri.custom.xiriview.voiceset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.ISkin;
import tv.yuyin.tts.QueueTTS;
import tv.yuyin.tts.TTS;
import com.iflytek.xiri.utility.MyLog;

import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;

/**
 * 设置播报语音人
 */
@SuppressLint("HandlerLeak")
public class SetVoiceListView extends RelativeLayout {

	private static String TAG = SetVoiceListView.class.getSimpleName();
	/**
	 * Static flag: checkVoice resets it to false and a row click sets it to true; the toast and
	 * onFinish call after a click depend on it.
	 */
	private static boolean isHasSet = false;
	/**
	 * Index in the role list of the role shown in the first of the six rows, for language 1;
	 * topPosition2 and topPosition3 do the same for languages 2 and 3.
	 */
	private static int topPosition1 = 0;
	private static int topPosition2 = 0;
	private static int topPosition3 = 0;
	/**
	 * Index of the chosen or last previewed role per language, -1 until something sets it;
	 * reSetTop1Postion to reSetTop3Postion derive the window offsets from these.
	 */
	public static int mPosition1 = -1;
	public static int mPosition2 = -1;
	public static int mPosition3 = -1;

	/**
	 * Background of the role list, one per language type, swapped when the active language
	 * changes.
	 */
	private Drawable drawable1;
	private Drawable drawable2;
	private Drawable drawable3;

	/**
	 * Dark arrows mark an edge of the list; light arrows mean more roles lie beyond the window in
	 * that direction.
	 */
	private Drawable uparrowDark;
	private Drawable uparrowLight;
	private Drawable downarrowDark;
	private Drawable downarrowLight;

	/**
	 * Checkbox images: boxYes marks the role whose isDefault flag is set, and boxNo marks every
	 * other row.
	 */
	private Drawable boxYes;
	private Drawable boxNo;

	private LinearLayout mandBtn = null;
	private LinearLayout yueyuBtn = null;
	private LinearLayout sichuanBtn = null;

	private ImageView mandImg = null;
	private ImageView yueyuImg = null;
	private ImageView sichuanImg = null;

	private TextView mandTv = null;
	private TextView yueyuTv = null;
	private TextView sichuanTv = null;

	private ImageView mUpArrow = null;
	/**
	 * The focus handlers of the language buttons switch the role list only while this is false;
	 * the button click handler sets it back to false.
	 */
	private boolean isFrist = false;
	/**
	 * Set to true in the constructor. After that, focusing a language button other than mClickBtn
	 * clears that language's default marks.
	 */
	private boolean isClicked = false;
	private ImageView mDownArrow = null;

	private LinearLayout listLayout = null;
	/**
	 * The six visible role rows. Their tags are 1 to 6, so tag + topPosition - 1 gives the index
	 * in the active list.
	 */
	private View[] rolesItem = new View[6];
	private ImageView[] voiceSet = new ImageView[6];
	private TextView[] textView = new TextView[6];

	/**
	 * The ani_img of the row whose focus changed last; mHandler starts and stops the playing
	 * animation on it.
	 */
	private ImageView mAniImageView;

	private Context mContext = null;

	/**
	 * Button of the language whose role was last committed or restored. A language button keeps
	 * its list's marks only when it is this button.
	 */
	private LinearLayout mClickBtn;
	/**
	 * Language button that gained focus most recently; it is compared with mClickBtn in
	 * focusChangeListener.
	 */
	private View mCurrentLanguageView;

	/**
	 * Language button that a LEFT key press from a role row sends focus back to.
	 */
	private LinearLayout mCurrLanTypeButton = null;

	/**
	 * Gates the spoken preview in speak(). Row focus sets it to true; a row click or LEFT out of
	 * the list sets it to false, so a preview that is still pending stays silent.
	 */
	private boolean isPlay = true;

	public SetVoiceListView(Context context,
			VoiceSetItemData.XiriSettingViewListener mListener) {
		super(context);
		mContext = context;
		this.mListener = mListener;
		// The layout must be inflated before initView and initData look up its children by id.
		LayoutInflater.from(context).inflate(
				R.layout.layout_voice_set_list, this, true);
		// initView must run before checkVoice, because checkVoice sets the background of
		// listLayout and assigns the language buttons to mClickBtn.
		initView();
		initData();
		isClicked = true;
		// checkVoice reloads the role lists and marks the saved role. saveCurrLanguage then caches
		// the same saved language and index, and refreshRoles paints the window that checkVoice
		// chose.
		checkVoice(context);
		saveCurrLanguage(context);
		refreshRoles();
	}

	/**
	 * Looks up the three language buttons, each with its label and current-language marker, then
	 * the list container and arrows, and loads every drawable the panel swaps later. Each button's
	 * tag (1 to 3) matches its language type.
	 */
	private void initView() {
		mandBtn = (LinearLayout) findViewById(R.id.setting_btn_mand);
		mandBtn.setOnFocusChangeListener(focusChangeListener);
		mandBtn.setOnClickListener(btnClickListener);
		mandBtn.setTag(1);
		mandImg = (ImageView) findViewById(R.id.curr_lan_img01);
		mandTv = (TextView) findViewById(R.id.mand_tv);
		yueyuBtn = (LinearLayout) findViewById(R.id.setting_btn_yueyu);
		yueyuBtn.setOnFocusChangeListener(focusChangeListener);
		yueyuBtn.setOnClickListener(btnClickListener);
		yueyuBtn.setTag(2);
		yueyuImg = (ImageView) findViewById(R.id.curr_lan_img02);
		yueyuTv = (TextView) findViewById(R.id.yueyu_tv);
		sichuanBtn = (LinearLayout) findViewById(R.id.setting_btn_sichuan);
		sichuanBtn.setOnFocusChangeListener(focusChangeListener);
		sichuanBtn.setOnClickListener(btnClickListener);
		sichuanBtn.setTag(3);
		sichuanImg = (ImageView) findViewById(R.id.curr_lan_img03);
		sichuanTv = (TextView) findViewById(R.id.sichuan_tv);

		listLayout = (LinearLayout) findViewById(R.id.voiceset_list);

		mUpArrow = (ImageView) findViewById(R.id.uparrow);
		mDownArrow = (ImageView) findViewById(R.id.downarrow);

		drawable1 = getResources().getDrawable(R.drawable.setting_lsit_bg1);
		drawable2 = getResources().getDrawable(R.drawable.setting_lsit_bg2);
		drawable3 = getResources().getDrawable(R.drawable.setting_lsit_bg3);

		uparrowDark = getResources().getDrawable(R.drawable.uparrow_dark);
		uparrowLight = getResources().getDrawable(R.drawable.uparrow_light);
		downarrowDark = getResources().getDrawable(R.drawable.downarrow_dark);
		downarrowLight = getResources().getDrawable(R.drawable.downarrow_light);

		boxYes = getResources().getDrawable(R.drawable.voiceset_box_yes);
		boxNo = getResources().getDrawable(R.drawable.voiceset_box_no);
	}

	/**
	 * Collects the six role rows with their checkbox and label children and gives each row its
	 * 1-based tag and its click and focus listeners.
	 */
	private void initData() {
		rolesItem[0] = findViewById(R.id.role1);
		rolesItem[1] = findViewById(R.id.role2);
		rolesItem[2] = findViewById(R.id.role3);
		rolesItem[3] = findViewById(R.id.role4);
		rolesItem[4] = findViewById(R.id.role5);
		rolesItem[5] = findViewById(R.id.role6);
		for (int i = 0; i < 6; i++) {
			rolesItem[i].setTag(i + 1);
			rolesItem[i].setOnClickListener(clickListener);
			rolesItem[i].setOnFocusChangeListener(onFocusChangeListener);
		}
		voiceSet[0] = (ImageView) rolesItem[0]
				.findViewById(R.id.item_image_default);
		voiceSet[1] = (ImageView) rolesItem[1]
				.findViewById(R.id.item_image_default);
		voiceSet[2] = (ImageView) rolesItem[2]
				.findViewById(R.id.item_image_default);
		voiceSet[3] = (ImageView) rolesItem[3]
				.findViewById(R.id.item_image_default);
		voiceSet[4] = (ImageView) rolesItem[4]
				.findViewById(R.id.item_image_default);
		voiceSet[5] = (ImageView) rolesItem[5]
				.findViewById(R.id.item_image_default);
		textView[0] = (TextView) rolesItem[0].findViewById(R.id.item_text);
		textView[1] = (TextView) rolesItem[1].findViewById(R.id.item_text);
		textView[2] = (TextView) rolesItem[2].findViewById(R.id.item_text);
		textView[3] = (TextView) rolesItem[3].findViewById(R.id.item_text);
		textView[4] = (TextView) rolesItem[4].findViewById(R.id.item_text);
		textView[5] = (TextView) rolesItem[5].findViewById(R.id.item_text);

		// 语音人数目小于6时隐藏多余的列表项
		for (int i = VoiceManager.mandRolesList.size(); i < 6; i++) {
			// Only the language 1 list size is used here; refreshRoles later makes every row
			// visible again and sets to GONE the rows past the end of the active list.
			rolesItem[i].setVisibility(INVISIBLE);
		}
	}

	/**
	 * 判断有没有安装语音及是否设置过
	 * 
	 * @param context
	 */
	public void checkVoice(Context context) {
		// The role lists are cleared and rebuilt from the installed voices each time, and isHasSet
		// is reset, so a later click counts as a fresh setting.
		VoiceManager.clear();
		isHasSet = false;
		VoiceManager.getTTSRoles(context);

		// If any of the three lists is missing or empty, the panel falls back to language 1 and
		// returns early. No role is marked and mClickBtn is left unchanged.
		if (VoiceManager.mList1 == null || VoiceManager.mList2 == null
				|| VoiceManager.mList3 == null
				|| VoiceManager.mList1.size() <= 0
				|| VoiceManager.mList2.size() <= 0
				|| VoiceManager.mList3.size() <= 0) {
			VoiceManager.mLanguageType = 1;
			TTS.setSpeekLanguage(VoiceManager.mLanguageType);
			ISkin.getInstance().getiSkinListener().onSkinGet()
					.setLanguageType("普通话");
			return;
		}

		// 恢复语言默认选中
		VoiceManager.TTSPreferData localData = VoiceManager.readPreferences(context);
		// Clear every default mark first, so that after the saved one is set each list holds at
		// most one marked role.
		for (VoiceSetItemData item : VoiceManager.mList1) {
			item.isDefault = false;
		}
		for (VoiceSetItemData item : VoiceManager.mList2) {
			item.isDefault = false;
		}
		for (VoiceSetItemData item : VoiceManager.mList3) {
			item.isDefault = false;
		}

		if (localData != null) {
			int lanuage = localData.language;
			int index = localData.index;
			if (lanuage == 1) {
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("普通话");
				VoiceManager.mLanguageType = 1;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				// A saved index outside the list leaves no role marked and keeps the old
				// mPosition1, but the language is still switched.
				if (VoiceManager.mList1.size() > index && index >= 0) {
					VoiceManager.mList1.get(index).isDefault = true;
					TTS.CURRENT_ROLE = VoiceManager.mList1.get(index).text;
					mPosition1 = index;
				}
				listLayout.setBackgroundDrawable(drawable1);
				mClickBtn = mandBtn;
			} else if (lanuage == 2) {
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("广东话");
				VoiceManager.mLanguageType = 2;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				if (VoiceManager.mList2.size() > index && index >= 0) {
					VoiceManager.mList2.get(index).isDefault = true;
					TTS.CURRENT_ROLE = VoiceManager.mList2.get(index).text;
					mPosition2 = index;
				}
				listLayout.setBackgroundDrawable(drawable2);
				mClickBtn = yueyuBtn;
			} else if (lanuage == 3) {
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("四川话");
				VoiceManager.mLanguageType = 3;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				if (VoiceManager.mList3.size() > index && index >= 0) {
					// 获取对应的选中状态
					VoiceManager.mList3.get(index).isDefault = true;
					TTS.CURRENT_ROLE = VoiceManager.mList3.get(index).text;
					mPosition3 = index;
				}
				listLayout.setBackgroundDrawable(drawable3);
				mClickBtn = sichuanBtn;
			}
			// All three window offsets are recomputed, each from its own mPosition, so the other
			// two languages also open with their last chosen role in view.
			reSetTop1Postion();
			reSetTop2Postion();
			reSetTop3Postion();
		} else {
			// With no saved preferences, the first role of language 1 becomes the default. This
			// branch sets mLanguageType but does not call TTS.setSpeekLanguage.
			if (VoiceManager.mList1 != null && VoiceManager.mList1.size() > 0) {
				VoiceManager.mList1.get(0).isDefault = true;
				TTS.CURRENT_ROLE = VoiceManager.mList1.get(0).text;
				mPosition1 = 0;
				VoiceManager.mLanguageType = 1;
				reSetTop1Postion();
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("普通话");
				mClickBtn = mandBtn;
			}
		}
	}

	/**
	 * Switches the panel to language type 1, 2 or 3: it highlights that button's label, puts the
	 * list back at the top and makes the first row its preview target. Any other type changes only
	 * the marker and rows through the calls below.
	 */
	public void speakSetVoice(int type) {
		if (type == 1) {
			listLayout.setBackgroundDrawable(drawable1);
			mandTv.setTextColor(Color.argb(255, 0, 192, 255));
			yueyuTv.setTextColor(getResources().getColor(R.color.white));

			sichuanTv.setTextColor(getResources().getColor(R.color.white));
			VoiceManager.mLanguageType = 1;
			mPosition1 = 0;
			topPosition1 = 0;

			mCurrLanTypeButton = mandBtn;
		} else if (type == 2) {
			listLayout.setBackgroundDrawable(drawable2);
			yueyuTv.setTextColor(Color.argb(255, 0, 192, 255));
			mandTv.setTextColor(getResources().getColor(R.color.white));

			sichuanTv.setTextColor(getResources().getColor(R.color.white));
			VoiceManager.mLanguageType = 2;
			mPosition2 = 0;
			topPosition2 = 0;

			mCurrLanTypeButton = yueyuBtn;
		} else if (type == 3) {
			listLayout.setBackgroundDrawable(drawable3);
			sichuanTv.setTextColor(Color.argb(255, 0, 192, 255));
			yueyuTv.setTextColor(getResources().getColor(R.color.white));

			mandTv.setTextColor(getResources().getColor(R.color.white));
			VoiceManager.mLanguageType = 3;
			mPosition3 = 0;
			topPosition3 = 0;

			mCurrLanTypeButton = sichuanBtn;
		}
		// lanTypePoint follows mLanguage, the committed language, not type, so the marker keeps
		// pointing at the saved language.
		lanTypePoint();
		refreshRoles();

		// Clearing focus first makes sure a focus-gain event fires even if row 0 already had
		// focus, and that event schedules the preview of the first role.
		rolesItem[0].clearFocus();
		rolesItem[0].requestFocus();
	}

	/**
	 * Sets the list background for the committed language mLanguage and refreshes the marker; the
	 * rows themselves follow VoiceManager.mLanguageType.
	 */
	public void settingSetVoice() {
		if (mLanguage == 1) {
			listLayout.setBackgroundDrawable(drawable1);
		} else if (mLanguage == 2) {
			listLayout.setBackgroundDrawable(drawable2);
		} else if (mLanguage == 3) {
			listLayout.setBackgroundDrawable(drawable3);
		}
		lanTypePoint();
		refreshRoles();
	}

	/**
	 * Shows the marker image only beside the button of mLanguage; a value outside 1 to 3 leaves
	 * all three images as they were.
	 */
	public void lanTypePoint() {
		if (mLanguage == 1) {
			mandImg.setVisibility(View.VISIBLE);
			yueyuImg.setVisibility(View.INVISIBLE);
			sichuanImg.setVisibility(View.INVISIBLE);
		} else if (mLanguage == 2) {
			mandImg.setVisibility(View.INVISIBLE);
			yueyuImg.setVisibility(View.VISIBLE);
			sichuanImg.setVisibility(View.INVISIBLE);
		} else if (mLanguage == 3) {
			mandImg.setVisibility(View.INVISIBLE);
			yueyuImg.setVisibility(View.INVISIBLE);
			sichuanImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the six rows from the active list, starting at that language's topPosition. Labels
	 * come from the *RolesList entries and checkboxes from the isDefault flag of the matching
	 * mList entry at the same index.
	 */
	private void refreshRoles() {
		MyLog.logE(TAG, "refreshRoles mLanguageType: "
				+ VoiceManager.mLanguageType);
		MyLog.logE(TAG, "refreshRoles topPosition1: " + topPosition1);
		MyLog.logE(TAG, "refreshRoles topPosition2: " + topPosition2);
		MyLog.logE(TAG, "refreshRoles topPosition3: " + topPosition3);

		// An earlier call may have set rows to GONE, so all rows are made visible before the rows
		// past the end are hidden again.
		for (int i = 0; i < 6; i++) {
			rolesItem[i].setVisibility(View.VISIBLE);
		}

		if (VoiceManager.mLanguageType == 1) {
			int pos = topPosition1;

			if (pos == 0) {
				mUpArrow.setImageDrawable(uparrowDark);
			} else {
				mUpArrow.setImageDrawable(uparrowLight);
			}
			// Example: 8 roles with topPosition1 = 2 gives rows 2..7; 2 + 5 = 7 >= 7, so the down
			// arrow goes dark. With topPosition1 = 1 it is 6 < 7, so it stays light.
			if (pos + 5 >= VoiceManager.mandRolesList.size() - 1) {
				mDownArrow.setImageDrawable(downarrowDark);
			} else {
				mDownArrow.setImageDrawable(downarrowLight);
			}

			for (int i = 0; i < 6; i++) {
				if (pos < VoiceManager.mandRolesList.size() && pos >= 0) {
					textView[i].setText(VoiceManager.mandRolesList.get(pos));
					if (VoiceManager.mList1.get(pos).isDefault) {
						voiceSet[i].setImageDrawable(boxYes);
					} else {
						voiceSet[i].setImageDrawable(boxNo);
					}
					pos++;
				} else {
					// Rows past the end of the list are removed from layout; with 4 roles, rows 4
					// and 5 become GONE.
					rolesItem[i].setVisibility(View.GONE);
				}
			}

		} else if (VoiceManager.mLanguageType == 2) {
			int pos = topPosition2;

			if (pos == 0) {
				mUpArrow.setImageDrawable(uparrowDark);
			} else {
				mUpArrow.setImageDrawable(uparrowLight);
			}
			if (pos + 5 >= VoiceManager.yueYuRolesList.size() - 1) {
				mDownArrow.setImageDrawable(downarrowDark);
			} else {
				mDownArrow.setImageDrawable(downarrowLight);
			}

			for (int i = 0; i < 6; i++) {
				if (pos < VoiceManager.yueYuRolesList.size()) {
					textView[i].setText(VoiceManager.yueYuRolesList.get(pos));
					if (VoiceManager.mList2.get(pos).isDefault) {
						voiceSet[i].setImageDrawable(boxYes);
					} else {
						voiceSet[i].setImageDrawable(boxNo);
					}
					pos++;
				} else {
					rolesItem[i].setVisibility(View.GONE);
				}
			}

		} else if (VoiceManager.mLanguageType == 3) {
			int pos = topPosition3;

			if (pos == 0) {
				mUpArrow.setImageDrawable(uparrowDark);
			} else {
				mUpArrow.setImageDrawable(uparrowLight);
			}
			if (pos + 5 >= VoiceManager.szechwanRolesList.size() - 1) {
				mDownArrow.setImageDrawable(downarrowDark);
			} else {
				mDownArrow.setImageDrawable(downarrowLight);
			}

			for (int i = 0; i < 6; i++) {
				if (pos < VoiceManager.szechwanRolesList.size()) {
					textView[i]
							.setText(VoiceManager.szechwanRolesList.get(pos));
					if (VoiceManager.mList3.get(pos).isDefault) {
						voiceSet[i].setImageDrawable(boxYes);
					} else {
						voiceSet[i].setImageDrawable(boxNo);
					}
					pos++;
				} else {
					rolesItem[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Chooses topPosition1 so that the chosen role mPosition1 is visible. Near the end of the list
	 * the window is pinned to the last six roles, and elsewhere the chosen role sits in the second
	 * row.
	 */
	private void reSetTop1Postion() {
		if (VoiceManager.mandRolesList.size() - 1 == mPosition1) {
			if (VoiceManager.mandRolesList.size() >= 6) {
				// Example: 10 roles with mPosition1 = 9 gives a top of 4, so rows show 4..9 and
				// the chosen role is in the last row.
				topPosition1 = mPosition1 - 5;
			} else {
				// With fewer than six roles the whole list fits, so the window always starts at 0.
				topPosition1 = 0;
			}
		} else if (VoiceManager.mandRolesList.size() - 2 == mPosition1) {
			if (VoiceManager.mandRolesList.size() >= 6) {
				topPosition1 = mPosition1 - 4;
			} else {
				topPosition1 = 0;
			}
		} else if (VoiceManager.mandRolesList.size() - 3 == mPosition1) {
			if (VoiceManager.mandRolesList.size() >= 6) {
				topPosition1 = mPosition1 - 3;
			} else {
				topPosition1 = 0;
			}
		} else if (VoiceManager.mandRolesList.size() - 4 == mPosition1) {
			if (VoiceManager.mandRolesList.size() >= 6) {
				topPosition1 = mPosition1 - 2;
			} else {
				topPosition1 = 0;
			}
		} else {
			if (mPosition1 == 0) {
				topPosition1 = mPosition1;
			} else {
				// Example: 10 roles with mPosition1 = 5 gives a top of 4 and the chosen role in
				// the second row; -1 (nothing chosen) gives 0. For any mPosition1 from 0 to size-1
				// with size >= 6, the result stays between 0 and size-6.
				topPosition1 = Math.max(mPosition1 - 1, 0);
			}
		}
	}

	/**
	 * Same window rule as reSetTop1Postion, applied to the language 2 list and mPosition2.
	 */
	private void reSetTop2Postion() {
		if (VoiceManager.yueYuRolesList.size() - 1 == mPosition2) {
			if (VoiceManager.yueYuRolesList.size() >= 6) {
				topPosition2 = mPosition2 - 5;
			} else {
				topPosition2 = 0;
			}
		} else if (VoiceManager.yueYuRolesList.size() - 2 == mPosition2) {
			if (VoiceManager.yueYuRolesList.size() >= 6) {
				topPosition2 = mPosition2 - 4;
			} else {
				topPosition2 = 0;
			}
		} else if (VoiceManager.yueYuRolesList.size() - 3 == mPosition2) {
			if (VoiceManager.yueYuRolesList.size() >= 6) {
				topPosition2 = mPosition2 - 3;
			} else {
				topPosition2 = 0;
			}
		} else if (VoiceManager.yueYuRolesList.size() - 4 == mPosition2) {
			if (VoiceManager.yueYuRolesList.size() >= 6) {
				topPosition2 = mPosition2 - 2;
			} else {
				topPosition2 = 0;
			}
		} else {
			if (mPosition2 == 0) {
				topPosition2 = mPosition2;
			} else {
				topPosition2 = Math.max(mPosition2 - 1, 0);
			}
		}
	}

	/**
	 * Same window rule as reSetTop1Postion, applied to the language 3 list and mPosition3.
	 */
	private void reSetTop3Postion() {
		if (VoiceManager.szechwanRolesList.size() - 1 == mPosition3) {
			if (VoiceManager.szechwanRolesList.size() >= 6) {
				topPosition3 = mPosition3 - 5;
			} else {
				topPosition3 = 0;
			}
		} else if (VoiceManager.szechwanRolesList.size() - 2 == mPosition3) {
			if (VoiceManager.szechwanRolesList.size() >= 6) {
				topPosition3 = mPosition3 - 4;
			} else {
				topPosition3 = 0;
			}
		} else if (VoiceManager.szechwanRolesList.size() - 3 == mPosition3) {
			if (VoiceManager.szechwanRolesList.size() >= 6) {
				topPosition3 = mPosition3 - 3;
			} else {
				topPosition3 = 0;
			}
		} else if (VoiceManager.szechwanRolesList.size() - 4 == mPosition3) {
			if (VoiceManager.szechwanRolesList.size() >= 6) {
				topPosition3 = mPosition3 - 2;
			} else {
				topPosition3 = 0;
			}
		} else {
			if (mPosition3 == 0) {
				topPosition3 = mPosition3;
			} else {
				topPosition3 = Math.max(mPosition3 - 1, 0);
			}
		}
	}

	/**
	 * Timer and task for the delayed preview; the tips pair below delays the success toast. A new
	 * Timer is created each time one is scheduled.
	 */
	Timer timer;
	MyTimerTask myTimerTask;
	Timer tips;
	MyTimerTaskTips myTimerTaskTips;

	/**
	 * Runs when a language button gains focus. It highlights that button's label, makes it the
	 * target for LEFT from the list and, unless isFrist is set, makes its language the active list
	 * so that row clicks and previews use it.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			switch (view.getId()) {
			case R.id.setting_btn_mand:
				if (hasFocus) {
					mCurrentLanguageView = mandBtn;
					// The scroll arrows are shown only while the language 1 button has focus;
					// focusing either of the other buttons hides them.
					mUpArrow.setVisibility(View.VISIBLE);
					mDownArrow.setVisibility(View.VISIBLE);
					mandTv.setTextColor(Color.argb(255, 0, 192, 255));
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
					sichuanTv.setTextColor(getResources()
							.getColor(R.color.white));
					mCurrLanTypeButton = mandBtn;
					if (!isFrist) {
						listLayout.setBackgroundDrawable(drawable1);
						VoiceManager.mLanguageType = 1;
						refreshRoles();

						// When the focused button is the committed one, its list keeps its window
						// and marks. Otherwise the window goes back to the top and, with isClicked
						// set, every mark in that list is cleared, so no checkbox shows for an
						// uncommitted language.
						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition1 = 0;
							if (isClicked && mClickBtn != view) {
								for (VoiceSetItemData item : VoiceManager.mList1) {
									item.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_yueyu:
				if (hasFocus) {
					mCurrentLanguageView = yueyuBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					yueyuTv.setTextColor(Color.argb(255, 0, 192, 255));
					mandTv.setTextColor(getResources().getColor(R.color.white));
					sichuanTv.setTextColor(getResources()
							.getColor(R.color.white));
					mCurrLanTypeButton = yueyuBtn;
					if (!isFrist) {
						listLayout.setBackgroundDrawable(drawable2);
						VoiceManager.mLanguageType = 2;
						refreshRoles();

						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition2 = 0;
							if (isClicked && mClickBtn != view) {
								for (VoiceSetItemData item : VoiceManager.mList2) {
									item.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_sichuan:
				if (hasFocus) {
					mCurrentLanguageView = sichuanBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					sichuanTv.setTextColor(Color.argb(255, 0, 192, 255));
					mandTv.setTextColor(getResources().getColor(R.color.white));
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
					mCurrLanTypeButton = sichuanBtn;
					if (!isFrist) {
						listLayout.setBackgroundDrawable(drawable3);
						VoiceManager.mLanguageType = 3;
						refreshRoles();

						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition3 = 0;
							if (isClicked && isClicked
									&& mClickBtn != view) {
								for (VoiceSetItemData item : VoiceManager.mList3) {
									item.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;

			default:
				break;
			}
			// Whenever any language button gains focus, all three become focusable again, undoing
			// the lock set by LEFT in dispatchKeyEvent.
			if (hasFocus) {
				sichuanBtn.setFocusable(true);
				mandBtn.setFocusable(true);
				yueyuBtn.setFocusable(true);
			}
		}
	};

	/**
	 * 按钮监听
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		// Clicking a language button with a non-empty list makes it the only selected button,
		// moves focus into the first role row and makes it mClickBtn.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_btn_mand:
				if (VoiceManager.mList1.size() > 0) {
					yueyuBtn.setSelected(false);
					sichuanBtn.setSelected(false);
					mandBtn.setSelected(true);
					rolesItem[0].requestFocus();
					mClickBtn = mandBtn;
				}
				break;
			case R.id.setting_btn_yueyu:
				if (VoiceManager.mList2.size() > 0) {
					mandBtn.setSelected(false);
					sichuanBtn.setSelected(false);
					yueyuBtn.setSelected(true);
					rolesItem[0].requestFocus();
					mClickBtn = yueyuBtn;
				}
				break;
			case R.id.setting_btn_sichuan:
				if (VoiceManager.mList3.size() > 0) {
					mandBtn.setSelected(false);
					yueyuBtn.setSelected(false);
					sichuanBtn.setSelected(true);
					rolesItem[0].requestFocus();
					mClickBtn = sichuanBtn;
				}
				break;
			default:
				break;
			}
			// Reset on every click, even when the list was empty and nothing else changed.
			isFrist = false;
		}
	};

	/**
	 * 恢复音发音人
	 */
	private int mLanguage = 1;
	/**
	 * mLanguage and mIndex hold the committed language and role index. saveCurrLanguage sets them,
	 * a row click updates them, and resetLanguage reapplies them after each preview.
	 */
	private int mIndex = 1;

	/**
	 * 播放提示语音
	 */
	class MyTimerTask extends TimerTask {
		/**
		 * Runs on the timer thread and reads the position field at that moment, which is the tag
		 * of the row whose focus changed last.
		 */
		@Override
		public void run() {
			speak(position);
		}
	}

	/**
	 * 提示框
	 */
	class MyTimerTaskTips extends TimerTask {
		@Override
		public void run() {
			// The toast is posted through mHandler, so it is shown on the looper of the thread
			// that created this view rather than on the timer thread.
			mHandler.sendMessage(mHandler.obtainMessage(TIPS));
		}
	}

	private AnimationDrawable animationDrawable = null;
	private static final int ANI_PLAY_START = 1;
	private static final int ANI_PLAY_END = 2;
	private static final int TIPS = 3;
	/**
	 * Drives the preview animation and the toast; views are touched only here, because speak() and
	 * the tips task run on timer threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANI_PLAY_START:
				mAniImageView.setBackgroundResource(R.drawable.ani_play);
				animationDrawable = (AnimationDrawable) mAniImageView
						.getBackground();
				animationDrawable.start();

				break;
			case ANI_PLAY_END:
				Log.d("end_play", "end_play");
				// The null check makes a repeated END harmless; both speech callbacks and a row
				// click may post it.
				if (animationDrawable != null) {
					animationDrawable.stop();
					mAniImageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
					animationDrawable = null;
				}
				break;
			case TIPS:
				Xiri.getInstance().showToastText("设置成功");
				break;
			}
		}
	};

	/**
	 * 1-based tag of the role row whose focus changed last; speak() adds topPosition - 1 to it.
	 */
	private int position = 0;
	/**
	 * Runs on both focus gain and focus loss of a role row, and records that row's tag and
	 * animation view first.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			position = Integer.valueOf(view.getTag().toString());
			mAniImageView = (ImageView) view.findViewById(R.id.ani_img);
			// On focus loss, the pending preview is cancelled, the animation background is
			// cleared, Xiri is told to exit and the committed role is reapplied.
			if (!hasFocus) {
				if (myTimerTask != null) {
					myTimerTask.cancel();
				}
				mAniImageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				Xiri.getInstance().exit();
				resetLanguage();
			} else {
				isPlay = true;
				timer = new Timer();
				// Cancelling the previous task means only the most recently focused row is
				// previewed, 1000 ms after it gains focus.
				if (myTimerTask != null) {
					myTimerTask.cancel();
				}
				myTimerTask = new MyTimerTask();
				timer.schedule(myTimerTask, 1000);
			}

			if (hasFocus) {
				sichuanBtn.setFocusable(true);
				mandBtn.setFocusable(true);
				yueyuBtn.setFocusable(true);
			}
		}
	};
	/**
	 * Commits the clicked row as the role for the active language: it marks it as the only
	 * default, applies it to TTS, selects the matching language button and saves the preferences.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isHasSet = true;
			isPlay = false;
			// A non-null animationDrawable means a preview is playing, so it is stopped and the
			// committed role is restored before the new choice is applied.
			if (animationDrawable != null) {
				Xiri.getInstance().exit();
				resetLanguage();
				mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
			}
			if (VoiceManager.mLanguageType == 1) {
				for (VoiceSetItemData item : VoiceManager.mList1) {
					item.isDefault = false;
				}
				// Example: tag 3 with topPosition1 = 4 gives index 3 + 4 - 1 = 6 in mList1.
				int position1 = Integer.valueOf(v.getTag().toString())
						+ topPosition1 - 1;
				VoiceManager.mList1.get(position1).isDefault = true;
				refreshRoles();
				mPosition1 = position1;
				TTS.CURRENT_ROLE = VoiceManager.mList1.get(position1).text;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("普通话");

				yueyuBtn.setSelected(false);
				sichuanBtn.setSelected(false);
				mandBtn.setSelected(true);
				mClickBtn = mandBtn;
				mLanguage = 1;
				mIndex = position1;
			} else if (VoiceManager.mLanguageType == 2) {
				for (VoiceSetItemData item : VoiceManager.mList2) {
					item.isDefault = false;
				}
				int position2 = Integer.valueOf(v.getTag().toString())
						+ topPosition2 - 1;
				Log.d("position", position2 + " mlist2"
						+ VoiceManager.mList2.size());
				VoiceManager.mList2.get(position2).isDefault = true;
				refreshRoles();
				mPosition2 = position2;
				TTS.CURRENT_ROLE = VoiceManager.mList2.get(position2).text;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("广东话");

				mandBtn.setSelected(false);
				sichuanBtn.setSelected(false);
				yueyuBtn.setSelected(true);
				mClickBtn = yueyuBtn;
				mLanguage = 2;
				mIndex = position2;
			} else if (VoiceManager.mLanguageType == 3) {
				for (VoiceSetItemData item : VoiceManager.mList3) {
					item.isDefault = false;
				}
				int position3 = Integer.valueOf(v.getTag().toString())
						+ topPosition3 - 1;
				VoiceManager.mList3.get(position3).isDefault = true;
				refreshRoles();
				mPosition3 = position3;
				TTS.CURRENT_ROLE = VoiceManager.mList3.get(position3).text;
				TTS.setSpeekLanguage(VoiceManager.mLanguageType);
				ISkin.getInstance().getiSkinListener().onSkinGet()
						.setLanguageType("四川话");

				mandBtn.setSelected(false);
				yueyuBtn.setSelected(false);
				sichuanBtn.setSelected(true);
				mClickBtn = sichuanBtn;
				mLanguage = 3;
				mIndex = position3;
			}
			// Saves the active language, mIndex and the role text; checkVoice and saveCurrLanguage
			// read these back through readPreferences.
			VoiceManager.savePreferences(mContext, VoiceManager.mLanguageType,
					mIndex, TTS.CURRENT_ROLE);
			// isHasSet was set to true at the top of this handler, so the toast is scheduled 500
			// ms later, the marker moves, and onFinish is called when isSpeakOpen is on.
			if (isHasSet) {
				tips = new Timer();
				if (myTimerTaskTips != null) {
					myTimerTaskTips.cancel();
				}
				myTimerTaskTips = new MyTimerTaskTips();
				tips.schedule(myTimerTaskTips, 500);
				lanTypePoint();
				if (isSpeakOpen && mListener != null) {
					mListener.onFinish();
				}

			}
		}
	};

	/**
	 * 发音播放
	 * 
	 * @param position
	 */
	void speak(int position) {
		// 播放当前语音人语音
		if (VoiceManager.mLanguageType == 1) {
			// The preview role is applied to TTS and also stored in mPosition1, so a later window
			// reset centres on the previewed role even if it was never clicked.
			int position1 = topPosition1 + position - 1;
			Log.d(TAG, "isSPEAK=" + position1);
			mPosition1 = position1;
			TTS.CURRENT_ROLE = VoiceManager.mList1.get(position1).text;
			TTS.setSpeekLanguage(VoiceManager.mLanguageType);
		} else if (VoiceManager.mLanguageType == 2) {
			int position2 = topPosition2 + position - 1;
			mPosition2 = position2;
			TTS.CURRENT_ROLE = VoiceManager.mList2.get(position2).text;
			TTS.setSpeekLanguage(VoiceManager.mLanguageType);
		} else if (VoiceManager.mLanguageType == 3) {
			int position3 = topPosition3 + position - 1;
			mPosition3 = position3;
			TTS.CURRENT_ROLE = VoiceManager.mList3.get(position3).text;
			TTS.setSpeekLanguage(VoiceManager.mLanguageType);
		}
		Log.d("before", mLanguage + "  " + mIndex);
		// The fixed phrase is spoken only while isPlay is true. Both callbacks post END to stop
		// the animation, and START is posted after resetLanguage.
		if (isPlay) {
			Xiri.getInstance().speak("欢迎使用电视助手", new QueueTTS.ISpeakListener() {
				@Override
				public void onSpeakEnd() {
					mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
					Log.d("after", mLanguage + "  " + mIndex);
				}

				@Override
				public void onSpeakCancel() {
					mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
				}

			});
			// Runs as soon as the speak call returns, putting the committed role and language back
			// into TTS.CURRENT_ROLE and the speech language.
			resetLanguage();
			mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_START));
		}
	}

	/**
	 * 保存当前语音人数据
	 */
	public void saveCurrLanguage(Context context) {
		VoiceManager.TTSPreferData localData = VoiceManager.readPreferences(context);

		if (localData != null) {
			mLanguage = localData.language;
			mIndex = localData.index;
		} else {
			mLanguage = 1;
			mIndex = 0;
		}
	}

	/**
	 * 恢复当前语音人数据
	 */
	public void resetLanguage() {
		if (mLanguage == 1) {
			TTS.CURRENT_ROLE = VoiceManager.mList1.get(mIndex).text;
			TTS.setSpeekLanguage(mLanguage);
		} else if (mLanguage == 2) {
			Log.d("reset", mLanguage + "  " + mIndex);
			TTS.CURRENT_ROLE = VoiceManager.mList2.get(mIndex).text;
			TTS.setSpeekLanguage(mLanguage);
		} else if (mLanguage == 3) {
			TTS.CURRENT_ROLE = VoiceManager.mList3.get(mIndex).text;
			TTS.setSpeekLanguage(mLanguage);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled here; ACTION_UP and the key presses left unconsumed go on to
		// the default dispatch at the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				MyLog.logD(TAG,
						"getFocusedChild().findFocus()"
								+ getFocusedChild().findFocus().getTag());

				// DOWN outside the list falls through. DOWN on the row holding the last role of
				// the active list is consumed, so focus cannot leave the end; for example, 8 roles
				// with topPosition1 = 2 and row 5 focused gives 5 + 2 = 7.
				if (!isListHasFocuse()) {
				} else if ((VoiceManager.mLanguageType == 1 && getFocusPostion()
						+ topPosition1 == VoiceManager.mandRolesList.size() - 1)
						|| (VoiceManager.mLanguageType == 2 && getFocusPostion()
								+ topPosition2 == VoiceManager.yueYuRolesList
								.size() - 1)
						|| (VoiceManager.mLanguageType == 3 && getFocusPostion()
								+ topPosition3 == VoiceManager.szechwanRolesList
								.size() - 1)) {
					return true;
				} else if (getFocusedChild().findFocus().equals(rolesItem[5])) {
					// Row 5 is the last visible row: if more roles follow, the window moves down
					// by one and row 5 is refocused, so focus stays put while the content scrolls.
					// Example: 8 roles, top 0 → 1, rows now 1..6.
					if (VoiceManager.mLanguageType == 1) {
						if (topPosition1 < VoiceManager.mandRolesList.size() - 6) {
							topPosition1++;
						} else {
							return true;
						}
					} else if (VoiceManager.mLanguageType == 2) {
						if (topPosition2 < VoiceManager.yueYuRolesList.size() - 6) {
							topPosition2++;
						} else {
							return true;
						}
					} else if (VoiceManager.mLanguageType == 3) {
						if (topPosition3 < VoiceManager.szechwanRolesList
								.size() - 6) {
							topPosition3++;
						} else {
							return true;
						}
					}
					refreshRoles();

					rolesItem[5].clearFocus();
					rolesItem[5].requestFocus();

					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				MyLog.logD(TAG,
						"up_getFocusedChild().findFocus()"
								+ getFocusedChild().findFocus().getTag());
				// UP on row 0 scrolls the window back by one; at the top it is consumed so focus
				// stays on the first row.
				if (getFocusedChild().findFocus().equals(rolesItem[0])) {
					if (VoiceManager.mLanguageType == 1) {
						if (topPosition1 > 0) {
							topPosition1--;
						} else {
							return true;
						}
					} else if (VoiceManager.mLanguageType == 2) {
						if (topPosition2 > 0) {
							topPosition2--;
						} else {
							return true;
						}
					} else if (VoiceManager.mLanguageType == 3) {
						if (topPosition3 > 0) {
							topPosition3--;
						} else {
							return true;
						}
					}
					refreshRoles();

					rolesItem[0].clearFocus();
					rolesItem[0].requestFocus();

					return true;
				} else if (mandBtn != null && mandBtn.isFocused()) {
					return true;
				}
			}
			// These label colour changes run before the default focus move, so the label of the
			// button losing focus is whitened and the handler of the button gaining focus
			// highlights its own.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (sichuanBtn.isFocused()) {
					sichuanTv.setTextColor(getResources()
							.getColor(R.color.white));
				}
				if (yueyuBtn.isFocused()) {
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mandBtn.isFocused()) {
					mandTv.setTextColor(getResources().getColor(R.color.white));
				}
				if (yueyuBtn.isFocused()) {
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				boolean isItemFocus = false;
				int focusRoles = 0;
				for (int i = 0; i < rolesItem.length; i++) {
					if (rolesItem[i].isFocused()) {
						isItemFocus = true;
						focusRoles = i;
						break;
					}
				}
				// LEFT from a role row whitens all labels, silences any pending preview through
				// isPlay and sends focus to the last focused language button.
				if (isItemFocus) {
					mandTv.setTextColor(getResources().getColor(R.color.white));
					sichuanTv
							.setTextColor(getResources().getColor(R.color.white));
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
					isPlay = false;
					rolesItem[focusRoles].clearFocus();
					mCurrLanTypeButton.requestFocus();
					return true;
				} else if (sichuanBtn.isFocused()) {
					sichuanTv
							.setTextColor(getResources().getColor(R.color.white));
					sichuanBtn.setFocusable(true);
					mandBtn.setFocusable(false);
					yueyuBtn.setFocusable(false);
					if (mListener != null) {
						mListener.onSlideFocus();
					}
					return true;
				} else if (mandBtn.isFocused()) {
					mandBtn.setFocusable(true);
					sichuanBtn.setFocusable(false);
					yueyuBtn.setFocusable(false);
					mandTv.setTextColor(getResources().getColor(R.color.white));
					if (mListener != null) {
						mListener.onSlideFocus();
					}
					return true;
				} else if (yueyuBtn.isFocused()) {
					yueyuBtn.setFocusable(true);
					mandBtn.setFocusable(false);
					sichuanBtn.setFocusable(false);
					yueyuTv.setTextColor(getResources().getColor(R.color.white));
					if (mListener != null) {
						mListener.onSlideFocus();
					}
					return true;
				}
				break;
			// RIGHT highlights the label of the focused language button; it is not consumed, so
			// the default focus move still runs.
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				if (sichuanBtn.isFocused()) {
					sichuanTv.setTextColor(Color.argb(255, 0, 192, 255));
				}
				if (mandBtn.isFocused()) {
					mandTv.setTextColor(Color.argb(255, 0, 192, 255));
				}
				if (yueyuBtn.isFocused()) {
					yueyuTv.setTextColor(Color.argb(255, 0, 192, 255));
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * True when the deepest focused view inside this layout is one of the six role rows.
	 */
	private boolean isListHasFocuse() {
		boolean isListHasFocus = false;
		for (int i = 0; i < rolesItem.length; i++) {
			if (getFocusedChild().findFocus().equals(rolesItem[i])) {
				isListHasFocus = true;
				break;
			}
		}
		return isListHasFocus;
	}

	/**
	 * 0-based index of the focused role row, or 0 when none has focus, so callers check
	 * isListHasFocuse first.
	 */
	private int getFocusPostion() {
		int position = 0;
		for (int i = 0; i < rolesItem.length; i++) {
			if (getFocusedChild().findFocus().equals(rolesItem[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Receives onFinish after a committed row click, while isSpeakOpen is true, and onSlideFocus
	 * on LEFT from a language button; either call is skipped while it is null.
	 */
	private VoiceSetItemData.XiriSettingViewListener mListener = null;

	/**
	 * Public flag that only decides whether onFinish is called after a row click commits a role.
	 */
	public boolean isSpeakOpen = false;

}
