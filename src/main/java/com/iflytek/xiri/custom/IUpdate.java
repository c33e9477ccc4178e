package com.iflytek.xiri.custom;

import com.iflytek.xiri.update.UpdateCheck;

/**
 * 用于客户修改更新逻辑
 */
public class IUpdate {

	private static IUpdate iUpdate;
	private IUpdateListener iUpdateListener;

	/**
	 * 下面3个方法用于客户修改插件更新
	 */

	public IUpdateListener getiUpdateListener() {
		if (this.iUpdateListener == null) {
			iUpdateListener = (IUpdateListener) Custom.getView(IUpdateListener.class);
		}
		return iUpdateListener;
	}

	public void setiUpdateListener(IUpdateListener iUpdateListener) {
		this.iUpdateListener = iUpdateListener;
	}

	public static IUpdate getInstance() {
		if (iUpdate == null) {
			iUpdate = new IUpdate();
		}
		return iUpdate;
	}

	public interface IUpdateListener {
		/**
		 * 插件可以更新的方法 显示插件提示界面
		 * 
		 * @param versionInfo
		 */
		public void onUpdateDirectViewShow(UpdateCheck.VersionInfo versionInfo);

		/**
		 * 准备更新 显示选择是否更新的提示界面
		 * 
		 * @param versionInfo
		 */
		public void onUpdateChoiceViewShow(UpdateCheck.VersionInfo versionInfo);

		/**
		 * 插件无法更新的情况下调用的方法 显示插件提示界面
		 * 
		 */
		public void onUpdateUnable();

	}

	private IUpdate() {

	}

}
