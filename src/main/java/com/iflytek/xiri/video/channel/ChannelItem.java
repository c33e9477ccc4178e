package com.iflytek.xiri.video.channel;

import java.io.Serializable;

/**
 * One live TV channel of an app's channel list, as uploaded with "tv.yuyin.channel.UPLOAD".
 */
public class ChannelItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int cachehours;
    public String number;
}
