/*
 * Builds a vertical list of focusable text items inside a scroll view, with up and down arrow
 * hints. Focus changes on items go to ListItemFocusListener, which posts a message to
 * ListItemHandler. After 800 ms the handler records selectedView and calls listener.onItemFocused.
 * lockFocus and unlockFocus switch item focusability and the focusLocked flag, which stops new
 * selections from being scheduled. LeftScrollView reports each scroll back through onScrolled,
 * which refreshes the arrows.
 */
package tv.yuyin.home.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.yuyin.R;

public class LeftListView extends RelativeLayout implements ScrollListener {
    /**
     * Each item's id is BASE_ID plus its index, so the third item gets 10002; getSelectedId falls
     * back to BASE_ID.
     */
    public static int BASE_ID = 10000;
    Context context;
    /**
     * Set by ListItemHandler after the focus delay, or at once by selectByTag.
     */
    View selectedView;
    private int width;
    private int height;
    private LeftScrollView scrollView;
    private ImageView tipDown;
    private ImageView tipUp;
    private LinearLayout container;
    ItemSelectionListener listener;
    /**
     * Item height in px: 84, or 126 (1.5×) when the XML constructor sees a 1920-wide screen.
     */
    private int itemHeight = 84; // 单元格高度
    /**
     * While true, a focus change does not clear messages already queued on handler.
     */
    boolean rightKeyPressed = false;
    /**
     * While true, ListItemFocusListener only restores normal styling and schedules nothing.
     */
    boolean focusLocked = false;
    private OnFocusChangeListener itemFocusListener = new ListItemFocusListener(this);
    Handler handler = new ListItemHandler(this);

    /**
     * This constructor leaves itemHeight at 84 whatever the screen width.
     */
    public LeftListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.left_list_view, this);
        tipUp = (ImageView) this.findViewById(R.id.tip_up);
        tipDown = (ImageView) this.findViewById(R.id.tip_down);
        container = (LinearLayout) this.findViewById(R.id.contaner);
        scrollView = (LeftScrollView) this.findViewById(R.id.left_scroll);
        // Registering here lets onScrolled update the arrows. ScrollFocusListener calls listener
        // without a null check, so setListener must be called before the scroll view can gain
        // focus.
        scrollView.setScrollListener(this);
        scrollView.setOnFocusChangeListener(new ScrollFocusListener(this));
    }

    public LeftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        if (screenWidth == 1920) {
            this.itemHeight = 126;
        }
        LayoutInflater.from(context).inflate(R.layout.left_list_view, this);
        tipUp = (ImageView) this.findViewById(R.id.tip_up);
        tipDown = (ImageView) this.findViewById(R.id.tip_down);
        container = (LinearLayout) this.findViewById(R.id.contaner);
        scrollView = (LeftScrollView) this.findViewById(R.id.left_scroll);
        scrollView.setScrollListener(this);
        scrollView.setOnFocusChangeListener(new ScrollFocusListener(this));
    }

    public final void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.width = this.getWidth();
        this.height = this.getHeight();

        // 设置箭头提示是否显示
        if (scrollView.getScrollY() > 0) {
            tipUp.setVisibility(View.VISIBLE);
        } else {
            tipUp.setVisibility(View.INVISIBLE);
        }
        View contentView = scrollView.getChildAt(0);
        Log.d("qqqhhh", "mScroll.getScrollY():" + scrollView.getScrollY());
        Log.d("qqqhhh", "contentView.getMeasuredHeight():" + contentView.getMeasuredHeight());
        Log.d("qqqhhh", "mScroll.getHeight():" + scrollView.getHeight());
        // The down arrow shows while content extends below the visible bottom. With content 840,
        // height 504 and scrollY 0, 840 > 504 shows it; at scrollY 336, 840 > 840 fails and hides
        // it.
        if (contentView.getMeasuredHeight() > scrollView.getScrollY() + scrollView.getHeight()) {
            tipDown.setVisibility(View.VISIBLE);
        } else {
            tipDown.setVisibility(View.INVISIBLE);
        }
    }

    public final void setItems(List categorys) {
        // A null list leaves the current items in place, while an empty list clears them all.
        if (null == categorys) {
            return;
        }
        container.removeAllViews();// 清空数据

        for (int i = 0; i < categorys.size(); i++) {
            TextView item = new TextView(context);
            // Each element is cast to CharSequence for the text and also stored as the tag, which
            // focusItemByTag and selectByTag compare with equals.
            item.setText((CharSequence) categorys.get(i));
            item.setTextColor(context.getResources().getColor(R.color.listview_text_nor_color));
            item.setFocusable(true);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.left_list_view_text_size));
            item.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            item.setTag(categorys.get(i));
            item.setId(BASE_ID + i);
            item.setOnFocusChangeListener(itemFocusListener);
            item.setBackgroundResource(R.drawable.list_selector_flatcolor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            container.addView(item, params);
        }
        postInvalidate();// 结束后重绘
    }

    // 在原有基础上加上焦点标识
    public final void focusItemByTag(String tag) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setFocusable(true);
            if (container.getChildAt(i).getTag().equals(tag)) {
                container.getChildAt(i).requestFocus();
            }
        }
    }

    public final void unlockFocus() {
        this.focusLocked = false;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setFocusable(true);
        }
    }

    /**
     * Items that are not focusable cannot take focus through key navigation until unlockFocus
     * runs.
     */
    public final void lockFocus() {
        this.focusLocked = true;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setFocusable(false);
        }
    }

    public final void setRightKeyPressed(boolean rightKeyPressed) {
        this.rightKeyPressed = rightKeyPressed;
    }

    /**
     * Sets the selection at once, without the delay or a listener call. The last match wins, and
     * with no match the previous selection stays.
     */
    public final void selectByTag(Object tag) {
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (container.getChildAt(i).getTag().equals(tag)) {
                selectedView = container.getChildAt(i);
            }
        }
    }

    public final int getSelectedId() {
        return selectedView != null ? selectedView.getId() : BASE_ID;
    }

    @Override
    public final void onScrolled(int x, int y, int oldx, int oldy) {
        Log.d("qqqhhh", "x = " + x + ", y = " + y);
        Log.d("qqqhhh", "oldx = " + oldx + ", oldy = " + oldy);
        if (y > 0) {
            tipUp.setVisibility(View.VISIBLE);
        } else {
            tipUp.setVisibility(View.INVISIBLE);
        }
        if (scrollView.getChildAt(0).getMeasuredHeight() > scrollView.getHeight() + y) {
            tipDown.setVisibility(View.VISIBLE);
        } else {
            tipDown.setVisibility(View.INVISIBLE);
        }
    }
}
