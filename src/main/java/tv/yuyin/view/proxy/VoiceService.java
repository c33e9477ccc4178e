package tv.yuyin.view.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The client side of the voice view protocol: tv.yuyin's VoiceIntentSender starts this service
 * with "tv.yuyin.voiceview.connect" while the registering app is on top, and each operation goes
 * to the listener given to VoiceRegistrar. After onEnd the app reports back whether it handled
 * the command.
 */
public class VoiceService extends Service {

    static final String TAG = "VoiceService";

    static VoiceListener listener;

    /**
     * An intent for tv.yuyin's VoiceViewService, naming the calling app and the protocol version.
     */
    static Intent createIntent(Context ctx) {
        Intent intent = new Intent();
        intent.setClassName("tv.yuyin", "tv.yuyin.view.VoiceViewService");
        intent.putExtra("from_package_s", ctx.getPackageName());
        intent.putExtra("protocal_version_i", 4096);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "tv.yuyin.voiceview.connect".equals(intent.getAction()) && listener != null) {
            String operation = intent.getStringExtra("OPERATION_s");
            VoiceLog.log(TAG, "operation " + operation);
            if ("onStart".equals(operation)) {
                // Recording has begun: the app leaves its idle state and shows the input.
                listener.stopAnimation();
            } else if ("onVoice".equals(operation)) {
                listener.setVolume(intent.getIntExtra("onVoice_vol_i", 0));
            } else if ("onRecognizing".equals(operation)) {
                listener.startAnimation();
            } else if ("onEnd".equals(operation)) {
                boolean handled = listener.handleCommand(intent.getIntExtra("onEnd_code_i", 0),
                        intent.getStringExtra("onEnd_msg_s"));
                Intent report = createIntent(this);
                report.setAction("tv.yuyin.voiceview.report.result");
                report.putExtra("has_handle_b", handled);
                startService(report);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
