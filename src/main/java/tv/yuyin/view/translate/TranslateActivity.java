/*
 * Runs a voice translation screen. Recognized text comes in through onTranslateRequest or
 * translate. translate sends the text as an HTTP GET and hands the reply to a
 * TranslateResultListener, while showTranslated shows a result, stores the pair and speaks it with
 * the shared TtsPlayer. The direction is read from the TranslateModeManager singleton, where 17
 * sends type cnen and 18 sends encn. Each stored pair goes into a ten-slot ring in the
 * traslate_history preferences, and the up and down keys walk that ring through historyIndex. The
 * manager is attached and registered as voice listener only between onResume and onPause.
 */
package tv.yuyin.view.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;
import tv.yuyin.ai.recognizer.Recognizer;
import tv.yuyin.ai.synthesis.TtsPlayer;
import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.view.proxy.VoiceRegistrar;

public class TranslateActivity extends Activity
{
    static final String logTag = TranslateActivity.class.getSimpleName();
    private TextView dividerView;

    TextView inputView;
    TextView outputView;

    private ImageView modeTagView;
    private WaveformView waveformView;

    private LinearLayout controlPanel;
    private TextView animationTipView;

    private Context mContext;
    /** 当前播音 */
    private TtsPlayer voiceEngine;

    LinearLayout textContentView;
    ImageView titleImageView;

    private SharedPreferences history;
    /**
     * Slot of the history entry on screen. It is -1 until a slot is picked, and after that it
     * stays within 0 to 9 because every step is taken modulo 10.
     */
    int historyIndex = -1;

    /**
     * Mode and feed type of the pair on screen. Both are written into each saved entry, and they
     * pick the font tier in adjustTextLayout and the speech type in showTranslated.
     */
    int mode = 17;
    int feedType = 0;

    /** Click监听 */
    private View.OnClickListener clickListener = new TranslateClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate, hash code : " + hashCode());
        mContext = this;
        this.setContentView(R.layout.activity_translate);
        PlatformFactory.getInstance(mContext).changeInputSource();

        // 初始化成员变量
        this.inputView = (TextView) this.findViewById(R.id.tra_text_input);
        this.outputView = (TextView) this.findViewById(R.id.tra_text_out);
        this.dividerView = (TextView) this.findViewById(R.id.tra_text_divider);

        this.modeTagView = (ImageView) this.findViewById(R.id.tra_mode_tag);

        this.waveformView = (WaveformView) findViewById(R.id.tra_animation_wave);

        this.controlPanel = (LinearLayout) findViewById(R.id.tra_ctr_panel);

        this.animationTipView = (TextView) findViewById(R.id.tra_animation_tip);

        this.textContentView = (LinearLayout) findViewById(R.id.tra_text_real_content);
        this.titleImageView = (ImageView) findViewById(R.id.tra_text_title_img);
        
        inputView.setTypeface(Typeface.SANS_SERIF);
        outputView.setTypeface(Typeface.SANS_SERIF);

        animationTipView.setText(R.string.tra_animation_tip_1);

        findViewById(R.id.tra_ctr_next_item).setOnClickListener(clickListener);
        findViewById(R.id.tra_ctr_pre_item).setOnClickListener(clickListener);
        findViewById(R.id.tra_ctr_voice).setOnClickListener(clickListener);
        findViewById(R.id.tra_ctr_word).setOnClickListener(clickListener);

        // The icon follows the manager's current mode, not the mode field, which may be
        // overwritten below from the launching intent.
        if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 17)
        {
            modeTagView.setImageResource(R.drawable.tra_img_lab_01);
        }
        else if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 18)
        {
            modeTagView.setImageResource(R.drawable.tra_img_lab_02);
        }

        history = getSharedPreferences("traslate_history", Activity.MODE_PRIVATE);

        Intent curIntent = getIntent();
        // A withdata launch shows a finished pair at once. mode and feedType must be set before
        // saveHistory because it stores those fields. A missing in or out extra shows as the text
        // null, since "" + null gives that string, and that text is saved like any other.
        if (curIntent != null && "tv.yuyin.translate.withdata".equals(curIntent.getAction()))
        {
            titleImageView.setVisibility(View.GONE);
            textContentView.setVisibility(View.VISIBLE);
            
            mode = curIntent.getIntExtra("mode", 17);
            feedType = curIntent.getIntExtra("feedtype", 0);
            inputView.setText("" + curIntent.getStringExtra("in"));
            outputView.setText("" + curIntent.getStringExtra("out"));
            saveHistory();
        }
        this.findViewById(R.id.tra_ctr_voice).requestFocus();
        // The player is obtained last, and onDestroy, stopListening and requestTranslation all
        // call it without a null check.
        this.voiceEngine = TtsPlayer.getInstance(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.voiceEngine.stop();
        this.voiceEngine.release();

        Log.d(logTag, "onDestroy, hash code : " + hashCode());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(logTag, "onResume, hash code : " + hashCode());

        // The manager becomes the voice listener and is attached to this activity each time the
        // screen comes to the front. onPause undoes all three steps, so voice events reach the
        // manager only while the activity is resumed.
        VoiceRegistrar.register(this, TranslateModeManager.getInstance(mContext));
        TranslateModeManager.getInstance(mContext).attach(this);
        TranslateModeManager.getInstance(mContext).setTranslate(true);

        updateNavButtons();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d(logTag, "onPause, hash code : " + hashCode());

        VoiceRegistrar.unregister(this);
        TranslateModeManager.getInstance(mContext).setTranslate(false);
        TranslateModeManager.getInstance(mContext).attach(null);
    }

    public final void stopListening()
    {
        // startListening undoes each of these view changes. The panel goes INVISIBLE rather than
        // GONE, so its space stays reserved.
        voiceEngine.stop();
        animationTipView.setVisibility(View.GONE);

        waveformView.startRecording();
        controlPanel.setVisibility(View.INVISIBLE);
    }

    public final void updateWave(int volume)
    {
        // A volume of 29 is dropped, and every other value is passed on unchanged.
        if (volume != 29)
            waveformView.setRecordingVolume(volume);
    }

    /** 界面行为是恢复控制面板与提示 */
    public final void startListening()
    {
        // Unlike translate, this brings the tip back and leaves the text area and history
        // untouched.
        waveformView.stopRecording();
        findViewById(R.id.tra_ctr_voice).requestFocus();
        controlPanel.setVisibility(View.VISIBLE);
        animationTipView.setVisibility(View.VISIBLE);
    }

    /** 界面行为是增加文本框 */
    public final void translate(String text)
    {
        // Shows the new input with an empty output, then sends a request only for non-empty text.
        // Null or empty text just resets the views. The font tier comes from the mode field as it
        // stands, which may still hold the mode of the previous pair.
        waveformView.stopRecording();
        findViewById(R.id.tra_ctr_voice).requestFocus();
        controlPanel.setVisibility(View.VISIBLE);
        // 除去提示
        titleImageView.setVisibility(View.GONE);
        textContentView.setVisibility(View.VISIBLE);

        adjustTextLayout(text);
        inputView.setText(text);
        outputView.setText("");

        // 发起请求
        if (!TextUtils.isEmpty(text))
        {
            // A mode other than 17 or 18 leaves the type empty in the query.
            String translateType = "";
            if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 17)
            {
                translateType = "cnen";
            }
            else if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 18)
            {
                translateType = "encn";
            }
            // The sid is read from the SID preferences in multi-process mode and falls back to an
            // empty string when none is stored.
            String sid = this.getSharedPreferences("SID", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString("sid", "");
            // Only the text is URL-encoded, using the one-argument encode and so the platform
            // default charset. The server base comes from a system property with a built-in
            // default.
            String url = System.getProperty("tv.yuyin.translate.server", "http://translate.openspeech.cn") + "/translate?key=TV&appid=" + Recognizer.appId + "&params=type="
                    + translateType + ";outfmt=json;sid=" + sid + "&txt=" + URLEncoder.encode(text);
            HttpRequest httpRequest = new HttpRequest();

            // The reply arrives later through TranslateResultListener, which holds this activity,
            // and nothing here waits for it.
            TranslateResultListener myListener = new TranslateResultListener(this);
            httpRequest.open("GET", url, myListener);
            httpRequest.sendBody(null);
        }
    }

    /** 界面行为是增加文本框以及触发翻译后的播音请求 */
    private void showTranslated(String text)
    {
        // The pair is saved right after the output is set, because saveHistory skips entries whose
        // input or output is empty.
        outputView.setText(text);
        saveHistory();

        // Type 4098 is used only for feed type 0 in mode 17. Any other pair gets 4097, for example
        // feed type 3 in mode 17 or feed type 0 in mode 18.
        if (feedType == 0 && this.mode == 17)
        {
            requestTranslation(text, 4098);
        }
        else
        {
            requestTranslation(text, 4097);
        }
    }

    public final void onTranslateRequest(String text, int type)
    {
        // These five command phrases only bring back the title image. The text area becomes
        // INVISIBLE, and mode and feedType keep their old values.
        if ("翻译".equals(text) || "英译中".equals(text) || "英译汉".equals(text) || "中译英".equals(text) || "汉译英".equals(text))
        {
            titleImageView.setVisibility(View.VISIBLE);
            textContentView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // The mode is copied from the manager here, so the saved entry and the speech choice
            // match the direction in force now.
            this.mode = TranslateModeManager.getInstance(mContext).getTranslateMode();
            this.feedType = type;

            switch (type)
            {
                case 0:
                {
                    // In mode 18 the text already in the input view is scanned, not the new text.
                    // A single character above 127 replaces what will be shown with a fixed
                    // prompt. For example, an input of abc lets the new text through, while any
                    // Chinese character swaps it.
                    if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 18)
                    {
                        String oldInput = "" + inputView.getText();

                        for (int i = 0; i < oldInput.length(); i++)
                        {
                            if (oldInput.charAt(i) > 127)
                            {
                                text = "当前是英译中状态 请说英文";
                                break;
                            }
                        }
                    }

                    showTranslated(text);
                }
                    break;

                case 3:
                case 4:
                    showTranslated(text);
                    break;

                // Other types still update mode and feedType but show and save nothing.
                default:
                    break;
            }
        }
    }

    public final void updateModeIcon(int mode)
    {
        // Values other than 17 and 18 leave the icon as it was.
        if (mode == 17)
        {
            modeTagView.setImageResource(R.drawable.tra_img_lab_01);
        }
        else if (mode == 18)
        {
            modeTagView.setImageResource(R.drawable.tra_img_lab_02);
        }
    }

    /** 重载事件 处理上一条 下一条 以及菜单键切换翻译模式 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key, handled or not, is still passed to the superclass, so the return value is
        // always the default one. Down moves to a newer history entry and up moves to an older
        // one.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                String entry = getNextEntry();
                if (entry != null)
                {
                    titleImageView.setVisibility(View.GONE);
                    textContentView.setVisibility(View.VISIBLE);
                    try
                    {
                        JSONObject entryJson = new JSONObject(entry);
                        String curIn = entryJson.getString("in");
                        String cutOut = entryJson.getString("out");
                        // mode and feedType are restored before adjustTextLayout because it sizes
                        // the text by mode.
                        mode = entryJson.getInt("mode");
                        feedType = entryJson.getInt("feedtype");

                        adjustTextLayout(curIn);
                        inputView.setText(curIn);
                        outputView.setText(cutOut);
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                updateNavButtons();
            }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            {
                String entry = getPreviousEntry();
                if (entry != null)
                {
                    titleImageView.setVisibility(View.GONE);
                    textContentView.setVisibility(View.VISIBLE);
                    try
                    {
                        JSONObject entryJson = new JSONObject(entry);
                        String curIn = entryJson.getString("in");
                        String cutOut = entryJson.getString("out");
                        mode = entryJson.getInt("mode");
                        feedType = entryJson.getInt("feedtype");

                        adjustTextLayout(curIn);
                        inputView.setText(curIn);
                        outputView.setText(cutOut);
                        
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                updateNavButtons();
            }
                break;

            case KeyEvent.KEYCODE_MENU:
            {
                // Menu flips between the two modes through the manager, and the icon is not
                // changed here.
                if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 17)
                {
                    TranslateModeManager.getInstance(mContext).setTranslateMode(18);
                }
                else if (TranslateModeManager.getInstance(mContext).getTranslateMode() == 18)
                {
                    TranslateModeManager.getInstance(mContext).setTranslateMode(17);
                }
            }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void saveHistory()
    {
        String curIn = "" + inputView.getText();
        String cutOut = "" + outputView.getText();
        // A pair with a blank output is never stored.
        if (!TextUtils.isEmpty(curIn) && !TextUtils.isEmpty(cutOut))
        {
            JSONObject entryJson = new JSONObject();
            try
            {
                entryJson.put("in", curIn);
                entryJson.put("out", cutOut);
                entryJson.put("mode", mode);
                entryJson.put("feedtype", feedType);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            SharedPreferences.Editor et = history.edit();

            // store_pos holds the last written slot, so the next slot is one past it modulo 10.
            // The first save goes to slot 0, computed from -1, and after slot 9 the eleventh save
            // overwrites slot 0.
            int curPos = (history.getInt("store_pos", -1) + 1) % 10;
            et.putString("" + curPos, entryJson.toString());
            et.putInt("store_pos", curPos);
            // apply writes to disk asynchronously, but reads through history see the new values at
            // once.
            et.apply();

            // The view now points at the newest slot, so a following down key returns nothing.
            historyIndex = curPos;
            Log.d(logTag, "Save " + historyIndex + " [" + entryJson.toString() + "]");
            updateNavButtons();
        }
    }

    public final String getPreviousEntry()
    {
        // Steps one slot back through the ring and returns that entry. When there is nothing
        // older, it returns null and leaves historyIndex where it was.
        int store = history.getInt("store_pos", -1);
        String result = null;

        // When nothing is picked yet, the method jumps straight to the newest slot and returns it,
        // or returns null if nothing was ever saved.
        if (historyIndex == -1)
        {
            if (store == -1)
            {
                Log.d(logTag, "Store is null");
                return result;
            }

            historyIndex = store;
            result = history.getString("" + historyIndex, null);
            return result;
        }

        historyIndex = historyIndex - 1;
        historyIndex = (historyIndex + 10) % 10;
        // Landing on store means the walk has gone all the way round, so the current slot was the
        // oldest. For example, with ten full slots, store 3 and index 4, the step to 3 is undone.
        if (historyIndex == store)
        {
            historyIndex = historyIndex + 1;
            historyIndex = (historyIndex + 10) % 10;
            return result;
        }

        result = history.getString("" + historyIndex, null);
        // An empty slot means fewer than ten saves. With store 3 and index 0, the step to 9 finds
        // nothing and is undone.
        if (result == null)
        {
            historyIndex = historyIndex + 1;
            historyIndex = (historyIndex + 10) % 10;
            return result;
        }

        Log.d(logTag, "Get pre : " + historyIndex + "[" + result + "]");
        return result;
    }

    public final String getNextEntry()
    {
        // Steps one slot forward toward store and returns that entry, or returns null at the
        // newest slot.
        int store = history.getInt("store_pos", -1);
        String result = null;

        if (historyIndex == -1)
        {
            // From the unset state the index moves to store, which then matches the check below
            // and yields null. The index stays set afterwards.
            historyIndex = store;
        }

        if (historyIndex == -1)
        {
            Log.d(logTag, "Store is null");
            return result;
        }

        if (historyIndex == store)
        {
            return result;
        }

        historyIndex = historyIndex + 1;
        historyIndex = (historyIndex + 10) % 10;

        result = history.getString("" + historyIndex, null);
        // An empty slot falls back to the newest entry at store instead of returning null.
        if (result == null)
        {
            historyIndex = store;
            result = history.getString("" + historyIndex, null);
        }

        Log.d(logTag, "Get next : " + historyIndex + "[" + result + "]");

        return result;
    }

    /**
     * 播报文本
     * 
     * @param text 要进行的播音内容
     * @param type 进行播音事件的类型
     */
    final void requestTranslation(String text, int type)
    {
        // Ongoing speech is always stopped first, so a type other than 4097 or 4098 just silences
        // the player. 4098 passes true to speak and 4097 passes false.
        voiceEngine.stop();

        if (type == 4098)
        {
            voiceEngine.speak(true, text);
        }
        else if (type == 4097)
        {
            voiceEngine.speak(false, text);
        }
    }

    final void adjustTextLayout(String text)
    {
        // Picks one of three size tiers from the text length: below minLen is tier 1, from minLen
        // up to maxLen is tier 2, and maxLen or more is tier 3. It then applies that tier's text
        // size, side margins and divider margins.
        ViewGroup mview = (ViewGroup) this.inputView.getParent();
        if (mview != null && text != null)
        {
            int textSize = this.getResources().getDimensionPixelSize(R.dimen.tra_text_textsize_1);
            int inputMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_input_marg_lr_1);
            int dividerMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_divider_marg_tb_1);

            int minLen = 46;
            int maxLen = 68;

            // Mode 18 doubles both limits to 92 and 136. A 50-character text is therefore tier 2
            // in mode 17 but tier 1 in mode 18.
            if (mode == 18)
            {
                minLen = minLen * 2;
                maxLen = maxLen * 2;
            }

            if (text.length() >= minLen && text.length() < maxLen)
            {
                textSize = this.getResources().getDimensionPixelSize(R.dimen.tra_text_textsize_2);
                inputMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_input_marg_lr_2);
                dividerMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_divider_marg_tb_2);
            }
            else if (text.length() >= maxLen)
            {
                textSize = this.getResources().getDimensionPixelSize(R.dimen.tra_text_textsize_3);
                inputMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_input_marg_lr_3);
                dividerMargin = this.getResources().getDimensionPixelSize(R.dimen.tra_text_divider_marg_tb_3);
            }

            this.inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.inputView.setLineSpacing(2, 1);
            this.outputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.outputView.setLineSpacing(2, 1);

            // The casts assume all three views are laid out in a LinearLayout, and any other
            // parent type throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.inputView.getLayoutParams();
            layoutParams.leftMargin = inputMargin;
            layoutParams.rightMargin = inputMargin;
            mview.updateViewLayout(this.inputView, layoutParams);

            layoutParams = (LinearLayout.LayoutParams) this.outputView.getLayoutParams();
            layoutParams.leftMargin = inputMargin;
            layoutParams.rightMargin = inputMargin;
            mview.updateViewLayout(this.outputView, layoutParams);

            layoutParams = (LinearLayout.LayoutParams) this.dividerView.getLayoutParams();
            layoutParams.topMargin = dividerMargin;
            layoutParams.bottomMargin = dividerMargin;
            mview.updateViewLayout(this.dividerView, layoutParams);
        }
        else
        {
            // With no parent or with null text, nothing is resized and only a debug line is
            // logged.
            Logger.debug(logTag, "showUserText error " + mview + ",  text[" + text + "]");
        }
    }

    final void updateNavButtons()
    {
        if (historyIndex < 100)
            return;

        int store = history.getInt("store_pos", -1);
        if (store == -1)
        {
            // 元素为空
            setNavEnabled(false, false);
            return;
        }

        if (historyIndex == -1)
        {
            setNavEnabled(true, true);
            return;
        }

        String lastOne = history.getString("9", null);
        if (lastOne != null)
        {
            if (historyIndex == store)
            {
                setNavEnabled(true, false);
            }
            else if (historyIndex == (store + 1) % 10)
            {
                setNavEnabled(false, true);
            }
            else
            {
                setNavEnabled(true, true);
            }

            return;
        }

        // 元素小于存储条目
        if (historyIndex == 0)
        {
            if (store == historyIndex)
            {
                // 该栈中只有一个历史元素
                setNavEnabled(false, false);
                return;
            }

            setNavEnabled(false, true);
            return;
        }

        if (historyIndex == store)
        {
            // 当前为栈顶
            setNavEnabled(true, false);
            return;
        }

        setNavEnabled(true, true);
    }

    private void setNavEnabled(boolean pre, boolean next)
    {

        // Focus moves to the voice button before a focused nav button is disabled, so focus does
        // not stay on a control that can no longer take it.
        if (findViewById(R.id.tra_ctr_next_item).isFocused() && !next)
        {
            findViewById(R.id.tra_ctr_voice).requestFocus();
        }

        if (findViewById(R.id.tra_ctr_pre_item).isFocused() && !pre)
        {
            findViewById(R.id.tra_ctr_voice).requestFocus();
        }

        ((Button) findViewById(R.id.tra_ctr_pre_item)).setEnabled(pre);
        ((Button) findViewById(R.id.tra_ctr_pre_item)).setFocusable(pre);
        ((Button) findViewById(R.id.tra_ctr_next_item)).setEnabled(next);
        ((Button) findViewById(R.id.tra_ctr_next_item)).setFocusable(next);
    }
}
