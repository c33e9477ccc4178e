/*
 * Fills the series page from the JSON held in page.data, rescheduling itself on the page's handler
 * until that JSON is present. Once data is set, it reads the "list" array, requires at least
 * eleven entries, and binds them to the eight item views and three buttons. Items also receive the
 * "apps" array, while buttons receive only their own entry. The task keeps no state of its own, so
 * reposting the same instance is enough to retry.
 */
package tv.yuyin.home.pages;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on the page handler. Binds the eleven views from data's "list" array and passes the
 * "apps" array, which may be null, to every poster.
 */
final class SeriesLoadTask implements Runnable {
    final SeriesPage page;
    
    SeriesLoadTask(SeriesPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // This polls rather than waits: while data is still null, the same Runnable is posted
        // again, so it reruns every 200 ms with no retry limit, and nothing is bound in the
        // meantime.
        if (page.data == null) {
            // retry after 200ms
            page.handler.postDelayed(this, 200L);
            Log.d(SeriesPage.TAG, "Series page init data not ready, try after 200ms.");
            
            return;
        }
        
        // Only the character count of the serialized data is logged, not its content.
        Log.d(SeriesPage.TAG, "Series page init data ( " + page.data.toString().length() + " )");
        
        // optJSONArray returns null instead of throwing when the key is missing or not an array. A
        // missing "list" therefore skips all binding with no error log, while a missing "apps" is
        // passed on to the items as null.
        JSONArray airDateList = page.data.optJSONArray("list");
        JSONArray airDateApps = page.data.optJSONArray("apps");
        
        if (airDateList != null) {
            // All eleven slots are required: for example, a list of ten entries logs this error
            // and binds nothing, not even its first ten entries. Entries past index 10 are never
            // read.
            if (airDateList.length() < 11) {
                Log.e(SeriesPage.TAG, "Series page get data error, length : " + airDateList.length());
                return;
            }
            
            // Index mapping: 0-3 go to firstItem-fourthItem, 4 to firstButton, 5 to secondButton,
            // 6-9 to fifthItem-eighthItem, and 10 to thirdButton. Each view binds in its own try, so
            // one bad entry leaves only that view unbound.
            try {
                JSONObject item0Data = airDateList.getJSONObject(0);
                page.firstItem.bind(item0Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item1Data = airDateList.getJSONObject(1);
                page.secondItem.bind(item1Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item2Data = airDateList.getJSONObject(2);
                page.thirdItem.bind(item2Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item3Data = airDateList.getJSONObject(3);
                page.fourthItem.bind(item3Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject button0Data = airDateList.getJSONObject(4);
                page.firstButton.bindData(button0Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject button1Data = airDateList.getJSONObject(5);
                page.secondButton.bindData(button1Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item4Data = airDateList.getJSONObject(6);
                page.fifthItem.bind(item4Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item5Data = airDateList.getJSONObject(7);
                page.sixthItem.bind(item5Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item6Data = airDateList.getJSONObject(8);
                page.seventhItem.bind(item6Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                JSONObject item7Data = airDateList.getJSONObject(9);
                page.eighthItem.bind(item7Data, airDateApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The last slot follows the same pattern as the others: a failure here, such as an
            // entry that is not an object, is printed and leaves only thirdButton unbound.
            try {
                JSONObject button2Data = airDateList.getJSONObject(10);
                page.thirdButton.bindData(button2Data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
