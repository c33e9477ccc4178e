/*
 * Home screen bar that shows the time, the weekday and a rotating hint line. A Timer runs
 * TimeTickTask every 10 seconds on its own thread. That task reads the clock and posts a
 * TimeBarUpdater to uiHandler, so the text views change on the main thread. TimeBarTextRotator,
 * also posted to uiHandler, changes recommendText every 3 seconds. Attaching to a window restarts
 * both, and detaching stops both.
 */
package tv.yuyin.home.pages;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import tv.yuyin.R;

/**
 * 首页时间显示条
 */
public class TimeBar extends FrameLayout {

    private final static String TAG = TimeBar.class.getSimpleName();
    /**
     * Shown in order by TimeBarTextRotator, starting again after the last entry.
     */
    static final String[] hintTexts = new String[]{
        "大家都在说:\"麻雀\"",
        "大家都在说:\"中国式关系\"",
        "大家都在说:\"中国新歌声\"",
        "大家都在说:\"釜山行\"",
        "大家都在说:\"熊出没\"",
    };

    /**
     * Keyed by the Calendar day-of-week constants, which TimeTickTask reads with the day from
     * Calendar.get.
     */
    static HashMap weekdayNames = new HashMap();
    static {
        weekdayNames.put(Calendar.SUNDAY, "");
        weekdayNames.put(Calendar.MONDAY, "");
        weekdayNames.put(Calendar.TUESDAY, "");
        weekdayNames.put(Calendar.WEDNESDAY, "");
        weekdayNames.put(Calendar.THURSDAY, "");
        weekdayNames.put(Calendar.FRIDAY, "");
        weekdayNames.put(Calendar.SATURDAY, "");
    }
    
    /**
     * Package-visible so the timer task, the updater and the rotator can reach these views and the
     * handler.
     */
    TextView hourText, weekText1, weekText2, recommendText;

    Calendar calendar;

    private Timer timer;
    Handler uiHandler;

    private Runnable textRotateTask = new TimeBarTextRotator(this);

    public TimeBar(Context context) {
        this(context, null);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_time_bar, this, true);
        this.hourText = (TextView) findViewById(R.id.home_time_hour);
        this.weekText1 = (TextView) findViewById(R.id.home_time_week_1);
        this.weekText2 = (TextView) findViewById(R.id.home_time_week_2);
        this.recommendText = (TextView) findViewById(R.id.home_recommend);
        this.timer = new Timer();
        // The first tick can run before uiHandler is assigned on the next line; TimeTickTask skips
        // any tick while uiHandler is null.
        this.timer.scheduleAtFixedRate(new TimeTickTask(this, (byte) 0), 0, 10000);
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() { 
        super.onAttachedToWindow();
        // The timer from the constructor or from an earlier attach is cancelled first, so only one
        // tick schedule runs at a time.
        if(timer!=null)
        {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimeTickTask(this, (byte) 0), 0, 10000);
        // Starts the hint rotation, which keeps posting itself until it is removed on detach.
        this.uiHandler.post(textRotateTask);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(timer!=null)
        {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        // Removing the rotator ends its 3-second chain of posts.
        this.uiHandler.removeCallbacks(textRotateTask);
    }
}
