package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;

/**
 * Binds the page's eleven views from pageData once it is set, retrying every 200 ms until then.
 */
final class CartoonDataTask implements Runnable {
    final CartoonPage page;

    CartoonDataTask(CartoonPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.page.pageData == null) {
            // Reposts itself. The chain ends only when data arrives or clear() removes it.
            this.page.handler.postDelayed(this, 200L);
            Log.d(CartoonPage.logTag, "Cartoon page init data not ready, try after 200ms.");
        } else {
            Log.d(CartoonPage.logTag, "Cartoon page init data ( " + this.page.pageData.toString().length() + " )");

            JSONArray posters = this.page.pageData.optJSONArray("list");
            // May be null. It is passed to bind unchanged.
            JSONArray apps = this.page.pageData.optJSONArray("apps");
            // A missing list ends the task with no log and no retry.
            if (posters == null) {
                return;
            }
            // Fewer than 11 entries binds nothing and is not retried. Entries past index 10 are
            // ignored.
            if (posters.length() < 11) {
                Log.e(CartoonPage.logTag, "Cartoon page get data error, length : " + posters.length());
            } else {
                // Each view binds in its own try, so one bad entry leaves the rest bound. Indices
                // follow the items order in CartoonPage.
                try {
                    this.page.item1_1.bind(posters.getJSONObject(0), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item1_2.bind(posters.getJSONObject(1), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item1_3.bind(posters.getJSONObject(2), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item1_4.bind(posters.getJSONObject(3), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.button1_5.bindData(posters.getJSONObject(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.button2_1.bindData(posters.getJSONObject(5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item2_2.bind(posters.getJSONObject(6), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item2_3.bind(posters.getJSONObject(7), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item2_4.bind(posters.getJSONObject(8), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.item2_5.bind(posters.getJSONObject(9), apps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.page.button2_6.bindData(posters.getJSONObject(10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
