/*
 * A two-child layout for a sliding left panel. On each layout pass that changes its bounds, it
 * sizes the first child from a dimension and pushes it fully off the left edge with a negative
 * margin. It also stretches the second child to the screen width. hide and show always notify
 * onSlideStart first, and they start a SlideAnimationTask with -slideStep or +slideStep only after
 * such a layout has set expanded. isScrollFinished reports whether the last task has finished.
 */
package tv.yuyin.home.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import tv.yuyin.R;

public class SlidingLayout extends RelativeLayout {
    /**
     * Changed only through setOpen in this class.
     */
    boolean open;
    int offsetX = 0; // 左列表向左偏移量
    private int downX = 0;
    private boolean expanded = false;
    private int screenWidth;
    /**
     * 52 px, raised to 78 on a 1920-wide screen during layout.
     */
    int slideWidth = 52;
    /**
     * 30 px per step, raised to 45 (1.5×) on a 1920-wide screen.
     */
    private int slideStep = 30;
    MarginLayoutParams leftParams;
    MarginLayoutParams rightParams;
    View leftView;
    View rightView;
    SlidingListener listener;
    String logTag = "xxxhhh";
    private Context context;
    /**
     * The most recently started slide; null until the first hide or show that animates.
     */
    private SlideAnimationTask task;

    // 滑动动画每步之间的间隔
    static void sleepFrame() {
        try {
            // 15 ms per frame. An interruption is printed and swallowed, so the caller goes on to
            // its next step.
            Thread.sleep(15L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public SlidingLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    public final void setSlidingListener(SlidingListener listener) {
        this.listener = listener;
    }

    public final void hide() {
        if (listener != null) {
            listener.onSlideStart();
        }
        // expanded is false until the first changed layout, so earlier calls notify the listener
        // but start no animation.
        if (expanded) {
            task = new SlideAnimationTask(this);
            task.execute(new Integer[] {-slideStep});
        }
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final void show() {
        if (listener != null) {
            listener.onSlideStart();
        }
        if (expanded) {
            task = new SlideAnimationTask(this);
            task.execute(new Integer[] {slideStep});
        }
    }

    /**
     * True while no slide animation is running.
     */
    public final boolean isScrollFinished() {
        // A task still PENDING in its queue counts as running.
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Layout passes with unchanged bounds skip this, so the margins set by an animation are
        // not reset to closed.
        if (!changed) {
            return;
        }
        leftView = this.getChildAt(0);
        leftParams = (MarginLayoutParams) leftView.getLayoutParams();
        leftParams.width = (int) context.getResources().getDimension(R.dimen.slidinglayout_left_width);

        // Matches the 1.5× scaling used for the 1920-wide layout.
        if (screenWidth == 1920) {
            this.slideWidth = 78;
            this.slideStep = 45;
        }
        // With a left width of 300 px, offsetX becomes -300, which puts the left child entirely
        // left of the visible area.
        offsetX = -leftParams.width;
        leftParams.leftMargin = offsetX;
        leftView.setLayoutParams(leftParams);

        rightView = this.getChildAt(1);
        rightParams = (MarginLayoutParams) rightView.getLayoutParams();
        rightParams.width = screenWidth;

        rightView.setLayoutParams(rightParams);
        // From here on, hide and show may start slide tasks.
        expanded = true;
    }
}
