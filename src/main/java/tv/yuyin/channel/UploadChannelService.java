/*
 * Background service that accepts UPLOAD intents and forwards each one to a handler running on its
 * own looper thread. onCreate starts that thread, and the thread sets handler later, so onStart
 * may still see it as null. In that case onStart waits one second once and drops the intent if the
 * handler is still missing. onDestroy ends the whole process.
 */
package tv.yuyin.channel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import tv.yuyin.net.Logger;

/***
 * 处理更新上传的channel
 */
public class UploadChannelService  extends Service {

    static String TAG = UploadChannelService.class.getSimpleName();

    public static String uploadPrefsName = "channel_upload";

    public static String KEY_UPLOAD_STATUS = "upload_status";

    public static String STATUS_FAILED = "failed";

    public static String STATUS_SUCCESS = "success";

    /**
     * Written by the looper thread and read by onStart on the main thread; null until that thread
     * has run.
     */
    Handler handler;

    Context context;

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        context = this;
        new Thread(new LooperThread(this)).start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "stopService");
        super.onDestroy();
        // Terminates the process after the normal teardown, which also stops the looper thread.
        System.exit(0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null
                && "tv.yuyin.channel.UPLOAD".equals(intent.getAction())) {
            Logger.debug(UploadChannelService.TAG, "intent.getAction():" + intent.getAction());
            Message message = new Message();
            message.obj = intent;
            if (handler == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    handler.sendMessage(message);
                }
            } else {
                handler.sendMessage(message);
            }
        }

    }
}
