/*
 * Fills a VarietyPage's fixed slots from its JSON data once that data exists. Run through the
 * page's handler, it posts itself again every 200 ms while owner.data is null. Once data is
 * present, it reads the list array and gives each of the first eleven entries to one poster item
 * or button. Items also get the shared apps array so they can resolve their app icons.
 */
package tv.yuyin.home.pages;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageDataLoader implements Runnable {
    final VarietyPage owner;

    PageDataLoader(VarietyPage owner) {
        this.owner = owner;
    }

    @Override
    public final void run() { 
        // Polling ends only when data becomes non-null, so the task keeps posting itself for as
        // long as data stays null.
        if (owner.data == null) {
            owner.handler.postDelayed(this, 200L);
            android.util.Log.d(VarietyPage.TAG, "Variety page init data not ready, try after 200ms.");
        }
        else {
            android.util.Log.d(VarietyPage.TAG, "Variety page init data ( " + owner.data.toString().length() + " )");
            JSONArray list = owner.data.optJSONArray("list");
            // apps may be null, and items then skip their app icons.
            JSONArray apps = owner.data.optJSONArray("apps");
            // A missing list array ends the run with no log and no retry.
            if (list != null) {
                // The layout needs at least eleven entries (indices 0 to 10): a shorter list is
                // logged and nothing is bound, and entries after index 10 are ignored.
                if (list.length() < 11) {
                    android.util.Log.e(VarietyPage.TAG, "Variety page get data error, length : " + list.length());
                }
                else {
                    // Each slot has its own try block, so a bad entry or a failed bind is printed
                    // and skipped while the remaining slots still load; indices 0 to 3 fill the
                    // first four items.
                    try
                    {
                        JSONObject entry = list.getJSONObject(0);
                        owner.firstItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(1);
                        owner.secondItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(2);
                        owner.thirdItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(3);
                        owner.fourthItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    
                    // Indices 4 and 5 are buttons, which take only the entry and not the apps
                    // array.
                    try
                    {
                        JSONObject entry = list.getJSONObject(4);
                        owner.firstButton.bindData(entry);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    
                    try
                    {
                        JSONObject entry = list.getJSONObject(5);
                        owner.secondButton.bindData(entry);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    // Indices 6 to 9 fill the fifth to eighth items.
                    try
                    {
                        JSONObject entry = list.getJSONObject(6);
                        owner.fifthItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(7);
                        owner.sixthItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }

                    try
                    {
                        JSONObject entry = list.getJSONObject(8);
                        owner.seventhItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }

                    try
                    {
                        JSONObject entry = list.getJSONObject(9);
                        owner.eighthItem.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    // Index 10, the last required slot, goes to the third button.
                    try
                    {
                        JSONObject entry = list.getJSONObject(10);
                        owner.thirdButton.bindData(entry);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                } // end if-else
            } 
        }
    } // end run()
}
