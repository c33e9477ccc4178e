package tv.yuyin.net;

import android.graphics.Bitmap;

public interface HttpCallback {

	/**
	 * 请求回调接口
	 * 
	 * @param result
	 */
	void onTextLoaded(String result);

	/**
	 * 处理回调图片
	 * 
	 * @param mBitmap
	 */
	void onBitmapLoaded(Bitmap mBitmap);

	/**
	 * 请求回调错误
	 */
	void onError();
}
