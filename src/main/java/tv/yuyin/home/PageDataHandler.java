/*
 * Receives the result of the home page data request. On error it schedules the activity's fetch
 * runnable again, a limited number of times. On success it splits a JSON array by each element's
 * tab name, hands each element's JSON to the matching page of the activity, and registers the
 * element's apps with ExtendManager. Bitmap results are ignored.
 */
package tv.yuyin.home;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.net.HttpCallback;

/**
 * 请求分页数据回调
 */
final class PageDataHandler implements HttpCallback {
    final FetchRequestRunnable loader;

    PageDataHandler(FetchRequestRunnable request) {
        this.loader = request;
    }

    @Override
    public final void onError() {
        Log.d(HomeActivity.TAG, "request page data error, try times : " + this.loader.requestCount);
        // Retries only while the loader's request count is below 4, each after a 400 ms delay;
        // this class never changes that count.
        if (this.loader.requestCount < 4)
            this.loader.activity.handler.postDelayed(this.loader.activity.fetchRunnable, 400L);
    }

    @Override
    public final void onTextLoaded(String result) {
        int i = 0;
        Log.d(HomeActivity.TAG, "request page data ok, size " + (result == null ? 0 : result.length()) + ".");
        try {
            JSONArray pages = new JSONArray(result);
            Log.d(HomeActivity.TAG, "page size is " + pages.length());
            for (; i < pages.length(); i++) {
                // The per-element try keeps one bad element from stopping the loop; for example, a
                // non-object entry makes page null and its exception is printed.
                try {
                    JSONObject page = pages.optJSONObject(i);
                    // An element whose tab matches none of the six names updates no page, but its
                    // apps are still passed to ExtendManager below.
                    String tab = page.optString("tab", "");
                    if (tab.equals("热搜"))
                        this.loader.activity.hotPage.setData(page.toString());
                    else if (tab.equals("电视剧"))
                        this.loader.activity.seriesPage.setData(page.toString());
                    else if (tab.equals("综艺"))
                        this.loader.activity.varietyPage.setData(page.toString());
                    else if (tab.equals("电影"))
                        this.loader.activity.moviePage.setData(page.toString());
                    else if (tab.equals("动漫"))
                        this.loader.activity.cartoonPage.setData(page.toString());
                    else if (tab.equals("其他"))
                        this.loader.activity.otherPage.setData(page.toString());

                    // 添加需要更新的应用的ID
                    ExtendManager.getInstance().addNeedUpdataXiriMap(page.optJSONArray("apps"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Reached when the result does not parse as a JSON array; no page receives data then.
            e.printStackTrace();
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // noop
    }
}
