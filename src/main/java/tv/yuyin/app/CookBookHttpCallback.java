package tv.yuyin.app;

import android.graphics.Bitmap;
import android.text.TextUtils;


/**
 * Bridges HttpRequest's asynchronous results back into CookBook's keyword lookup, keeping the
 * keyword, listener and request url so the response can be matched and any failure reported as a
 * miss for the right list.
 */
final class CookBookHttpCallback implements tv.yuyin.util.HttpCallback {
	final CookBook book;
	final String keyWord;
	final KeyWordListener listener;
	final String url;

	CookBookHttpCallback(CookBook cookBook, String keyWord,KeyWordListener keyWordListener, String url) {
				book = cookBook;
				this.keyWord = keyWord;
				listener = keyWordListener;
				this.url = url;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
	}
		
	@Override
	public final void onTextLoaded(String s) {
		
		// Non-empty text is parsed; empty text or a request error counts as a miss, primary when
		// url is the id=2 list and secondary otherwise.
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
