/*
 * Shows a two-pane picker for the speech voice: seven dialect buttons, and a six-row window onto
 * the role list of the dialect in focus, with the default role ticked. When a dialect button gains
 * focus, it writes the shared VoiceManager.mLanguageType and repaints the window through
 * refreshRoles. When a role row gains focus, a one-second Timer posts to a Handler, and speak()
 * previews that role with a fixed sentence before restoring the committed role. Clicking a row
 * commits the role: it is ticked, stored with VoiceManager.savePreferences, and a toast follows.
 * Per-dialect scroll offsets and selected indexes live in static fields, which checkVoice, the
 * reSetTop methods, dispatchKeyEvent and refreshRoles read and write in turn.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.xiri.XiriCore;

import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.R;
import tv.yuyin.tts.QueueTTS;
import tv.yuyin.tts.TTS;
import tv.yuyin.utility.MyLog;

/**
 * Dialect codes 1 to 7 follow the order of mandBtn, yueyuBtn, sichuanBtn, dongbeiBtn, henanBtn,
 * hunanBtn and shanxiBtn. The same code picks the matching VoiceManager item list, role list,
 * topPosition field and mPosition field. Adding a dialect therefore means extending every switch
 * and if chain in this class, including the key handling and the three button helpers.
 */
public class SetVoiceListView extends RelativeLayout {
    private static String TAG = "SetVoiceListView";
    /**
     * TIPS and SPEAK_START share one switch in handleMessage with ANI_PLAY_START (1) and
     * ANI_PLAY_END (2). All four codes must stay distinct.
     */
    private static final int TIPS = 3;
    private static final int SPEAK_START = 4;

    /**
     * Set to true by a role click, just before the success toast is scheduled. checkVoice sets it
     * back to false. It is static, so every instance shares it.
     */
    private static boolean isHasSet = false;

    /**
     * The index, in each dialect's role list, of the item shown in the first of the six rows; row
     * i shows item topPositionN + i. The reSetTop methods and the scrolling in dispatchKeyEvent
     * keep it between 0 and the list size minus 6, or at 0 when there are fewer than six roles.
     * Because the fields are static, a new view starts from the offsets left by the previous one
     * until checkVoice recomputes them.
     */
    private static int topPosition1 = 0;// 初始下标
    private static int topPosition2 = 0;
    private static int topPosition3 = 0;
    private static int topPosition4 = 0;
    private static int topPosition5 = 0;
    private static int topPosition6 = 0;
    private static int topPosition7 = 0;

    /**
     * The index of the role last restored from preferences, clicked or previewed in each dialect,
     * and -1 until one is set. The reSetTop methods turn it into a scroll offset. For -1 they
     * always yield 0, because every branch either subtracts or falls back to 0 and the result is
     * clamped.
     */
    public static int mPosition1 = -1;// 点击的下标位置
    public static int mPosition2 = -1;
    public static int mPosition3 = -1;
    public static int mPosition4 = -1;
    public static int mPosition5 = -1;
    public static int mPosition6 = -1;
    public static int mPosition7 = -1;
    
    
    /**
     * These drawables are loaded once in initView. refreshRoles uses the dark arrow when the
     * window cannot move further in that direction, and the light one when it can.
     */
    private Drawable uparrowDark;// 上面黑色的箭头
    private Drawable uparrowLight;// 上面白色的箭头
    private Drawable downarrowDark;// 下面黑色的箭头
    private Drawable downarrowLight;// 下面亮色的箭头
    /**
     * refreshRoles puts boxYes on a row whose item has isDefault set and boxNo on every other
     * filled row.
     */
    private Drawable boxYes;// yes
    private Drawable boxNo;// no

    /**
     * The dialect button that holds the committed default. checkVoice sets it from preferences,
     * and a dialect-button click or a role click also sets it. The dialect focus listener compares
     * against it to decide whether to keep or clear that dialect's ticks.
     */
    private RelativeLayout mClickBtn;
    /**
     * The dialect button that most recently gained focus; the focus listener compares it with
     * mClickBtn.
     */
    private View mCurrentLanguageView;

    /**
     * Each of these buttons gets the tag equal to its dialect code and the two shared listeners in
     * initView.
     */
    private RelativeLayout mandBtn = null;// 普通话
    private RelativeLayout yueyuBtn = null;// 粤语
    private RelativeLayout sichuanBtn = null;// 四川话
    private RelativeLayout dongbeiBtn = null;// 东北话
    private RelativeLayout henanBtn = null;// 河南话
    private RelativeLayout hunanBtn = null;// 湖南话
    private RelativeLayout shanxiBtn = null;// 陕西话
    

    /**
     * Markers for the committed dialect. lanTypePoint makes exactly one of them visible, chosen by
     * mLanguage, or none when mLanguage is outside 1 to 7.
     */
    private ImageView mandImg = null;// 普通话
    private ImageView yueyuImg = null;// 粤语
    private ImageView sichuanImg = null;// 四川话
    private ImageView dongbeiImg = null;// 东北话
    private ImageView henanImg = null;// 河南话
    private ImageView hunanImg = null;// 湖南话
    private ImageView shanxiImg = null;// 陕西话
    
    /**
     * Button labels, recolored by setBtnColor and dispatchKeyEvent. The highlight is opaque
     * Color.argb(255, 0, 192, 255); every other state is the white color resource.
     */
    private TextView mandTv = null;// 普通话
    private TextView yueyuTv = null;// 粤语
    private TextView sichuanTv = null;// 四川话
    private TextView dongbeiTv = null;// 东北话
    private TextView henanTv = null;// 河南话
    private TextView hunanTv = null;// 湖南话
    private TextView shanxiTv = null;// 陕西话

    /**
     * The arrows are visible only while mandBtn has focus. The other six dialect cases of the
     * focus listener set both arrows to GONE.
     */
    private ImageView mUpArrow = null;// 向上箭头（普通话）
    /**
     * While this is false, a dialect button that gains focus repaints the role window. The dialect
     * click listener writes false after every click.
     */
    private boolean isFrist = false;

    /**
     * Set to true near the end of construction. When set, focusing a dialect other than
     * mClickBtn's clears every isDefault in that dialect's list, so a tick only appears in the
     * committed dialect.
     */
    private boolean isClicked = false;

    private ImageView mDownArrow = null;// 向下箭头（普通话）

    private LinearLayout listLayout = null;// 列表
    /**
     * The layout has six fixed rows. The constants 5 (last row index) and 6 (window size) and the
     * row tags 1 to 6 used below all depend on this length.
     */
    private View[] rolesItem = new View[6];// 单独的列表项
    /**
     * The tick image inside each row, found by the item_image_default id.
     */
    private ImageView[] voiceSet = new ImageView[6];// 默认角色标记
    private TextView[] textView = new TextView[6];// 列表字体

    private Context mContext = null;
    /**
     * The dialect button to return focus to. It is set when a dialect gains focus or is chosen by
     * speakSetVoice, and LEFT from a role row calls requestFocus on it.
     */
    private RelativeLayout mCurrLanTypeButton = null;
    /**
     * speak() checks this gate before talking. A row gaining focus sets it. A row click or LEFT
     * from a row clears it, so the preview already scheduled for that row stays silent.
     */
    private boolean isPlay = true;
    /**
     * When true, committing a role in clickListener also calls mListener.onFinish().
     */
    public boolean isSpeakOpen = false;
    
    /**
     * May be null; every call site checks it. It receives onSlideFocus when LEFT leaves a dialect
     * button, and onFinish after a commit while isSpeakOpen is set.
     */
    private VoiceSetItemData.XiriSettingViewListener mListener = null;
    /**
     * Handles focus on the seven dialect buttons. Losing focus only logs, at the end. Gaining
     * focus highlights the label, records the button in mCurrentLanguageView and
     * mCurrLanTypeButton, and switches VoiceManager.mLanguageType, so focus alone, without a
     * click, decides which list the rows and later clicks act on.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.setting_btn_mand:
				if (hasFocus) {
					// Only this mandBtn case shows the arrows; the yueyu, sichuan, dongbei, henan,
					// hunan and shanxi cases hide them. mLanguageType must be written before
					// refreshRoles, because refreshRoles reads it to choose the list and offset.
					mCurrentLanguageView = mandBtn;
					mUpArrow.setVisibility(View.VISIBLE);
					mDownArrow.setVisibility(View.VISIBLE);
					setBtnColor(1);
					mCurrLanTypeButton = mandBtn;
					VoiceManager.mLanguageType = 1;
					// The first refreshRoles paints the window at the stored offset. If this
					// dialect is the committed one (mClickBtn), it repaints unchanged, keeping the
					// offset and tick. Otherwise the offset resets to 0, the ticks are cleared
					// when isClicked is set, and the list is painted again from the top.
					if (!isFrist) {
						refreshRoles(); // 初始化界面角色信息
						if(mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition1 = 0;
							if (isClicked && (mClickBtn != v)) {
								for(VoiceSetItemData data : VoiceManager.mandVoiceItemList) {
									data.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_yueyu:
				if (hasFocus) {
					// Same steps as the mandBtn case for code 2: record the button, highlight it,
					// set the language type, then repaint with or without clearing ticks.
					mCurrentLanguageView = yueyuBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(2);
					mCurrLanTypeButton = yueyuBtn;
					VoiceManager.mLanguageType = 2;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息
						if(mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition2 = 0;
							if (isClicked && mClickBtn != v) {
								for(VoiceSetItemData data : VoiceManager.yueyuVoiceItemList) {
									data.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_sichuan:
				if (hasFocus) {
					// Code 3 reads szechwanVoiceItemList; the nested isClicked test gives the same
					// condition as in the other cases.
					mCurrentLanguageView = sichuanBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(3);
					mCurrLanTypeButton = sichuanBtn;
					VoiceManager.mLanguageType = 3;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息

						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition3 = 0;
							if (isClicked) {
								if (isClicked && mClickBtn != v) {
									for(VoiceSetItemData data : VoiceManager.szechwanVoiceItemList) {
										data.isDefault = false;
									}
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_dongbei:
				if (hasFocus) {
					// Code 4 resets topPosition4 and, when it is not the committed dialect, clears
					// the dongbei ticks.
					mCurrentLanguageView = dongbeiBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(4);
					mCurrLanTypeButton = dongbeiBtn;
					VoiceManager.mLanguageType = 4;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息
						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition4 = 0;
							if (isClicked) {
								if (isClicked && mClickBtn != v) {
									for(VoiceSetItemData data : VoiceManager.dongbeiVoiceItemList) {
										data.isDefault = false;
									}
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_henan:
				if (hasFocus) {
					// Code 5 follows the same order as the cases above, with henanVoiceItemList
					// and topPosition5.
					mCurrentLanguageView = henanBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(5);
					mCurrLanTypeButton = henanBtn;
					VoiceManager.mLanguageType = 5;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息
						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition5 = 0;
							if (isClicked && isClicked && mClickBtn != v) {
								for(VoiceSetItemData data : VoiceManager.henanVoiceItemList) {
									data.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
			case R.id.setting_btn_hunan:
				if (hasFocus) {
					// Code 6 follows the same order as the cases above, with hunanVoiceItemList
					// and topPosition6.
					mCurrentLanguageView = hunanBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(6);
					mCurrLanTypeButton = hunanBtn;
					VoiceManager.mLanguageType = 6;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息
						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition6 = 0;
							if (isClicked && isClicked && mClickBtn != v) {
								for(VoiceSetItemData data : VoiceManager.hunanVoiceItemList) {
									data.isDefault = false;
								}
							}
							refreshRoles();
						}
					}
				}
				break;
				
			case R.id.setting_btn_shanxi:
				if (hasFocus) {
					// Code 7 follows the same order as the cases above, with shanxiVoiceItemList
					// and topPosition7.
					mCurrentLanguageView = shanxiBtn;
					mUpArrow.setVisibility(View.GONE);
					mDownArrow.setVisibility(View.GONE);
					setBtnColor(7);
					mCurrLanTypeButton = shanxiBtn;
					VoiceManager.mLanguageType = 7;
					if (!isFrist) {
						refreshRoles(); // 初始化界面信息
						if (mCurrentLanguageView == mClickBtn) {
							refreshRoles();
						} else {
							topPosition7 = 0;
							if (isClicked && isClicked && mClickBtn != v) {
								for(VoiceSetItemData data : VoiceManager.shanxiVoiceItemList) {
									data.isDefault = false;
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
			// This log runs on both gaining and losing focus, after the switch.
			MyLog.logD(TAG, "VoiceManager.mLanguageType focus= "+VoiceManager.mLanguageType );
				
			
			// When any dialect button gains focus, all seven become focusable again. This undoes
			// setFocusabledBtn, which LEFT uses to leave only one button focusable while focus is
			// outside the column.
			if (hasFocus) {
				sichuanBtn.setFocusable(true);
				mandBtn.setFocusable(true);
				yueyuBtn.setFocusable(true);
				dongbeiBtn.setFocusable(true);
				henanBtn.setFocusable(true);
				hunanBtn.setFocusable(true);
				shanxiBtn.setFocusable(true);
			} 
				
			
		}
	};

    /**
     * Clicking a dialect with at least one role marks that button selected and moves focus to the
     * first row, whose focus listener then schedules a preview. It also records the button in
     * mClickBtn. A dialect with an empty list leaves focus and mClickBtn unchanged.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_btn_mand: // 普通话
                    if (VoiceManager.mandVoiceItemList.size() > 0) {
                        setSelectedBtn(1);
                        // requestFocus runs the row focus listener at once, before mClickBtn is
                        // updated on the next line; that listener does not read mClickBtn.
                        rolesItem[0].requestFocus();
                        mClickBtn = mandBtn;
                    }
                    break;
                case R.id.setting_btn_yueyu: // 粤语
                    if (VoiceManager.yueyuVoiceItemList.size() > 0) {
                        setSelectedBtn(2);
                        rolesItem[0].requestFocus();
                        mClickBtn = yueyuBtn;
                    }
                    break;
                case R.id.setting_btn_sichuan:
                	if (VoiceManager.szechwanVoiceItemList.size() > 0) {
                        setSelectedBtn(3);
                        rolesItem[0].requestFocus();
                        mClickBtn = sichuanBtn;
                    }
                    break;
                    
                case R.id.setting_btn_dongbei:
                	if (VoiceManager.dongbeiVoiceItemList.size() > 0) {
                        setSelectedBtn(4);
                        rolesItem[0].requestFocus();
                        mClickBtn = dongbeiBtn;
                    }
                    break;
                case R.id.setting_btn_henan:
                	if (VoiceManager.henanVoiceItemList.size() > 0) {
                        setSelectedBtn(5);
                        rolesItem[0].requestFocus();
                        mClickBtn = henanBtn;
                    }
                    break;
                case R.id.setting_btn_hunan:
                	if (VoiceManager.hunanVoiceItemList.size() > 0) {
                        setSelectedBtn(6);
                        rolesItem[0].requestFocus();
                        mClickBtn = hunanBtn;
                    }
                    break;
                case R.id.setting_btn_shanxi:
                	if (VoiceManager.shanxiVoiceItemList.size() > 0) {
                        setSelectedBtn(7);
                        rolesItem[0].requestFocus();
                        mClickBtn = shanxiBtn;
                    }
                    break;

                default:
                    break;
            }
            // This runs after every dialect click, including the clicks where the list was empty
            // and nothing else happened.
            isFrist = false;
        }
    };

    /**
     * The order of construction matters. initView must run before checkVoice, because checkVoice
     * stores button references in mClickBtn. initData must run before refreshRoles, which writes
     * into the row arrays. checkVoice rebuilds the role lists, ticks and offsets. saveCurrLanguage
     * loads the committed mLanguage and mIndex that resetLanguage restores later.
     */
    public SetVoiceListView(Context context, VoiceSetItemData.XiriSettingViewListener listener) {
        super(context);

        mContext = context;
        mListener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_voice_set_list, this, true);
        initView();
        initData();// 初始化数据
        // Set before checkVoice and refreshRoles run, so any later dialect focus change may clear
        // the ticks of a dialect that is not committed.
        isClicked = true;
        checkVoice(context);
        saveCurrLanguage(context);
        refreshRoles();
        // tts starts out null, so each new view creates its own QueueTTS. speak() uses it, and it
        // is cancelled when a row loses focus and in cancelTTS().
        if (tts == null) {
            tts = new QueueTTS(mContext);
        }
    }

    /**
     * 初始化主界面 控件
     */
    private void initView() {
        // 普通话
        mandBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_mand);
        // All seven dialect buttons share focusChangeListener and btnClickListener, which tell the
        // buttons apart by view id.
        mandBtn.setOnFocusChangeListener(focusChangeListener);
        mandBtn.setOnClickListener(btnClickListener);
        // The tag holds the dialect code for this button.
        mandBtn.setTag(1);
        mandImg = (ImageView) findViewById(R.id.curr_lan_img01);
        mandTv = (TextView) findViewById(R.id.mand_tv);

        // 粤语
        yueyuBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_yueyu);
        yueyuBtn.setOnFocusChangeListener(focusChangeListener);
        yueyuBtn.setOnClickListener(btnClickListener);
        yueyuBtn.setTag(2);
        yueyuImg = (ImageView) findViewById(R.id.curr_lan_img02);
        yueyuTv = (TextView) findViewById(R.id.yueyu_tv);
        
        // 四川话
        sichuanBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_sichuan);
        sichuanBtn.setOnFocusChangeListener(focusChangeListener);
        sichuanBtn.setOnClickListener(btnClickListener);
        sichuanBtn.setTag(3);
        sichuanImg = (ImageView) findViewById(R.id.curr_lan_img03);
        sichuanTv = (TextView) findViewById(R.id.sichuan_tv);
        
        // 东北话
        dongbeiBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_dongbei);
        dongbeiBtn.setOnFocusChangeListener(focusChangeListener);
        dongbeiBtn.setOnClickListener(btnClickListener);
        dongbeiBtn.setTag(4);
        dongbeiImg = (ImageView) findViewById(R.id.curr_lan_img04);
        dongbeiTv = (TextView) findViewById(R.id.dongbei_tv);
        
        // 河南话
        henanBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_henan);
        henanBtn.setOnFocusChangeListener(focusChangeListener);
        henanBtn.setOnClickListener(btnClickListener);
        henanBtn.setTag(5);
        henanImg = (ImageView) findViewById(R.id.curr_lan_img05);
        henanTv = (TextView) findViewById(R.id.henan_tv);
        
        // 湖南话
        hunanBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_hunan);
        hunanBtn.setOnFocusChangeListener(focusChangeListener);
        hunanBtn.setOnClickListener(btnClickListener);
        hunanBtn.setTag(6);
        hunanImg = (ImageView) findViewById(R.id.curr_lan_img06);
        hunanTv = (TextView) findViewById(R.id.hunan_tv);
        
        // 陕西话
        shanxiBtn = (RelativeLayout) this.findViewById(R.id.setting_btn_shanxi);
        shanxiBtn.setOnFocusChangeListener(focusChangeListener);
        shanxiBtn.setOnClickListener(btnClickListener);
        shanxiBtn.setTag(7);
        shanxiImg = (ImageView) findViewById(R.id.curr_lan_img07);
        shanxiTv = (TextView) findViewById(R.id.shanxi_tv);

        // 列表
        listLayout = (LinearLayout) findViewById(R.id.voiceset_list);

        // 箭头
        mUpArrow = (ImageView) findViewById(R.id.uparrow);
        mDownArrow = (ImageView) findViewById(R.id.downarrow);
        // Loaded once here, so refreshRoles and the focus listeners only swap references and never
        // decode images again.
        uparrowDark = getResources().getDrawable(R.drawable.uparrow_dark);
        uparrowLight = getResources().getDrawable(R.drawable.uparrow_light);
        downarrowDark = getResources().getDrawable(R.drawable.downarrow_dark);
        downarrowLight = getResources().getDrawable(R.drawable.downarrow_light);
        boxYes = getResources().getDrawable(R.drawable.voiceset_box_yes);
        boxNo = getResources().getDrawable(R.drawable.voiceset_box_no);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // 角色列表
        rolesItem[0] = (View) findViewById(R.id.role1);
        rolesItem[1] = (View) findViewById(R.id.role2);
        rolesItem[2] = (View) findViewById(R.id.role3);
        rolesItem[3] = (View) findViewById(R.id.role4);
        rolesItem[4] = (View) findViewById(R.id.role5);
        rolesItem[5] = (View) findViewById(R.id.role6);

        // Rows get tags 1 to 6. The click listener and speak() turn a tag into a list index with
        // topPosition + tag - 1.
        for (int i = 0; i < 6; i++) {
            rolesItem[i].setTag(i + 1);
            rolesItem[i].setOnClickListener(clickListener);
            rolesItem[i].setOnFocusChangeListener(onFocusChangeListener);
        }
        // Each row layout must contain item_image_default and item_text; refreshRoles writes into
        // these views without null checks.
        voiceSet[0] = (ImageView) rolesItem[0].findViewById(R.id.item_image_default);
        voiceSet[1] = (ImageView) rolesItem[1].findViewById(R.id.item_image_default);
        voiceSet[2] = (ImageView) rolesItem[2].findViewById(R.id.item_image_default);
        voiceSet[3] = (ImageView) rolesItem[3].findViewById(R.id.item_image_default);
        voiceSet[4] = (ImageView) rolesItem[4].findViewById(R.id.item_image_default);
        voiceSet[5] = (ImageView) rolesItem[5].findViewById(R.id.item_image_default);

        textView[0] = (TextView) rolesItem[0].findViewById(R.id.item_text);
        textView[1] = (TextView) rolesItem[1].findViewById(R.id.item_text);
        textView[2] = (TextView) rolesItem[2].findViewById(R.id.item_text);
        textView[3] = (TextView) rolesItem[3].findViewById(R.id.item_text);
        textView[4] = (TextView) rolesItem[4].findViewById(R.id.item_text);
        textView[5] = (TextView) rolesItem[5].findViewById(R.id.item_text);

        // 如果不足 6个项，把多余的项 隐藏
        for (int i = VoiceManager.mandRolesList.size(); i < 6; i++) {
            rolesItem[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 通过Prefrenece 读取，设置默认值
     */
    public void checkVoice(Context context) {
        // VoiceManager.clear followed by getTTSRoles rebuilds every dialect's lists, so all
        // isDefault flags start again from what getTTSRoles produces.
        VoiceManager.clear();
        isHasSet = false;
        VoiceManager.getTTSRoles(context);
        // Restoring runs only when all seven item lists are non-empty. Otherwise only the language
        // code is forced to 1: no tick, offset, mClickBtn or TTS.CURRENT_ROLE is set here.
        if (VoiceManager.mandVoiceItemList != null && VoiceManager.yueyuVoiceItemList != null && VoiceManager.yueyuVoiceItemList != null
                && VoiceManager.mandVoiceItemList.size() > 0 && VoiceManager.yueyuVoiceItemList.size() > 0 && VoiceManager.szechwanVoiceItemList.size() > 0
                && VoiceManager.dongbeiVoiceItemList.size() > 0
                && VoiceManager.henanVoiceItemList.size() > 0
                && VoiceManager.hunanVoiceItemList.size() > 0
                && VoiceManager.shanxiVoiceItemList.size() > 0) {
        	
            // A null result means nothing has been stored yet, which leads to the first-use branch
            // below.
            VoiceManager.TTSPreferData preferData = VoiceManager.readPreferences(context);

            // 默认清空每一种方言的默认角色
            for (VoiceSetItemData data : VoiceManager.mandVoiceItemList) {
                data.isDefault = false;
            }

            for (VoiceSetItemData data : VoiceManager.yueyuVoiceItemList) {
                data.isDefault = false;
            }

            for (VoiceSetItemData data : VoiceManager.szechwanVoiceItemList) {
                data.isDefault = false;
            }

            for (VoiceSetItemData data : VoiceManager.dongbeiVoiceItemList) {
                data.isDefault = false;
            }
            for (VoiceSetItemData data : VoiceManager.henanVoiceItemList) {
                data.isDefault = false;
            }
            for (VoiceSetItemData data : VoiceManager.hunanVoiceItemList) {
                data.isDefault = false;
            }
            for (VoiceSetItemData data : VoiceManager.shanxiVoiceItemList) {
                data.isDefault = false;
            }
            // 选择Prefrenece存储的角色
            if (preferData != null) {
                int lanuage = preferData.language;
                int index = preferData.index;

                // The stored language picks the list. An index that is negative or not below the
                // list size is ignored: the language code and mClickBtn are still set, but no role
                // is ticked and CURRENT_ROLE keeps its value. For example, index 8 with 6 roles
                // ticks nothing.
                if (lanuage == 1) { // 当前为普通话
                    VoiceManager.mLanguageType = 1;
                    if (VoiceManager.mandVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.mandVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.mandVoiceItemList.get(index).text;
                        mPosition1 = index;
                    }
                    mClickBtn = mandBtn;
                } else if (lanuage == 2) { // 当前为粤语
                    VoiceManager.mLanguageType = 2;
                    if (VoiceManager.yueyuVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.yueyuVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.yueyuVoiceItemList.get(index).text;
                        mPosition2 = index;
                    }
                    mClickBtn = yueyuBtn;
                } else if (lanuage == 3) { // 当前为四川话
                    VoiceManager.mLanguageType = 3;
                    if (VoiceManager.szechwanVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.szechwanVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.szechwanVoiceItemList.get(index).text;
                        mPosition3 = index;
                    }
                    mClickBtn = sichuanBtn;
                    
                } else if (lanuage == 4) { // 当前为东北话
                    VoiceManager.mLanguageType = 4;
                    if (VoiceManager.dongbeiVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.dongbeiVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.dongbeiVoiceItemList.get(index).text;
                        mPosition4 = index;
                    }
                    mClickBtn = dongbeiBtn;
                } else if (lanuage == 5) { // 当前为河南话
                    VoiceManager.mLanguageType = 5;
                    if (VoiceManager.henanVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.henanVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.henanVoiceItemList.get(index).text;
                        mPosition5 = index;
                    }
                    mClickBtn = henanBtn;
                } else if (lanuage == 6) { // 当前为湖南话
                    VoiceManager.mLanguageType = 6;
                    if (VoiceManager.hunanVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.hunanVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.hunanVoiceItemList.get(index).text;
                        mPosition6 = index;
                    }
                    mClickBtn = hunanBtn;
                } else if (lanuage == 7) { // 当前为陕西话
                    VoiceManager.mLanguageType = 7;
                    if (VoiceManager.shanxiVoiceItemList.size() > index && index >= 0) {
                        VoiceManager.shanxiVoiceItemList.get(index).isDefault = true;
                        TTS.CURRENT_ROLE = VoiceManager.shanxiVoiceItemList.get(index).text;
                        mPosition7 = index;
                    }
                    mClickBtn = shanxiBtn;
                }

                // 根据选中的角色，重新设置各列表的起始位置

                reSetTop1Postion();
                reSetTop2Postion();
                reSetTop3Postion();
                reSetTop4Postion();
                reSetTop5Postion();
                reSetTop6Postion();
                reSetTop7Postion();

            } else { 
                 //第一次使用，还没有设置
                if (VoiceManager.mandVoiceItemList != null && VoiceManager.mandVoiceItemList.size() > 0) {
                    VoiceManager.mandVoiceItemList.get(0).isDefault = true;
                    TTS.CURRENT_ROLE = VoiceManager.mandVoiceItemList.get(0).text;
                    mPosition1 = 0;
                    VoiceManager.mLanguageType = 1;
                    reSetTop1Postion();
                    mClickBtn = mandBtn;
                }
            }
        } else {
            // 角色列表不完整时默认选择普通话
            VoiceManager.mLanguageType = 1;
        }

    }

    /**
     * 根据方言类型，播报设置直接设置
     * 
     * @param type
     */
    public void speakSetVoice(int type) {
        // Selects a dialect by code instead of by focus. It resets that dialect's selected index
        // and offset to 0, so the window starts at the first role, then repaints and focuses row
        // 0, whose focus listener previews that role after one second. An unknown code only turns
        // all labels white, then refreshes whatever dialect is current.
        setBtnColor(type);
        switch (type) {
            case 1: // 普通话
                VoiceManager.mLanguageType = 1;
                mPosition1 = 0;
                topPosition1 = 0;
                mCurrLanTypeButton = mandBtn;
                break;
            case 2: // 粤语
                VoiceManager.mLanguageType = 2;
                mPosition2 = 0;
                topPosition2 = 0;
                mCurrLanTypeButton = yueyuBtn;
                break;
            case 3:
                VoiceManager.mLanguageType = 3;
                mPosition3 = 0;
                topPosition3 = 0;
                mCurrLanTypeButton = sichuanBtn;
                break;
            case 4:
            	VoiceManager.mLanguageType = 4;
                mPosition4 = 0;
                topPosition4 = 0;
                mCurrLanTypeButton = dongbeiBtn;
                break;
            case 5:
            	VoiceManager.mLanguageType = 5;
                mPosition5 = 0;
                topPosition5 = 0;
                mCurrLanTypeButton = henanBtn;
                break;
            case 6:
            	VoiceManager.mLanguageType = 6;
                mPosition6 = 0;
                topPosition6 = 0;
                mCurrLanTypeButton = hunanBtn;
                break;
            case 7:
            	VoiceManager.mLanguageType = 7;
                mPosition7 = 0;
                topPosition7 = 0;
                mCurrLanTypeButton = shanxiBtn;
                break;

            default:
                break;
        }
        // The marker follows mLanguage, the committed dialect, which this method does not change.
        lanTypePoint();
        refreshRoles(); // 初始化界面信息
        rolesItem[0].clearFocus();//需要清除焦点，否则可能不会执行OnFocusChanged
        rolesItem[0].requestFocus();
    }

    /**
     * 设置按钮字体颜色
     * 
     * @param dialect
     *            1 普通话 2 粤语
     */
    private void setBtnColor(int dialect) {
        // Every label is turned white first, so at most one stays highlighted. A code outside 1 to
        // 7 leaves all seven white.
        mandTv.setTextColor(getResources().getColor(R.color.white));
        yueyuTv.setTextColor(getResources().getColor(R.color.white));
        sichuanTv.setTextColor(getResources().getColor(R.color.white));
        dongbeiTv.setTextColor(getResources().getColor(R.color.white));
        henanTv.setTextColor(getResources().getColor(R.color.white));
        hunanTv.setTextColor(getResources().getColor(R.color.white));
        shanxiTv.setTextColor(getResources().getColor(R.color.white));
        switch (dialect) {
            case 1:
                mandTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 2:
                yueyuTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 3:
            	sichuanTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 4:
            	dongbeiTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 5:
            	henanTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 6:
            	hunanTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;
            case 7:
            	shanxiTv.setTextColor(Color.argb(255, 0, 192, 255));
                break;

            default:
                break;
        }
    }

    /**
     * Repaints the committed-dialect marker and the role window from current state without moving
     * focus or changing any selection.
     */
    public void settingSetVoice() {
        lanTypePoint();
        refreshRoles(); // 初始化界面信息
    }

    /**
     * 显示当前方言的选中标记 1 普通话 2 粤语
     */
    public void lanTypePoint() {
        // All seven markers are hidden first, so exactly one shows for a valid mLanguage.
        mandImg.setVisibility(View.INVISIBLE);
        yueyuImg.setVisibility(View.INVISIBLE);
        sichuanImg.setVisibility(View.INVISIBLE);
        dongbeiImg.setVisibility(View.INVISIBLE);
        henanImg.setVisibility(View.INVISIBLE);
        hunanImg.setVisibility(View.INVISIBLE);
        shanxiImg.setVisibility(View.INVISIBLE);
        switch (mLanguage) {
            case 1:
                mandImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                yueyuImg.setVisibility(View.VISIBLE);
                break;
            case 3:
            	sichuanImg.setVisibility(View.VISIBLE);
            	break;
            case 4:
            	dongbeiImg.setVisibility(View.VISIBLE);
            	break;
            case 5:
            	henanImg.setVisibility(View.VISIBLE);
            	break;
            case 6:
            	hunanImg.setVisibility(View.VISIBLE);
            	break;
            case 7:
            	shanxiImg.setVisibility(View.VISIBLE);
            	break;

            default:
                break;
        }
    }

    /**
     * 设置选中按钮
     * 
     * @param dialect
     *            1 普通话 2 粤语
     */
    private void setSelectedBtn(int dialect) {
        // All seven buttons are cleared before one is set, so at most one dialect button is in the
        // selected state; an unknown code leaves none selected.
        mandBtn.setSelected(false);
        yueyuBtn.setSelected(false);
        sichuanBtn.setSelected(false);
        dongbeiBtn.setSelected(false);
        henanBtn.setSelected(false);
        hunanBtn.setSelected(false);
        shanxiBtn.setSelected(false);
        switch (dialect) {
            case 1:
                mandBtn.setSelected(true);
                break;
            case 2:
                yueyuBtn.setSelected(true);
                break;
            case 3:
            	sichuanBtn.setSelected(true);
            	break;
            case 4:
            	dongbeiBtn.setSelected(true);
            	break;
            case 5:
            	henanBtn.setSelected(true);
            	break;
            case 6:
            	hunanBtn.setSelected(true);
            	break;
            case 7:
            	shanxiBtn.setSelected(true);
            	break;

            default:
                break;
        }
    }

    /**
     * Leaves only the given dialect button focusable, so focus can come back into this column only
     * through that button. Both focus listeners make all seven focusable again once anything in
     * the view gains focus.
     */
    private void setFocusabledBtn(int dialect) {
        mandBtn.setFocusable(false);
        yueyuBtn.setFocusable(false);
        sichuanBtn.setFocusable(false);
        dongbeiBtn.setFocusable(false);
        henanBtn.setFocusable(false);
        hunanBtn.setFocusable(false);
        shanxiBtn.setFocusable(false);
        switch (dialect) {
            case 1:
                mandBtn.setFocusable(true);
                break;
            case 2:
                yueyuBtn.setFocusable(true);
                break;
            case 3:
            	sichuanBtn.setFocusable(true);
            	break;
            case 4:
            	dongbeiBtn.setFocusable(true);
            	break;
            case 5:
            	henanBtn.setFocusable(true);
            	break;
            case 6:
            	hunanBtn.setFocusable(true);
            	break;
            case 7:
            	shanxiBtn.setFocusable(true);
            	break;

            default:
                break;
        }
    }

    /**
     * 刷新界面 1 普通话 2 粤语
     */
    private void refreshRoles() {
        MyLog.logE(TAG, "refreshRoles mLanguageType: " + VoiceManager.mLanguageType);
        MyLog.logE(TAG, "refreshRoles topPosition1: " + topPosition1);
        MyLog.logE(TAG, "refreshRoles topPosition2: " + topPosition2);
        MyLog.logE(TAG, "refreshRoles topPosition3: " + topPosition3);
        // 默认所有项可见
        for (int i = 0; i < 6; i++) {
            rolesItem[i].setVisibility(View.VISIBLE);
        }
        // Each branch paints one dialect the same way: it chooses the arrows from the offset,
        // fills rows from the role list starting at the offset, and sets GONE on rows past the
        // end. A language code outside 1 to 7 leaves the rows visible with their previous text.
        if (VoiceManager.mLanguageType == 1) {
            int position = topPosition1;
            // An offset of 0 means no item is above the window, so the up arrow is dark.
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            // The down arrow turns dark when the last row (offset + 5) reaches the last index.
            // With 10 roles, offset 4 gives 9 >= 9, so it is dark; offset 3 gives 8 >= 9, which is
            // false, so it is light. With exactly 6 roles, offset 0 gives 5 >= 5 and the arrow is
            // dark.
            if (position + 5 >= VoiceManager.mandRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            // The item list is indexed with the same position as the role list, so for every
            // dialect the two lists must have the same length and order. An item list shorter than
            // its role list makes get throw IndexOutOfBoundsException.
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.mandRolesList.size() && position >= 0 ) {
                    textView[i].setText(VoiceManager.mandRolesList.get(position));
                    if (VoiceManager.mandVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }

        } else if (VoiceManager.mLanguageType == 2) {
            // Dialect 2 reads yueYuRolesList for text and yueyuVoiceItemList for ticks, with the
            // same rules as dialect 1.
            int position = topPosition2;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.yueYuRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.yueYuRolesList.size()) {
                    textView[i].setText(VoiceManager.yueYuRolesList.get(position));
                    if (VoiceManager.yueyuVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        }  else if (VoiceManager.mLanguageType == 3) {
        	// Dialect 3 pairs szechwanRolesList with szechwanVoiceItemList.
        	int position = topPosition3;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.szechwanRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.szechwanRolesList.size()) {
                    textView[i].setText(VoiceManager.szechwanRolesList.get(position));
                    if (VoiceManager.szechwanVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.mLanguageType == 4) {
        	// Dialect 4 pairs dongbeiRolesList with dongbeiVoiceItemList.
        	int position = topPosition4;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.dongbeiRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.dongbeiRolesList.size()) {
                    textView[i].setText(VoiceManager.dongbeiRolesList.get(position));
                    if (VoiceManager.dongbeiVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.mLanguageType == 5) {
        	// Dialect 5 pairs henanRolesList with henanVoiceItemList.
        	int position = topPosition5;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.henanRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.henanRolesList.size()) {
                    textView[i].setText(VoiceManager.henanRolesList.get(position));
                    if (VoiceManager.henanVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.mLanguageType == 6) {
        	// Dialect 6 pairs hunanRolesList with hunanVoiceItemList.
        	int position = topPosition6;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.hunanRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.hunanRolesList.size()) {
                    textView[i].setText(VoiceManager.hunanRolesList.get(position));
                    if (VoiceManager.hunanVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable(boxNo);
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.mLanguageType == 7) {
        	// Dialect 7 pairs shanxiRolesList with shanxiVoiceItemList.
        	int position = topPosition7;
            if (position == 0) {
                mUpArrow.setImageDrawable(uparrowDark);
            } else {
                mUpArrow.setImageDrawable(uparrowLight);
            }
            if (position + 5 >= VoiceManager.shanxiRolesList.size() -1) {
                mDownArrow.setImageDrawable(downarrowDark);
            } else {
                mDownArrow.setImageDrawable(downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (position < VoiceManager.shanxiRolesList.size()) {
                    textView[i].setText(VoiceManager.shanxiRolesList.get(position));
                    if (VoiceManager.shanxiVoiceItemList.get(position).isDefault) {
                        voiceSet[i].setImageDrawable(boxYes);
                    } else {
                        voiceSet[i].setImageDrawable((boxNo));
                    }
                    position++;
                } else {
                    rolesItem[i].setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Picks the offset so that role mPosition1 is visible. If it is one of the last four roles,
     * the window is pinned to the end: with 10 roles, index 9, 8, 7 or 6 gives 9-5, 8-4, 7-3 or
     * 6-2, which is 4 every time. Otherwise one role of context is kept above it: index 3 gives 2,
     * and index 0 gives 0. Negative results, as with short lists or -1, are clamped to 0.
     */
    private void reSetTop1Postion() {
        if (VoiceManager.mandRolesList.size()-1 == mPosition1) {
            if (VoiceManager.mandRolesList.size() >= 5) {
                topPosition1 = mPosition1 - 5;
            } else {
                topPosition1 = 0;
            }
        } else if (VoiceManager.mandRolesList.size()-2 == mPosition1) {
            if (VoiceManager.mandRolesList.size() >= 4) {
                topPosition1 = mPosition1 - 4;
            } else {
                topPosition1 = 0;
            }
        } else if (VoiceManager.mandRolesList.size()-3 == mPosition1) {
            if (VoiceManager.mandRolesList.size() >= 3) {
                topPosition1 = mPosition1 - 3;
            } else {
                topPosition1 = 0;
            }
        } else if (VoiceManager.mandRolesList.size()-4 == mPosition1) {
            if (VoiceManager.mandRolesList.size() >= 2) {
                topPosition1 = mPosition1 - 2;
            } else {
                topPosition1 = 0;
            }
        } else {
            if (mPosition1 == 0) {
                topPosition1 = mPosition1;
            } else {
                topPosition1 = mPosition1 - 1;
            }

        }
        if (topPosition1 < 0) {
            topPosition1 = 0;
        }
    }
    /**
     * Same rule as reSetTop1Postion, applied to yueYuRolesList and mPosition2.
     */
    private void reSetTop2Postion() {
        if (VoiceManager.yueYuRolesList.size()-1  == mPosition2) {
            if (VoiceManager.yueYuRolesList.size() >= 5) {
                topPosition2 = mPosition2 - 5;
            } else {
                topPosition2 = 0;
            }
        } else if (VoiceManager.yueYuRolesList.size() -2 == mPosition2) {
            if (VoiceManager.yueYuRolesList.size() >= 4) {
                topPosition2 = mPosition2 - 4;
            } else {
                topPosition2 = 0;
            }
        } else if (VoiceManager.yueYuRolesList.size()-3  == mPosition2) {
            if (VoiceManager.yueYuRolesList.size() >= 3) {
                topPosition2 = mPosition2 - 3;
            } else {
                topPosition2 = 0;
            }
        } else if (VoiceManager.yueYuRolesList.size() -4 == mPosition2) {
            if (VoiceManager.yueYuRolesList.size() >= 2) {
                topPosition2 = mPosition2 - 2;
            } else {
                topPosition2 = 0;
            }
        } else {
            if (mPosition2 == 0) {
                topPosition2 = mPosition2;
            } else {
                topPosition2 = mPosition2 - 1;
            }
        }
        if (topPosition2 < 0) {
            topPosition2 = 0;
        }
        
    }
    /**
     * Same rule as reSetTop1Postion, applied to szechwanRolesList and mPosition3. For example,
     * with 7 roles, index 6 gives 1 and index 1 gives 0.
     */
    private void reSetTop3Postion() {
        if (VoiceManager.szechwanRolesList.size()-1  == mPosition3) {
            if (VoiceManager.szechwanRolesList.size() >= 5) {
                topPosition3 = mPosition3 - 5;
            } else {
                topPosition3 = 0;
            }
        } else if (VoiceManager.szechwanRolesList.size() -2 == mPosition3) {
            if (VoiceManager.szechwanRolesList.size() >= 4) {
                topPosition3 = mPosition3 - 4;
            } else {
                topPosition3 = 0;
            }
        } else if (VoiceManager.szechwanRolesList.size()-3  == mPosition3) {
            if (VoiceManager.szechwanRolesList.size() >= 3) {
                topPosition3 = mPosition3 - 3;
            } else {
                topPosition3 = 0;
            }
        } else if (VoiceManager.szechwanRolesList.size() -4 == mPosition3) {
            if (VoiceManager.szechwanRolesList.size() >= 2) {
                topPosition3 = mPosition3 - 2;
            } else {
                topPosition3 = 0;
            }
        } else {
            if (mPosition3 == 0) {
                topPosition3 = mPosition3;
            } else {
                topPosition3 = mPosition3 - 1;
            }
        }
        if (topPosition3 < 0) {
            topPosition3 = 0;
        }
        
    }
    
    /**
     * Same rule as reSetTop1Postion, applied to dongbeiRolesList and mPosition4.
     */
    private void reSetTop4Postion() {
        if (VoiceManager.dongbeiRolesList.size()-1  == mPosition4) {
            if (VoiceManager.dongbeiRolesList.size() >= 5) {
                topPosition4 = mPosition4 - 5;
            } else {
                topPosition4 = 0;
            }
        } else if (VoiceManager.dongbeiRolesList.size() -2 == mPosition4) {
            if (VoiceManager.dongbeiRolesList.size() >= 4) {
                topPosition4 = mPosition4 - 4;
            } else {
                topPosition4 = 0;
            }
        } else if (VoiceManager.dongbeiRolesList.size()-3  == mPosition4) {
            if (VoiceManager.dongbeiRolesList.size() >= 3) {
                topPosition4 = mPosition4 - 3;
            } else {
                topPosition4 = 0;
            }
        } else if (VoiceManager.dongbeiRolesList.size() -4 == mPosition4) {
            if (VoiceManager.dongbeiRolesList.size() >= 2) {
                topPosition4 = mPosition4 - 2;
            } else {
                topPosition4 = 0;
            }
        } else {
            if (mPosition4 == 0) {
                topPosition4 = mPosition4;
            } else {
                topPosition4 = mPosition4 - 1;
            }
        }
        if (topPosition4 < 0) {
            topPosition4 = 0;
        }
        
    }
    /**
     * Same rule as reSetTop1Postion, applied to henanRolesList and mPosition5.
     */
    private void reSetTop5Postion() {
        if (VoiceManager.henanRolesList.size()-1  == mPosition5) {
            if (VoiceManager.henanRolesList.size() >= 5) {
                topPosition5 = mPosition5 - 5;
            } else {
                topPosition5 = 0;
            }
        } else if (VoiceManager.henanRolesList.size() -2 == mPosition5) {
            if (VoiceManager.henanRolesList.size() >= 4) {
                topPosition5 = mPosition5 - 4;
            } else {
                topPosition5 = 0;
            }
        } else if (VoiceManager.henanRolesList.size()-3  == mPosition5) {
            if (VoiceManager.henanRolesList.size() >= 3) {
                topPosition5 = mPosition5 - 3;
            } else {
                topPosition5 = 0;
            }
        } else if (VoiceManager.henanRolesList.size() -4 == mPosition5) {
            if (VoiceManager.henanRolesList.size() >= 2) {
                topPosition5 = mPosition5 - 2;
            } else {
                topPosition5 = 0;
            }
        } else {
            if (mPosition5 == 0) {
                topPosition5 = mPosition5;
            } else {
                topPosition5 = mPosition5 - 1;
            }
        }
        if (topPosition5 < 0) {
            topPosition5 = 0;
        }
        
    }
    /**
     * Same rule as reSetTop1Postion, applied to hunanRolesList and mPosition6.
     */
    private void reSetTop6Postion() {
        if (VoiceManager.hunanRolesList.size()-1  == mPosition6) {
            if (VoiceManager.hunanRolesList.size() >= 5) {
                topPosition6 = mPosition6 - 5;
            } else {
                topPosition6 = 0;
            }
        } else if (VoiceManager.hunanRolesList.size() -2 == mPosition6) {
            if (VoiceManager.hunanRolesList.size() >= 4) {
                topPosition6 = mPosition6 - 4;
            } else {
                topPosition6 = 0;
            }
        } else if (VoiceManager.hunanRolesList.size()-3  == mPosition6) {
            if (VoiceManager.hunanRolesList.size() >= 3) {
                topPosition6 = mPosition6 - 3;
            } else {
                topPosition6 = 0;
            }
        } else if (VoiceManager.hunanRolesList.size() -4 == mPosition6) {
            if (VoiceManager.hunanRolesList.size() >= 2) {
                topPosition6 = mPosition6 - 2;
            } else {
                topPosition6 = 0;
            }
        } else {
            if (mPosition6 == 0) {
                topPosition6 = mPosition6;
            } else {
                topPosition6 = mPosition6 - 1;
            }
        }
        if (topPosition6 < 0) {
            topPosition6 = 0;
        }
        
    }
    /**
     * Same rule as reSetTop1Postion, applied to shanxiRolesList and mPosition7.
     */
    private void reSetTop7Postion() {
        if (VoiceManager.shanxiRolesList.size()-1  == mPosition7) {
            if (VoiceManager.shanxiRolesList.size() >= 5) {
                topPosition7 = mPosition7 - 5;
            } else {
                topPosition7 = 0;
            }
        } else if (VoiceManager.shanxiRolesList.size() -2 == mPosition7) {
            if (VoiceManager.shanxiRolesList.size() >= 4) {
                topPosition7 = mPosition7 - 4;
            } else {
                topPosition7 = 0;
            }
        } else if (VoiceManager.shanxiRolesList.size()-3  == mPosition7) {
            if (VoiceManager.shanxiRolesList.size() >= 3) {
                topPosition7 = mPosition7 - 3;
            } else {
                topPosition7 = 0;
            }
        } else if (VoiceManager.shanxiRolesList.size() -4 == mPosition7) {
            if (VoiceManager.shanxiRolesList.size() >= 2) {
                topPosition7 = mPosition7 - 2;
            } else {
                topPosition7 = 0;
            }
        } else {
            if (mPosition7 == 0) {
                topPosition7 = mPosition7;
            } else {
                topPosition7 = mPosition7 - 1;
            }
        }
        if (topPosition7 < 0) {
            topPosition7 = 0;
        }
        
    }
    /**
     * The Handler is created without a Looper argument, so it binds to the thread that builds the
     * view. The Timer tasks and the speech callbacks post here, so the animation, the toast and
     * speak() all run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The animation goes on mAniImageView, the animation image of the row that most
                // recently gained or lost focus.
                case ANI_PLAY_START:
                    mAniImageView.setBackgroundResource(R.drawable.ani_play);
                    animationDrawable = (AnimationDrawable) mAniImageView.getBackground();
                    animationDrawable.start();
                    break;
                // End is posted by a row click and by both speech callbacks. The null check makes
                // repeated end messages harmless.
                case ANI_PLAY_END:
                    MyLog.logD("end_play", "end_play");

                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        mAniImageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        animationDrawable = null;
                    }
                    break;

                // Posted 500 ms after a role is committed; the toast text is fixed.
                case TIPS:
                    Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
                    break;
                case SPEAK_START:
                    // Reads the position field when the message is delivered: the tag of the row
                    // that last changed focus, not a list index.
                    speak(position);
                    break;
            }
        };
    };
    /**
     * Handles focus on the six role rows. Losing focus stops any preview; gaining focus schedules
     * one a second later.
     */
    OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocus) {
            // Both gaining and losing focus overwrite position and mAniImageView, so they always
            // refer to the row that changed focus most recently.
            position = (Integer) view.getTag();
            mAniImageView = (ImageView) view.findViewById(R.id.ani_img);
            // On blur, the code clears the animation background, calls XiriCore exit, cancels
            // queued speech and calls resetLanguage. This puts the committed role back into
            // TTS.CURRENT_ROLE and the preferences, replacing a previewed one.
            if (!isFocus) {
                mAniImageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                // 取消TTS播报
                XiriCore.getInstance(mContext).exit();
                if (tts != null) {
                    tts.cancel();
                }
                resetLanguage();
            } else {
                // On focus, the pending task from an earlier row is cancelled before a new one is
                // scheduled. Moving from row 2 to row 3 within one second therefore speaks only
                // row 3.
                isPlay = true;
                timer = new Timer();
                if (null != myTimerTask) {
                    myTimerTask.cancel();
                }
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 1000);// 1000毫秒后播放
            }
            // Focusing a row also makes every dialect button focusable again, undoing
            // setFocusabledBtn.
            if (isFocus) {
            	sichuanBtn.setFocusable(true);
            	mandBtn.setFocusable(true);
            	yueyuBtn.setFocusable(true);
            	dongbeiBtn.setFocusable(true);
            	henanBtn.setFocusable(true);
            	hunanBtn.setFocusable(true);
            	shanxiBtn.setFocusable(true);
            } 
           
        }
    };
    /**
     * Commits the focused row as the default role of the dialect in VoiceManager.mLanguageType,
     * then stores it and announces success.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	MyLog.logD(TAG, "VoiceManager.mLanguageType = " +VoiceManager.mLanguageType+" mIndex "+mIndex );
            isHasSet = true;
            // Clearing isPlay makes a preview that is still pending for this row stay silent, and
            // a running animation is stopped first.
            isPlay = false;
            if (animationDrawable != null) {
                mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
            }
            if (VoiceManager.mLanguageType == 1) {

                // 清空当前方言的默认角色
                for (VoiceSetItemData data : VoiceManager.mandVoiceItemList) {
                    data.isDefault = false;
                }
                // The tag is the row number, 1 to 6, set as an Integer in initData. With tag 3 and
                // topPosition1 2, the index is 3 + 2 - 1 = 4, the fifth role.
                int position = (int) v.getTag() + topPosition1 - 1;

                VoiceManager.mandVoiceItemList.get(position).isDefault = true;
                // The list is repainted after the flag is set, so the tick moves to the clicked
                // row at once.
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition1 = position;
                TTS.CURRENT_ROLE = VoiceManager.mandVoiceItemList.get(position).text;
                setSelectedBtn(1);
                mClickBtn = mandBtn;
                // mLanguage and mIndex become the committed pair that resetLanguage restores after
                // every later preview.
                mLanguage = 1;
                mIndex = position;
            } else if (VoiceManager.mLanguageType == 2) {
                for (VoiceSetItemData data : VoiceManager.yueyuVoiceItemList) {
                    data.isDefault = false;
                }
                // Same index rule for dialect 2; the log shows the index against the list size.
                int position = (int) v.getTag() + topPosition2 - 1;
                MyLog.logD("position", position + " mlist2" + VoiceManager.yueyuVoiceItemList.size());
                VoiceManager.yueyuVoiceItemList.get(position).isDefault = true;
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition2 = position;
                TTS.CURRENT_ROLE = VoiceManager.yueyuVoiceItemList.get(position).text;
                setSelectedBtn(2);
                mClickBtn = yueyuBtn;
                mLanguage = 2;
                mIndex = position;
            } else if (VoiceManager.mLanguageType == 3) {
            	 for (VoiceSetItemData data : VoiceManager.szechwanVoiceItemList) {
                     data.isDefault = false;
                 }
            	 // Dialect 3 commit, same steps as dialect 1.
            	 int position = (int) v.getTag() + topPosition3 - 1;
            	 VoiceManager.szechwanVoiceItemList.get(position).isDefault = true;
                 refreshRoles(); // 刷新界面，更新显示默认角色标记
                 mPosition3 = position;
                 TTS.CURRENT_ROLE = VoiceManager.szechwanVoiceItemList.get(position).text;
                 setSelectedBtn(3);
                 mClickBtn = sichuanBtn;
                 mLanguage = 3;
                 mIndex = position;
            } else if (VoiceManager.mLanguageType == 4) {
            	for (VoiceSetItemData data : VoiceManager.dongbeiVoiceItemList) {
                    data.isDefault = false;
                }
           	 // Dialect 4 commit, same steps as dialect 1.
           	 int position = (int) v.getTag() + topPosition4 - 1;
           	 VoiceManager.dongbeiVoiceItemList.get(position).isDefault = true;
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition4 = position;
                TTS.CURRENT_ROLE = VoiceManager.dongbeiVoiceItemList.get(position).text;
                setSelectedBtn(4);
                mClickBtn = dongbeiBtn;
                mLanguage = 4;
                mIndex = position;
            } else if (VoiceManager.mLanguageType == 5) {
            	for (VoiceSetItemData data : VoiceManager.henanVoiceItemList) {
                    data.isDefault = false;
                }
           	 // Dialect 5 commit, same steps as dialect 1.
           	 int position = (int) v.getTag() + topPosition5 - 1;
           	 VoiceManager.henanVoiceItemList.get(position).isDefault = true;
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition5 = position;
                TTS.CURRENT_ROLE = VoiceManager.henanVoiceItemList.get(position).text;
                setSelectedBtn(5);
                mClickBtn = henanBtn;
                mLanguage = 5;
                mIndex = position;
            } else if (VoiceManager.mLanguageType == 6) {
            	for (VoiceSetItemData data : VoiceManager.hunanVoiceItemList) {
                    data.isDefault = false;
                }
           	 // Dialect 6 commit, same steps as dialect 1.
           	 int position = (int) v.getTag() + topPosition6 - 1;
           	 VoiceManager.hunanVoiceItemList.get(position).isDefault = true;
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition6 = position;
                TTS.CURRENT_ROLE = VoiceManager.hunanVoiceItemList.get(position).text;
                setSelectedBtn(6);
                mClickBtn = hunanBtn;
                mLanguage = 6;
                mIndex = position;
            } else if (VoiceManager.mLanguageType == 7) {
            	for (VoiceSetItemData data : VoiceManager.shanxiVoiceItemList) {
                    data.isDefault = false;
                }
           	 // Dialect 7 commit, same steps as dialect 1.
           	 int position = (int) v.getTag() + topPosition7 - 1;
           	 VoiceManager.shanxiVoiceItemList.get(position).isDefault = true;
                refreshRoles(); // 刷新界面，更新显示默认角色标记
                mPosition7 = position;
                TTS.CURRENT_ROLE = VoiceManager.shanxiVoiceItemList.get(position).text;
                setSelectedBtn(7);
                mClickBtn = shanxiBtn;
                mLanguage = 7;
                mIndex = position;
            }
            // Saves the committed dialect, index and role name. When mLanguageType is outside 1 to
            // 7, none of the branches ran, so mIndex and CURRENT_ROLE keep their earlier values.
            VoiceManager.savePreferences(mContext, VoiceManager.mLanguageType, mIndex, TTS.CURRENT_ROLE);
            // Schedules the success toast 500 ms later through the Handler and cancels a toast
            // task still pending from an earlier click. It then moves the dialect marker and, when
            // isSpeakOpen is set, notifies the listener.
            if (isHasSet) {
                tips = new Timer();
                if (null != myTimerTaskTips) {
                    myTimerTaskTips.cancel();
                }
                myTimerTaskTips = new MyTimerTaskTips();
                tips.schedule(myTimerTaskTips, 500);// 500毫秒后提示
                lanTypePoint();
                if (isSpeakOpen && mListener != null) {
                    mListener.onFinish();
                }

            }
            
        }
    };

    /**
     * Lets the owner stop queued speech, for example when the view is dismissed.
     */
    public void cancelTTS() {
        if (tts != null) {
            tts.cancel();
        }
    }

    /**
     * Each row focus creates a new Timer for its one-second preview task.
     */
    Timer timer;
    /**
     * Each commit creates a new Timer for its 500 ms toast task.
     */
    Timer tips;
    /**
     * The committed dialect and role index. saveCurrLanguage overwrites the initial values in the
     * constructor, and a role click updates them.
     */
    private int mLanguage = 1;
    private int mIndex = 1;
    /**
     * The last scheduled tasks are kept so a newer focus or click can cancel them.
     */
    MyTimerTask myTimerTask;
    MyTimerTaskTips myTimerTaskTips;
    private ImageView mAniImageView;
    // 动画
    private AnimationDrawable animationDrawable = null;

    /**
     * Handler codes for starting and ending the speaking animation; they must stay distinct from
     * TIPS and SPEAK_START.
     */
    private static final int ANI_PLAY_START = 1;
    private static final int ANI_PLAY_END = 2;

    /**
     * run() executes on the Timer's own thread, so it only posts SPEAK_START and leaves the speech
     * and view work to the Handler's thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendMessage(mHandler.obtainMessage(SPEAK_START));
        }
    }

    /**
     * Posts TIPS from the Timer thread, so the toast is made on the Handler's thread.
     */
    class MyTimerTaskTips extends TimerTask {
        @Override
        public void run() {
            mHandler.sendMessage(mHandler.obtainMessage(TIPS));
        }
    }

    /**
     * The row tag (1 to 6) of the row that last changed focus; SPEAK_START passes it to speak().
     */
    private int position = 0;
    private QueueTTS tts;

    /**
     * Previews a role. pos is a row tag, and the list index is the dialect's offset + pos - 1;
     * offset 2 with row 1 gives index 2. The previewed role is written into mPosition,
     * CURRENT_ROLE and the preferences, then resetLanguage restores the committed pair.
     */
    void speak(int pos) {
        // This local shadows the position field; it holds the list index, not the row tag.
        int position = 0;
        if (VoiceManager.mLanguageType == 1) {
            position = topPosition1 + pos - 1;
            MyLog.logD(TAG, "isSPEAK=" + position);
            mPosition1 = position;
            TTS.CURRENT_ROLE = VoiceManager.mandVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 2) {
            position = topPosition2 + pos - 1;
            mPosition2 = position;
            TTS.CURRENT_ROLE = VoiceManager.yueyuVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 3) {
        	position = topPosition3+pos-1;
        	mPosition3 = position;
        	TTS.CURRENT_ROLE = VoiceManager.szechwanVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 4) {
        	position = topPosition4+pos-1;
        	mPosition4 = position;
        	TTS.CURRENT_ROLE = VoiceManager.dongbeiVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 5) {
        	position = topPosition5+pos-1;
        	mPosition5 = position;
        	TTS.CURRENT_ROLE = VoiceManager.henanVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 6) {
        	position = topPosition6+pos-1;
        	mPosition6 = position;
        	TTS.CURRENT_ROLE = VoiceManager.hunanVoiceItemList.get(position).text;
        } else if (VoiceManager.mLanguageType == 7) {
        	position = topPosition7+pos-1;
        	mPosition7 = position;
        	TTS.CURRENT_ROLE = VoiceManager.shanxiVoiceItemList.get(position).text;
        }
        MyLog.logD(TAG, mLanguage + "  " + mIndex);
        VoiceManager.savePreferences(mContext, VoiceManager.mLanguageType, position, TTS.CURRENT_ROLE);
        // When a click or LEFT has cleared isPlay, nothing is spoken, and the committed role is
        // written back over the preferences above.
        if (isPlay) {
            // The listener posts ANI_PLAY_END when speech ends and when it is cancelled, so the
            // animation stops either way.
            tts.doSpeak("欢迎使用讯飞电视助手", false, new QueueTTS.ISpeakListener() {
                @Override
                public void onSpeakEnd() {
                    mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
                    MyLog.logD(TAG, mLanguage + "  " + mIndex);

                }

                @Override
                public void onSpeakCancel() {
                    mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_END));
                }
            });
            // Runs right after doSpeak is called. It puts the committed role back into
            // CURRENT_ROLE and the preferences, then starts the row animation.
            resetLanguage();
            mHandler.sendMessage(mHandler.obtainMessage(ANI_PLAY_START));
        } else {
            resetLanguage();
        }
    }

    /**
     * Reads, without writing, the stored dialect and index into mLanguage and mIndex. With nothing
     * stored it uses dialect 1 and index 0.
     */
    public void saveCurrLanguage(Context context) {
        VoiceManager.TTSPreferData preferData = VoiceManager.readPreferences(context);
        if (preferData != null) {
            mLanguage = preferData.language;
            mIndex = preferData.index;
        } else {
            mLanguage = 1;
            mIndex = 0;
        }
    }

    /**
     * Makes the committed pair current again by setting CURRENT_ROLE from the list of mLanguage at
     * mIndex and saving it. mIndex must be within that list, or get throws
     * IndexOutOfBoundsException. For an mLanguage outside 1 to 7, CURRENT_ROLE is left as is but
     * is still saved.
     */
    public void resetLanguage() {
        if (mLanguage == 1) {
            TTS.CURRENT_ROLE = VoiceManager.mandVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 2) {
            MyLog.logD("reset", mLanguage + "  " + mIndex);
            TTS.CURRENT_ROLE = VoiceManager.yueyuVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 3) {
        	TTS.CURRENT_ROLE = VoiceManager.szechwanVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 4) {
        	TTS.CURRENT_ROLE = VoiceManager.dongbeiVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 5) {
        	TTS.CURRENT_ROLE = VoiceManager.henanVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 6) {
        	TTS.CURRENT_ROLE = VoiceManager.hunanVoiceItemList.get(mIndex).text;
        } else if (mLanguage == 7) {
        	TTS.CURRENT_ROLE = VoiceManager.shanxiVoiceItemList.get(mIndex).text;
        }
        VoiceManager.savePreferences(mContext, mLanguage, mIndex, TTS.CURRENT_ROLE);
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled here; key-up events go straight to the framework.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Assumes focus lies inside this view: getFocusedChild() and findFocus() are
                // dereferenced without checks.
                MyLog.logD(TAG, "getFocusedChild().findFocus()" + this.getFocusedChild().findFocus().getTag());

                MyLog.logD(TAG, "VoiceManager.mLanguageType down = " +VoiceManager.mLanguageType+" mIndex "+mIndex );

                // Consumes DOWN when the focused row shows the last role of the current list, so
                // focus stays on it. With 4 roles and offset 0, row 3 gives 3 == 3, and the key is
                // swallowed. getFocusPostion is only evaluated after isListHasFocuse is true.
                if (isListHasFocuse() && (((VoiceManager.mLanguageType == 1) && (getFocusPostion() + topPosition1 == VoiceManager.mandRolesList.size() - 1)) || ((VoiceManager.mLanguageType == 2) && (getFocusPostion() + topPosition2 == VoiceManager.yueYuRolesList.size() - 1)) 
                		|| ((VoiceManager.mLanguageType == 3) && (getFocusPostion() + topPosition3 == VoiceManager.szechwanRolesList.size() - 1))
                		|| ((VoiceManager.mLanguageType == 4) && (getFocusPostion() + topPosition4 == VoiceManager.dongbeiRolesList.size() - 1))
                		|| ((VoiceManager.mLanguageType == 5) && (getFocusPostion() + topPosition5 == VoiceManager.henanRolesList.size() - 1))
                		|| ((VoiceManager.mLanguageType == 6) && (getFocusPostion() + topPosition6 == VoiceManager.hunanRolesList.size() - 1))
                		|| ((VoiceManager.mLanguageType == 7) && (getFocusPostion() + topPosition7 == VoiceManager.shanxiRolesList.size() - 1)))) {
                    // 按到最底部 按下键
                    return true;
                }

                // DOWN on the bottom row scrolls instead of moving focus. It is consumed without
                // change once the offset reaches size - 6; with 9 roles the largest offset is 3,
                // showing roles 3 to 8.
                if (this.getFocusedChild().findFocus().equals(rolesItem[5])) {
                    // 按到最底部
                    if (VoiceManager.mLanguageType == 1) {
                        if (topPosition1 >= VoiceManager.mandRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition1++;
                    } else if (VoiceManager.mLanguageType == 2) {
                        if (topPosition2 >= VoiceManager.yueYuRolesList.size() - 6) {
                            return true;
                        } 
                        topPosition2++;
                    }
                    else if (VoiceManager.mLanguageType == 3) {
                    	if (topPosition3 >= VoiceManager.szechwanRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition3++;
                    } else if (VoiceManager.mLanguageType == 4) {
                    	if (topPosition4 >= VoiceManager.dongbeiRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition4++;
                    }else if (VoiceManager.mLanguageType == 5) {
                    	if (topPosition5 >= VoiceManager.henanRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition5++;
                    }else if (VoiceManager.mLanguageType == 6) {
                    	if (topPosition6 >= VoiceManager.hunanRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition6++;
                    }else if (VoiceManager.mLanguageType == 7) {
                    	if (topPosition7 >= VoiceManager.shanxiRolesList.size() - 6) {
                            return true;
                        } 
                        
                        topPosition7++;
                    }
                    // After the repaint, row 5 shows the next role. Focusing it again reruns the
                    // row focus listener, which schedules a preview of that role.
                    refreshRoles();
                    rolesItem[5].clearFocus();// 需要清除焦点，否则可能不会执行OnFocusChanged
                    rolesItem[5].requestFocus();
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                MyLog.logD(TAG, "up_getFocusedChild().findFocus()" + this.getFocusedChild().findFocus().getTag());
                // UP on the top row scrolls back by one and is consumed; at offset 0 it is
                // consumed with no change, so focus never leaves the list upward from row 0.
                if (this.getFocusedChild().findFocus().equals(rolesItem[0])) {
                    // 按到最顶部
                    if (VoiceManager.mLanguageType == 1) {
                        if (topPosition1 <= 0) {
                            return true;
                        } 
                        topPosition1--;
                    } else if (VoiceManager.mLanguageType == 2) {
                        if (topPosition2 <= 0) {
                            return true;
                        } 
                        topPosition2--;
                    }else if (VoiceManager.mLanguageType == 3) {
                    	if (topPosition3 <= 0) {
                            return true;
                        } else 
                        topPosition3--;
                    }else if (VoiceManager.mLanguageType == 4) {
                    	if (topPosition4 <= 0) {
                            return true;
                        } else 
                        topPosition4--;
                    }else if (VoiceManager.mLanguageType == 5) {
                    	if (topPosition5 <= 0) {
                            return true;
                        } else 
                        topPosition5--;
                    }else if (VoiceManager.mLanguageType == 6) {
                    	if (topPosition6 <= 0) {
                            return true;
                        } else 
                        topPosition6--;
                    }else if (VoiceManager.mLanguageType == 7) {
                    	if (topPosition7 <= 0) {
                            return true;
                        } else 
                        topPosition7--;
                    }

                    // The repaint and renewed focus on row 0 schedule a preview of the role that
                    // just scrolled in.
                    refreshRoles();
                    rolesItem[0].clearFocus();// 需要清除焦点，否则可能不会执行OnFocusChanged
                    rolesItem[0].requestFocus();// 获得焦点
                    return true;
                }
                // mandBtn is the top dialect button, so UP on it is consumed and focus stays in
                // place.
                if(mandBtn!=null&&mandBtn.isFocused()){
                    return true;
                }
            
            } 
                // Reached for every key-down not consumed above; after it, super.dispatchKeyEvent
                // moves focus as usual.
                switch (event.getKeyCode()) {
				// Turns the focused button's label white before the framework moves focus down;
				// the next button's focus listener then highlights its own label through
				// setBtnColor.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mandBtn.isFocused()) {
						mandTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (yueyuBtn.isFocused()) {
						yueyuTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (sichuanBtn.isFocused()) {
						sichuanTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (dongbeiBtn.isFocused()) {
						dongbeiTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (henanBtn.isFocused()) {
						henanTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (hunanBtn.isFocused()) {
						hunanTv.setTextColor(getResources().getColor(R.color.white));
					}
					break;
				// Same as DOWN for upward moves: the label of the button being left turns white.
				case KeyEvent.KEYCODE_DPAD_UP:
	
					if (sichuanBtn.isFocused()) {
						sichuanTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (yueyuBtn.isFocused()) {
						yueyuTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (dongbeiBtn.isFocused()) {
						dongbeiTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (henanBtn.isFocused()) {
						henanTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (hunanBtn.isFocused()) {
						hunanTv.setTextColor(getResources().getColor(R.color.white));
					}
					if (shanxiBtn.isFocused()) {
						shanxiTv.setTextColor(getResources().getColor(R.color.white));
					}
					
					break;
				// LEFT behaves differently from a role row and from a dialect button.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					boolean isItemFocus = false;
					int focusRoles = 0;
                	for (int i = 0; i < rolesItem.length; i ++) {
                		if (rolesItem[i].isFocused()) {
                			isItemFocus = true;
                			focusRoles = i;
                			break;
                		}
                	}
                	// From a role row, all labels are whitened and the pending preview is
                	// silenced. Focus then returns to mCurrLanTypeButton, whose focus listener
                	// highlights it again.
                	if (isItemFocus) {
                		mandTv.setTextColor(getResources().getColor(R.color.white));
                		sichuanTv.setTextColor(getResources().getColor(R.color.white));
    					yueyuTv.setTextColor(getResources().getColor(R.color.white));
    					dongbeiTv.setTextColor(getResources().getColor(R.color.white));
    					henanTv.setTextColor(getResources().getColor(R.color.white));
    					hunanTv.setTextColor(getResources().getColor(R.color.white));
    					shanxiTv.setTextColor(getResources().getColor(R.color.white));
                		isPlay = false;
	                    rolesItem[focusRoles].clearFocus();// 需要清除焦点，否则可能不会执行OnFocusChanged
	                    mCurrLanTypeButton.requestFocus();// 获得焦点
	                    return true;
                	}
                	// From a dialect button, the label is whitened and only that button stays
                	// focusable. The listener then gets onSlideFocus, and the key is consumed, so
                	// this view does not move focus itself.
                	if (sichuanBtn.isFocused()) {
                    	sichuanTv.setTextColor(getResources().getColor(R.color.white));
                    	setFocusabledBtn(3);
                    	if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
                    }
                	if (mandBtn.isFocused()) {
                		setFocusabledBtn(1);
                		mandTv.setTextColor(getResources().getColor(R.color.white));
                		if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
                		return true;
					} 
					if (yueyuBtn.isFocused()) {
						setFocusabledBtn(2);
						yueyuTv.setTextColor(getResources().getColor(R.color.white));
						if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
					} 
					if (dongbeiBtn.isFocused()) {
						setFocusabledBtn(4);
						dongbeiTv.setTextColor(getResources().getColor(R.color.white));
						if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
					} if (henanBtn.isFocused()) {
						setFocusabledBtn(5);
						henanTv.setTextColor(getResources().getColor(R.color.white));
						if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
					}
					if (hunanBtn.isFocused()) {
						setFocusabledBtn(6);
						hunanTv.setTextColor(getResources().getColor(R.color.white));
						if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
					} if (shanxiBtn.isFocused()) {
						setFocusabledBtn(7);
						shanxiTv.setTextColor(getResources().getColor(R.color.white));
						if (mListener != null) {
					    	   mListener.onSlideFocus();
					    }
						return true;
					} 
					break;
				// RIGHT highlights the focused button's label; the key is not consumed, so the
				// framework still moves focus.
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
					if (dongbeiBtn.isFocused()) {
						dongbeiTv.setTextColor(Color.argb(255, 0, 192, 255));
					} if (henanBtn.isFocused()) {
						henanTv.setTextColor(Color.argb(255, 0, 192, 255));
					}
					if (hunanBtn.isFocused()) {
						hunanTv.setTextColor(Color.argb(255, 0, 192, 255));
					} if (shanxiBtn.isFocused()) {
						shanxiTv.setTextColor(Color.argb(255, 0, 192, 255));
					} 
					break;
				default:
					break;
				}
                
            
        }
        // Anything not consumed above goes to the default dispatch, which moves focus between
        // views.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true when the focused descendant is one of the six role rows. Like the key handling,
     * it assumes something inside this view has focus.
     */
    private boolean isListHasFocuse() {
        for (int i = 0; i < rolesItem.length; i++) {
            if (this.getFocusedChild().findFocus().equals(rolesItem[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the focused row index 0 to 5, or 0 when no row has focus. Since that 0 looks like
     * row 0, callers check isListHasFocuse first.
     */
    private int getFocusPostion() {
        for (int i = 0; i < rolesItem.length; i++) {
            if (this.getFocusedChild().findFocus().equals(rolesItem[i])) {
                return i;
            }
        }
        return 0;
    }

}
