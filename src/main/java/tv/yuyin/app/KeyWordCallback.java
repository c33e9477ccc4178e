/*
 * Receives the outcome of CookBook's keyword list lookup. A match is sent to the cookbook app as a
 * keyword search. A miss on the first list retries against the id=3 list. A miss on that list
 * falls back to searching the keyword as a plain name. The keyword and context are read from the
 * shared CookBook fields when each callback runs.
 */
package tv.yuyin.app;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.device2.SystemSignApkManager;

final class KeyWordCallback implements KeyWordListener {
	final CookBook book;

	KeyWordCallback(CookBook cookBook) {
		book = cookBook;
	}

	@Override
	public final void onResult(String s, String s1) {
		try {
			XiriCore.getInstance(book.mContext).showResult(""+ book.mKeyWord + "", 1);
			Bundle bundle = new Bundle();
			bundle.putString("keyword", book.mKeyWord);
			bundle.putBoolean("isKeyWord", true);
			bundle.putString("", s);
			bundle.putString("", s1);
			SystemSignApkManager.getInstance(book.mContext);
			SystemSignApkManager.sendAction(bundle, "COOKBOOKINSYS");
		} catch (Exception e) {
			XiriCore.getInstance(book.mContext).showResult("" + book.mKeyWord + "", 4);
			e.printStackTrace();
		}
	}

	@Override
	public final void onPrimaryMiss() {
		// Second attempt with the id=3 list; a miss there reaches onSecondaryMiss, ending the
		// chain.
		book.keyWord(book.mKeyWord, System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=3",book.mListener);
	}

	@Override
	public final void onSecondaryMiss() {

		try {
			XiriCore.getInstance(book.mContext).showResult("" + book.mKeyWord + "", 1);
			Bundle bundle = new Bundle();
			bundle.putString("name", book.mKeyWord);
			bundle.putBoolean("isKeyWord", false);
			SystemSignApkManager.getInstance(book.mContext);
			SystemSignApkManager.sendAction(bundle, "COOKBOOKINSYS");
		} catch (Exception e) {
			XiriCore.getInstance(book.mContext).showResult("" + book.mKeyWord + "", 4);
			e.printStackTrace();
		}
	}
}
