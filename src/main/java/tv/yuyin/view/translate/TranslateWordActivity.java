/*
 * Shows one translation result: onCreate reads mode, in and out from the intent, puts one side
 * into a DrawText and the other into a label sized by length, and prepares a pool of detail rows
 * plus a shared MediaPlayer. parseSymbols turns a JSON result into WordState entries (type 1 for
 * pronunciation URLs, others for part-of-speech meanings), and showDetailItems fills rows from
 * such a list. Key presses drive the rest: left and right start and stop the DrawText, and centre
 * looks up the WordState list cached under the detail word's text and plays a chosen
 * pronunciation. The player lives from onCreate until onDestroy releases it.
 */
package tv.yuyin.view.translate;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.platform.PlatformFactory;

public class TranslateWordActivity extends Activity {

    static final String TAG = TranslateWordActivity.class.getSimpleName();

    /**
     * Receives one side of the translation through showText; the left and right keys start and
     * stop it.
     */
    private DrawText enWordView;
    private TextView chWordView;
    /**
     * Its current text is the key used to look up resultCache when the centre key is pressed.
     */
    TextView detailWordView;
    /**
     * Container that showDetailItems appends the filled rows to.
     */
    LinearLayout detailContent;
    private ScrollView detailScroll;
    ImageView arrowUp;
    ImageView arrowDown;
    /**
     * Created once in onCreate and reused for every pronunciation; it is reset before each new
     * source and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Pool of reusable row layouts: onCreate builds five, and showDetailItems adds more when a
     * result has more meanings.
     */
    List detailItems;
    /**
     * Starts at 1 rather than 0 so a line estimate made before onCreate sets the real width stays
     * finite.
     */
    int contentWidth = 1;
    /**
     * Maps a detail word's text to its parsed WordState list; onKeyDown reads it with
     * detailWordView's current text as the key.
     */
    HashMap resultCache = new HashMap(32);
    /**
     * Handed to enWordView through setLog in onCreate, before any text is shown.
     */
    private WordListener wordListener = new FocusTextListener(this);

    // Fills the detail rows with the parsed meanings and shows the scroll arrows
    // when the meanings take more than four lines.
    static void showDetailItems(TranslateWordActivity activity, List items) {
        // A null or empty list changes nothing, not even the arrows' visibility.
        if (items != null && items.size() != 0) {
            // used indexes the row pool and counts rows placed; lines sums the estimated wrapped
            // lines of every row.
            int used = 0;
            int lines = 0;
            for (int n = 0; n < items.size(); n++) {
                WordState state = (WordState) items.get(n);
                // parseSymbols marks pronunciation entries with type 1, so only the other entries,
                // those with type 0, become rows.
                if (state.type == 0) {
                    LinearLayout layout;
                    // Pooled rows are used first; past the pool a fresh row is built and kept in
                    // the pool for later calls.
                    if (used < activity.detailItems.size()) {
                        layout = (LinearLayout) activity.detailItems.get(used);
                    } else {
                        layout = activity.createDetailItem("", "");
                        activity.detailItems.add(layout);
                    }
                    String title = state.name;
                    String content = state.value;
                    int lineCount;
                    if (layout != null && title != null && content != null) {
                        // 4097 and 4098 are the ids createDetailItem gives the title and content
                        // views.
                        TextView titleView = (TextView) layout.findViewById(4097);
                        TextView contentView = (TextView) layout.findViewById(4098);
                        if (titleView != null && contentView != null) {
                            titleView.setText(title);
                            contentView.setText(content);
                            // For example, content measuring 900 px with contentWidth 400 counts
                            // as ceil(2.25) = 3 lines; empty content counts as one line.
                            lineCount = TextUtils.isEmpty(content) ? 1
                                    : (int) Math.ceil(contentView.getPaint().measureText(content) / activity.contentWidth);
                        } else {
                            lineCount = 1;
                        }
                    } else {
                        lineCount = 1;
                    }
                    activity.detailContent.addView(layout);
                    used++;
                    lines += lineCount;
                }
            }
            // The test is on summed lines, not rows: two rows of three lines (6) show the arrows,
            // and four one-line rows (4) hide them.
            if (lines > 4) {
                activity.arrowDown.setVisibility(View.VISIBLE);
                activity.arrowUp.setVisibility(View.VISIBLE);
            } else {
                activity.arrowDown.setVisibility(View.INVISIBLE);
                activity.arrowUp.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        Log.d(TAG, "onCreate, hash code : " + this.hashCode());
        setContentView(R.layout.activity_translate_word);
        PlatformFactory.getInstance(this).changeInputSource();

        // These lookups need the layout set just above; before setContentView they would return
        // null.
        this.enWordView = (DrawText) findViewById(R.id.tra_word_en);
        this.chWordView = (TextView) findViewById(R.id.tra_word_ch);
        this.detailWordView = (TextView) findViewById(R.id.tra_word_detail_word);
        this.enWordView.setLog(this.wordListener);

        this.detailContent = (LinearLayout) findViewById(R.id.tra_word_detail_content);
        this.detailScroll = (ScrollView) findViewById(R.id.tra_word_detail_scroll_content);
        this.arrowDown = (ImageView) findViewById(R.id.tra_word_arrow_down);
        this.arrowUp = (ImageView) findViewById(R.id.tra_word_arrow_up);

        // Five empty rows are built ahead of time so the first results need no new views.
        this.detailItems = new ArrayList();
        this.detailItems.add(createDetailItem("", ""));
        this.detailItems.add(createDetailItem("", ""));
        this.detailItems.add(createDetailItem("", ""));
        this.detailItems.add(createDetailItem("", ""));
        this.detailItems.add(createDetailItem("", ""));

        Intent intent = getIntent();
        Log.d(TAG, "in : " + (intent == null ? "null" : intent.toUri(0)));
        // All three extras must be present; otherwise both text views keep their layout defaults.
        if ((intent != null) && (intent.hasExtra("mode")) && (intent.hasExtra("in")) && (intent.hasExtra("out"))) {
            int mode = intent.getIntExtra("mode", -1);
            String in = intent.getStringExtra("in");
            String out = intent.getStringExtra("out");
            // Mode 18 shows in on enWordView and out on chWordView; mode 17 swaps the two. Any
            // other mode sets neither, and a null string becomes empty text or the bare label
            // prefix.
            if (mode == 18) {
                // The label is sized from the same string it is about to display.
                updateChineseText(out);
                this.enWordView.showText(in == null ? "" : in);
                if (out == null) {
                    this.chWordView.setText("译文：");
                } else
                    this.chWordView.setText("译文：" + out);
            } else if (mode == 17) {
                updateChineseText(in);
                this.enWordView.showText(out == null ? "" : out );
                if (in == null) {
                    this.chWordView.setText("译文：");
                } else
                    this.chWordView.setText("译文：" + in);
            }
        }

        // Plays on the music stream; the completion listener is set once here, while a prepared
        // listener is set for each play in onKeyDown.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));

        // The width left for meaning text in a row: the content width minus the title tag's width
        // and the content's left margin, the same parts createDetailItem lays out. With 800, 120
        // and 20 px this gives 660.
        this.contentWidth = (getResources().getDimensionPixelSize(R.dimen.tra_word_content_width2)
                - getResources().getDimensionPixelSize(R.dimen.tra_word_detail_item_title_width) - getResources()
                .getDimensionPixelSize(R.dimen.tra_word_detail_item_cont_margleft));
    }

    public boolean onKeyDown(int keyCode, KeyEvent evt)
    {
        int event = keyCode;
        // 21, 22 and 23 are KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT and KEYCODE_DPAD_CENTER.
        if ((event == 21))
            this.enWordView.start();
        else if ((event == 22))
            this.enWordView.stop();
        else if ((event == 23) && (this.detailWordView.getText() != null)) {
            // If no list is cached for the current text, the key does nothing here.
            List states = (List) this.resultCache.get(this.detailWordView.getText());
            if (states != null) {
                // American voice wins at once, British replaces any earlier pick, TTS only fills an empty pick.
                WordState word = null;
                // For example, entries [tts, en] pick en, [en, tts] keep en, [tts, am, en] stop at
                // am, and a list with only meanings picks nothing.
                Iterator i = states.iterator();
                while (i.hasNext()) {
                    WordState state = (WordState) i.next();
                    if (state.type != 1)
                        continue;

                    if ("ph_am_mp3".equals(state.name)) {
                        word = state;
                        break;
                    }
                    if ("ph_en_mp3".equals(state.name)) {
                        word = state;
                    } else if ("ph_tts_mp3".equals(state.name) && word == null) {
                        word = state;
                    }
                }
                if (word != null) {
                    Log.d(TAG, "get out word voice : " + word.value);
                    String url = word.value;
                    try {
                        // Stopping and resetting returns the player to its idle state, where
                        // MediaPlayer accepts a new data source; setDataSource in any other state
                        // throws IllegalStateException.
                        if (this.mediaPlayer.isPlaying()) {
                            this.mediaPlayer.stop();
                        }
                        this.mediaPlayer.reset();
                        Uri uri = Uri.parse(url);
                        this.mediaPlayer.setDataSource(this, uri);
                        this.mediaPlayer.prepareAsync();
                        this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Every branch reaches this call, so the default key handling, such as back, still runs.
        return super.onKeyDown(keyCode, evt);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // The player cannot be used after release, so this must stay the last use of it.
        this.mediaPlayer.release();
    }

    /**
     * Builds one horizontal row: a fixed-size title tag with white text on the tra_img_tag
     * background, then black content text filling the rest after a left margin. The ids 4097 and
     * 4098 let showDetailItems find the two views again when it refills a pooled row.
     */
    final LinearLayout createDetailItem(String title, String cont) {
        int titleWidth = getResources().getDimensionPixelSize(R.dimen.tra_word_detail_item_title_width);
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.tra_word_detail_item_title_height);
        LinearLayout item = new LinearLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
        itemParams.topMargin = getResources().getDimensionPixelSize(R.dimen.tra_word_detail_item_margtop);
        item.setLayoutParams(itemParams);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from resources is used without
        // further scaling.
        view.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.tra_word_detail_item_title_ts));
        view.setBackgroundResource(R.drawable.tra_img_tag);
        view.setWidth(titleWidth);
        view.setHeight(titleHeight);
        view.setText(title);
        // -1 is opaque white.
        view.setTextColor(-1);
        view.setId(4097);
        item.addView(view);
        TextView content = new TextView(this);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setTextSize(0, getResources()
                .getDimensionPixelSize(R.dimen.tra_word_detail_item_cont_ts));
        content.setId(4098);
        content.setLineSpacing(getResources().getDimensionPixelSize(
                R.dimen.tra_word_detail_item_cont_linespace), 1.0F);
        content.setText(cont);
        // -16777216 is 0xFF000000, opaque black.
        content.setTextColor(-16777216);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.tra_word_detail_item_cont_margleft);
        item.addView(content, contentParams);
        return item;
    }

    /**
     * A null text leaves size and spacing as they were; otherwise a 92-character text gets ts_1
     * and a 93-character text gets ts_2.
     */
    private void updateChineseText(String text) {
        if (text != null) {
            if (text.length() < 93) {
                this.chWordView.setTextSize(0, getResources().getDimensionPixelSize(
                        R.dimen.tra_word_text_ch_ts_1));
            } else {
                this.chWordView.setTextSize(0, getResources().getDimensionPixelSize(
                        R.dimen.tra_word_text_ch_ts_2));
            }
            this.chWordView.setLineSpacing(getResources().getDimensionPixelSize(
                    R.dimen.tra_word_text_ch_linespace), 1.0F);
        }
    }

    /**
     * Reads only the first entry of "symbols". It adds up to three pronunciation URLs as type-1
     * WordStates, in the order am, en, tts, then one WordState for each part holding its meanings
     * joined by "；". A JSONException from the outer structure is logged, and the entries added
     * before it are still returned.
     */
    final List parseSymbols(String result) {
        List symbols = new ArrayList();
        try {
            JSONObject resultObj = new JSONObject(result);
            JSONArray symbolsArr = resultObj.getJSONArray("symbols");
            if ((symbolsArr != null) && (symbolsArr.length() > 0)) {
                JSONObject firstSymbol = (JSONObject) symbolsArr
                        .get(0);
                // A missing or empty URL adds no entry.
                String ph_am_mp3 = firstSymbol.optString("ph_am_mp3", null);
                if (!(TextUtils.isEmpty(ph_am_mp3))) {
                    WordState state = new WordState(this, (byte) 0);
                    state.type = 1;
                    state.value = ph_am_mp3;
                    state.name = "ph_am_mp3";
                    symbols.add(state);
                }
                String ph_en_mp3 = firstSymbol.optString("ph_en_mp3", null);
                if (!(TextUtils.isEmpty(ph_en_mp3))) {
                    WordState state = new WordState(this, (byte) 0);
                    state.type = 1;
                    state.value = ph_en_mp3;
                    state.name = "ph_en_mp3";
                    symbols.add(state);
                }
                String ph_tts_mp3 = firstSymbol.optString("ph_tts_mp3", null);
                if (!(TextUtils.isEmpty(ph_tts_mp3))) {
                    WordState state = new WordState(this, (byte) 0);
                    state.type = 1;
                    state.value = ph_tts_mp3;
                    state.name = "ph_tts_mp3";
                    symbols.add(state);
                }
                // A missing "parts" array throws to the outer catch, so the pronunciations above
                // are still returned.
                JSONArray partsArr = firstSymbol.getJSONArray("parts");
                for (int i = 0; i < partsArr.length(); ++i) {
                    JSONObject part = (JSONObject) partsArr.get(i);
                    String partStr = part.optString("part", null);
                    // Parts without a "part" name are skipped.
                    if (partStr != null) {
                        // A part whose "means" is missing or not an array is logged and skipped,
                        // and later parts still parse.
                        try {
                            JSONArray meansArr = part.getJSONArray("means");
                            String means = "";
                            for (int j = 0; j < meansArr.length(); ++j) {
                                // For example, ["a","b","c"] becomes "a；b；c", and an empty array
                                // gives "".
                                if (j == 0)
                                    means += meansArr.getString(j);
                                else
                                    means += "；" + meansArr.getString(j);

                            }

                            // type is not set here, so it keeps the value WordState gives it, and
                            // showDetailItems only renders entries whose type is 0.
                            WordState state = new WordState(this, (byte) 0);
                            state.name = partStr;
                            state.value = means;
                            symbols.add(state);
                        } catch (JSONException e1) {
                            Log.e(TAG, "parse mean JSONException");
                            Log.d(TAG, "tra parse result: " + result);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse symbols JSONException");
            Log.d(TAG, "tra parse result: " + result);
        }
        return symbols;
    }
}
