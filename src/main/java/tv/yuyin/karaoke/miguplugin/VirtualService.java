/*
 * Empty service whose onBind returns null, so a bind request gets no interface.
 */
package tv.yuyin.karaoke.miguplugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VirtualService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
