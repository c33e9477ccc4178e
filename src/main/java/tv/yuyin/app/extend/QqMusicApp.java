/*
 * Registers the music app's package and names with the extension base class. It adds no behavior
 * of its own, since init() is empty.
 */
package tv.yuyin.app.extend;

import android.content.Context;

public final class QqMusicApp extends ExtendApp implements ExtendMarker {

	/**
	 * 构造方法
	 * @param context
	 *            Context
	 */
	protected QqMusicApp(Context context) {
		super(context, "com.tencent.qqmusictv", "QQ音乐", "qqmusic", false);
	}

	@Override
	protected final void init() {
	}
	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}
}
