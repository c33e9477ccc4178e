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
        if (owner.pageData == null) {
            owner.handler.postDelayed(this, 200L);
            android.util.Log.d(VarietyPage.TAG, "Variety page init data not ready, try after 200ms.");
        }
        else {
            android.util.Log.d(VarietyPage.TAG, "Variety page init data ( " + owner.pageData.toString().length() + " )");
            JSONArray list = owner.pageData.optJSONArray("list");
            JSONArray apps = owner.pageData.optJSONArray("apps");
            if (list != null) {
                if (list.length() < 11) {
                    android.util.Log.e(VarietyPage.TAG, "Variety page get data error, length : " + list.length());
                }
                else {
                    try
                    {
                        JSONObject entry = list.getJSONObject(0);
                        owner.item11.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(1);
                        owner.item12.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(2);
                        owner.item13.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(3);
                        owner.item14.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    
                    try
                    {
                        JSONObject entry = list.getJSONObject(4);
                        owner.button15.bindData(entry);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    
                    try
                    {
                        JSONObject entry = list.getJSONObject(5);
                        owner.button21.bindData(entry);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(6);
                        owner.item22.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(7);
                        owner.item23.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }

                    try
                    {
                        JSONObject entry = list.getJSONObject(8);
                        owner.item24.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }

                    try
                    {
                        JSONObject entry = list.getJSONObject(9);
                        owner.item25.bind(entry, apps);
                    }
                    catch (Exception _e)
                    {
                        _e.printStackTrace();
                    }
                    try
                    {
                        JSONObject entry = list.getJSONObject(10);
                        owner.button26.bindData(entry);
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
