/*
 * A service whose onBind returns null, so no client can bind to it.
 */
package tv.yuyin.karaoke;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VirtualService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
