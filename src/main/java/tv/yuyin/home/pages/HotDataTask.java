/*
 * Fills the hot page's poster and button views from its jsonData, reposting itself through the
 * page's handler. It polls every 200 ms with no limit while jsonData is null. It then binds ten
 * entries from "list" and passes the "apps" array to the posters. A missing list returns without a
 * log, and fewer than ten entries logs an error and binds nothing.
 */
package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;

/**
 * Binds the page's ten views from jsonData once it is set, retrying every 200 ms until then.
 */
final class HotDataTask implements Runnable {
    final HotPage page;

    HotDataTask(HotPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.page.jsonData == null) {
            // The same instance is reposted, so polling never stops while the data stays null.
            this.page.handler.postDelayed(this, 200L);
            Log.d(HotPage.TAG, "hot page init data not ready, try after 200ms.");
        } else {
            Log.d(HotPage.TAG, "hot page init data ( " + this.page.jsonData.toString().length() + " )");
            JSONArray posters = this.page.jsonData.optJSONArray("list");
            // optJSONArray returns null for a missing or non-array key, so the posters may get a
            // null apps array.
            JSONArray apps = this.page.jsonData.optJSONArray("apps");
            if (posters == null) {
                return;
            }
            // Under ten entries nothing is bound, and entries past index 9 are ignored.
            if (posters.length() < 10) {
                Log.e(HotPage.TAG, "hot page get data error, length : " + posters.length());
            } else {
                // Each view binds in its own try, so one bad entry leaves the others bound. Index
                // 0 goes to poster11, 1 to button12, 2–4 to poster13–15, 5 to button21 and 6–9 to
                // poster22–25.
                try {
                    this.page.poster11.bind(posters.getJSONObject(0), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Buttons take only their entry object, not the apps array.
                    this.page.button12.bindData(posters.getJSONObject(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster13.bind(posters.getJSONObject(2), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster14.bind(posters.getJSONObject(3), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster15.bind(posters.getJSONObject(4), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.button21.bindData(posters.getJSONObject(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster22.bind(posters.getJSONObject(6), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster23.bind(posters.getJSONObject(7), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster24.bind(posters.getJSONObject(8), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.poster25.bind(posters.getJSONObject(9), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
