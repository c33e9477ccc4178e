/*
 * A FrameLayout tile that shows one on-demand video described by a JSONObject. setContent sets the
 * button label, text colour, live or ticket badge and click action, then schedules the setimg
 * runnable on the item's Handler 300 ms later. setimg reads the Video field that setContent stored
 * and fetches a 156x240 dp thumbnail through ServerHelper. It shows the image in colour or,
 * through toGrayscale, in grey, and keeps it for getBitmap. The flags canplay, isLive and isTicket
 * are written by setContent and read again when the bitmap arrives.
 */
package com.iflytek.xiri.custom.ondemand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.xiri.app.manager.VideoManager;
import com.iflytek.xiri.utility.ServerHelper;
import com.iflytek.xiri.utility.XiriUtil;

import org.json.JSONObject;

import tv.yuyin.R;

//在此处修改点播页面项目的展示
public class OndemandItem extends FrameLayout {
    private static final String TAG = OndemandItem.class.getSimpleName();
    private Context mContext;

    private Button mButton;
    private ImageView mImageView;
    private ImageView mIsLiveIcon;
    private JSONObject Video;
    /**
     * If any of these flags is true, the text is white and the cover stays in colour; if all are
     * false, the text is grey and the cover is turned grey.
     */
    private boolean canplay, isLive, isTicket;
    /**
     * Whatever bitmap was last put in mImageView; it stays null until the first fetch succeeds.
     */
    private Bitmap mBitmap;
    private Bitmap graybitmap;

    /**
     * Read once at construction and passed to VideoManager.callDetail on every click.
     */
    private boolean mHasAppSupport = true;

    public OndemandItem(Context context) {
        this(context, null);

    }

    public OndemandItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A Handler created with no arguments binds to the current thread's Looper, so setimg runs
        // on the thread that built this view.
        mhandler = new Handler();
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ondemanditem, this,
                true);
        mButton = (Button) findViewById(R.id.ondemand_item_button);
        mImageView = (ImageView) findViewById(R.id.ondemand_item_imgview);
        mIsLiveIcon = (ImageView) findViewById(R.id.isliveicon);
        mHasAppSupport = VideoManager.hasAppSupprot();

    }

    public Button getButton() {
        return mButton;
    }

    public void clearData() {
        mButton.setText("");
    }
    public Handler mhandler;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setContent(final JSONObject video) {
        this.Video = video;
        // A null video only sets the placeholder; the text, badge and listener keep their old
        // values, and a pending setimg will also show nocover.
        if (video == null) {
            mImageView.setImageResource(R.drawable.nocover);
            return;
        }
        Log.d(TAG, "json=" + Video.toString());
        try {
            String name = video.optString("name", "");
            canplay = true;
            // getBoolean throws if "isLive" is missing or not a boolean, and the empty catch then
            // skips the colour, badge, text, image and click setup.
            isLive = video.getBoolean("isLive");
            isTicket = false;
            if (!canplay && !isLive && !isTicket) {
                mButton.setTextColor(Color.parseColor("#ff5a5a5a"));
            } else if (canplay || isLive || isTicket) {
                mButton.setTextColor(Color.parseColor("#ffffffff"));
            }

            // The live badge wins over the ticket badge when both flags are set.
            if (isLive) {
                mIsLiveIcon.setImageResource(R.drawable.isliveicon);
                mIsLiveIcon.setVisibility(VISIBLE);
            } else if (isTicket) {
                mIsLiveIcon.setImageResource(R.drawable.ticketicon);
                mIsLiveIcon.setVisibility(VISIBLE);
            } else {
                mIsLiveIcon.setVisibility(INVISIBLE);
            }
//          菜单上的项目文字,    要修改视频文件图片显示
            mButton.setText(name);
            // Cancelling first means quick repeated calls fetch only the latest video, once 300 ms
            // pass with no new call.
            mhandler.removeCallbacks(setimg);
            mhandler.postDelayed(setimg, 300);
            mButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "------------------");
                    // The listener uses this call's video argument, and a missing "extends" sends
                    // an empty string.
                    VideoManager.callDetail(mHasAppSupport, video.optString("extends", ""));
                }
            });
        } catch (Exception e) {
        }

    }
    Runnable setimg = new Runnable() {

        @Override
        public void run() {
            if (Video != null) {
                // Uses thumburl unless it is missing or empty, in which case imgurl is used.
                String url = !"".equals(Video.optString("thumburl", "")) ? Video.optString("thumburl", "") : Video.optString("imgurl", "");
                ServerHelper.getBitmap(url, new ServerHelper.ServerListener(){
                    @Override
                    public void onOK(String result) {
                    }
                    @Override
                    public void onError() {
                    }
                    @Override
                    public void onBitmapOK(Bitmap bitmap) {
                        // The flags are read when the bitmap arrives, so they match the most
                        // recent setContent.
                        if(canplay || isLive || isTicket){
                            mImageView.setImageBitmap(bitmap);
                            mBitmap = bitmap;
                        }else {
                            graybitmap = toGrayscale(bitmap);
                            mImageView.setImageBitmap(graybitmap);
                            mBitmap = graybitmap;
                        }
                    }
                }, XiriUtil.dp2px(mContext, 156), XiriUtil.dp2px(mContext, 240));
            } else {
                Log.d(TAG, "url is null");
                mImageView.setImageResource(R.drawable.nocover);
            }

        }
    };

    /**
     * Draws the source onto a new bitmap of the same size through a zero-saturation colour matrix.
     * RGB_565 has no alpha channel, so transparency is not kept.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight(), width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap
                .createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
         ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
         paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

}
