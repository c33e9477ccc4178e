/*
 * App-chooser callback used from the home page: on selection it parses the page's own data as
 * JSON, reports the click with its "sText" value as the page name, then launches the picked
 * package with the poster's label only if it is installed. Cancelling does nothing.
 */
package tv.yuyin.home.pages;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.home.HomeActivity;
import tv.yuyin.home.app.AppSelectCallback;
import tv.yuyin.util.AppUtil;

/**
 * Reports the click under the page's name, then launches the chosen app if it is installed.
 */
final class ViewItemCallback implements AppSelectCallback {

    final HomePage page;
    final View view;
    final PosterItem item;

    ViewItemCallback(HomePage page, View view, PosterItem item){
        this.page = page;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onAppSelected(String pkg) {
        // report the click

        String pageInfo = page.getPageData();
        // A parse failure skips only the click report; the install check and launch below still
        // run, so the report and launch are independent.
        try {
            JSONObject jsonData = new JSONObject(pageInfo);
            String pagename = jsonData.optString("sText");

            page.reportClick(view, pagename, "");



        } catch (JSONException ex){ ex.printStackTrace(); }

        if(AppUtil.isPackageInstalled(page.context, pkg)){
            HomeActivity.launchApp(page.context, pkg, item.getAppLabel(pkg));
        }
    }

    @Override
    public final void onCancel(){}
}
