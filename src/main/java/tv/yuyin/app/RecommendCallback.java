/*
 * Resumes a cookbook request after AppRecommender finishes installing the app. With a keyword it
 * starts the lookup from the id=2 list; otherwise it sends the stored name as a COOKBOOKINSYS
 * search. The keyword and name are read from the CookBook fields at completion time, not when the
 * install was requested.
 */
package tv.yuyin.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.device2.SystemSignApkManager;

final class RecommendCallback implements OnDoneListener {
	final CookBook book;
	final Context context;

	RecommendCallback(CookBook cookBook, Context context) {
		book = cookBook;
		this.context = context;
	}

	@Override
	public final void onDone() {
		if (!TextUtils.isEmpty(book.mKeyWord)) {
			// 仅仅是关键字

			book.keyWord(book.mKeyWord, System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2", book.mListener);
		} else {
			// Same name-search action that process sends when the app is already installed; any
			// failure shows the error result instead.
			try {
				XiriCore.getInstance(context).showResult("" + book.mName+ "", 1);
				Bundle bundle = new Bundle();
				bundle.putString("name", book.mName);
				bundle.putBoolean("isKeyWord", false);
				SystemSignApkManager.getInstance(context);
				SystemSignApkManager.sendAction(bundle, "COOKBOOKINSYS");
			} catch (Exception e) {
				XiriCore.getInstance(context).showResult("" + book.mName + "", 4);
				e.printStackTrace();
			}
		}

	}

}
