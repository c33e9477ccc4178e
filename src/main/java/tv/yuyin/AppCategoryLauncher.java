/*
 * Starting service that takes a "category" string extra and asks the XiriCore instance to launch
 * that category; a null intent or a missing extra launches nothing, and binding is refused by
 * returning null.
 */
package tv.yuyin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.xiri.XiriCore;

public class AppCategoryLauncher extends Service {

    private static final String logTag = AppCategoryLauncher.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String category = intent != null ? intent.getStringExtra("category") : null;
        if (category != null) XiriCore.getInstance(this).launchCategory(category);
        return super.onStartCommand(intent, flags, startId);
    }

}
