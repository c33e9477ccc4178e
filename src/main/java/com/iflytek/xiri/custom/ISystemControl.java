package com.iflytek.xiri.custom;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 用于和客户系统交互，例如提示用户安装助手插件
 */
public class ISystemControl {

	private static ISystemControl gSystemControl;
	private static Context mContext;

	private ISystemControlListener mSystemControlListener;
	private static final String Title = "讯飞电视助手插件";
	private static final String Content = "使用讯飞电视助手要求安装助手插件，点击确定开始安装。";

	private ISystemControl() {
	}

	public static ISystemControl getInstance(Context ctxt) {
		mContext = ctxt;
		if (gSystemControl == null) {
			gSystemControl = new ISystemControl();
		}
		return gSystemControl;
	}

	public String getTipTitle() {
		return Title;
	}

	public String getTipContent() {
		return Content;
	}

	public ISystemControlListener getSystemControlListener() {
		if (mSystemControlListener == null) {
			try {
				Class<?> c = Custom.class.getClassLoader().loadClass(
						"com.iflytek.xiri.custom.ViewFacotry");
				Method method = c.getMethod("creatView", Class.class,
						Context.class);
				mSystemControlListener = (ISystemControlListener) method
						.invoke(null, ISystemControlListener.class, mContext);
				Log.i("test", "method.invoke");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mSystemControlListener == null) {
			Log.d("testtest", "mSystemControlListener==null");
		}
		return mSystemControlListener;
	}

	public void setSystemControlListener(
			ISystemControlListener mSystemControlListener) {
		this.mSystemControlListener = mSystemControlListener;
	}

	public interface ISystemControlListener {
		public void onShow(String Title, String Content, String url);
	}
}
