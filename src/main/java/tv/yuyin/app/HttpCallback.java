package tv.yuyin.app;

import android.graphics.Bitmap;
import android.text.TextUtils;


final class HttpCallback implements tv.yuyin.util.HttpCallback {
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
	public final void onBitmapLoaded(Bitmap bitmap) {
	}
		
	@Override
	public final void onTextLoaded(String s) {
		
		if(!TextUtils.isEmpty(s)){
			book.praseDoc(s, keyWord, listener, url);
		}else{
			if(TextUtils.isEmpty(s) && url.equals(System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2")){
				listener.onPrimaryMiss();
			}else{
				listener.onSecondaryMiss();
			}
		}
	}
	

	@Override
	public final void onError() {
		if (url.equals(System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2")) {
			listener.onPrimaryMiss();
		} else {
			listener.onSecondaryMiss();
		}
	}
}
