/*
 * Answers the skin queries: the view is the MainView instance for the stored context, the custom
 * id is the fixed "Xiri", and the port is -1.
 */
package com.iflytek.xiri.custom.xiriview;

import android.content.Context;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.custom.ISkin;
import com.iflytek.xiri.custom.xiriview.normal.MainView;

/**
 * xiriview皮肤
 */
public class CustomSkin implements ISkin.ISkinListener{

    private Context                         mContext;

    /** 构造函数*/
    public CustomSkin(Context context) {
        mContext = context;
    }

    @Override
    public Xiri.IView onSkinGet() {
        return MainView.getInstance(mContext);
    }

    @Override
    public String onCustomIdGet() {
        return "Xiri";
    }

    @Override
    public int getPort() {
        return -1;
    }
}
