/*
 * Wraps one inflated grid cell, a RelativeLayout holding a name TextView with a top compound
 * drawable and a badge ImageView, and fills it from an AppItem. bindApp shows the item's icon
 * directly. When only an icon URL exists, it shows the name over a transparent placeholder and
 * schedules ItemImageLoadTask on a main-looper handler after 500 ms. That task stores a fresh
 * ImageLoadCallback in imageCallback before starting the request. The callback applies the bitmap
 * through setImage only while it is still that latest callback, so downloads started for an
 * earlier binding are dropped. The reset, visibility and focus helpers let the owning screen show,
 * hide and focus cells.
 */
package tv.yuyin.app.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.Logger;

/**
 * 应用程序视图项;
 *
 */
public final class AppItemView {
    private final String tag="AppPageItemView ";
    private ImageView badgeImage=null;
    private TextView nameText=null;
    private RelativeLayout itemLayout=null;
    private Drawable placeholder=null;
    private Context context=null;
    private Handler handler=null;
    HttpCallback imageCallback=null;
    String imageUrl="";
    /**
     * A single task instance per view, so removeCallbacks in bindApp can cancel a load that has
     * not started yet.
     */
    private Runnable loadImageTask=new ItemImageLoadTask(this);
    public AppItemView(final Context context,final View itemView,final View.OnClickListener listener) {
        this.context = context;
        // Bound to the main looper, so the delayed image task runs on the UI thread and may touch
        // the views.
        this.handler = new Handler(context.getMainLooper());
        this.placeholder = this.context.getResources().getDrawable(R.drawable.transparent);
        // 100x100 matches the size used for downloaded bitmaps in setImage, so the icon area keeps
        // its size when the real image replaces the placeholder.
        this.placeholder.setBounds(0, 0, 100, 100);
        this.itemLayout=(RelativeLayout)itemView;
        this.itemLayout.setOnClickListener(listener);
        this.nameText=(TextView)itemView.findViewById(R.id.app_item_text);
        this.badgeImage=(ImageView)itemView.findViewById(R.id.app_item_img2);
        this.badgeImage.setVisibility(View.VISIBLE);
    }
    public final void reset(){
        itemLayout.setFocusable(true);
        itemLayout.setVisibility(View.VISIBLE);
        itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
        // The name stays hidden until a bind supplies one, while the cell itself remains visible
        // and focusable.
        nameText.setVisibility(View.INVISIBLE);
    }
    public final void bindItem(final String name, final Drawable icon){
        // Both name and icon are required; otherwise only the background reverts to the default
        // selector, and the previous text and drawable stay in place.
        if(name != null && icon != null){
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(name);
            // Local icons are drawn at 88x88, smaller than the 100x100 used for the placeholder
            // and for downloaded images.
            icon.setBounds(0, 0, 88, 88);
            nameText.setCompoundDrawables(null, icon, null, null);
            itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
        } else{
            itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
        }
    }
    public final void setImage(final Drawable d) {
        // A null drawable is ignored, which leaves the placeholder showing.
        if(d!=null){
         Logger.debug(tag, "---->setImg inner");
            d.setBounds(0, 0, 100, 100);
            nameText.setCompoundDrawables(null, d, null, null);
            this.itemLayout.setBackgroundResource(R.drawable.channellistsearch_selector);
        }
    }
    private void setInstalledBadge(final boolean installed){
        if(installed){
            this.badgeImage.setImageResource(R.drawable.item_installed_bg);
        }else{
            // The transparent resource clears a badge left over from a previous binding of this
            // cell.
            this.badgeImage.setImageResource(android.R.color.transparent);
        }
    }
    
    public final void setViewVisibility(final int visibility){
        itemLayout.setVisibility(visibility);
    }
    public final boolean isViewVisible(){
        return itemLayout.getVisibility()==View.VISIBLE;
    }
    public final void enableFocus(){
        itemLayout.setFocusable(true);
    }
    public final void requestItemFocus(){
        itemLayout.requestFocus();
    }
    public final boolean hasItemFocus(){
        return itemLayout.isFocused();
    }
    public final void bindApp(final AppItem app) {
        app.getPackageName();
        final String name = app.getAppName();
        this.imageUrl=app.getIconUrl();
        final Drawable icon = app.getIcon();
        if(app.isInstalled()){
            this.setInstalledBadge(true);
        }else{
            this.setInstalledBadge(false);
        }
        // A loaded icon takes priority; the URL is fetched only when icon is null. With neither,
        // only the badge changes.
        if(icon !=null){
            bindItem(name,icon);
        }else if(this.imageUrl != null && !"".equals(this.imageUrl)){
            Logger.debug(tag, "drawableUrl: "+this.imageUrl);
            // With a null name the text is left untouched, but the image load is still scheduled.
            if(name != null){
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(name);
                nameText.setCompoundDrawables(null, this.placeholder, null, null);
                this.itemLayout.setBackgroundResource(R.drawable.appmanager_item_default_selector);
            }
            // Rebinding within 500 ms cancels the pending load, so fast paging requests an image
            // only for the item that stays bound. imageUrl is read when the task runs, so the
            // latest URL is the one fetched.
            handler.removeCallbacks(loadImageTask);
            handler.postDelayed(loadImageTask, 500L);
        }
    }
    
}
