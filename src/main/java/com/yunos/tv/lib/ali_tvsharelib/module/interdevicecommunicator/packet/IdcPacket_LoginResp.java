/*
 * Holds the reply to a login: version, connection key, UDP port, device name, model and UUID, plus
 * a map of named byte arrays. The wire form starts with three ints, then a JSON string carrying
 * the device fields and the list of map keys, then one encoded byte array per key in that list's
 * order. param_preEncode must run before param_length or param_encode, because both use the JSON
 * cached in mJStr and need mDdhParams to be non-null. A body that ends right after the ints still
 * decodes, leaving the device fields null and the map empty.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdcPacket_LoginResp
    extends BaseIdcPacket
{

    public int mVer;

    public int mConnKey;

    public int mUdpPort;

    /**
     * Keys are strings and values are byte arrays, and the casts in the encode, length and
     * toString methods rely on that.
     */
    public Map mDdhParams;

    public String mDevName;

    public String mDevModel;

    public String mDevUuid;

    private String mJStr;

    public IdcPacket_LoginResp()
    {
        super(10100);
    }

    private String tag()
    {
        return LogEx.tag(this);
    }

    @Override
    public boolean param_decode(final ByteBuffer bbuf)
    {
        mVer = bbuf.getInt();
        mConnKey = bbuf.getInt();
        mUdpPort = bbuf.getInt();
        // The map is reset before the early return, so even a short body leaves a non-null, empty
        // map.
        mDdhParams = new HashMap();

        if (!bbuf.hasRemaining())
        {// 没有更多信息
            LogEx.i(tag(), "no more infomation");
            return true;
        }

        mJStr = PacketUtil.decodeStringFromByteBuffer(bbuf);
        if (!StrUtil.isValidStr(mJStr))
        {
            return false;
        }

        try
        {
            final JSONObject jobj = new JSONObject(mJStr);

            mDevName = jobj.getString("dev_name");
            mDevModel = jobj.getString("dev_model");
            mDevUuid = jobj.getString("dev_uuid");

            final JSONArray jeyParamKeysArr = jobj.getJSONArray("dev_ddhparamkeys");
            for (int i = 0; i < jeyParamKeysArr.length(); ++i)
            {
                final String keyI = jeyParamKeysArr.getString(i);
                // The arrays follow the JSON with no names of their own, so the i-th array read is
                // paired with the i-th key. For keys [a, b], the first array becomes a's value.
                final byte[] ddhParam = PacketUtil.decodeByteArrFromByteBuffer(bbuf);
                mDdhParams.put(keyI, ddhParam);
            }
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
        bbuf.putInt(mVer);
        bbuf.putInt(mConnKey);
        bbuf.putInt(mUdpPort);
        PacketUtil.encodeStringToByteBuffer(mJStr, bbuf);
        // Arrays are written in entrySet order. This matches the keySet order used for the JSON
        // key list as long as the map is not changed between preEncode and encode.
        for (final Map.Entry e : (Set<Map.Entry>)mDdhParams.entrySet())
        {
            final byte[] ddhParam = (byte[])e.getValue();
            PacketUtil.encodeByteArrToByteBuffer(ddhParam, bbuf);
        }
    }

    @Override
    public int param_length()
    {
        int ddhParamsSize = 0;
        for (final Map.Entry e : (Set<Map.Entry>)mDdhParams.entrySet())
        {
            final byte[] ddhParam = (byte[])e.getValue();
            ddhParamsSize += PacketUtil.getByteArrEncodeSize(ddhParam);
        }

        // The fixed 12 bytes are the three 4-byte ints, to which are added the encoded JSON and
        // every encoded array.
        return (4 * 3) + PacketUtil.getStringEncodeSize(mJStr) + ddhParamsSize;
    }

    @Override
    public String param_toString()
    {
        String s = null;

        s = "ver: " + mVer + ", conn key: " + mConnKey + ", udp port: " + mUdpPort + ", dev name: " + mDevName + ", dev model: " + mDevModel + ", dev uuid: " + mDevUuid + ". ";

        s += "ddh params count: " + mDdhParams.size() + (mDdhParams.isEmpty() ? ". " : ", details: ");
        int i = 0;
        for (final Object e : mDdhParams.entrySet())
        {
            final Map.Entry en = (Map.Entry)e;
            final byte[] ddhParam = (byte[])en.getValue();
            s += "(" + (++i) + ") key: " + (String)en.getKey() + ", params length: " + (null == ddhParam ? -1 : (ddhParam.length)) + " ";
        }

        return s;
    }

    @Override
    public void param_preEncode()
    {
        final JSONObject jobj = new JSONObject();
        final JSONArray jeyParamKeysArr = new JSONArray();
        try
        {
            if (null == mDdhParams)
            {
                mDdhParams = new HashMap();
            }

            // Only the keys go into the JSON; param_encode appends the arrays themselves after it.
            for (final Object keyObj : mDdhParams.keySet())
            {
                jeyParamKeysArr.put((String)keyObj);
            }

            // Missing device fields are sent as empty strings, because getString on the decoding
            // side throws when a key is absent.
            jobj.put("dev_name", StrUtil.isValidStr(mDevName) ? mDevName : "");
            jobj.put("dev_model", StrUtil.isValidStr(mDevModel) ? mDevModel : "");
            jobj.put("dev_uuid", StrUtil.isValidStr(mDevUuid) ? mDevUuid : "");
            jobj.put("dev_ddhparamkeys", jeyParamKeysArr);
        }
        catch (final JSONException e)
        {
            LogEx.e(tag(), "JSONException: " + e);
            throw new RuntimeException(e);
        }

        mJStr = jobj.toString();
    }

}
