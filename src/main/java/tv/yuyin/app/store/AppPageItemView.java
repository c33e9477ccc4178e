/*
 * Binds one grid cell, a RelativeLayout holding a text label with an icon and a mark image, to an
 * APPInfo. setAppInfo first sets the installed mark. It then either shows the entry's own drawable
 * at once, or shows the name over a transparent placeholder and posts mImgRun on a main-looper
 * Handler to fetch the icon from mDrawableUrl 500 ms later. Each rebind cancels any pending run,
 * and a fetched bitmap is applied only if its listener is still mListener, so a late reply for an
 * earlier entry can't overwrite a reused cell.
 */
package tv.yuyin.app.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class AppPageItemView {
    private final String TAG = "AppPageItemView ";
    private ImageView markView = null;
    private TextView iconView = null;
    private RelativeLayout itemLayout = null;
    private Drawable mTransparentDrawable = null;
    private Context mContext = null;
    private Handler mHandler = null;
    /**
     * The current request's listener, which onBitmapOK compares itself against to drop stale
     * replies; it is set to null when a direct drawable is shown, so every in-flight reply is
     * discarded.
     */
    private HttpRequest.ServerListener mListener = null;
    /**
     * mImgRun reads this when it runs, not when it is posted, so the fetch uses whatever URL
     * setAppInfo stored last.
     */
    private String mDrawableUrl = "";
    private Runnable mImgRun = new Runnable() {
        @Override
        public void run() {
            HttpRequest request = new HttpRequest();
            mListener = new HttpRequest.ServerListener() {
                @Override
                public void onOK(String reply) {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onBitmapOK(Bitmap bitmap) {
                    MyLog.logD(TAG, "HttpRequest onBitmapOK");
                    // only the latest request may set the image
                    if (this == mListener) {
                        MyLog.logD(TAG, "onBitmapOK ==");
                        // A null bitmap is ignored, and the placeholder icon stays.
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            setImg(drawable);
                        }
                    } else {
                        MyLog.logD(TAG, "onBitmapOK !=");
                    }
                }
            };

            request.open("GET", mDrawableUrl, mListener);
            // Asks for 100 by 100, the same size setImg uses for the drawable bounds.
            request.requestBitmap(100, 100);
        }
    };

    public AppPageItemView(Context context, View itemView, View.OnClickListener pClickListener) {
        mContext = context;
        // Runs mImgRun on the main looper, so mListener is replaced on the UI thread, and the
        // delayed post also collapses quick rebinds.
        mHandler = new Handler(context.getMainLooper());

        mTransparentDrawable = mContext.getResources().getDrawable(R.drawable.transparent);
        // Uses the same 100x100 bounds as the real icons, so swapping in the fetched icon keeps
        // the drawable the same size.
        mTransparentDrawable.setBounds(0, 0, 100, 100);
        itemLayout = (RelativeLayout) itemView;
        itemLayout.setOnClickListener(pClickListener);
        iconView = (TextView) itemView.findViewById(R.id.app_item_text);
        markView = (ImageView) itemView.findViewById(R.id.app_item_img);
        markView.setVisibility(View.VISIBLE);
    }

    public int getId() {
        return itemLayout.getId();
    }

    /**
     * Empty-slot look: the cell is focusable and visible with the default background, and the
     * label is hidden.
     */
    public void showDefaultBg() {
        itemLayout.setFocusable(true);
        itemLayout.setVisibility(View.VISIBLE);
        itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
        iconView.setVisibility(View.INVISIBLE);
    }

    public void setContent(String name, Drawable drawable) {
        // If either value is missing, only the background changes, and the label's previous text
        // and icon stay.
        if (name == null || drawable == null) {
            itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(name);
            drawable.setBounds(0, 0, 100, 100);
            iconView.setCompoundDrawables(null, drawable, null, null);
            itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
        }
    }

    /**
     * A null drawable leaves the cell unchanged.
     */
    public void setImg(Drawable drawable) {
        if (drawable != null) {
            MyLog.logD(TAG, "---->setImg inner");
            drawable.setBounds(0, 0, 100, 100);
            iconView.setCompoundDrawables(null, drawable, null, null);
            itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
        }
    }

    public void setName(String name) {
        // A null name leaves the cell untouched.
        if (name == null) {
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(name);
            iconView.setCompoundDrawables(null, mTransparentDrawable, null, null);
            itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void setInstalled(boolean isinstall) {
        if (isinstall) {
            markView.setImageResource(R.drawable.item_installed_bg);
        } else {
            // The transparent colour resource clears the mark image.
            markView.setImageResource(android.R.color.transparent);
        }
    }

    public void setVisibility(int visibility) {
        itemLayout.setVisibility(visibility);
    }

    public boolean isVisibility() {
        return (itemLayout.getVisibility() == View.VISIBLE) ? true : false;
    }

    public void setFocusable(boolean focus) {
        itemLayout.setFocusable(focus);
    }

    public void requestFocus() {
        itemLayout.requestFocus();
    }

    public boolean isFocused() {
        return itemLayout.isFocused();
    }

    public void setAppInfo(APPInfo info) {
        info.getPkg();
        String name = info.getAppName();
        mDrawableUrl = info.getDrawableUrl();
        Drawable drawable = info.getDrawable();
        if (info.isInstalled()) {
            setInstalled(true);
        } else {
            setInstalled(false);
        }

        // With a drawable present, the pending fetch is cancelled and shown content replaces it.
        // With no drawable and a null or empty URL, nothing is changed beyond the mark set above.
        if (drawable != null) {
            mHandler.removeCallbacks(mImgRun);
            mListener = null;
            setContent(name, drawable);
        } else if (mDrawableUrl == null || "".equals(mDrawableUrl)) {
        } else {
            MyLog.logD(TAG, "drawableUrl: " + mDrawableUrl);
            setName(name);
            // Removing before posting keeps at most one pending fetch; for example, three bindings
            // within 500 ms fetch only the last URL, once.
            mHandler.removeCallbacks(mImgRun);
            mHandler.postDelayed(mImgRun, 500);
        }
    }
}
