/*
 * Lets a remote-control user pick a speech language from seven buttons, coded 1 to 7, and a voice
 * ("role") from that language's list, which is shown six rows at a time. The role lists, their
 * name lists and the current language code live in VoiceManager's static fields. This view keeps a
 * static scroll start and chosen index per language, so every instance shares them. The
 * constructor binds the views and calls restoreSelection, which reloads the lists, marks the saved
 * role, sets TtsPlayer.defaultVoice and places each language's window; only then does refreshRoles
 * draw the slots. After that, dispatchKeyEvent scrolls the window and moves focus between the
 * language column and the slots, selectLanguage opens another list, and onRoleSelected sets the
 * voice, saves it and speaks a sample.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Timer;

import tv.yuyin.R;
import tv.yuyin.ai.synthesis.ActionManager;
import tv.yuyin.ai.synthesis.TtsPlayer;
import tv.yuyin.net.Logger;

/**
 * Holds two kinds of state. The per-instance fields are view references, drawables and listeners.
 * The static fields are per-language scroll and selection indices, kept in seven parallel fields
 * for each kind and indexed by language code 1 to 7. Every method that branches on a language code
 * repeats the same block seven times, so a change to one language's handling must be made in all
 * seven branches.
 */
public final class VoiceSetListView extends RelativeLayout {
    static String TAG = "SetVoiceListView";

    /**
     * Cleared by restoreSelection each time, just before VoiceManager.loadRoles refills the role
     * lists.
     */
    static boolean dataLoaded = false;

    /**
     * Index of the role shown in the top slot of the six-slot window, one field per language code,
     * in button order. refreshRoles draws from it, the DPAD UP and DOWN handling moves it by one,
     * selectLanguage resets it to 0, and restoreSelection places it around the chosen role. It
     * must stay between 0 and size - 6 for lists of six or more names, and at 0 for shorter lists,
     * so that the six slots never start past the end.
     */
    static int topPosition1 = 0;
    static int topPosition2 = 0;
    static int topPosition3 = 0;
    static int topPosition4 = 0;
    static int topPosition5 = 0;
    static int topPosition6 = 0;
    static int topPosition7 = 0;

    /**
     * Index in that language's role list of the role the user chose, or -1 before any choice.
     * restoreSelection and onRoleSelected write it, and the window placement reads it. The check
     * boxes are drawn from LanguageItem.selected, not from these fields, so the two can differ
     * after selectLanguage resets an index to 0.
     */
    public static int selectedIndex1 = -1;
    public static int selectedIndex2 = -1;
    public static int selectedIndex3 = -1;
    public static int selectedIndex4 = -1;
    public static int selectedIndex5 = -1;
    public static int selectedIndex6 = -1;
    public static int selectedIndex7 = -1;

    /**
     * The seven language buttons, in code order 1 to 7. The constructor tags each one with its
     * code, and the switches in setButtonFocusable, setButtonSelected and selectLanguage map codes
     * back to these fields.
     */
    RelativeLayout mandarinButton = null;
    RelativeLayout yueyuButton = null;
    RelativeLayout sichuanButton = null;
    RelativeLayout dongbeiButton = null;
    RelativeLayout henanButton = null;
    RelativeLayout hunanButton = null;
    RelativeLayout shanxiButton = null;
    /**
     * Check marks beside the language buttons. updateLanguageCheck shows only the one that matches
     * languageType.
     */
    private ImageView languageCheck1 = null;
    private ImageView languageCheck2 = null;
    private ImageView languageCheck3 = null;
    private ImageView languageCheck4 = null;
    private ImageView languageCheck5 = null;
    private ImageView languageCheck6 = null;
    private ImageView languageCheck7 = null;

    /**
     * Labels inside the language buttons. They are white when plain and argb(255, 72, 222, 215)
     * when highlighted, and selectLanguage and the LEFT, RIGHT and UP key handling switch them
     * between the two.
     */
    private TextView mandarinText = null;
    private TextView yueyuText = null;
    private TextView sichuanText = null;
    private TextView dongbeiText = null;
    private TextView henanText = null;
    private TextView hunanText = null;
    private TextView shanxiText = null;
    /**
     * Scroll hints. refreshRoles sets each arrow to its dark image when the window cannot move
     * further that way and to its light image otherwise.
     */
    ImageView upArrow = null;
    ImageView animImage;
    boolean pendingSpeak = false;
    boolean ready = false;
    ImageView downArrow = null;

    private LinearLayout voiceListLayout = null;
    /**
     * The six role slots. Slot i (0-based) shows role topPosition + i of the current language, and
     * its tag is i + 1, the value that onRoleSelected receives as slot.
     */
    View[] roleViews = new View[6];
    /**
     * Check-box image inside each slot, set to boxYes or boxNo from the role's selected flag.
     */
    private ImageView[] roleImages = new ImageView[6];
    /**
     * Name label inside each slot, filled from the current language's name list.
     */
    private TextView[] roleTexts = new TextView[6];
    /**
     * Created at the end of the constructor when still null. onRoleSelected speaks through it and
     * stopSpeaking calls cancelAll on it.
     */
    ActionManager speaker;
    Context context = null;

    /**
     * Language button opened by the last selectLanguage call, and the only place it is set. LEFT
     * from a role slot sends focus here, so selectLanguage must have run before focus can leave
     * the slots that way.
     */
    RelativeLayout focusedButton = null;
    View placeholderView;
    /**
     * While false, onRoleSelected ignores role clicks. It starts true, LEFT out of the role slots
     * sets it to false, and this class never sets it back to true.
     */
    boolean roleFocusEnabled = true;
    public boolean enabled = false;

    Timer scrollTimer;
    DelayedMessageTask scrollTask;
    Timer timer;
    RepeatMessageTask refreshTask;
    SettingCallback listener = null;

    /**
     * Focus and click handlers shared by all seven language buttons, each built with this view so
     * it can call back into it.
     */
    View.OnFocusChangeListener buttonFocusListener = new LanguageFocusListener(
            this);
    View.OnClickListener buttonClickListener = new LanguageClickListener(this);
    /**
     * The language code and role index loaded from preferences in the constructor, which is the
     * only place this class assigns them. updateLanguageCheck and saveLanguageSelection read them,
     * so the check mark and the saved voice follow them rather than VoiceManager.currentLanguage
     * or the selectedIndex fields.
     */
    int languageType = 1;
    int languageIndex = 1;
    AnimationDrawable animation = null;

    /**
     * AnimationHandler bound to this view. onRoleSelected sends it message 1 after a role has been
     * chosen and saved.
     */
    Handler handler = new AnimationHandler(this);
    RelativeLayout currentLanguageButton;

    int counter = 0;

    /**
     * Focus and click handlers shared by the six role slots, attached in initRoleViews, each built
     * with this view.
     */
    View.OnFocusChangeListener roleFocusListener = new LanguageItemFocusListener(
            this);

    View.OnClickListener roleClickListener = new RoleClickListener(this);

    /**
     * Arrow and check-box images loaded once in the constructor, so refreshRoles only swaps
     * references on every redraw.
     */
    private Drawable uparrowDark;
    private Drawable uparrowLight;
    private Drawable downarrowDark;
    private Drawable downarrowLight;
    private Drawable boxYes;
    private Drawable boxNo;

    /**
     * Binds the seven language buttons with tags 1 to 7. These tags are the language codes used in
     * VoiceManager.currentLanguage, in the preferences and in every switch in this class. The
     * constructor then restores the saved role selection and draws the first window.
     */
    public VoiceSetListView(Context paramContext,
                            SettingCallback callback) {
        super(paramContext);
        this.context = paramContext;
        this.listener = callback;
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and the findViewById calls below search them.
        LayoutInflater.from(paramContext).inflate(
                R.layout.layout_voice_set_list, this, true);
        // The same steps repeat for each of the seven buttons: attach the shared listeners, set
        // the Integer code tag, and look up its check mark and label. A new language button needs
        // all of these, plus a case in every switch on the language code.
        this.mandarinButton = ((RelativeLayout) findViewById(R.id.setting_btn_mand));
        this.mandarinButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.mandarinButton.setOnClickListener(this.buttonClickListener);
        this.mandarinButton.setTag(Integer.valueOf(1));
        this.languageCheck1 = ((ImageView) findViewById(R.id.curr_lan_img01));
        this.mandarinText = ((TextView) findViewById(R.id.mand_tv));
        this.yueyuButton = ((RelativeLayout) findViewById(R.id.setting_btn_yueyu));
        this.yueyuButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.yueyuButton.setOnClickListener(this.buttonClickListener);
        this.yueyuButton.setTag(Integer.valueOf(2));
        this.languageCheck2 = ((ImageView) findViewById(R.id.curr_lan_img02));
        this.yueyuText = ((TextView) findViewById(R.id.yueyu_tv));
        this.sichuanButton = ((RelativeLayout) findViewById(R.id.setting_btn_sichuan));
        this.sichuanButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.sichuanButton.setOnClickListener(this.buttonClickListener);
        this.sichuanButton.setTag(Integer.valueOf(3));
        this.languageCheck3 = ((ImageView) findViewById(R.id.curr_lan_img03));
        this.sichuanText = ((TextView) findViewById(R.id.sichuan_tv));
        this.dongbeiButton = ((RelativeLayout) findViewById(R.id.setting_btn_dongbei));
        this.dongbeiButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.dongbeiButton.setOnClickListener(this.buttonClickListener);
        this.dongbeiButton.setTag(Integer.valueOf(4));
        this.languageCheck4 = ((ImageView) findViewById(R.id.curr_lan_img04));
        this.dongbeiText = ((TextView) findViewById(R.id.dongbei_tv));
        this.henanButton = ((RelativeLayout) findViewById(R.id.setting_btn_henan));
        this.henanButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.henanButton.setOnClickListener(this.buttonClickListener);
        this.henanButton.setTag(Integer.valueOf(5));
        this.languageCheck5 = ((ImageView) findViewById(R.id.curr_lan_img05));
        this.henanText = ((TextView) findViewById(R.id.henan_tv));
        this.hunanButton = ((RelativeLayout) findViewById(R.id.setting_btn_hunan));
        this.hunanButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.hunanButton.setOnClickListener(this.buttonClickListener);
        this.hunanButton.setTag(Integer.valueOf(6));
        this.languageCheck6 = ((ImageView) findViewById(R.id.curr_lan_img06));
        this.hunanText = ((TextView) findViewById(R.id.hunan_tv));
        this.shanxiButton = ((RelativeLayout) findViewById(R.id.setting_btn_shanxi));
        this.shanxiButton.setOnFocusChangeListener(this.buttonFocusListener);
        this.shanxiButton.setOnClickListener(this.buttonClickListener);
        this.shanxiButton.setTag(Integer.valueOf(7));
        this.languageCheck7 = ((ImageView) findViewById(R.id.curr_lan_img07));
        this.shanxiText = ((TextView) findViewById(R.id.shanxi_tv));
        // Fetched for the layout but not read again in this class.
        this.voiceListLayout = ((LinearLayout) findViewById(R.id.voiceset_list));
        this.upArrow = ((ImageView) findViewById(R.id.uparrow));
        this.downArrow = ((ImageView) findViewById(R.id.downarrow));

        // Uses Resources.getDrawable without a theme. Each drawable is kept as a single instance
        // and shared by whichever arrow or slot image shows it.
        this.uparrowDark = getResources()
                .getDrawable(R.drawable.uparrow_dark);
        this.uparrowLight = getResources().getDrawable(R.drawable.uparrow_light);
        this.downarrowDark = getResources().getDrawable(
                R.drawable.downarrow_dark);
        this.downarrowLight = getResources().getDrawable(
                R.drawable.downarrow_light);
        this.boxYes = getResources().getDrawable(R.drawable.voiceset_box_yes);
        this.boxNo = getResources().getDrawable(R.drawable.voiceset_box_no);

        // Must run before restoreSelection and refreshRoles, because refreshRoles writes into
        // roleViews, roleImages and roleTexts and would fail on the null entries.
        initRoleViews();

        // 读取本地保存的发音人
        ready = true;
        // Fills VoiceManager's lists, currentLanguage and the static indices. refreshRoles below
        // indexes those lists with the top positions, so this call must come before it.
        restoreSelection(paramContext);
        // languageType and languageIndex are a separate copy of the saved choice. They drive the
        // check mark and saveLanguageSelection, while restoreSelection sets
        // VoiceManager.currentLanguage. Without saved preferences they point at the first Mandarin
        // role.
        LanguageConfig cfg = VoiceManager.loadPreferences(paramContext);
        if (cfg != null) {
            languageType = cfg.language;
            languageIndex = cfg.index;
        }else {
            languageType = 1;
            languageIndex = 0;
        }
        // Draws the window for whatever language restoreSelection made current, which may differ
        // from languageType when the saved index was out of range or the lists were empty.
        refreshRoles();
        // Created last, after the lists and the window are in place. onRoleSelected depends on it
        // being non-null.
        if(speaker == null){
        	speaker = new ActionManager(context);
        }
    }

    /**
     * Collects the six slots with their image and label children, and gives each slot its 1-based
     * tag and the shared role listeners.
     */
    private void initRoleViews() {
        // 显示发音人列表
        this.roleViews[0] = findViewById(R.id.role1);
        this.roleViews[1] = findViewById(R.id.role2);
        this.roleViews[2] = findViewById(R.id.role3);
        this.roleViews[3] = findViewById(R.id.role4);
        this.roleViews[4] = findViewById(R.id.role5);
        this.roleViews[5] = findViewById(R.id.role6);
        // Tags run from 1 to 6. onRoleSelected subtracts 1 to turn the tag back into a 0-based
        // offset from topPosition.
        for (int i = 0; i < 6; ++i) {
            this.roleViews[i].setTag(i + 1);
            this.roleViews[i].setOnClickListener(this.roleClickListener);
            this.roleViews[i].setOnFocusChangeListener(this.roleFocusListener);
        }

        // Each slot's layout uses the same child ids, so the lookup goes through the slot view;
        // through this view it would find only the first slot's children.
        this.roleImages[0] = ((ImageView) this.roleViews[0]
                .findViewById(R.id.item_image_default));
        this.roleImages[1] = ((ImageView) this.roleViews[1]
                .findViewById(R.id.item_image_default));
        this.roleImages[2] = ((ImageView) this.roleViews[2]
                .findViewById(R.id.item_image_default));
        this.roleImages[3] = ((ImageView) this.roleViews[3]
                .findViewById(R.id.item_image_default));
        this.roleImages[4] = ((ImageView) this.roleViews[4]
                .findViewById(R.id.item_image_default));
        this.roleImages[5] = ((ImageView) this.roleViews[5]
                .findViewById(R.id.item_image_default));

        this.roleTexts[0] = ((TextView) this.roleViews[0]
                .findViewById(R.id.item_text));
        this.roleTexts[1] = ((TextView) this.roleViews[1]
                .findViewById(R.id.item_text));
        this.roleTexts[2] = ((TextView) this.roleViews[2]
                .findViewById(R.id.item_text));
        this.roleTexts[3] = ((TextView) this.roleViews[3]
                .findViewById(R.id.item_text));
        this.roleTexts[4] = ((TextView) this.roleViews[4]
                .findViewById(R.id.item_text));
        this.roleTexts[5] = ((TextView) this.roleViews[5]
                .findViewById(R.id.item_text));
        // Hides the slots the Mandarin name list cannot fill, using the list as it stands before
        // restoreSelection reloads it. For example, 4 names hide slots 4 and 5 (0-based).
        // refreshRoles later resets visibility for whichever language is current.
        for (int i = VoiceManager.defaultRoleNames.size(); i < 6; i++)
            this.roleViews[i].setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads all seven role lists, clears every selected flag, and marks the role saved in
     * preferences. It also sets VoiceManager.currentLanguage and TtsPlayer.defaultVoice and places
     * every language's window around its chosen index. Three outcomes are possible: Mandarin with
     * nothing marked when the lists are not all filled, the saved language and role when
     * preferences exist, or the first Mandarin role otherwise.
     */
    private void restoreSelection(Context paramContext) {
        // The lists checked and indexed below are the ones loadRoles produces in this call.
        VoiceManager.clearRoleLists();

        VoiceSetListView.dataLoaded = false;
        VoiceManager.loadRoles(paramContext);

        // Every later branch indexes all seven lists, so if any list has no roles the method only
        // falls back to Mandarin (code 1). No role is then marked and TtsPlayer.defaultVoice is
        // left as it was.
        if ((VoiceManager.defaultRoles == null)
                || (VoiceManager.cantoneseRoles == null)
                || (VoiceManager.cantoneseRoles == null)
                || (VoiceManager.defaultRoles.size() <= 0)
                || (VoiceManager.cantoneseRoles.size() <= 0)
                || (VoiceManager.sichuanRoles.size() <= 0)
                || (VoiceManager.dongbeiRoles.size() <= 0)
                || (VoiceManager.henanRoles.size() <= 0)
                || (VoiceManager.hunanRoles.size() <= 0)
                || (VoiceManager.shanxiRoles.size() <= 0)) {
            VoiceManager.currentLanguage = 1;

        } else {
            LanguageConfig ls = VoiceManager.loadPreferences(paramContext);
            // Clears the selected flag in all seven lists first, so that after the saved role is
            // marked below, at most one role across every language carries the flag.
            Iterator iterator = VoiceManager.defaultRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem = (LanguageItem) iterator.next();
                roleitem.selected = false;
            }
            iterator = VoiceManager.cantoneseRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem1 = (LanguageItem) iterator.next();
                roleitem1.selected = false;
            }
            iterator = VoiceManager.sichuanRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem2 = (LanguageItem) iterator.next();
                roleitem2.selected = false;
            }
            iterator = VoiceManager.dongbeiRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem3 = (LanguageItem) iterator.next();
                roleitem3.selected = false;
            }
            iterator = VoiceManager.henanRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem4 = (LanguageItem) iterator.next();
                roleitem4.selected = false;
            }
            iterator = VoiceManager.hunanRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem5 = (LanguageItem) iterator.next();
                roleitem5.selected = false;
            }
            iterator = VoiceManager.shanxiRoles.iterator();
            while (iterator.hasNext()) {
                LanguageItem roleitem6 = (LanguageItem) iterator.next();
                roleitem6.selected = false;
            }

            if (ls != null) {
                int i = ls.language;
                int j = ls.index;
                Logger.debug(VoiceSetListView.TAG,
                        "VoiceManager.readPreferences(context): lanuage=" + i
                                + ", index=" + j);
                // The saved code i picks the list, the button and the selectedIndex field that j
                // goes to. An out-of-range j still switches the language, but it marks no role and
                // leaves TtsPlayer.defaultVoice and that selectedIndex field unchanged. A code
                // outside 1 to 7 changes none of them.
                if (i == 1) {
                    VoiceManager.currentLanguage = 1;
                    if ((VoiceManager.defaultRoles.size() > j) && (j >= 0)) {
                        VoiceManager.defaultRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.defaultRoles.get(j).id;
                        selectedIndex1 = j;
                    }
                    currentLanguageButton = mandarinButton;
                } else if (i == 2) {
                    VoiceManager.currentLanguage = 2;
                    if ((VoiceManager.cantoneseRoles.size() > j) && (j >= 0)) {
                        VoiceManager.cantoneseRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.cantoneseRoles
                                .get(j).id;
                        VoiceSetListView.selectedIndex2 = j;
                    }
                    currentLanguageButton = yueyuButton;
                } else if (i == 3) {
                    VoiceManager.currentLanguage = 3;
                    if ((VoiceManager.sichuanRoles.size() > j) && (j >= 0)) {
                        VoiceManager.sichuanRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.sichuanRoles
                                .get(j).id;
                        selectedIndex3 = j;
                    }
                    currentLanguageButton = sichuanButton;
                } else if (i == 4) {
                    VoiceManager.currentLanguage = 4;
                    if ((VoiceManager.dongbeiRoles.size() > j) && (j >= 0)) {
                        VoiceManager.dongbeiRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.dongbeiRoles
                                .get(j).id;
                        selectedIndex4 = j;
                    }
                    currentLanguageButton = dongbeiButton;
                } else if (i == 5) {
                    VoiceManager.currentLanguage = 5;
                    if ((VoiceManager.henanRoles.size() > j) && (j >= 0)) {
                        VoiceManager.henanRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.henanRoles.get(j).id;
                        selectedIndex5 = j;
                    }
                    currentLanguageButton = henanButton;
                } else if (i == 6) {
                    VoiceManager.currentLanguage = 6;
                    if ((VoiceManager.hunanRoles.size() > j) && (j >= 0)) {
                        VoiceManager.hunanRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.hunanRoles.get(j).id;
                        selectedIndex6 = j;
                    }
                    currentLanguageButton = hunanButton;
                } else if (i == 7) {
                    VoiceManager.currentLanguage = 7;
                    if ((VoiceManager.shanxiRoles.size() > j) && (j >= 0)) {
                        VoiceManager.shanxiRoles.get(j).selected = true;
                        TtsPlayer.defaultVoice = VoiceManager.shanxiRoles
                                .get(j).id;
                        selectedIndex7 = j;
                    }
                    currentLanguageButton = shanxiButton;
                }

                // computeTopPositions handles only Mandarin, and the six blocks below apply the
                // same rule to codes 2 to 7, so all seven windows are placed, not just the saved
                // language's. A language still at selectedIndex -1 ends at top 0: with 5 names, -1
                // matches none of 4, 3, 2 or 1, is not 0, and max(-2, 0) gives 0.
                computeTopPositions();

                // Cantoneses window, for example: with 10 names and index 8 (size - 2), the top is
                // 8 - 4 = 4, so the slots show 4 to 9 and the choice sits in the fifth slot. With
                // fewer than six names any index in the last four gives 0.
                if (VoiceManager.cantoneseRoleNames.size() - 1 == VoiceSetListView.selectedIndex2) {
                    if (VoiceManager.cantoneseRoleNames.size() >= 6) {
                        topPosition2 = VoiceSetListView.selectedIndex2 - 5;
                    } else {
                        topPosition2 = 0;
                    }
                } else if (VoiceManager.cantoneseRoleNames.size() - 2 == VoiceSetListView.selectedIndex2) {
                    if (VoiceManager.cantoneseRoleNames.size() >= 6) {
                        topPosition2 = VoiceSetListView.selectedIndex2 - 4;

                    } else {
                        topPosition2 = 0;
                    }
                } else if (VoiceManager.cantoneseRoleNames.size() - 3 == VoiceSetListView.selectedIndex2) {
                    if (VoiceManager.cantoneseRoleNames.size() >= 6) {
                        topPosition2 = VoiceSetListView.selectedIndex2 - 3;
                    } else {
                        topPosition2 = 0;
                    }
                } else if (VoiceManager.cantoneseRoleNames.size() - 4 == VoiceSetListView.selectedIndex2) {
                    if (VoiceManager.cantoneseRoleNames.size() >= 6) {
                        topPosition2 = VoiceSetListView.selectedIndex2 - 2;
                    } else {
                        topPosition2 = 0;
                    }
                } else if (VoiceSetListView.selectedIndex2 == 0) {
                    topPosition2 = VoiceSetListView.selectedIndex2;
                } else {
                    topPosition2 = Math.max(VoiceSetListView.selectedIndex2 - 1, 0);
                }

                // Sichuan uses the same rule. With 6 names and index 5 (size - 1), the top is 5 -
                // 5 = 0, so all six names fit and the choice is in the last slot.
                if (VoiceManager.sichuanRoleNames.size() - 1 == selectedIndex3) {
                    if (VoiceManager.sichuanRoleNames.size() >= 6) {
                        topPosition3 = selectedIndex3 - 5;
                    } else {
                        topPosition3 = 0;
                    }
                } else if (VoiceManager.sichuanRoleNames.size() - 2 == selectedIndex3) {
                    if (VoiceManager.sichuanRoleNames.size() >= 6) {
                        topPosition3 = selectedIndex3 - 4;

                    } else {
                        topPosition3 = 0;
                    }
                } else if (VoiceManager.sichuanRoleNames.size() - 3 == selectedIndex3) {
                    if (VoiceManager.sichuanRoleNames.size() >= 6) {
                        topPosition3 = selectedIndex3 - 3;
                    } else {
                        topPosition3 = 0;
                    }
                } else if (VoiceManager.sichuanRoleNames.size() - 4 == selectedIndex3) {
                    if (VoiceManager.sichuanRoleNames.size() >= 6) {
                        topPosition3 = selectedIndex3 - 2;
                    } else {
                        topPosition3 = 0;
                    }
                } else if (selectedIndex3 == 0) {
                    topPosition3 = selectedIndex3;
                } else {
                    topPosition3 = Math.max(selectedIndex3 - 1, 0);
                }

                // Dongbei uses the same rule. With 4 names and index 2 (size - 2), the list is
                // shorter than six, so the top is 0 and all four names show with no scrolling.
                if (VoiceManager.dongbeiRoleNames.size() - 1 == selectedIndex4) {
                    if (VoiceManager.dongbeiRoleNames.size() >= 6) {
                        topPosition4 = selectedIndex4 - 5;
                    } else {
                        topPosition4 = 0;
                    }
                } else if (VoiceManager.dongbeiRoleNames.size() - 2 == selectedIndex4) {
                    if (VoiceManager.dongbeiRoleNames.size() >= 6) {
                        topPosition4 = selectedIndex4 - 4;

                    } else {
                        topPosition4 = 0;
                    }
                } else if (VoiceManager.dongbeiRoleNames.size() - 3 == selectedIndex4) {
                    if (VoiceManager.dongbeiRoleNames.size() >= 6) {
                        topPosition4 = selectedIndex4 - 3;
                    } else {
                        topPosition4 = 0;
                    }
                } else if (VoiceManager.dongbeiRoleNames.size() - 4 == selectedIndex4) {
                    if (VoiceManager.dongbeiRoleNames.size() >= 6) {
                        topPosition4 = selectedIndex4 - 2;
                    } else {
                        topPosition4 = 0;
                    }
                } else if (selectedIndex4 == 0) {
                    topPosition4 = selectedIndex4;
                } else {
                    topPosition4 = Math.max(selectedIndex4 - 1, 0);
                }

                // Henan uses the same rule. With 12 names and index 3, none of the last-four cases
                // match and the index is not 0, so the top is max(3 - 1, 0) = 2 and the choice
                // sits in the second slot, with one name above it.
                if (VoiceManager.henanRoleNames.size() - 1 == selectedIndex5) {
                    if (VoiceManager.henanRoleNames.size() >= 6) {
                        topPosition5 = selectedIndex5 - 5;
                    } else {
                        topPosition5 = 0;
                    }
                } else if (VoiceManager.henanRoleNames.size() - 2 == selectedIndex5) {
                    if (VoiceManager.henanRoleNames.size() >= 6) {
                        topPosition5 = selectedIndex5 - 4;

                    } else {
                        topPosition5 = 0;
                    }
                } else if (VoiceManager.henanRoleNames.size() - 3 == selectedIndex5) {
                    if (VoiceManager.henanRoleNames.size() >= 6) {
                        topPosition5 = selectedIndex5 - 3;
                    } else {
                        topPosition5 = 0;
                    }
                } else if (VoiceManager.henanRoleNames.size() - 4 == selectedIndex5) {
                    if (VoiceManager.henanRoleNames.size() >= 6) {
                        topPosition5 = selectedIndex5 - 2;
                    } else {
                        topPosition5 = 0;
                    }
                } else if (selectedIndex5 == 0) {
                    topPosition5 = selectedIndex5;
                } else {
                    topPosition5 = Math.max(selectedIndex5 - 1, 0);
                }

                // Hunan uses the same rule. Index 0 always gives top 0, unless the list is short
                // enough for 0 to fall among the last four indices, which gives 0 as well.
                if (VoiceManager.hunanRoleNames.size() - 1 == selectedIndex6) {
                    if (VoiceManager.hunanRoleNames.size() >= 6) {
                        topPosition6 = selectedIndex6 - 5;
                    } else {
                        topPosition6 = 0;
                    }
                } else if (VoiceManager.hunanRoleNames.size() - 2 == selectedIndex6) {
                    if (VoiceManager.hunanRoleNames.size() >= 6) {
                        topPosition6 = selectedIndex6 - 4;

                    } else {
                        topPosition6 = 0;
                    }
                } else if (VoiceManager.hunanRoleNames.size() - 3 == selectedIndex6) {
                    if (VoiceManager.hunanRoleNames.size() >= 6) {
                        topPosition6 = selectedIndex6 - 3;
                    } else {
                        topPosition6 = 0;
                    }
                } else if (VoiceManager.hunanRoleNames.size() - 4 == selectedIndex6) {
                    if (VoiceManager.hunanRoleNames.size() >= 6) {
                        topPosition6 = selectedIndex6 - 2;
                    } else {
                        topPosition6 = 0;
                    }
                } else if (selectedIndex6 == 0) {
                    topPosition6 = selectedIndex6;
                } else {
                    topPosition6 = Math.max(selectedIndex6 - 1, 0);
                }

                // Shanxi uses the same rule. With 9 names and index 5 (size - 4), the top is 5 - 2
                // = 3, the last full window 3 to 8, and the choice is in the third slot.
                if (VoiceManager.shanxiRoleNames.size() - 1 == selectedIndex7) {
                    if (VoiceManager.shanxiRoleNames.size() >= 6) {
                        topPosition7 = selectedIndex7 - 5;
                    } else {
                        topPosition7 = 0;
                    }
                } else if (VoiceManager.shanxiRoleNames.size() - 2 == selectedIndex7) {
                    if (VoiceManager.shanxiRoleNames.size() >= 6) {
                        topPosition7 = selectedIndex7 - 4;

                    } else {
                        topPosition7 = 0;
                    }
                } else if (VoiceManager.shanxiRoleNames.size() - 3 == selectedIndex7) {
                    if (VoiceManager.shanxiRoleNames.size() >= 6) {
                        topPosition7 = selectedIndex7 - 3;
                    } else {
                        topPosition7 = 0;
                    }
                } else if (VoiceManager.shanxiRoleNames.size() - 4 == selectedIndex7) {
                    if (VoiceManager.shanxiRoleNames.size() >= 6) {
                        topPosition7 = selectedIndex7 - 2;
                    } else {
                        topPosition7 = 0;
                    }
                } else if (selectedIndex7 == 0) {
                    topPosition7 = selectedIndex7;
                } else {
                    topPosition7 = Math.max(selectedIndex7 - 1, 0);
                }

            } else {
                // No saved preferences: the first Mandarin role becomes the voice. Only the
                // Mandarin window is recomputed here; the other six top positions keep their
                // current values, which are 0 on first load.
                if ((VoiceManager.defaultRoles != null)
                        && (VoiceManager.defaultRoles.size() > 0)) {
                    VoiceManager.defaultRoles.get(0).selected = true;
                    TtsPlayer.defaultVoice = VoiceManager.defaultRoles.get(0).id;
                    VoiceSetListView.selectedIndex1 = 0;
                    VoiceManager.currentLanguage = 1;
                    computeTopPositions();
                    currentLanguageButton = mandarinButton;

                }
            }
        }
    }
    
    /**
     * Opens the role list for language code type (1 to 7). It highlights that button's label,
     * resets the language's chosen index and window to the top, remembers the button for LEFT,
     * redraws, and puts focus on the first slot. A code outside 1 to 7 only whitens the labels and
     * redraws the current language.
     */
    public final void selectLanguage(int type) {
        setLanguageTextColor(type);
        switch (type) {
            case 1:
                VoiceManager.currentLanguage = 1;
                // Only the index field is reset. The LanguageItem.selected flags are untouched, so
                // the check box still marks the role restoreSelection chose.
                VoiceSetListView.selectedIndex1 = 0;
                VoiceSetListView.topPosition1 = 0;
                focusedButton = this.mandarinButton;
                break;
            case 2:
                VoiceManager.currentLanguage = 2;
                VoiceSetListView.selectedIndex2 = 0;
                VoiceSetListView.topPosition2 = 0;
                focusedButton = this.yueyuButton;
                break;
            case 3:
                VoiceManager.currentLanguage = 3;
                VoiceSetListView.selectedIndex3 = 0;
                VoiceSetListView.topPosition3 = 0;
                focusedButton = this.sichuanButton;
                break;
            case 4:
                VoiceManager.currentLanguage = 4;
                VoiceSetListView.selectedIndex4 = 0;
                VoiceSetListView.topPosition4 = 0;
                focusedButton = this.dongbeiButton;
                break;
            case 5:
                VoiceManager.currentLanguage = 5;
                VoiceSetListView.selectedIndex5 = 0;
                VoiceSetListView.topPosition5 = 0;
                focusedButton = this.henanButton;
                break;
            case 6:
                VoiceManager.currentLanguage = 6;
                VoiceSetListView.selectedIndex6 = 0;
                VoiceSetListView.topPosition6 = 0;
                focusedButton = this.hunanButton;
                break;
            case 7:
                VoiceManager.currentLanguage = 7;
                VoiceSetListView.selectedIndex7 = 0;
                VoiceSetListView.topPosition7 = 0;
                focusedButton = this.shanxiButton;
                break;
        }

        // The check mark follows languageType, not type, so it keeps marking the saved language
        // rather than the one just opened.
        updateLanguageCheck();
        refreshRoles();
        // Clearing first makes requestFocus land on slot 0 even when it already held focus. Slot 0
        // is visible whenever the list has at least one name, because refreshRoles only hides
        // slots past the end.
        roleViews[0].clearFocus();
        roleViews[0].requestFocus();
    }
    
    /**
     * Whitens all seven labels, then highlights the one for the given code. A code outside 1 to 7
     * leaves all seven white. The parameter shadows the languageType field, which this method does
     * not read.
     */
    final void setLanguageTextColor(int languageType) {
        this.mandarinText.setTextColor(getResources().getColor(R.color.white));
        this.yueyuText.setTextColor(getResources().getColor(R.color.white));
        this.sichuanText.setTextColor(getResources().getColor(R.color.white));
        this.dongbeiText.setTextColor(getResources().getColor(R.color.white));
        this.henanText.setTextColor(getResources().getColor(R.color.white));
        this.hunanText.setTextColor(getResources().getColor(R.color.white));
        this.shanxiText.setTextColor(getResources().getColor(R.color.white));
        switch (languageType) {
            case 1:
                this.mandarinText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 2:
                this.yueyuText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 3:
                this.sichuanText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 4:
                this.dongbeiText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 5:
                this.henanText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 6:
                this.hunanText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
            case 7:
                this.shanxiText.setTextColor(Color.argb(255, 72, 222, 215));
                break;
        }
    }


    /**
     * Redraws the language check mark and the current window without changing any selection or
     * scroll index.
     */
    public final void refresh() {
        updateLanguageCheck();
        refreshRoles();
    }

    /**
     * Hides every check mark, then shows the one for languageType. A value outside 1 to 7 leaves
     * all seven hidden.
     */
    public final void updateLanguageCheck() {
        languageCheck1.setVisibility(View.INVISIBLE);
        languageCheck2.setVisibility(View.INVISIBLE);
        languageCheck3.setVisibility(View.INVISIBLE);
        languageCheck4.setVisibility(View.INVISIBLE);
        languageCheck5.setVisibility(View.INVISIBLE);
        languageCheck6.setVisibility(View.INVISIBLE);
        languageCheck7.setVisibility(View.INVISIBLE);
        switch (languageType) {
            case 1:
                languageCheck1.setVisibility(View.VISIBLE);
                break;
            case 2:
                languageCheck2.setVisibility(View.VISIBLE);
                break;
            case 3:
                languageCheck3.setVisibility(View.VISIBLE);
                break;
            case 4:
                languageCheck4.setVisibility(View.VISIBLE);
                break;
            case 5:
                languageCheck5.setVisibility(View.VISIBLE);
                break;
            case 6:
                languageCheck6.setVisibility(View.VISIBLE);
                break;
            case 7:
                languageCheck7.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Leaves exactly one language button focusable, or none for a code outside 1 to 7.
     * dispatchKeyEvent calls it as focus leaves this view to the left, so the button that was left
     * is the only one of the seven that can take focus when focus returns.
     */
    private void setButtonFocusable(int type) {
        this.mandarinButton.setFocusable(false);
        this.yueyuButton.setFocusable(false);
        this.sichuanButton.setFocusable(false);
        this.dongbeiButton.setFocusable(false);
        this.henanButton.setFocusable(false);
        this.hunanButton.setFocusable(false);
        this.shanxiButton.setFocusable(false);
        switch (type) {
            case 1:
                this.mandarinButton.setFocusable(true);
                break;
            case 2:
                this.yueyuButton.setFocusable(true);
                break;
            case 3:
                this.sichuanButton.setFocusable(true);
                break;
            case 4:
                this.dongbeiButton.setFocusable(true);
                break;
            case 5:
                this.henanButton.setFocusable(true);
                break;
            case 6:
                this.hunanButton.setFocusable(true);
                break;
            case 7:
                this.shanxiButton.setFocusable(true);
                break;
        }
    }

    /**
     * Marks only the language button of the given type as selected.
     */
    final void setButtonSelected(int type) {
        // Any code outside 1 to 7 leaves all seven buttons unselected.
        this.mandarinButton.setSelected(false);
        this.yueyuButton.setSelected(false);
        this.sichuanButton.setSelected(false);
        this.dongbeiButton.setSelected(false);
        this.henanButton.setSelected(false);
        this.hunanButton.setSelected(false);
        this.shanxiButton.setSelected(false);
        switch (type) {
            case 1:
                this.mandarinButton.setSelected(true);
                break;
            case 2:
                this.yueyuButton.setSelected(true);
                break;
            case 3:
                this.sichuanButton.setSelected(true);
                break;
            case 4:
                this.dongbeiButton.setSelected(true);
                break;
            case 5:
                this.henanButton.setSelected(true);
                break;
            case 6:
                this.hunanButton.setSelected(true);
                break;
            case 7:
                this.shanxiButton.setSelected(true);
                break;
        }
    }


    /**
     * 刷新数据。
     */
    final void refreshRoles() {

        // Redraws the six slots for VoiceManager.currentLanguage, starting at that language's
        // topPosition, and sets both arrows to match.
        Logger.error(TAG, "refreshRoles mLanguageType: " + VoiceManager.currentLanguage);
        Logger.error(TAG, "refreshRoles topPosition1: " + VoiceSetListView.topPosition1);
        Logger.error(TAG, "refreshRoles topPosition2: " + VoiceSetListView.topPosition2);
        Logger.error(TAG, "refreshRoles topPosition3: " + VoiceSetListView.topPosition3);
        // Every slot is made visible first, because a shorter list drawn earlier may have left
        // some slots GONE.
        for (int i = 0; i < 6; i++) {
            roleViews[i].setVisibility(View.VISIBLE);
        }

        // Mandarin example with 10 names and top 4: the up arrow is light, j + 5 = 9 equals size -
        // 1 so the down arrow is dark, and the slots show names 4 to 9. With top 7 the slots show
        // 7, 8 and 9, and the last three slots are set GONE.
        if (VoiceManager.currentLanguage == 1) {
            int j = VoiceSetListView.topPosition1;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if ((j + 5) >= (VoiceManager.defaultRoleNames.size() - 1)) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                // Only this branch also guards against a negative start; the other six rely on
                // their top position never dropping below 0, which the UP handling keeps.
                if ((j < VoiceManager.defaultRoleNames.size()) && (j >= 0)) {
                    this.roleTexts[i].setText(VoiceManager.defaultRoleNames
                            .get(j));
                    // The box comes from the role list at the same index as the name, so each
                    // language's name list and role list must line up index for index and have the
                    // same length.
                    if (VoiceManager.defaultRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 2) {
            // Codes 2 to 7 repeat the same drawing, each with its own topPosition, name list and
            // role list.
            int j = VoiceSetListView.topPosition2;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.cantoneseRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.cantoneseRoleNames.size()) {
                    this.roleTexts[i].setText(VoiceManager.cantoneseRoleNames
                            .get(j));
                    if (VoiceManager.cantoneseRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 3) {
            // With 3 Sichuan names at top 0 both arrows are dark, since 0 + 5 >= 2, and slots 3 to
            // 5 are set GONE.
            int j = VoiceSetListView.topPosition3;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.sichuanRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.sichuanRoleNames.size()) {
                    this.roleTexts[i].setText(VoiceManager.sichuanRoleNames
                            .get(j));
                    if (VoiceManager.sichuanRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 4) {
            // With 8 Dongbei names at top 2, 2 + 5 = 7 = size - 1, so the down arrow is dark. This
            // matches the DOWN key limit, which refuses to scroll once top reaches size - 6 = 2.
            int j = VoiceSetListView.topPosition4;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.dongbeiRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.dongbeiRoleNames.size()) {
                    this.roleTexts[i].setText(VoiceManager.dongbeiRoleNames
                            .get(j));
                    if (VoiceManager.dongbeiRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 5) {
            // With 8 Henan names at top 1, 1 + 5 = 6 is below size - 1 = 7, so the down arrow
            // stays light, showing that one name is left below the window.
            int j = VoiceSetListView.topPosition5;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.henanRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.henanRoleNames.size()) {
                    this.roleTexts[i]
                            .setText(VoiceManager.henanRoleNames.get(j));
                    if (VoiceManager.henanRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 6) {
            // An empty Hunan list leaves all six slots GONE, with both arrows dark because 0 + 5
            // >= -1.
            int j = VoiceSetListView.topPosition6;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.hunanRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.hunanRoleNames.size()) {
                    this.roleTexts[i]
                            .setText(VoiceManager.hunanRoleNames.get(j));
                    if (VoiceManager.hunanRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        } else if (VoiceManager.currentLanguage == 7) {
            // A code outside 1 to 7 matches no branch, so the slots stay visible with their
            // previous text and the arrows keep their previous images.
            int j = VoiceSetListView.topPosition7;
            if (j == 0) {
                this.upArrow.setImageDrawable(this.uparrowDark);
            } else {
                this.upArrow.setImageDrawable(this.uparrowLight);
            }
            if (j + 5 >= VoiceManager.shanxiRoleNames.size() - 1) {
                this.downArrow.setImageDrawable(this.downarrowDark);
            } else {
                this.downArrow.setImageDrawable(this.downarrowLight);
            }
            for (int i = 0; i < 6; i++) {
                if (j < VoiceManager.shanxiRoleNames.size()) {
                    this.roleTexts[i]
                            .setText(VoiceManager.shanxiRoleNames.get(j));
                    if (VoiceManager.shanxiRoles.get(j).selected) {
                        this.roleImages[i].setImageDrawable(this.boxYes);
                    } else {
                        this.roleImages[i].setImageDrawable(this.boxNo);
                    }
                    j++;
                } else {
                    this.roleViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Places the Mandarin window around selectedIndex1 and writes topPosition1. When the chosen
     * index is one of the last four, the window is pinned to the last full page, size - 6. Index 0
     * starts at 0, and any other index puts the choice in the second slot. A list with fewer than
     * six names always gets 0 for any index from -1 to size - 1.
     */
    static void computeTopPositions() {
        // With 10 names, index 9, 8, 7 or 6 gives 9 - 5, 8 - 4, 7 - 3 or 6 - 2, which all equal 4,
        // the last full window 4 to 9.
        if (VoiceManager.defaultRoleNames.size() - 1 == selectedIndex1) {
            if (VoiceManager.defaultRoleNames.size() >= 6) {
                VoiceSetListView.topPosition1 = VoiceSetListView.selectedIndex1 - 5;
            } else {
                VoiceSetListView.topPosition1 = 0;
            }
        } else if (VoiceManager.defaultRoleNames.size() - 2 == selectedIndex1) {
            if (VoiceManager.defaultRoleNames.size() >= 6) {
                VoiceSetListView.topPosition1 = VoiceSetListView.selectedIndex1 - 4;

            } else {
                VoiceSetListView.topPosition1 = 0;
            }
        } else if (VoiceManager.defaultRoleNames.size() - 3 == selectedIndex1) {
            if (VoiceManager.defaultRoleNames.size() >= 6) {
                VoiceSetListView.topPosition1 = VoiceSetListView.selectedIndex1 - 3;
            } else {
                VoiceSetListView.topPosition1 = 0;
            }
        } else if (VoiceManager.defaultRoleNames.size() - 4 == selectedIndex1) {
            if (VoiceManager.defaultRoleNames.size() >= 6) {
                VoiceSetListView.topPosition1 = VoiceSetListView.selectedIndex1 - 2;
            } else {
                VoiceSetListView.topPosition1 = 0;
            }
        } else if (VoiceSetListView.selectedIndex1 == 0) {
            VoiceSetListView.topPosition1 = VoiceSetListView.selectedIndex1;
        } else {
            // With 10 names, index 3 gives 2 and index 5 gives 4, the same last window as the
            // branches above. Index -1, meaning no choice yet, gives max(-2, 0) = 0.
            VoiceSetListView.topPosition1 = Math.max(VoiceSetListView.selectedIndex1 - 1, 0);
        }
    }

    /**
     * 选择发音人
     * 
     * @param slot
     *            发音人序号
     */
    final void onRoleSelected(int slot) {
        // If currentLanguage matches no branch, index stays 0, TtsPlayer.defaultVoice keeps its
        // old value, and both are saved as they stand.
        int index = 0;
        Logger.debug(
                TAG,
                VoiceSetListView.this.languageType+"  "+VoiceSetListView.this.languageIndex);
        // Clicks are ignored once LEFT has moved focus out of the role slots and turned this flag
        // off.
        if(roleFocusEnabled){
            if (VoiceManager.currentLanguage == 1) {
                // slot is the 1-based slot tag set in initRoleViews, so the list index is
                // topPosition + slot - 1. For example, top 4 and slot 2 give index 5. The slot
                // must be one that refreshRoles left visible, so that the index falls inside the
                // list.
                index = VoiceSetListView.topPosition1 + slot - 1;
                Logger.debug(TAG, "isSPEAK=" + index);

                VoiceSetListView.selectedIndex1 = index;
                TtsPlayer.defaultVoice = VoiceManager.defaultRoles.get(index).id;
            } else if (VoiceManager.currentLanguage == 2) {
                // Codes 2 to 7 use the same slot arithmetic, storing the result in that language's
                // selectedIndex before reading the voice id from its role list.
                VoiceSetListView.selectedIndex2 = VoiceSetListView.topPosition2
                        + slot - 1;
                index = VoiceSetListView.selectedIndex2;
                TtsPlayer.defaultVoice = VoiceManager.cantoneseRoles
                        .get(index).id;
            } else if (VoiceManager.currentLanguage == 3) {
                VoiceSetListView.selectedIndex3 = VoiceSetListView.topPosition3
                        + slot - 1;
                index = VoiceSetListView.selectedIndex3;
                TtsPlayer.defaultVoice = VoiceManager.sichuanRoles
                        .get(index).id;
            } else if (VoiceManager.currentLanguage == 4) {
                VoiceSetListView.selectedIndex4 = VoiceSetListView.topPosition4
                        + slot - 1;
                index = VoiceSetListView.selectedIndex4;
                TtsPlayer.defaultVoice = VoiceManager.dongbeiRoles
                        .get(index).id;
            } else if (VoiceManager.currentLanguage == 5) {
                VoiceSetListView.selectedIndex5 = VoiceSetListView.topPosition5
                        + slot - 1;
                index = VoiceSetListView.selectedIndex5;
                TtsPlayer.defaultVoice = VoiceManager.henanRoles
                        .get(index).id;
            } else if (VoiceManager.currentLanguage == 6) {
                VoiceSetListView.selectedIndex6 = VoiceSetListView.topPosition6
                        + slot - 1;
                index = VoiceSetListView.selectedIndex6;
                TtsPlayer.defaultVoice = VoiceManager.hunanRoles
                        .get(index).id;
            } else if (VoiceManager.currentLanguage == 7) {
                VoiceSetListView.selectedIndex7 = VoiceSetListView.topPosition7
                        + slot - 1;
                index = VoiceSetListView.selectedIndex7;
                TtsPlayer.defaultVoice = VoiceManager.shanxiRoles
                        .get(index).id;
            }
            // Saves the current language, the computed index and the new voice id before the
            // sample is spoken.
            VoiceManager.savePreferences(context, VoiceManager.currentLanguage, index,
                    TtsPlayer.defaultVoice);
            // Speaks a fixed greeting through the ActionManager, with a VoiceCallbackImpl bound to
            // this view for its callbacks.
            speaker.speak("欢迎使用示例应用", false,
                    new VoiceCallbackImpl(this));

            saveLanguageSelection();
            // Message 1 is sent only after the voice has been set, saved and handed to the
            // speaker.
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * Finds the role at languageIndex in the list for languageType, makes its id
     * TtsPlayer.defaultVoice, and saves all three to preferences. languageIndex must be a valid
     * index in that list. With languageType outside 1 to 7 the voice is left unchanged and still
     * saved.
     */
    public final void saveLanguageSelection() {
        Logger.debug(TAG, "resetLanguage: " + languageType+"  "+languageIndex);
        if (languageType == 1) {
            TtsPlayer.defaultVoice = VoiceManager.defaultRoles.get(languageIndex).id;
        } else if (languageType == 2) {
            TtsPlayer.defaultVoice = VoiceManager.cantoneseRoles
                    .get(languageIndex).id;
        } else if (languageType == 3) {
            TtsPlayer.defaultVoice = VoiceManager.sichuanRoles
                    .get(languageIndex).id;
        } else if (languageType == 4) {
            TtsPlayer.defaultVoice = VoiceManager.dongbeiRoles
                    .get(languageIndex).id;
        } else if (languageType == 5) {
            TtsPlayer.defaultVoice = VoiceManager.henanRoles
                    .get(languageIndex).id;
        } else if (languageType == 6) {
            TtsPlayer.defaultVoice = VoiceManager.hunanRoles
                    .get(languageIndex).id;
        } else if (languageType == 7) {
            TtsPlayer.defaultVoice = VoiceManager.shanxiRoles
                    .get(languageIndex).id;
        }
        VoiceManager.savePreferences(context, languageType, languageIndex, TtsPlayer.defaultVoice);
    }

    /**
     * Handles the remote D-pad. UP and DOWN scroll the six-slot window when focus is on the first
     * or last slot. LEFT moves focus from a slot back to the language button, or from a language
     * button out to the SettingCallback. RIGHT highlights the label of the focused language
     * button. Keys it does not consume go to RelativeLayout's default dispatch, which moves focus.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other actions go straight to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // The log line already dereferences the focused child, so this branch expects
                // focus to be inside this view.
                Logger.debug(
                        TAG,
                        "getFocusedChild().findFocus()"
                                + getFocusedChild().findFocus().getTag());
                Logger.debug(TAG, "VoiceManager.mLanguageType down = "
                        + VoiceManager.currentLanguage + " mIndex "
                        + languageIndex);
                // Stops DOWN on the last name of the list. Example: 4 names, top 0, focus on slot
                // 3 gives 3 + 0 = 3 = size - 1, so the key is consumed and focus stays there
                // instead of moving into a GONE slot or out of the list.
                if (isRoleFocused()) {
                    if ((VoiceManager.currentLanguage == 1)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition1 == VoiceManager.defaultRoleNames.size() - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 2)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition2 == VoiceManager.cantoneseRoleNames.size()
                                            - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 3)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition3 == VoiceManager.sichuanRoleNames.size()
                                            - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 4)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition4 == VoiceManager.dongbeiRoleNames.size()
                                            - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 5)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition5 == VoiceManager.henanRoleNames.size() - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 6)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition6 == VoiceManager.hunanRoleNames.size() - 1)) {
                        return true;
                    }
                    if ((VoiceManager.currentLanguage == 7)
                            && (getFocusedRoleIndex()
                                    + VoiceSetListView.topPosition7 == VoiceManager.shanxiRoleNames.size() - 1)) {
                        return true;
                    }
                }
                // From the bottom slot, DOWN scrolls the window by one instead of moving focus.
                // The limit, size - 6, is the last full window: with 10 names the top stops at 4.
                // For a list under six names the limit is negative, so the key is simply consumed.
                if (getFocusedChild().findFocus().equals(this.roleViews[5])) {
                    if (VoiceManager.currentLanguage == 1) {
                        if (VoiceSetListView.topPosition1 >= VoiceManager.defaultRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition1++;
                    } else if (VoiceManager.currentLanguage == 2) {
                        if (VoiceSetListView.topPosition2 >= VoiceManager.cantoneseRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition2++;
                    } else if (VoiceManager.currentLanguage == 3) {
                        if (VoiceSetListView.topPosition3 >= VoiceManager.sichuanRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition3++;
                    } else if (VoiceManager.currentLanguage == 4) {
                        if (VoiceSetListView.topPosition4 >= VoiceManager.dongbeiRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition4++;
                    } else if (VoiceManager.currentLanguage == 5) {
                        if (VoiceSetListView.topPosition5 >= VoiceManager.henanRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition5++;
                    } else if (VoiceManager.currentLanguage == 6) {
                        if (VoiceSetListView.topPosition6 >= VoiceManager.hunanRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition6++;
                    } else if (VoiceManager.currentLanguage == 7) {
                        if (VoiceSetListView.topPosition7 >= VoiceManager.shanxiRoleNames
                                .size() - 6) {
                            return true;
                        }
                        VoiceSetListView.topPosition7++;
                    }

                    // Redraws first and then clears and requests focus on slot 5 again, so focus
                    // stays on the bottom slot, which now shows the next name.
                    refreshRoles();
                    this.roleViews[5].clearFocus();
                    this.roleViews[5].requestFocus();
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Logger.debug(
                        TAG,
                        "up_getFocusedChild().findFocus()"
                                + getFocusedChild().findFocus().getTag());
                // From the top slot, UP scrolls back by one and stops at 0. For example, top 4
                // becomes 3 and slot 0 now shows name 3, with focus kept on slot 0 after the
                // redraw.
                if (getFocusedChild().findFocus().equals(this.roleViews[0])) {
                    if (VoiceManager.currentLanguage == 1) {
                        if (VoiceSetListView.topPosition1 <= 0)
                            return true;
                        VoiceSetListView.topPosition1--;
                    } else if (VoiceManager.currentLanguage == 2) {
                        if (VoiceSetListView.topPosition2 <= 0)
                            return true;
                        VoiceSetListView.topPosition2--;
                    } else if (VoiceManager.currentLanguage == 3) {
                        if (VoiceSetListView.topPosition3 <= 0)
                            return true;
                        VoiceSetListView.topPosition3--;
                    } else if (VoiceManager.currentLanguage == 4) {
                        if (VoiceSetListView.topPosition4 <= 0)
                            return true;
                        VoiceSetListView.topPosition4--;
                    } else if (VoiceManager.currentLanguage == 5) {
                        if (VoiceSetListView.topPosition5 <= 0)
                            return true;
                        VoiceSetListView.topPosition5--;
                    } else if (VoiceManager.currentLanguage == 6) {
                        if (VoiceSetListView.topPosition6 <= 0)
                            return true;
                        VoiceSetListView.topPosition6--;
                    } else if (VoiceManager.currentLanguage == 7) {
                        if (VoiceSetListView.topPosition7 <= 0)
                            return true;
                        VoiceSetListView.topPosition7--;
                    }

                    refreshRoles();
                    this.roleViews[0].clearFocus();
                    this.roleViews[0].requestFocus();
                    return true;
                }
                // UP on the Mandarin button is consumed, so focus does not move up from it.
                if ((this.mandarinButton != null)
                        && (this.mandarinButton.isFocused())) {
                    return true;
                }

            }
            // Keys not consumed above reach this switch. UP and DOWN break out of it into the
            // label reset that follows, while LEFT, RIGHT and any other key return from inside it.
            switch (event.getKeyCode()) {
                // Whitens the label of the focused language button, because default dispatch is
                // about to move focus off it. Mandarin is absent here because UP on it was already
                // consumed.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (this.sichuanButton.isFocused()) {
                        this.sichuanText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    if (this.yueyuButton.isFocused()) {
                        this.yueyuText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    if (this.dongbeiButton.isFocused()) {
                        this.dongbeiText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    if (this.henanButton.isFocused()) {
                        this.henanText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    if (this.hunanButton.isFocused()) {
                        this.hunanText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    if (this.shanxiButton.isFocused()) {
                        this.shanxiText.setTextColor(getResources().getColor(
                                R.color.white));
                    }
                    break;

                // No work here; the label reset after the switch and the default dispatch handle
                // DOWN.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    boolean isFocused = false;
                    int i;
                    // The loop keeps i at the focused slot so that the matching slot can be
                    // cleared below.
                    for (i = 0; i < this.roleViews.length; i++) {
                        if (this.roleViews[i].isFocused()) {
                            isFocused = true;
                            break;
                        }
                    }

                    // Leaving the role list moves focus back to the language button
                    if (isFocused) {
                        // All seven labels turn white, role clicks are turned off through
                        // roleFocusEnabled, and focus goes to focusedButton, the language last
                        // opened by selectLanguage.
                        this.mandarinText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.sichuanText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.yueyuText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.dongbeiText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.henanText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.hunanText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.shanxiText.setTextColor(getResources()
                                .getColor(R.color.white));
                        this.roleFocusEnabled = false;
                        this.roleViews[i].clearFocus();
                        this.focusedButton.requestFocus();
                        return true;
                    }

                    // LEFT from a language button: only that button stays focusable, its label
                    // turns white, and the SettingCallback is asked to take focus. The key is
                    // consumed whether or not a listener is set. The same steps follow for each of
                    // the other six buttons.
                    if (this.sichuanButton.isFocused()) {
                        this.sichuanText.setTextColor(getResources().getColor(
                                R.color.white));
                        setButtonFocusable(3);
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.mandarinButton.isFocused()) {
                        setButtonFocusable(1);
                        this.mandarinText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.yueyuButton.isFocused()) {
                        setButtonFocusable(2);
                        this.yueyuText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.dongbeiButton.isFocused()) {
                        setButtonFocusable(4);
                        this.dongbeiText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.henanButton.isFocused()) {
                        setButtonFocusable(5);
                        this.henanText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.hunanButton.isFocused()) {
                        setButtonFocusable(6);
                        this.hunanText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null) {
                            listener.requestFocus();
                        }
                        return true;
                    }

                    if (this.shanxiButton.isFocused()) {
                        setButtonFocusable(7);
                        this.shanxiText.setTextColor(getResources().getColor(
                                R.color.white));
                        if (this.listener != null)
                            listener.requestFocus();
                        return true;
                    } else {
                        // LEFT with focus on none of the six slots or seven buttons goes to
                        // default dispatch.
                        return super.dispatchKeyEvent(event);
                    }
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Highlights the label of the focused language button, then lets default
                    // dispatch move focus. The highlight stays in place until LEFT, UP or
                    // selectLanguage whitens it.
                    if (this.sichuanButton.isFocused()) {
                        this.sichuanText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.mandarinButton.isFocused()) {
                        this.mandarinText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.yueyuButton.isFocused()) {
                        this.yueyuText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.dongbeiButton.isFocused()) {
                        this.dongbeiText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.henanButton.isFocused()) {
                        this.henanText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.hunanButton.isFocused()) {
                        this.hunanText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    if (this.shanxiButton.isFocused()) {
                        this.shanxiText.setTextColor(Color.argb(255, 72, 222,
                                215));
                    }
                    return super.dispatchKeyEvent(event);

                default:
                    // Other keys, such as the centre key, pass to default dispatch, where the
                    // click listeners on the buttons and slots take them.
                    return super.dispatchKeyEvent(event);
            }
            // Reached only by UP or DOWN keys not consumed above. It whitens the label of a
            // focused button for codes 1 to 6 before default dispatch moves focus away.
            if (this.mandarinButton.isFocused()) {
                this.mandarinText.setTextColor(getResources().getColor(
                        R.color.white));
            }
            if (this.yueyuButton.isFocused()) {
                this.yueyuText.setTextColor(getResources().getColor(
                        R.color.white));
            }
            if (this.sichuanButton.isFocused()) {
                this.sichuanText.setTextColor(getResources().getColor(
                        R.color.white));
            }
            if (this.dongbeiButton.isFocused()) {
                this.dongbeiText.setTextColor(getResources().getColor(
                        R.color.white));
            }
            if (this.henanButton.isFocused()) {
                this.henanText.setTextColor(getResources().getColor(
                        R.color.white));
            }
            if (this.hunanButton.isFocused()) {
                this.hunanText.setTextColor(getResources().getColor(
                        R.color.white));
            }
        }
        // Key-up events and UP or DOWN keys that fell through the switch end in default dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calls cancelAll on the speaker when one exists, and does nothing otherwise.
     */
    public final void stopSpeaking() {
        if (this.speaker != null)
            this.speaker.cancelAll();
    }

    /**
     * True when the view focused inside this layout is one of the six slots. It reads
     * getFocusedChild, so some child of this view must hold focus when it is called.
     */
    private boolean isRoleFocused() {
        boolean isFocused = false;
        for (int i = 0; i < this.roleViews.length; i++)
            if (getFocusedChild().findFocus().equals(this.roleViews[i])) {
                isFocused = true;
                break;
            }
        return isFocused;
    }

    /**
     * Returns the 0-based index of the focused slot, or 0 when no slot has focus. That fallback
     * matches slot 0, so callers check isRoleFocused first, as the DOWN handling does.
     */
    private int getFocusedRoleIndex() {
        for (int i = 0; i < this.roleViews.length; i++)
            if (getFocusedChild().findFocus().equals(this.roleViews[i]))
                return i;
        return 0;
    }
}
