package tv.yuyin.app;

import android.graphics.Bitmap;
import android.text.TextUtils;

import tv.yuyin.util.HttpListener;

final class HttpCallback implements HttpListener {
	final CookBook book;
	final String keyWord;
	final KeyWordListener listener;
	final String url;

	HttpCallback(CookBook cookBook, String s,KeyWordListener keyWordListener, String s1) {
				book = cookBook;
				keyWord = s;
				listener = keyWordListener;
				url = s1;
	}

	@Override
	public final void onBitmap(Bitmap bitmap) {
	}
		
	@Override
	public final void onResponse(String s) {
		
		if(!TextUtils.isEmpty(s)){
			book.praseDoc(s, keyWord, listener, url);
		}else{
			if(TextUtils.isEmpty(s) && url.equals("http://api.meishi.cc/tv/list.php?id=2")){
				listener.onPrimaryMiss();
			}else{
				listener.onSecondaryMiss();
			}
		}
	}
	

	@Override
	public final void onFailure() {
		if (url.equals("http://api.meishi.cc/tv/list.php?id=2")) {
			listener.onPrimaryMiss();
		} else {
			listener.onSecondaryMiss();
		}
	}
}
