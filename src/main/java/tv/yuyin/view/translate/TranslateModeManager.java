/*
 * Process-wide holder of the translate mode, persisted in private preferences. It relays
 * voice-engine callbacks to whichever TranslateActivity was last attached. Mode changes are saved
 * and reflected in the activity's icon, and setTranslateMode and setTranslate also send an
 * attribute intent to a service in the tv.yuyin package.
 */
package tv.yuyin.view.translate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import tv.yuyin.view.proxy.VoiceListener;

public final class TranslateModeManager implements VoiceListener {
    private static final String TAG = TranslateActivity.class.getSimpleName();

    private static TranslateModeManager instance;
    private boolean isTranslate = false;
    private TranslateActivity activity;
    private int translateMode = 17;
    private final String prefName = "translate_mode";
    private SharedPreferences prefs;

    private TranslateModeManager(Context context) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Created lazily without locking; the context is used only on the first call, to open the
     * preferences.
     */
    public static TranslateModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new TranslateModeManager(context);
        }
        return instance;
    }

    @Override
    public final void stopAnimation() {
        Log.d(TAG, "setEndRecog " +
             ((activity == null) ? null : Integer.valueOf(activity.hashCode())));

        if (activity != null) {
            activity.stopListening();
        }
    }

    @Override
    public final void setVolume(int volume) {
        if (activity != null) {
            activity.updateWave(volume);
        }
    }

    @Override
    public final void startAnimation() {
        Log.d(TAG, "setRecognizing " +
            ((activity == null) ? null : Integer.valueOf(activity.hashCode())));

        if (activity != null) {
            activity.startListening();
        }
    }

    /**
     * Returns false only when no activity is attached. Command 4097 translates the text, 4099
     * restarts listening, and 4098 toasts it; any other type is still reported as handled.
     */
    @Override
    public final boolean handleCommand(int cmdType, String text) {
        Log.d(TAG,"showUserText " + text
         + "  " + ((activity == null) ? null : Integer.valueOf(activity.hashCode())));
        if (activity == null) {
            return false;
        } else {
            if (cmdType == 4097) {
                activity.translate(text);
            } else if (cmdType == 4099) {
                activity.startListening();
            } else if (cmdType == 4098) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    protected final void attach(TranslateActivity activity) {
        this.activity = activity;
    }

    /**
     * Dereferences activity without a check, so attach must have run first.
     */
    public final void setTranslate(boolean isTranslate) {
        Intent intent = new Intent("tv.yuyin.set.attrs");
        intent.putExtra("attrName", "isTranslate");
        intent.putExtra("isTranslate", isTranslate);
        intent.setPackage("tv.yuyin");
        activity.startService(intent);
        this.isTranslate = isTranslate;
    }

    public final void setTranslateMode(int mode) {
        // Only modes 18 and 17 update the field and reach the service, and this path needs an
        // attached activity. The preference is written for any value, so getTranslateMode can
        // return a mode the service never received.
        if (mode == 18
            || mode == 17) {
            translateMode = mode;
            Intent intent = new Intent("tv.yuyin.set.attrs");
            intent.putExtra("attrName", "translateMode");
            intent.putExtra("translateMode", mode);
            intent.setPackage("tv.yuyin");
            activity.startService(intent);
        }
        prefs.edit().putInt("tran_mode", mode).commit();
        if (activity != null) {
            activity.updateModeIcon(mode);
        }
    }

    public final void updateTranslateMode(int mode) {
        // Compares against the stored preference, not the field. Unlike setTranslateMode, this
        // path sends no intent, and values other than 17 and 18 are ignored.
        if (mode == getTranslateMode()) {
            return;
        }

        if (mode == 18
            || mode == 17) {
            translateMode = mode;
            prefs.edit().putInt("tran_mode", mode).commit();
            if (activity != null) {
                activity.updateModeIcon(mode);
            }
        }
    }

    public final int getTranslateMode() {
        // Reads the preference rather than translateMode, defaulting to 17.
        return prefs.getInt("tran_mode", 17);
    }
}
