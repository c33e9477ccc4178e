/*
 * Carries the input attributes of a text field (input type, IME options, action id and label,
 * hint, and current text) between devices, and also across Android processes as a Parcelable.
 * retrieveAttributes fills it from an EditorInfo, and assignAttributesToEditText applies it to an
 * EditText. The wire form is three ints followed by three encoded strings, and the Parcel form
 * holds the same six fields in the same order. No JSON is involved, so param_preEncode has nothing
 * to do.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.packet;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.yunos.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.nio.ByteBuffer;

/**
 * 原始包-Ime(IME)-输入开始
 * */
public class IdcRawPacket_Ime_StartInput
    extends BaseIdcPacket
    implements Parcelable
{

    /**
     * Parcelable requires this public static CREATOR field, which rebuilds instances through the
     * package-private Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new IdcRawPacket_Ime_StartInputCreator();

    private int mInputType;

    private int mOptions;

    private int mActionId;

    private String mActionLabel;

    private String mHintText;

    private String mExistedText;

    public IdcRawPacket_Ime_StartInput()
    {
        super(10600);
    }

    IdcRawPacket_Ime_StartInput(final Parcel in)
    {
        readFromParcel(in);
    }

    private void readFromParcel(final Parcel in)
    {
        // Fields are read in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every later field.
        mInputType = in.readInt();
        mOptions = in.readInt();
        mActionId = in.readInt();
        mActionLabel = in.readString();
        mHintText = in.readString();
        mExistedText = in.readString();
    }

    /**
     * 把属性设置到EditText上
     */
    public void assignAttributesToEditText(final Context ctx, final EditText edt)
    {
        edt.setInputType(mInputType);
        edt.setImeOptions(mOptions);
        edt.setHint(mHintText);
        // The label and its action id are applied only when the label is non-empty; otherwise the
        // EditText keeps whatever action label it already had.
        if (StrUtil.isValidStr(mActionLabel))
        {
            edt.setImeActionLabel(mActionLabel, mActionId);
        }

        edt.setText(mExistedText);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean param_decode(final ByteBuffer bbuf)
    {
        // The order matches param_encode exactly: three ints first, then the label, hint and
        // existing text.
        mInputType = bbuf.getInt();
        mOptions = bbuf.getInt();
        mActionId = bbuf.getInt();
        mActionLabel = PacketUtil.decodeStringFromByteBuffer(bbuf);
        mHintText = PacketUtil.decodeStringFromByteBuffer(bbuf);
        mExistedText = PacketUtil.decodeStringFromByteBuffer(bbuf);

        return true;
    }

    @Override
    public void param_encode(final ByteBuffer bbuf)
    {
        bbuf.putInt(mInputType);
        bbuf.putInt(mOptions);
        bbuf.putInt(mActionId);
        PacketUtil.encodeStringToByteBuffer(mActionLabel, bbuf);
        PacketUtil.encodeStringToByteBuffer(mHintText, bbuf);
        PacketUtil.encodeStringToByteBuffer(mExistedText, bbuf);
    }

    @Override
    public int param_length()
    {
        // 12 bytes for the three ints, plus the encoded size of each of the three strings.
        return (4 * 3) + PacketUtil.getStringEncodeSize(mActionLabel) + PacketUtil.getStringEncodeSize(mHintText) + PacketUtil.getStringEncodeSize(mExistedText);
    }

    @Override
    public void param_preEncode()
    {
    }

    @Override
    public String param_toString()
    {
        return "inputType=0x" + Integer.toHexString(mInputType) + ", options=0x" + Integer.toHexString(mOptions) + ", action id: " + mActionId + ", action lable: " + mActionLabel + ", hint: " + mHintText;
    }

    /**
     * 从EditorInfo读取输入属性
     */
    public void retrieveAttributes(final EditorInfo info, final String existedText)
    {
        mInputType = info.inputType;
        mOptions = info.imeOptions;
        mActionId = info.actionId;
        // Label and hint are copied only when non-empty, so an empty value from the EditorInfo
        // leaves the earlier value, which is null on a fresh instance.
        if (StrUtil.isValidCharSequence(info.actionLabel))
        {
            mActionLabel = info.actionLabel.toString();
        }

        if (StrUtil.isValidCharSequence(info.hintText))
        {
            mHintText = info.hintText.toString();
        }

        mExistedText = existedText;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(mInputType);
        dest.writeInt(mOptions);
        dest.writeInt(mActionId);
        dest.writeString(mActionLabel);
        dest.writeString(mHintText);
        dest.writeString(mExistedText);
    }
}
