/*
 * Shows a list of package names in a window-manager overlay and reports the user's choice through
 * AppSelectCallback. showApps reorders the names and stores them, with the callback, in
 * package-visible fields that AppPageView and the install callbacks read, then adds the page view
 * to the window. dismiss removes the view and drops it, so the next showApps builds a fresh one.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tv.yuyin.util.AppUtil;

public final class AppSelector {

    String tag = "ExtendAppSelector";

    private WindowManager.LayoutParams layoutParams;

    Context context;

    LayoutInflater inflater = null;

    private boolean showing;

    List appList = null;

    private AppPageView gridView = null;

    private WindowManager windowManager;

    AppSelectCallback callback;

    /**
     * Set by AppPageView from the size of appList. currentPage is 1-based and is reset to 1 by
     * each showApps call.
     */
    int pageCount = 0;// 总页数

    int currentPage = 1;// 当前页

    private final int itemsPerPage = 8; // 每页8个

    String sourceName;

    public AppSelector(Context context) {
        showing = false;
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The view is added straight to the WindowManager as a TYPE_PHONE overlay, which needs the
        // platform's system alert window permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.y = 0;
        layoutParams.x = 0;
        layoutParams.alpha = 1f;
        inflater = LayoutInflater.from(context);
    }

    public void showApps(List packageNames, AppSelectCallback callback, String sourceName) {
        // A null or empty list is ignored, and any previous list and callback are kept.
        if (packageNames == null || packageNames.size() <= 0) {
            return;
        }
        this.callback = callback;
        List appInstalledList = new ArrayList();
        List appUninstalledList = new ArrayList();
        boolean hasBlankSpace = false;
        // Splits the names into installed and uninstalled groups, keeping the input order within
        // each group, then puts the uninstalled group after the installed one. For example, [a
        // uninstalled, b installed] becomes [b, a].
        for(int i=0; i<packageNames.size(); i++){
            if(AppUtil.isPackageInstalled(context,(String)packageNames.get(i))){
                if("".equals(packageNames.get(i))){
                    hasBlankSpace = true;
                }else{
                    appInstalledList.add(packageNames.get(i));
                }
            }else{
                appUninstalledList.add(packageNames.get(i));
            }
        }
        appInstalledList.addAll(appUninstalledList);
        if(hasBlankSpace){
            appInstalledList.add(0,"");
        }
        appUninstalledList.clear();
        appList = appInstalledList;
        currentPage = 1;
        // If the overlay is already showing, only the list and callback are replaced. The existing
        // view is not refilled, and sourceName and the title keep their earlier values.
        if (!showing) {
            if (gridView == null)
                gridView = new AppPageView(this,context);
            this.sourceName = sourceName;
            windowManager.addView(gridView, layoutParams);
            gridView.titleView.setText("" + sourceName);
            showing = true;
        }
    }

    public void dismiss() {
        if (gridView != null && showing) {
            windowManager.removeView(gridView);
            showing = false;
        }
        // gridView is cleared even when nothing was showing, so a later showApps always inflates a
        // new AppPageView.
        gridView = null;
    }

    private Comparator comparator = new AppOrderComparator(this);
}
