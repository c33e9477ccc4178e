/*
 * Parses one channel record from JSON: the "app" array becomes ChannelNameEntry objects that point
 * back to this channel, the "live" object becomes a LiveProgramInfo, and "logo" and "name" fill
 * the plain fields.
 */
package tv.yuyin.app.epg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelInfo {
    public List<ChannelNameEntry> appEntries;
    public String channelName;
    public int index = -1;
    public String logoUrl;
    public int position = -1;
    public LiveProgramInfo program;

    /**
     * Both position and index take the caller's value before any parsing. If reading "app" throws
     * a JSONException, they stay set while appEntries, program, logoUrl and channelName are left
     * null.
     */
    public ChannelInfo(JSONObject json, int position) {
        this.position = position;
        this.index = position;
        try {
            JSONArray appArray = json.getJSONArray("app");
            appEntries = new ArrayList<>();
            for (int i = 0; i < appArray.length(); i++) {
                final ChannelNameEntry entry = new ChannelNameEntry(this);
                entry.setName(((JSONObject) appArray.get(i)).optString("cname", ""));
                entry.setIndex(((JSONObject) appArray.get(i)).optInt("ix", -1));
                appEntries.add(entry);
            }

            this.program = new LiveProgramInfo(this, (JSONObject) json.opt("live"));
            this.logoUrl = json.optString("logo", "");
            this.channelName = json.optString("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
