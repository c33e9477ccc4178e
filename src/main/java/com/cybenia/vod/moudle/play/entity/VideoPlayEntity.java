/*
 * Serializable holder of video playback state whose public fields are read and written directly.
 */
package com.cybenia.vod.moudle.play.entity;

import java.io.Serializable;

public class VideoPlayEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -7224019111137743386L;
    public long sid;
    public long vid;
    public int cid;

    public long position;
    //产品项编号
    public int catecode;
    public String source = "0";
    //清晰度
    public int definition = 21;
}
