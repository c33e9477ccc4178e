/*
 * Started service through which other apps talk to the voice UI using intents. onStartCommand
 * ignores intents with no action or sender package, or from packages absent from the controller's
 * fixed table, then handles a result report, a TTS text request, registration or unregistration.
 * Registration parameters are kept in private shared preferences keyed by package, and
 * getRegistParam reads them back so the controller routes voice events only to apps that
 * registered.
 */
package tv.yuyin.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.ai.callback.RecognizerCallback;
import tv.yuyin.util.Logger;

/**
 * 语音对外接口
 */
public class VoiceViewService extends Service {
    private static final String TAG = VoiceViewService.class.getSimpleName();
    private RecognizerCallback viewCallback = new NoopViewCallback(this);
    private VoiceViewController viewManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the controller owned by the voice core, so registration checks see the same fixed
        // table that routing uses.
        viewManager = XiriCore.getInstance(this).getView();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means binding is not supported; apps reach this service through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        //应用名
        final String appId = intent.getStringExtra("from_package_s");
        //版本号
        final int version = intent.getIntExtra("protocal_version_i", -1);

        if (appId == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (!viewManager.isRegistered(appId)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if ("tv.yuyin.voiceview.report.result".equals(intent.getAction())) {
            // 反馈结果
            boolean isDeal = intent.getBooleanExtra("has_handle_b", false);
            if (!isDeal) { // 若app无法处理语音命令，系统显示toast
                Toast.makeText(this, "暂不支持该功能", Toast.LENGTH_SHORT).show();
            }
        } else if ("tv.yuyin.voiceview.tts.text".equals(intent.getAction())) {
            // TTS 文本请求不做处理
        } else if ("tv.yuyin.voiceview.regist".equals(intent.getAction())) {
            // 注册应用
            Logger.debug(TAG, appId + " regist, protocol version " + version + ".");
            String registParam = intent.getStringExtra("regist_param_s");
            if (registParam == null) {
                // A missing parameter is stored as an empty string, which still counts as
                // registered because the controller only checks for null.
                registParam = "";
            }
            if (appId != null && registParam != null) {
                SharedPreferences preferences = getSharedPreferences("voice_app_regist", MODE_PRIVATE);
                String oldParam = preferences.getString(appId, null);
                // Writes only when the value changed, avoiding a synchronous commit on repeated
                // identical registrations.
                if (oldParam == null || !oldParam.equals(registParam)) {
                    preferences.edit().putString(appId, registParam).commit();
                }
            }
        } else if ("tv.yuyin.voiceview.unregist".equals(intent.getAction())) {
            // 反注册应用
            if (appId != null) {
                SharedPreferences preferences = getSharedPreferences("voice_app_regist", MODE_PRIVATE);
                String oldParam = preferences.getString(appId, null);
                if (oldParam != null) {
                    preferences.edit().remove(appId).commit();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null for a null context or app id, or when the app never registered or has
     * unregistered.
     */
    public static String getRegistParam(Context context, String appId) {
        String registParam = null;
        if (context != null && appId != null) {
            registParam = context.getSharedPreferences("voice_app_regist", MODE_PRIVATE).getString(appId, null);
        }
        return registParam;
    }
}
