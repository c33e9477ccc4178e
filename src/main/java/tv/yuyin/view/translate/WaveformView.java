/*
 * Draws a set of layered sine waves across the view while recording is active. setRecordingVolume
 * only stores the latest volume; each onDraw eases amplitude toward a target volume by at most
 * amplitudeStep per frame and maps it through computeScale to a height factor. While idle is
 * false, onDraw draws waveCount waves, advances phase and posts the next frame, so the animation
 * loop runs from startRecording until stopRecording or pauseRecording sets idle.
 */
package tv.yuyin.view.translate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.yuyin.R;

public class WaveformView extends View {

    private static final String TAG = WaveformView.class.getSimpleName();

    private float inkWidth = 1.0F;
    private float fadeInkWidth = 0.5F;
    private float idleLevel = 0.5F;
    /**
     * Both paints use this colour; only their stroke width and alpha differ.
     */
    private int waveColor = Color.parseColor("#FFFC9113");
    /**
     * Horizontal distance in pixels between the points of each wave path.
     */
    private int pointStep = 2;
    private int waveCount = 5;
    /**
     * With 0.24 the sine argument spans 180 × 0.24 / π ≈ 13.75 radians across the view, about 2.2
     * cycles.
     */
    private float waveFrequency = 0.24F;
    private float maxAmplitude = 1.0F;
    /**
     * The displayed level, an int that moves toward targetAmplitude a step at a time.
     */
    private int amplitude = 0;
    private int recordingVolume = -1;
    /**
     * -1 means the target has not been taken yet and is read from recordingVolume on the next
     * frame.
     */
    private int targetAmplitude = -1;
    private float scale = 0.5F;
    private boolean idle = true;

    private Paint linePaint = new Paint();
    private Paint fadePaint;
    private Path wavePath;
    /**
     * Largest change in amplitude per frame.
     */
    private float amplitudeStep;
    /**
     * Negative, so phase decreases each frame; phase also starts at this value.
     */
    private float speed;
    private float phase;
    private Bitmap logoBitmap;
    private Paint bitmapPaint;
    private Rect micRect;
    private int micWidth;
    private int micHeight;

    public WaveformView(Context context)
    {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // linePaint draws the front wave at full opacity; fadePaint draws the rest with a thinner
        // stroke and per-wave alpha.
        this.linePaint.setStrokeWidth(inkWidth);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(waveColor);
        this.fadePaint = new Paint();
        this.fadePaint.setStrokeWidth(fadeInkWidth);
        this.fadePaint.setAntiAlias(true);
        this.fadePaint.setStyle(Paint.Style.STROKE);
        this.fadePaint.setColor(waveColor);
        this.wavePath = new Path();
        this.logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tra_icon_logo_07);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.micRect = new Rect();

        this.speed = 0.0F - getResources().getDimension(R.dimen.tra_animation_speed);
        this.phase = this.speed;
        this.amplitudeStep = getResources().getDimension(R.dimen.tra_animation_amplitude_step);
        this.micWidth = (int) getResources().getDimension(R.dimen.tra_animation_mic_width);
        this.micHeight = (int) getResources().getDimension(R.dimen.tra_animation_mic_height);
    }

    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        this.micRect.left = (width / 2 - this.micWidth / 2);
        this.micRect.top = (height / 2 - this.micHeight / 2);
        this.micRect.right = (width / 2 + this.micWidth / 2);
        this.micRect.bottom = (height / 2 + this.micHeight / 2);

        // The target is only refreshed when it is unset or already reached, so volumes set while
        // easing are ignored. With step 2, amplitude 0 and volume 7, successive frames give 2, 4,
        // 6, then 7.
        if (this.targetAmplitude == -1)
            this.targetAmplitude = this.recordingVolume;
        if (this.targetAmplitude - this.amplitude > 0) {
            if (this.targetAmplitude - this.amplitude <= this.amplitudeStep)
                this.amplitude = this.targetAmplitude;
            else
                this.amplitude = (int) (this.amplitude + this.amplitudeStep);
            // Scale only changes when amplitude moves, so a steady level leaves the wave height
            // unchanged.
            this.scale = computeScale(this.amplitude);
        } else if (this.targetAmplitude - this.amplitude < 0) {
            if (this.targetAmplitude - this.amplitude >= -(this.amplitudeStep))
                this.amplitude = this.targetAmplitude;
            else
                this.amplitude = (int) (this.amplitude - this.amplitudeStep);
            this.scale = computeScale(this.amplitude);
        } else {
            this.targetAmplitude = this.recordingVolume;
        }

        if (!(this.idle)) {
            for (int i = 0; i < this.waveCount; ++i) {
                float heightHalf = height / 2.0F;
                float widthHalf = width / 2.0F;
                // A wave peaks at most three quarters of the way from the midline to the edge,
                // further scaled by waveScale.
                float maxWaveHeight = 3.0F * heightHalf / 4.0F;
                // For five waves weight is 1, 0.8, 0.6, 0.4 and 0.2, giving waveScale factors 1.0,
                // 0.7, 0.4, 0.1 and -0.2, so the last wave is drawn inverted.
                float weight = 1.0F - i * 1.0F / this.waveCount;
                float waveScale = (1.5F * weight - 0.5F) * this.scale;
                float alpha = (float) Math.min(1.0, weight / 3.0F * 2.0F + 0.33333334F);
                if (i != 0) {
                    // The back waves get alpha 221, 187, 153 and 119; the front wave uses
                    // linePaint, so no alpha is set for it.
                    int alphaValue = (int) (alpha * 255.0F);
                    this.fadePaint.setAlpha(alphaValue);
                }
                this.wavePath.reset();
                // The loop goes one step past width so the path reaches the right edge; with width
                // 101 and step 2 the last point is at 102.
                for(int j = 0; j < this.pointStep + width; j += this.pointStep) {
                    // Envelope 1 − ((j − w/2)/(w/2))², which is 1 at the centre and 0 at both
                    // edges, so every wave pinches to the midline at the sides.
                    float amp = 1.0F - (float) Math.pow(1.0F / widthHalf * (j - widthHalf), 2.0D);
                    float y = amp * maxWaveHeight * waveScale
                            * (float) Math.sin(j * 180 * this.waveFrequency / (width * Math.PI) + this.phase)
                            + heightHalf;
                    if (j == 0)
                        this.wavePath.moveTo(j, y);
                    else
                        this.wavePath.lineTo(j, y);
                }
                if (i == 0)
                    canvas.drawPath(this.wavePath, this.linePaint);
                else
                    canvas.drawPath(this.wavePath, this.fadePaint);
            }
            // Shifting phase moves the waves; the 1 ms delayed invalidate keeps redrawing until
            // idle stops it.
            this.phase += this.speed;
            postInvalidateDelayed(1L);
        }
    }

    public final void setRecordingVolume(int vol)
    {
        Log.d(TAG, "setRecording vol : " + vol);
        this.recordingVolume = vol;
    }

    /**
     * Only sets the flag; the next frame draws no wave and posts no further frame.
     */
    public final void stopRecording()
    {
        this.idle = true;
    }

    public final void pauseRecording()
    {
        this.idle = true;
    }

    /**
     * invalidate restarts the frame loop that stopped once idle was set.
     */
    public final void startRecording()
    {
        this.idle = false;
        this.idleLevel = 0.5F;
        invalidate();
    }

    /**
     * Maps a level to level/10 clamped to the range 0.2 to 1, boosting values strictly between 0.2
     * and 0.5 by 1.4: 1 gives 0.2, 3 gives 0.42, and 12 gives 1.0.
     */
    private static float computeScale(int level)
    {
        float f = level * 1.0F / 10.0F;
        if (f < 0.2F)
            f = 0.2F;
        else if ((f > 0.2F) && (f < 0.5D)) {
            f = 1.4F * f;
        } else if (f > 1.0F) {
            f = 1.0F;
        }
        return f;
    }
}
