/*
 * A full-screen grid page that shows the selector's package list eight at a time, with one
 * indicator dot per page, and turns a click into a selection, an install or an update. The
 * constructor inflates the layout, computes the page count into the AppSelector and shows page 1.
 * showPage fills the eight cells from selector.appList and then posts a FocusRunnable.
 * dispatchKeyEvent flips pages when left or right is pressed on an edge cell, and onClick maps the
 * clicked cell to a list index and dismisses the selector before acting. currentPage and pageCount
 * live on the AppSelector, so appList must be set there before this view is built.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.xiri.Xiri;

import tv.yuyin.R;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

final class AppPageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Cells in layout order: cell i on the current page shows list position (currentPage - 1) * 8
     * + i. The key handler treats cells 0 and 4 as the left edge and cells 3 and 7 as the right
     * edge.
     */
    RelativeLayout[] itemViews = new RelativeLayout[8];

    TextView titleView;

    private View rootView = null;

    private LinearLayout pointsContainer;

    /**
     * True when the last showPage call moved forward or stayed on the same page. FocusRunnable
     * reads it to focus the first cell in that case and the last cell otherwise.
     */
    boolean firstPage = true;

    final AppSelector selector;

    public AppPageView(AppSelector selector,final Context context) {
        super(context);
        this.selector = selector;
        rootView = selector.inflater.inflate(R.layout.layout_app_video_activity, this, true);
        titleView = (TextView) rootView.findViewById(R.id.title_name);
        itemViews[0] = (RelativeLayout) rootView.findViewById(R.id.app_item_1);
        itemViews[0].setFocusable(true);
        itemViews[0].requestFocus();
        itemViews[1] = (RelativeLayout) rootView.findViewById(R.id.app_item_2);
        itemViews[2] = (RelativeLayout) rootView.findViewById(R.id.app_item_3);
        itemViews[3] = (RelativeLayout) rootView.findViewById(R.id.app_item_4);
        itemViews[4] = (RelativeLayout) rootView.findViewById(R.id.app_item_5);
        itemViews[5] = (RelativeLayout) rootView.findViewById(R.id.app_item_6);
        itemViews[6] = (RelativeLayout) rootView.findViewById(R.id.app_item_7);
        itemViews[7] = (RelativeLayout) rootView.findViewById(R.id.app_item_8);

        // Every cell, including the first one set above, is made focusable and sends its clicks to
        // onClick.
        for(RelativeLayout item : itemViews){
            item.setFocusable(true);
            item.setOnClickListener(this);
        }
        pointsContainer = (LinearLayout) rootView.findViewById(R.id.app_choose_points_inears);
        Logger.log("devlog", "show");
        // Must run before showPage, which rejects any page above selector.pageCount and recolours
        // the dots added here.
        updatePageIndicator();
        showPage(1);

    }

    /**
     * Rounds the list size up to whole pages of eight. For example, 17 apps gives 17 / 8 = 2 with
     * remainder 1, so pageCount = 3, while 16 apps gives exactly 2. A null list leaves pageCount
     * at its old value. One dot is then added per page, each drawn as a non-current page.
     */
    private void updatePageIndicator() {

        if (selector.appList != null) {
            int appCount = selector.appList.size();
            if (appCount % 8 > 0) {
                selector.pageCount = (int) (appCount / 8) + 1;
            } else {
                selector.pageCount = (int) (appCount / 8);
            }
        }
        // 清空分页
        pointsContainer.removeAllViews();
        // 添加分页点
        for (int i = 0; i < selector.pageCount; i++) {
            // Each dot is a square sized by the pointer width dimension, with weight 1 and equal
            // left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)selector.context.getResources().getDimension(R.dimen.multiapprows_pointer_marginwidth),(int)selector.context.getResources().getDimension(R.dimen.multiapprows_pointer_marginwidth), 1);
            params.setMargins((int)selector.context.getResources().getDimension(R.dimen.multiapprows_pointer_marginleft), 0, (int)selector.context.getResources().getDimension(R.dimen.multiapprows_pointer_marginleft), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            ImageView point = new ImageView(getContext());
            point.setBackgroundResource(R.drawable.apps_img_nextpage);
            pointsContainer.addView(point, params);
        }
    }

    /**
     * 显示指定编号的页
     */
    private void showPage(int pindex) {
        // A page number below 1 or above pageCount leaves the page and focus unchanged.
        if (pindex <= 0) {
            return;
        }
        if (pindex > selector.pageCount) {
            return;
        }
        // This is compared before currentPage is overwritten. Moving to a higher or the same page
        // later focuses the first cell, and moving back focuses the last cell, so focus lands
        // beside the edge that was crossed.
        if (pindex >= selector.currentPage) {
            firstPage = true;
        } else {
            firstPage = false;
        }
        selector.currentPage = pindex;

        // All cells are hidden first, so cells past the end of the list stay hidden on the last
        // page.
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setVisibility(View.INVISIBLE);
        }
        // The first list index on the page. For example, page 3 starts at (3 - 1) * 8 = 16 and
        // covers indices 16 to 23.
        int start = (selector.currentPage - 1) * 8;
        Log.v(selector.tag, "list.size():" + selector.appList.size());

        for (int i = 0; i < 8; i++) {
            int pos = start + i;
            Logger.log(selector.tag, "updateView item:" + pos);
            if (pos < selector.appList.size()) {
                Logger.log(selector.tag, "mAPPInfos.get(pos).packageName:" + selector.appList.get(pos));
                String packageName = (String)selector.appList.get(pos);
                Drawable icon = ExtendManager.getInstance().getIcon(packageName);
                itemViews[i].setVisibility(View.VISIBLE);
                itemViews[i].setBackgroundResource(R.drawable.channellistsearch_selector);
                itemViews[i].setFocusable(true);
                // Falls back to a transparent drawable so the text's top drawable slot is never
                // given null here.
                if (icon == null) {
                    icon = getResources().getDrawable(android.R.color.transparent);
                }
                // Fixed 88 by 88 bounds are needed because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws a drawable with the bounds already set on it.
                icon.setBounds(0, 0, 88, 88);
                ((TextView) itemViews[i].findViewById(R.id.app_item_text)).setCompoundDrawables(null,icon,null,null);

                ((TextView) itemViews[i].findViewById(R.id.app_item_text)).setText(ExtendManager.getInstance().getAppName(packageName));
                // The badge image shows the download marker for a package that is not installed,
                // and for the package checked below when its installed version code is under
                // 20905. Otherwise the badge is hidden.
                if(!AppUtil.isPackageInstalled(selector.context,packageName)){
                    if("".equals(packageName) &&(AppUtil.isPackageInstalled(selector.context,"") || AppUtil.isPackageInstalled(selector.context,""))){
                        ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setVisibility(View.INVISIBLE);
                    }else{
                        ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setImageResource(R.drawable.apps_img_download);
                        ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setVisibility(View.VISIBLE);
                    }
                }else if("cn.beevideo".equals(packageName) && AppUtil.getVersionCode(packageName, selector.context)<20905){
                    ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setImageResource(R.drawable.apps_img_download);
                    ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setVisibility(View.VISIBLE);
                }else{
                    ((ImageView) itemViews[i].findViewById(R.id.app_item_img)).setVisibility(View.INVISIBLE);
                }
            } else {
                itemViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // 指定分页按钮
        for (int i = 0; i < selector.pageCount; i++) {
            View imgview = pointsContainer.getChildAt(i);
            Log.v(selector.tag, "page>> " + selector.currentPage);
            if (i == selector.currentPage - 1) {// 当前页
                imgview.setBackgroundResource(R.drawable.apps_img_thispage);
            } else {
                imgview.setBackgroundResource(R.drawable.apps_img_nextpage);
            }
        }

        // Focus is requested from a message posted with a 1 ms delay, not directly, so the request
        // runs after the visibility changes above. new Handler() binds to the looper of the
        // calling thread.
        new Handler().postDelayed(new FocusRunnable(this),1);
    }


    @Override
    public void onClick(View v) {
        // Maps the cell id to an offset within the page. An unrecognised id leaves offset 0.
        int postion = 0;
        switch (v.getId()){
            case R.id.app_item_1:
                postion =  0;
                break;
            case R.id.app_item_2:
                postion =  1;
                break;
            case R.id.app_item_3:
                postion =  2;
                break;
            case R.id.app_item_4:
                postion =  3;
                break;
            case R.id.app_item_5:
                postion = 4;
                break;
            case R.id.app_item_6:
                postion = 5;
                break;
            case R.id.app_item_7:
                postion =  6;
                break;
            case R.id.app_item_8:
                postion =  7;
                break;
        }
        // The absolute list index. For example, the third cell (offset 2) on page 2 gives 8 + 2 =
        // 10.
        int startPos = (selector.currentPage - 1) * 8;
        int position = startPos + postion;
        // Dismissing removes the overlay and clears the selector's gridView. appList and callback
        // stay on the selector and are still read below and by the install callbacks.
        selector.dismiss();
        String packageName = (String)selector.appList.get(position);
        if("cn.beevideo".equals(packageName) && AppUtil.getVersionCode("", selector.context)<20905){
            Logger.log("ExtendAppSelector", "extendbee update");
            AppRecommender.getInstance(this.selector.context).installApp(""+selector.sourceName, ExtendManager.getInstance().getAppName(packageName), packageName, "", new BeeUpdateCallback(this,position), "");
        }else if(("".equals(packageName) && AppUtil.isPackageInstalled(selector.context,""))||("".equals(packageName) && AppUtil.isPackageInstalled(selector.context,"") && !ExtendManager.getInstance().needUpdateXiri(packageName))){
            Logger.log("testlog","");
            this.selector.callback.onAppSelected((String)selector.appList.get(position));
        }else if(AppUtil.isPackageInstalled(selector.context,packageName)&& !ExtendManager.getInstance().needUpdateXiri(packageName)){
            this.selector.callback.onAppSelected((String)selector.appList.get(position));
        }else if(ExtendManager.getInstance().needUpdateXiri(packageName)){
            Intent updateXiri = new Intent(selector.context,Xiri.class);
            updateXiri.setAction("");
            selector.context.startService(updateXiri);
            this.selector.callback.onCancel();
        }else{
            // All other cases go through AppRecommender.installApp. When its onDone fires,
            // RecommendCallback reports the same list position to onAppSelected.
            AppRecommender.getInstance(this.selector.context).installApp(""+selector.sourceName, ExtendManager.getInstance().getAppName(packageName), packageName, "", new RecommendCallback(this,position), "");
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.log(selector.tag, "dispatchKeyEvent keyCode=" + keyCode + "  view=" + rootView);
            // Back and Escape are consumed on key down so child views never see them. The matching
            // key up dismisses the selector.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {//4||111
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//21
                // Left on a left-edge cell moves to the previous page, if there is one. The event
                // then still falls through to super, so normal focus handling also runs.
                if (itemViews[0].isFocused()||itemViews[4].isFocused()) {
                    if (selector.currentPage > 1)
                        showPage(selector.currentPage - 1);
                }
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right on a right-edge cell moves to the next page, if there is one.
                if (itemViews[3].isFocused()||itemViews[7].isFocused()) {
                    if (selector.currentPage < selector.pageCount)
                        showPage(selector.currentPage + 1);
                }
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE){
                selector.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
