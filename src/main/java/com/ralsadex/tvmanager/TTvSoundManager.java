/*
 * Exposes the remote TV service's sound settings through a single process-wide instance, with a
 * setter and getter for each setting. Each method forwards to the service and logs the value sent
 * or received. On a RemoteException the stack trace is printed and the method falls back to a
 * fixed default: getters return a preset value, such as 50 for volume and balance or false for
 * flags, and boolean setters return false. Nothing is cached locally, so every getter makes a
 * fresh remote call.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLSoundMode;
import com.ralsadex.tvmanager.vo.EnTCLSoundScene;
import com.ralsadex.tvmanager.vo.EnTCLSpdifType;

public class TTvSoundManager {
    private static final String TAG = "TTvSoundManager";

    private static TTvSoundManager sInstance = null;

    private ITclTvService mService = null;
    private Context mContext;

    private TTvSoundManager(Context context) {
        this.mService = TTvManager.getTvService();
        this.mContext = context;
    }

    /**
     * Double-checked locking creates the instance once; the context from the first call is kept
     * and later arguments are ignored.
     */
    public static TTvSoundManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TTvSoundManager.class) {
                if (sInstance == null) {
                    sInstance = new TTvSoundManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setSoundMode(EnTCLSoundMode soundMode) {
        logd("setSoundMode to " + soundMode);
        // A void setter, so a remote failure is only printed and the caller gets no signal of it.
        try {
            mService.setSoundMode(soundMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public EnTCLSoundMode getSoundMode() {
        // Returned unchanged if the remote call throws.
        EnTCLSoundMode mode = EnTCLSoundMode.EN_TCL_STANDARD;
        try {
            mode = mService.getSoundMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getSoundMode return " + mode);
        return mode;
    }

    public void setBalance(int balance) {
        logd("setBalance to " + balance);
        try {
            mService.setBalance(balance);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getBalance(){
        // Fallback when the service cannot be reached, so a failed read looks the same as the
        // service actually reporting 50.
        int balance = 50;
        try {
            balance = mService.getBalance();
        } catch (RemoteException e){
            e.printStackTrace();
        }
        logd("getBalance return " + balance);
        return balance;
    }

    public void setAvcEnabled(boolean enabled){
        logd("setAvcEnabled to " + enabled);
        try {
            mService.setAvcEnabled(enabled);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public boolean getAvcEnabled(){
        // False is returned when the call throws, the same as a service that reports the feature
        // off.
        boolean isEnabled = false;
        try {
           isEnabled = mService.getAvcEnabled();
        } catch (RemoteException e){
            e.printStackTrace();
        }
        logd("getAvcEnabled return " + isEnabled);
        return isEnabled;
    }

    public void setVolume(int volume){
        logd("setVolume to " + volume);
        try {
            mService.setVolume(volume);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public int getVolume(){
        // Same fallback of 50 as balance, so a failed read cannot be told apart from a real volume
        // of 50.
        int volume = 50;
        try {
           volume = mService.getVolume();
        } catch (RemoteException e){
            e.printStackTrace();
        }
        logd("getVolume return " +volume );
        return volume;
    }

    public boolean setAudioMuteEnabled(boolean enabled) {
        // Holds the service's answer, or stays false if the call throws; the log line records both
        // the requested state and this result.
        boolean result = false;
        try {
            result = mService.setAudioMuteEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setAudioMuteEnabled: " + enabled + ", ret: " + result);
        return result;
    }

    public boolean getAudioMuteEnabled() {
        boolean enabled = false;
        try {
            enabled = mService.getAudioMuteEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getAudioMuteEnabled: " + enabled);
        return enabled;
    }

    public boolean setSpdifOutMode(EnTCLSpdifType type) {
        // False either when the service rejects the type or when the remote call throws.
        boolean result = false;
        try {
            result = mService.setSpdifOutMode(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setSpdifOutMode: " + type + ", ret: " + result);
        return result;
    }

    public EnTCLSpdifType getSpdifOutMode() {
        // Reported as the output type whenever the remote call throws.
        EnTCLSpdifType type = EnTCLSpdifType.EN_TCL_OFF;
        try {
            type = mService.getSpdifOutMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getSpdifOutMode: " + type);
        return type;
    }

    public boolean setSRSEnabled(boolean enable) {
        // Same pattern as the mute setter: the service's answer, or false on a remote failure.
        boolean result = false;
        try {
            result = mService.setSRSEnabled(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setSRSEnabled: " + enable + ", ret: " + result);
        return result;
    }

    public boolean getSRSEnabled() {
        // A remote failure reads as the feature being disabled.
        boolean enabled = false;
        try {
            enabled = mService.getSRSEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getSRSEnabled: " + enabled);
        return enabled;
    }

    public boolean setSoundScene(EnTCLSoundScene scene) {
        boolean result = false;
        try {
            result = mService.setSoundScene(scene);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setSoundScene: " + scene + ", ret: " + result);
        return result;
    }

    public EnTCLSoundScene getSoundScene() {
        // Returned unchanged if the remote call throws.
        EnTCLSoundScene scene = EnTCLSoundScene.EN_TCL_DESKTOP;
        try {
            scene = mService.getSoundScene();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getSoundScene: " + scene);
        return scene;
    }

    /**
     * Every log line in this class goes out under the same tag.
     */
    private static void logd(String msg) {
        Log.d(TAG, msg);
    }
}
