/*
 * Registers a music app with ExtendApp through the constructor alone. init does nothing, and the
 * class adds no control methods beyond implementing SupportMarker.
 */
package tv.yuyin.app.extend;

import android.content.Context;

public final class QQMusicExtend extends ExtendApp implements SupportMarker {

    protected QQMusicExtend(Context context) {
        super(context,
              "com.tencent.qqmusictv",
              "QQ音乐",
              "qqmusic",
              false);
    }

    @Override
    protected final void init() {
    }

    @Override
    protected final int getMinSupportVersion() {
        return 0;
    }
}
