/*
 * Parses the update-check JSON into a request interval, the current version and an ordered list of
 * UpdateItem entries, one per element of newVers.
 */
package tv.yuyin.update;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class UpdateInfo {
    public String currentVersion;
    private String logTag = "UpdateInfo";
    /**
     * Stays -1 only when the text is not a JSON object at all. A parsed object without nreq gives
     * 0, because optLong falls back to 0.
     */
    public long requestInterval = -1;
    /**
     * Null when newVers is missing or empty, so callers test for both null and size.
     */
    public ArrayList versions;

    public UpdateInfo(String updateMetaJson) {
        try {
            JSONObject root = new JSONObject(updateMetaJson);
            this.requestInterval = root.optLong("nreq");
            this.currentVersion = root.optString("now");
            JSONArray versionsArray = root.optJSONArray("newVers");
            if (versionsArray != null && versionsArray.length() > 0) {
                this.versions = new ArrayList();
                for (int i = 0; i < versionsArray.length(); i++) {
                    JSONObject versionObj = versionsArray.getJSONObject(i);
                    UpdateItem item = new UpdateItem(this);
                    item.type = versionObj.optString("type");
                    item.hash = versionObj.optString("hash");
                    item.url = versionObj.optString("url");
                    item.info = versionObj.optString("info");
                    item.interval = versionObj.optLong("interval");
                    item.launcher = versionObj.optBoolean("islauncher");
                    item.code = versionObj.optString("code");
                    item.name = versionObj.optString("name");
                    this.versions.add(i, item);
                }
            }
        } catch (JSONException e) {
            // A malformed element stops the loop here and leaves the items parsed before it in
            // versions.
            Logger.debug(this.logTag, "exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
