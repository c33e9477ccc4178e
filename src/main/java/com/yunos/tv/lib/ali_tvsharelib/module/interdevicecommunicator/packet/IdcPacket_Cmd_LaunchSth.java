/*
 * Describes a request to start an activity or a service, given as a launch type, an action string
 * and an optional extra string. All three travel as one JSON text. param_preEncode builds that
 * text and caches it in mJStr, and param_length and param_encode then both use the cached text, so
 * preEncode has to run before either of them. param_decode reads the string back, rebuilds the
 * fields and returns false on bad or incomplete JSON.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class IdcPacket_Cmd_LaunchSth
    extends BaseIdcPacket
{

    /**
     * 命令-发起方法
     */
    public enum IdcCmd_LaunchType
    {

        /** 启动Activity */
        activity,

        /** 启动Service */
        service,

    }

    public static final String EXTRA_KEY = "idc_cmd_extra";

    public IdcCmd_LaunchType mLaunchType;

    public String mAction;

    public String mExtraStr;

    /**
     * 序列化过的
     */
    private String mJStr;

    public IdcPacket_Cmd_LaunchSth()
    {
        super(20400);
    }

    private String tag()
    {
        return LogEx.tag(this);
    }

    @Override
    public boolean param_decode(final ByteBuffer bbuf)
    {
        mJStr = PacketUtil.decodeStringFromByteBuffer(bbuf);

        try
        {
            final JSONObject jobj = new JSONObject(mJStr);

            int launchTypeVal = jobj.getInt("launch_type");
            try
            {
                // An out-of-range launch_type, such as 2 or -1, throws from the array index. It is
                // turned into a JSONException so that it takes the same logged false path.
                mLaunchType = IdcCmd_LaunchType.values()[launchTypeVal];
            }
            catch (final Exception e)
            {
                throw new JSONException("invalid launch_type val: " + launchTypeVal);
            }
            mAction = jobj.getString("action");
            // An empty or missing action is rejected, while extra_str is optional and decodes to
            // null when absent.
            if (!StrUtil.isValidStr(mAction))
            {
                throw new JSONException("null action");
            }
            mExtraStr = jobj.optString("extra_str", null);
        }
        catch (final JSONException e)
        {
            LogEx.e(tag(), "JSONException: " + e);
            return false;
        }

        return true;
    }

    @Override
    public void param_encode(final ByteBuffer bbuf)
    {
        PacketUtil.encodeStringToByteBuffer(mJStr, bbuf);
    }

    @Override
    public int param_length()
    {
        return PacketUtil.getStringEncodeSize(mJStr);
    }

    @Override
    public void param_preEncode()
    {
        final JSONObject jobj = new JSONObject();
        try
        {
            // The enum ordinal is what goes on the wire, so reordering the IdcCmd_LaunchType
            // constants changes what a sent value means to the receiver.
            jobj.put("launch_type", mLaunchType.ordinal());
            jobj.put("action", mAction);
            jobj.put("extra_str", mExtraStr);
        }
        catch (final JSONException e)
        {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }

        mJStr = jobj.toString();
    }

    @Override
    public String param_toString()
    {
        return "launch type: " + mLaunchType + ", action: [" + mAction + "], extra: [" + mExtraStr + "]";
    }

}
