/*
 * Holds the live program of a channel from its "live" JSON object, with each field defaulting to
 * an empty string; only the title is exposed.
 */
package tv.yuyin.app.epg;

import org.json.JSONObject;

public final class LiveProgramInfo {
    private String title;
    final ChannelInfo channel;
    private String videoName;
    private String hImageUrl;
    private String vImageUrl;

    /**
     * json must be non-null, since optString is called on it directly.
     */
    public LiveProgramInfo(ChannelInfo channel, JSONObject json) {
        this.channel = channel;
        this.title = json.optString("title", "");
        this.hImageUrl = json.optString("vhimg", "");
        this.videoName = json.optString("vname", "");
        this.vImageUrl = json.optString("vvimg", "");
    }

    public final String getTitle() {
        return title;
    }
}
