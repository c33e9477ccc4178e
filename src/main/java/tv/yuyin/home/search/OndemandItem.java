/*
 * A poster tile for one search result. bind fills in the name, score and install badge from a JSON
 * object, then schedules PosterLoadTask 300 ms later to fetch the image. PosterFocusListener
 * scales the tile and swaps placeholder art on focus. It reads index to choose the pivot and
 * posterLoaded to tell whether a real image is shown. Each bind cancels the previous fetch and
 * removes the pending task before it schedules a new one.
 */
package tv.yuyin.home.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.net.HttpRequest;

public class OndemandItem extends RelativeLayout {

    static final String TAG = OndemandItem.class.getSimpleName();
    JSONObject video;
    /**
     * Stays -1 until bind; PosterFocusListener treats -1 like a first-row index because -1 < 6.
     */
    int index = -1;
    Context context;
    private TextView nameView;
    ImageView poster;
    private TextView scoreView;
    private ImageView newAppBadge;
    /**
     * Created on the first PosterLoadTask run and reused for later loads of this tile.
     */
    HttpRequest imageFetcher;
    /**
     * Set by PosterLoadCallback when a bitmap arrives; reset by bind and by each load run.
     */
    boolean posterLoaded = false;
    private OnFocusChangeListener focusListener = new PosterFocusListener(this);
    private PosterLoadTask posterLoader = new PosterLoadTask(this);
    View itemView;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the tile.
     */
    public Handler handler;

    // ==========控制布局============

    public OndemandItem(Context context) {
        this(context, null);
    }

    // 构造方法
    public OndemandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, inflate returns the root, so itemView is this tile itself. The
        // focus listener and the scale animations therefore act on the whole tile.
        itemView = LayoutInflater.from(context).inflate(R.layout.search_item, this, true);
        itemView.setClickable(true);
        itemView.setLongClickable(true);
        handler = new Handler();
        itemView.setOnFocusChangeListener(this.focusListener);// 为当前视图添加监听事件
        poster = (ImageView) this.findViewById(R.id.poster_img);
        nameView = (TextView) this.findViewById(R.id.poster_name);
        scoreView = (TextView) this.findViewById(R.id.poster_score_unfocus);
        newAppBadge = (ImageView) this.findViewById(R.id.poster_new_app);
    }

    /**
     * An empty name returns early and leaves nameView's current text and visibility unchanged.
     */
    private void setPosterName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // 根据内容设置字号
        char[] chars = name.toCharArray();
        boolean hasLongString = false;
        int wordCount = 0;
        for (int i = 0; i < chars.length; i++) {
            // Characters at or above 0x4e00 (where CJK ideographs begin) count as 2 width units
            // and all others as 1. Seven such characters reach 14 and pick the smaller textsize4;
            // "Hello World" counts 11 and keeps textsize3.
            if (chars[i] >= 0x4e00) {
                // 计算中文字符
                wordCount += 2;
            } else {
                wordCount += 1;
            }
            if (wordCount >= 14) {
                hasLongString = true;
                break;
            }
        }
        if (hasLongString) {
            setNameTextSize(context.getResources().getDimension(R.dimen.poster_name_textsize4));
        } else {
            setNameTextSize(context.getResources().getDimension(R.dimen.poster_name_textsize3));
        }

        nameView.setText(name);
        nameView.setVisibility(View.VISIBLE);
    }

    private void setNameTextSize(float textSize) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    // ==========逻辑处理===================
    public final void bind(JSONObject video, int index) {
        posterLoaded = false;
        this.video = video;
        this.index = index;
        Log.d(TAG, "video = " + video);

        // A null video shows the placeholder and empty text, then returns without scheduling a
        // poster load.
        if (null == video) {
            poster.setImageResource(R.drawable.nocover);
            poster.setVisibility(View.VISIBLE);
            nameView.setText("");
            scoreView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.VISIBLE);
            newAppBadge.setVisibility(View.INVISIBLE);
            return;
        }

        String name = video.optString("name", "");
        String hitname = video.optString("hitname", "");
        if (!TextUtils.isEmpty(hitname)) {
            // An alias is appended in brackets; name "A" with hitname "B" becomes "A(又名B)".
            name += "(又名" + hitname + ")";
        }
        setPosterName(name);

        // optDouble gives NaN for a missing grade, and NaN > 0 is false, so the score is hidden. A
        // grade of 8.5 shows as "8.5", and 0 is hidden.
        double score = video.optDouble("grade");
        if (score > 0) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(score + "");
        } else {
            scoreView.setText("");
            scoreView.setVisibility(View.INVISIBLE);
        }

        if (video.optBoolean("needInstall")) {
            newAppBadge.setVisibility(View.VISIBLE);
        } else {
            newAppBadge.setVisibility(View.INVISIBLE);
        }

        // cancel resets the poster to the placeholder if a fetcher exists. Removing the runnable
        // before posting it again leaves at most one pending load, and rapid rebinding within 300
        // ms starts no request for the earlier video.
        posterLoader.cancel();
        handler.removeCallbacks(posterLoader);
        handler.postDelayed(posterLoader, 300);
    }

    // 显示控制
    public final void setItemVisible(boolean isVisble) {
        // Hiding covers every child view, but showing restores only the tile and the poster; name,
        // score and badge stay hidden until the next bind sets them.
        if (!isVisble) {
            setVisibility(View.INVISIBLE);
            poster.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            scoreView.setVisibility(View.INVISIBLE);
            newAppBadge.setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            poster.setVisibility(View.VISIBLE);
        }
    }

    public final JSONObject getVideo() {
        return video;
    }
}
