/*
 * Fills SeriesPage's tiles from the page's stored JSON when run by the page's handler. While
 * page.data is null, it re-posts itself every 200 ms; once data exists, it runs once and does not
 * retry. It reads the "list" array for tile content and passes the "apps" array through to every
 * PosterItem bind. List index i is bound to the i-th tile in SeriesPage.items order: posters get
 * bind(item, apps) and buttons get bindData(item).
 */
package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

final class SeriesRefresher
    implements Runnable
{

    final SeriesPage page;

    SeriesRefresher(SeriesPage seriespage)
    {
        page = seriespage;
    }

    @Override
    public final void run()
    {
        if (page.data != null)
        {
            Log.d(SeriesPage.TAG, (new StringBuilder("Series page init data ( ")).append(page.data.toString().length()).append(" )").toString());
            JSONArray mainData = page.data.optJSONArray("list");
            // apps may be null; it is handed to PosterItem.bind as is.
            JSONArray appsData = page.data.optJSONArray("apps");
            // A missing list ends the run silently, and because data is non-null there is no
            // retry.
            if (mainData != null)
                if (mainData.length() < 11)
                {
                    Log.e(SeriesPage.TAG, (new StringBuilder("Series page get data error, length : ")).append(mainData.length()).toString());
                } else
                {
                    // Each tile binds inside its own try, so one bad entry, such as a non-object
                    // at that index, leaves only that tile unbound.
                    try {
                        JSONObject item = mainData.getJSONObject(0);
                        page.firstItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(1);
                        page.secondItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(2);
                        page.thirdItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(3);
                        page.fourthItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                    try {
                        // Indexes 4 and 5 go to the first two category buttons, matching their
                        // places in SeriesPage.items.
                        JSONObject item = mainData.getJSONObject(4);
                        page.firstButton.bindData(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(5);
                        page.secondButton.bindData(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(6);
                        page.fifthItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(7);
                        page.sixthItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(8);
                        page.seventhItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject item = mainData.getJSONObject(9);
                        page.eighthItem.bind(item, appsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Index 10 is the last tile, the third button.
                        JSONObject item = mainData.getJSONObject(10);
                        page.thirdButton.bindData(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        } else
        {
            // Data not set yet; poll again shortly.
            page.handler.postDelayed(this, 200L);
            // SeriesPage.destroy removes this callback, which stops the polling if data never
            // arrives.
            Log.d(SeriesPage.TAG, "Series page init data not ready, try after 200ms.");
        }
    }
}
