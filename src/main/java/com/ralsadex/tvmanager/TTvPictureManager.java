/*
 * Passes picture, panel and VGA settings through to the remote TV service. Each getter starts from
 * a default and returns it unchanged when the remote call throws: 50 for most level values, 0 for
 * gamma and graphic backlight, a named enum constant for the mode getters, and null for colour
 * temperature. Setters that return boolean pass on the service's status, or false when the call
 * throws. Void setters give the caller no feedback at all. The constructor registers a VGA
 * auto-adjust callback once. autoPc only starts the adjustment; its outcome later arrives through
 * that callback as a message to the handler in slot 0 of TTvManager.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLAspectRatio;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;
import com.ralsadex.tvmanager.vo.EnTCLColorTemperature;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMsgToDBC;
import com.ralsadex.tvmanager.vo.EnTCLPanelMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureType;
import com.ralsadex.tvmanager.vo.EnTCLPictureView;
import com.ralsadex.tvmanager.vo.EnTCLVgaAutoAdjustResult;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.PanelProperty;
import com.ralsadex.tvmanager.vo.VideoWindowRect;

public class TTvPictureManager {
    private static final String TAG = "TTvPictureManager";
    private static TTvPictureManager sInstance = null;
    /**
     * Fetched once in the constructor and used by every method.
     */
    private ITclTvService mService = null;
    /**
     * Kept in a field so that registration happens once and the stub stays referenced while the
     * service holds it.
     */
    private VgaAutoAdjustCallback mVgaAutoAdjustCallback;

    Context mContext;

    /**
     * The first call's Context is kept; the VGA callback later uses it to reach the TTvManager
     * singleton.
     */
    public static TTvPictureManager getInstance(Context param) {
        if (sInstance == null) {
            synchronized (TTvPictureManager.class) {
                if (sInstance == null) {
                    sInstance = new TTvPictureManager(param);
                }
            }
        }
        return sInstance;
    }

    private TTvPictureManager(Context context) {
    	mService = TTvManager.getTvService();
        mContext = context;
        // Runs only when the singleton is first built, so the VGA callback is registered once per
        // process.
        initVgaAutoAdjustCallback();
    }

    /**
     * @brief 系统接口，画质模式
     */
    public void setPictureMode(EnTCLPictureMode param) {
        try {
            // A failed remote call is only printed; the caller cannot tell whether the mode was
            // applied.
            mService.setPictureMode(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口，画质模式
     */
    public EnTCLPictureMode getPictureMode() {
        // EN_TCL_STANDARD is what the caller sees if the service cannot be reached.
        EnTCLPictureMode ret = EnTCLPictureMode.EN_TCL_STANDARD;
        try {
            ret = mService.getPictureMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,显示比例
     */
    public void setAspectRatio(EnTCLAspectRatio param) {
        try {
            mService.setAspectRatio(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,显示比例
     */
    public EnTCLAspectRatio getAspectRatio() {
        // Falls back to EN_TCL_16X9 on remote failure.
        EnTCLAspectRatio ret = EnTCLAspectRatio.EN_TCL_16X9;
        try {
            ret = mService.getAspectRatio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置VGA水平位置
     */
    public void setPcHPos(int param) {
        try {
            mService.setPcHPos(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,获得VGA水平位置
     */
    public int getPcHPos() {
        // 50 is returned on failure. For example, if the binder has died, a position slider reads
        // 50 instead of reporting an error.
        int ret = 50;
        try {
            ret = mService.getPcHPos();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置VGA垂直位置
     */
    public void setPcVPos(int param) {
        try {
            mService.setPcVPos(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,获得VGA垂直位置
     */
    public int getPcVPos() {
        int ret = 50;
        try {
            ret = mService.getPcVPos();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置VGA模式下的时钟信号(行时钟)
     */
    public boolean setPcClock(int param) {
        // false covers both the service refusing the clock value and the remote call throwing; the
        // two cannot be told apart here.
        boolean ret = false;
        try {
            ret = mService.setPcClock(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,获得VGA模式下的时钟信号(行时钟)
     */
    public int getPcClock() {
        int ret = 50;
        try {
            ret = mService.getPcClock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置VGA模式下的相位信号(场时钟)
     */
    public boolean setPcPhase(int param) {
        // Same pattern as setPcClock: false on refusal or on remote failure.
        boolean ret = false;
        try {
            ret = mService.setPcPhase(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,获得VGA模式下的相位信号(场时钟)
     */
    public int getPcPhase() {
        int ret = 50;
        try {
            ret = mService.getPcPhase();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置VGA模式下的自动调试模式
     */
    public void autoPc() {
        // Returns before the adjustment finishes. The result comes later through
        // VgaAutoAdjustCallback.onAdjust as a message to the slot 0 handler.
        try {
            mService.autoPc();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,设置子窗口图像的位置和大小
     */
    public void scaleVideoWindow(EnTCLWindow src, VideoWindowRect dst) {
        try {
            // Both the source window and the target rectangle are passed on unchanged; no range
            // check is done here.
            mService.scaleVideoWindow(src, dst);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,设置输入源及显示窗口
     */
    public boolean setSourceAndDisplayWindow(EnTCLInputSource param, int x, int y, int width, int height) {
        boolean ret = false;
        try {
            // Position and size go to the service as given; the boolean is the service's answer,
            // or false if the call throws.
            ret = mService.setSourceAndDisplayWindow(param, x, y, width, height);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * @brief 系统接口,LCD灯管亮度设置
     */
    public void setBacklight(int param) {
        try {
            mService.setBacklight(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,LCD灯管亮度获得
     */
    public int getBacklight() {
        // Backlight level falls back to 50 on remote failure, like the other picture levels.
        int ret = 50;
        try {
            ret = mService.getBacklight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置backlightenable
     */
    public boolean setBacklightEnabled(boolean param) {
        // false on remote failure, so a caller cannot tell whether the enable state changed.
        boolean ret = false;
        try {
            ret = mService.setBacklightEnabled(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,Brightness亮度
     */
    public void setBrightness(int param) {
        try {
            mService.setBrightness(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,Brightness亮度
     */
    public int getBrightness() {
        // Brightness, contrast, saturation, sharpness and hue getters all use 50 as their failure
        // value, so a real reading of 50 looks the same as a failure.
        int ret = 50;
        try {
            ret = mService.getBrightness();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,Contrast对比度
     */
    public void setContrast(int param) {
        try {
            mService.setContrast(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,Contrast对比度
     */
    public int getContrast() {
        int ret = 50;
        try {
            ret = mService.getContrast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,Saturation饱和度
     */
    public void setSaturation(int param) {
        try {
            mService.setSaturation(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,Saturation饱和度
     */
    public int getSaturation() {
        int ret = 50;
        try {
            ret = mService.getSaturation();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,Sharpness锐度
     */
    public void setSharpness(int param) {
        try {
            mService.setSharpness(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,Sharpness锐度
     */
    public int getSharpness() {
        int ret = 50;
        try {
            ret = mService.getSharpness();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,Hue色调
     */
    public void setHue(int param) {
        try {
            mService.setHue(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,Hue色调
     */
    public int getHue() {
        // Hue uses the same 50 fallback as the other level getters.
        int ret = 50;
        try {
            ret = mService.getHue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,ColorTemperature
     */
    public void setColorTemperature(EnTCLColorTemperature param) {
        try {
            mService.setColorTemperature(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,ColorTemperature颜色
     */
    public EnTCLColorTemperature getColorTemperature() {
        // Unlike the other getters this starts as null, so callers must check it before a switch,
        // where a null enum throws NullPointerException.
        EnTCLColorTemperature ret = null;
        try {
            ret = mService.getColorTemperature();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,setNatureLight
     */
    public void setNatureLightEnabled(boolean param) {
        try {
            mService.setNatureLightEnabled(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,getNatureLight
     */
    public boolean getNatureLightEnabled() {
        // Falls back to true, so a failed read reports the feature as enabled.
        boolean ret = true;
        try {
            ret = mService.getNatureLightEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,setDccEnabled
     */
    public void setDccEnabled(boolean param) {
        try {
            mService.setDccEnabled(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,getDccEnabled
     */
    public boolean getDccEnabled() {
        // Falls back to true, as getNatureLightEnabled does.
        boolean ret = true;
        try {
            ret = mService.getDccEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean setMemcEnabled(boolean param) {
        boolean ret = false;
        try {
            ret = mService.setMemcEnabled(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Logged after the call, so a false result here covers both a refusal and an exception.
        logd("setMemcEnabled: " + param + ", ret: " + ret);
        return ret;
    }

    public boolean getMemcEnabled() {
        // Falls back to false and, unlike the setter, is not logged.
        boolean ret = false;
        try {
            ret = mService.getMemcEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public PanelProperty getPanelWidthHeight() {
        // A new PanelProperty is returned on remote failure; the log line prints whichever object
        // is returned.
        PanelProperty ret = new PanelProperty();
        try {
            ret = mService.getPanelWidthHeight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getPanelWidthHeight: " + ret);
        return ret;
    }

    public boolean setPictureView(EnTCLPictureView param) {
        boolean ret = false;
        try {
            ret = mService.setPictureView(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setPictureView: " + param + ", ret: " + ret);
        return ret;
    }

    public EnTCLPictureView getPictureView() {
        // EN_TCL_FULL is the value returned on remote failure.
        EnTCLPictureView ret = EnTCLPictureView.EN_TCL_FULL;
        try {
            ret = mService.getPictureView();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getPictureView: " + ret);
        return ret;
    }

    public boolean setPanelMode(EnTCLPanelMode param) {
        boolean ret = false;
        try {
            ret = mService.setPanelMode(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setPanelMode: " + param + ", ret: " + ret);
        return ret;
    }

    public EnTCLPanelMode getPanelMode() {
        // EN_TCL_NORMAL is the value returned on remote failure.
        EnTCLPanelMode ret = EnTCLPanelMode.EN_TCL_NORMAL;
        try {
            ret = mService.getPanelMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getPanelMode: " + ret);
        return ret;
    }

    public boolean setPictureType(EnTCLPictureType param) {
        boolean ret = false;
        try {
            ret = mService.setPictureType(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setPictureType: " + param + ", ret: " + ret);
        return ret;
    }

    public EnTCLPictureType getPictureType() {
        // EN_TCL_AUTO is the value returned on remote failure.
        EnTCLPictureType ret = EnTCLPictureType.EN_TCL_AUTO;
        try {
            ret = mService.getPictureType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("getPictureType: " + ret);
        return ret;
    }

    public boolean setGamma(int param) {
        boolean ret = false;
        try {
            ret = mService.setGamma(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        logd("setGamma: " + param + ", ret: " + ret);
        return ret;
    }

    public int getGamma() {
        // Gamma falls back to 0, not the 50 used by the level getters.
        int ret = 0;
        try {
            ret = mService.getGamma();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean is4k2kMode() {
        // false on failure, so a remote error reads as "not in this mode".
        boolean ret = false;
        try {
            ret = mService.is4k2kMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,设置固定背光模式
     */
    public void setGraphicBacklight(int param) {
        try {
            mService.setGraphicBacklight(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 系统接口,获取固定背光模式
     */
    public int getGraphicBacklight() {
        // Falls back to 0 on remote failure.
        int ret = 0;
        try {
            ret = mService.getGraphicBacklight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @brief 系统接口,发送消息到DBC
     */
    public boolean sendMsgToDBC(EnTCLMsgToDBC param) {
        // The service's status is returned, or false when the remote call throws.
        boolean ret = false;
        try {
            ret = mService.sendMsgToDBC(param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void initVgaAutoAdjustCallback() {
        Log.d(TAG, "initVgaAutoAdjustCallback...");
        // The null check prevents a second registration if this method is called again on the same
        // instance.
        if (mVgaAutoAdjustCallback == null) {
            mVgaAutoAdjustCallback = new VgaAutoAdjustCallback();
            try {
                // If registration throws, the exception is only logged and the field stays set, so
                // the null check above blocks any retry and no adjust results will arrive.
                mService.registerVgaAutoAdjustCallback("tcl", mVgaAutoAdjustCallback);
            } catch (RemoteException e) {
                Log.d(TAG, "registerVgaAutoAdjustCallback remote exception...");
            }
        }
    }

    /**
     * The service calls this stub on a binder thread. The slot 0 handler is looked up on each
     * call, so a handler set after registration is still reached.
     */
    class VgaAutoAdjustCallback extends IVgaAutoAdjustCallback.Stub {

        @Override
        public void onAdjust(EnTCLVgaAutoAdjustResult param) throws RemoteException {
            Log.d(TAG, "TvService call IVgaAutoAdjustCallback.Stub, onAdjust...");
            Handler pHandler = null;
            pHandler = TTvManager.getInstance(mContext).getHandler(0);
            // With no handler in slot 0, or a null result, the outcome is dropped without a
            // message.
            if ((pHandler == null) || (param == null)) {
                return;
            }
            // Starts as the success code, so any result other than the three checked below is
            // reported as success.
            int[] value = new int[] {EnTCLCallBackTvStatusMsg.EN_TCL_PC_ADJUST_END_SUCESSED.ordinal()};
            if (param == EnTCLVgaAutoAdjustResult.EN_TCL_END_SUCESSED) {
                value[0] = EnTCLCallBackTvStatusMsg.EN_TCL_PC_ADJUST_END_SUCESSED.ordinal();
            } else if (param == EnTCLVgaAutoAdjustResult.EN_TCL_END_FAILED) {
                value[0] = EnTCLCallBackTvStatusMsg.EN_TCL_PC_ADJUST_END_FAILED.ordinal();
            } else if (param == EnTCLVgaAutoAdjustResult.EN_TCL_END_TIMEOUT) {
                value[0] = EnTCLCallBackTvStatusMsg.EN_TCL_PC_ADJUST_TIMEOUT.ordinal();
            }
            // obtainMessage ties the message to pHandler, and sendToTarget delivers it. The
            // outcome travels only in the what field, as an enum ordinal, with no Bundle.
            Message actionMsg = pHandler.obtainMessage(value[0]);
            actionMsg.sendToTarget();
        }
    }

    private static void logd(String invokeName) {
        Log.d(TAG, invokeName);
    }
}
