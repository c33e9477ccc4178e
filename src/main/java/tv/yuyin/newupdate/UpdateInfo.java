/*
 * Parses the server's JSON reply into a delay until the next request, a server time string and a
 * list of update items. Malformed JSON is logged and leaves the fields as they stood.
 */
package tv.yuyin.newupdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.utility.MyLog;

public class UpdateInfo {
    private String                  TAG        = "UpdateInfo";

    public String                   now;
    // 多久再次检测，毫秒数
    public long                     nreq       = -1;
    // 升级列表
    public ArrayList<UpdateItem>    ulist;

    public UpdateInfo(String info) {
        try {
            JSONObject jobj = new JSONObject(info);
            // optLong returns 0 when "nreq" is absent, replacing the -1 default. nreq stays -1
            // only if parsing throws before this line.
            nreq = jobj.optLong("nreq");
            now = jobj.optString("now");

            JSONArray jarray = jobj.optJSONArray("newVers");

            // ulist stays null when "newVers" is missing or empty, so callers check it for null.
            if (jarray != null && jarray.length() > 0) {
                ulist = new ArrayList<UpdateItem>();
                for (int i = 0; i < jarray.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, which ends the loop;
                    // the items added before it stay in ulist.
                    JSONObject job = jarray.getJSONObject(i);
                    UpdateItem utm = new UpdateItem();
                    utm.type = job.optString("type");
                    utm.hash = job.optString("hash");
                    utm.url = job.optString("url");
                    utm.info = job.optString("info");
                    utm.interval = job.optLong("interval");
                    utm.islauncher = job.optBoolean("islauncher");
                    // The version code is kept as the string from "code", and UpdateEntry parses
                    // it. token and apkname are never set here.
                    utm.versionCode = job.optString("code");
                    utm.versionName = job.optString("name");
                    ulist.add(i, utm);
                }
            }
        } catch (JSONException e) {
            MyLog.logD(TAG, "exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 升级信息结构，记录不同类型的升级信息
     */
    class UpdateItem {
        public String  type;
        public int     token;
        public String  hash;
        public String  url;
        public String  info;
        public String  apkname;
        public boolean islauncher;
        public long    interval;
        public String  versionCode;
        public String  versionName;
    }
}
