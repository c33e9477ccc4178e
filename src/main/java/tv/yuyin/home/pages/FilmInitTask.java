/*
 * Fills the film page's eleven tiles from the page's parsed JSON once it is available. Running on
 * the page's container view, it reposts itself every 200 ms while jsonData is null, so polling
 * lasts until setData succeeds or destroy removes the callback. With data present, entry i of
 * "list" is bound to the i-th tile in layout order, and posters also get the "apps" array.
 */
package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Page init task; retries every 200 ms until the page data is set */
final class FilmInitTask implements Runnable {
    final FilmPage page;

    FilmInitTask(FilmPage page){
        this.page = page;
    }

    @Override
    public final void run(){

        // If setData failed to parse, jsonData stays null and this keeps rescheduling until the
        // page is destroyed.
        if(null == page.jsonData){
            page.container.postDelayed(this, 200);
            Log.d(FilmPage.TAG, "Film page init data not ready, try after 200ms.");
            return;
        }

        Log.d(FilmPage.TAG, "Film page init data ( " + page.jsonData.toString().length() + " )");

        JSONObject entry;
        JSONArray list = page.jsonData.optJSONArray("list");
        JSONArray pkgs = page.jsonData.optJSONArray("apps");

        // A payload without "list" ends the task with nothing bound and no further retry.
        if(list == null) return;

        // All eleven entries, indexes 0 to 10, must be present; a shorter list leaves every tile
        // unbound instead of filling some of them.
        if(list.length() < 11){
            Log.e(FilmPage.TAG, "Film page get data error, length : " + list.length());
            return;
        }

        // Separate try blocks per tile mean a bad entry leaves only its own tile unbound while
        // later tiles are still filled.
        try {
            entry = list.getJSONObject(0);
            page.poster11.bind(entry, pkgs);
        } catch (Exception ex) { ex.printStackTrace(); }

        try {
            entry = list.getJSONObject(1);
            page.poster12.bind(entry, pkgs);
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
            page.button15.bindData(entry);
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

        try {
            entry = list.getJSONObject(10);
            page.button26.bindData(entry);
        } catch (Exception ex) { ex.printStackTrace(); }
    }
}
