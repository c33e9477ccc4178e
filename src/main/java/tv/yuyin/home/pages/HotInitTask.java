/*
 * Fills the hot page's ten tiles from the page's parsed JSON and then reports the page as shown.
 * Posted on the page's container view, it reposts itself every 200 ms while jsonData is null,
 * polling until setData succeeds or destroy removes it. With data present, entry i of "list" is
 * bound to the i-th tile in layout order, with the "apps" array also passed to posters, and
 * reportShow runs last.
 */
package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Page init task; retries every 200 ms until the page data is set */
final class HotInitTask implements Runnable {
    final HotPage page;

    HotInitTask(HotPage page){
        this.page = page;
    }

    @Override
    public final void run(){

        // A payload that failed to parse keeps jsonData null, so rescheduling continues until the
        // page is destroyed.
        if(null == page.jsonData){
            page.container.postDelayed(this, 200);
            Log.d(HotPage.TAG, "hot page init data not ready, try after 200ms.");
            return;
        }

        Log.d(HotPage.TAG, "hot page init data ( " + page.jsonData.toString().length() + " )");

        JSONObject entry;
        JSONArray list = page.jsonData.optJSONArray("list");
        JSONArray pkgs = page.jsonData.optJSONArray("apps");

        // Without "list" the task ends with nothing bound, no retry and no show report.
        if(list == null) return;

        // Ten entries, indexes 0 to 9, are required; a shorter list binds no tile and skips the
        // show report.
        if(list.length() < 10){
            Log.e(HotPage.TAG, "hot page get data error, length : " + list.length());
            return;
        }

        // Each tile binds in its own try, so a malformed entry leaves only that tile unbound and
        // the rest proceed.
        try {
            entry = list.getJSONObject(0);
            page.poster11.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }

        try {
            entry = list.getJSONObject(1);
            page.button12.bindData(entry);
        } catch (Exception ex) { ex.printStackTrace(); }

        try {
            entry = list.getJSONObject(2);
            page.poster13.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(3);
            page.poster14.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(4);
            page.poster15.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(5);
            page.button21.bindData(entry);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(6);
            page.poster22.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(7);
            page.poster23.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(8);
            page.poster24.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        try {
            entry = list.getJSONObject(9);
            page.poster25.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }
        // Reached even when some tiles failed to bind, so the show event goes out once per
        // complete run and covers the whole list.
        page.reportShow();
    }
}
