/*
 * Shows a confirmation panel with a title, a quoted request text and a confirm button that counts
 * down from five. A Timer runs CountdownTask each second, which posts message 0 to a
 * CountdownHandler; the handler lowers secondsLeft on its own thread and clicks the button itself
 * once the count drops below zero. A click, by hand or by the countdown, runs
 * ConfirmClickListener, which reports to the handler passed in here.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

import tv.yuyin.R;

public final class CompleteView extends RelativeLayout {
    Button confirmButton;
    Handler handler;
    /**
     * Starts at 5 and is shown on the button; the tick that takes it to -1, about six seconds
     * after construction, triggers the auto-click.
     */
    int secondsLeft = 5;
    Timer timer = new Timer();
    /**
     * Set before the timer is cancelled, so ticks already queued on the handler are ignored after
     * detach.
     */
    boolean detached = false;
    private Context context;
    private String requestText;
    private String titleText;

    public CompleteView(Context context, String requestText, String titleText, Handler handler) {
        super(context);
        this.context = context;
        this.requestText = requestText;
        this.titleText = titleText;
        LayoutInflater.from(this.context).inflate(R.layout.recsc_completeview, this, true);
        this.handler = handler;
        ((TextView) findViewById(R.id.recsc_title3)).setText("" + this.titleText + "");
        ((TextView) findViewById(R.id.recsc_requesttext)).setText("\"" + this.requestText + "\"");
        this.confirmButton = (Button) findViewById(R.id.recsc_confirm_btn);
        this.confirmButton.setText("" + this.secondsLeft + ")");
        CountdownHandler countdownHandler = new CountdownHandler(this);
        CountdownTask countdownTask = new CountdownTask(this, countdownHandler);
        // First tick after one second, then one every second, each run on the Timer's own thread.
        this.timer.schedule(countdownTask, 1000, 1000);
        this.confirmButton.requestFocus();
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        this.timer.cancel();
        super.onDetachedFromWindow();
    }
}
