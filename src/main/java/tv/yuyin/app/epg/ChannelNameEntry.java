/*
 * Holds one name and index taken from a channel's "app" array, plus a reference to the owning
 * ChannelInfo; name stays null and index 0 until their setters run.
 */
package tv.yuyin.app.epg;

public final class ChannelNameEntry {
    final ChannelInfo channel;
    private int index;
    private String name;

    public ChannelNameEntry(ChannelInfo channelInfo) {
        this.channel = channelInfo;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
