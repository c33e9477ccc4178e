/*
 * Shows text on a transparent SurfaceView placed on top of its window. Text, width changes,
 * background color, a listener, and the start and stop calls are all passed to a TextDrawHandler
 * built on this view. The surface callbacks do nothing, so all drawing state lives in that
 * handler.
 */
package tv.yuyin.view.translate;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 文本绘制控件
 */
public class DrawText extends SurfaceView implements SurfaceHolder.Callback
{
    
    protected final static String logTag = DrawText.class.getSimpleName();

    private final TextDrawHandler callback;

    public DrawText(Context context)
    {
        this(context, null);
    }

    public DrawText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getHolder().addCallback(this);
        setZOrderOnTop(true); // 置于顶端
        getHolder().setFormat(PixelFormat.TRANSLUCENT);// 背景透明

        callback = new TextDrawHandler(this);
    }

    public final void setLog(WordListener listener)
    {
       callback.setOnFocusTextListener(listener);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Only width changes are forwarded, so a change in height alone never reaches the handler.
        if (w != oldw)
        {
            callback.setViewWidth(w);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    /**
     * 设定要显示的文本
     */
    public final void showText(String text)
    {
        callback.setText(text);
    }

    public final void start()
    {
        callback.focusPrevious();
    }

    public final void stop()
    {
        callback.focusNext();
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // The color goes only to the handler, and super is not called, so the view's own
        // background stays as it was.
        callback.setBackgroundColor(color);
    }

    public enum TextAlign
    {
        RIGHT, LEFT, CENTER, TOP, BOTTOM, BOTTOM_CENTER
    }

}
