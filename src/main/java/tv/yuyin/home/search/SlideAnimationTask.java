/*
 * Animates a sliding layout off the UI thread. doInBackground moves the left view's margin in
 * fixed steps, toward layout.offsetX for a negative step or back to 0 for a positive step, and
 * publishes each intermediate margin. onProgressUpdate applies each margin to the left view,
 * shifts the right view to match and reports the margin to the listener. onPostExecute then sets
 * the final margins and fires the opened or closed callback. mSpeed, offset and stepCount carry
 * per-frame state between those callbacks.
 */
package tv.yuyin.home.search;

import android.os.AsyncTask;
import android.util.Log;

final class SlideAnimationTask extends AsyncTask{
    final SlidingLayout layout;

    SlideAnimationTask (SlidingLayout slidinglayout)    {
        super();
        stepCount = 0;
        offset = 0;
        speed = 0;
        layout = slidinglayout;
        mSpeed = slidinglayout.slideWidth;
    }

    protected final Object doInBackground(Object aobj[]) {
        Integer ainteger[] = (Integer[])aobj;
        int i = layout.leftParams.leftMargin;
        int j = i;
        speed = ainteger[0].intValue();
        // Step count is the ceiling of |offsetX / step|: offsetX -300 with step -40 leaves
        // remainder -20, so there are 7 + 1 = 8 steps. The step must be nonzero, or the modulo
        // throws ArithmeticException.
        if(layout.offsetX % ainteger[0].intValue() == 0)
            stepCount = Math.abs(layout.offsetX / ainteger[0].intValue());
        else
            stepCount = Math.abs(layout.offsetX / ainteger[0].intValue()) + 1;
        // Each pass adds the step. A negative result past offsetX is clamped to offsetX and ends
        // the loop; a result at or above 0 becomes 0 and ends it. For example, margin 0, step -40
        // and offsetX -100 publish -40 and -80, then return -100.
        do{
            if((j = i + ainteger[0].intValue()) < 0){
                if (j < layout.offsetX) {
                    j = layout.offsetX;
                    break;
                }
                i = j;
                publishProgress(new Integer[] {
                    Integer.valueOf(j)
                });
                // pause between animation steps
                SlidingLayout.sleepFrame();
             continue;
            } else {
                j = 0;
            }break;
        } while(true);

        // A positive step marks the layout closed, and zero or negative marks it open, before the
        // final margin is applied on the UI thread.
        if(ainteger[0].intValue() > 0)
            layout.open = false;
        else
            layout.open = true;
        return Integer.valueOf(j);
    }

    protected final void onPostExecute(Object obj) {
        Integer integer = (Integer)obj;
        Log.d(layout.logTag, (new StringBuilder("leftMargin3:")).append(integer).toString());
        offset = 0;
        mSpeed = layout.slideWidth;
        layout.leftParams.leftMargin = integer.intValue();
        layout.leftView.setLayoutParams(layout.leftParams);
        // The final right margin is offsetX minus the final left margin, plus slideWidth when that
        // is negative. With offsetX -100, a final margin of 0 gives slideWidth - 100 and a final
        // margin of -100 gives 0.
        if(layout.offsetX - integer.intValue() < 0)
            layout.rightParams.rightMargin = (layout.offsetX - integer.intValue()) + layout.slideWidth;
        else
            layout.rightParams.rightMargin = layout.offsetX - integer.intValue();
        layout.rightView.setLayoutParams(layout.rightParams);
        // Opened is reported only when the final margin equals minus the left view's width; any
        // other end position reports closed.
        if(integer.intValue() == -layout.leftParams.width)
            layout.listener.onSlideOpened();
        else
            layout.listener.onSlideClosed();
    }

    protected final void onProgressUpdate(Object aobj[]) {
        Integer ainteger[] = (Integer[])aobj;
        layout.leftParams.leftMargin = ainteger[0].intValue();
        layout.leftView.setLayoutParams(layout.leftParams);
        // Each frame, offset grows and mSpeed shrinks by slideWidth / stepCount, with mSpeed
        // floored at 0, so the right view moves over the same number of frames as the left.
        offset = offset + layout.slideWidth / stepCount;
        mSpeed = mSpeed - (layout.slideWidth / stepCount);
        if(mSpeed < 0)
            mSpeed = 0;
        Log.d(layout.logTag, (new StringBuilder("mSpeed:")).append(speed).toString());
        if(speed > 0)
            layout.rightParams.rightMargin = (layout.offsetX - ainteger[0].intValue()) + offset;
        else
            layout.rightParams.rightMargin = (layout.offsetX - ainteger[0].intValue()) - mSpeed;
        layout.rightView.setLayoutParams(layout.rightParams);
        layout.listener.onSlide(ainteger[0].intValue());
    }

    private int mSpeed;
    private int stepCount;
    private int offset;
    private int speed;
}
