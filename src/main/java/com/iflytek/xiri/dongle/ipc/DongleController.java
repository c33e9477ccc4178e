package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.RawPacket;

import java.util.ArrayList;

import tv.yuyin.net.Logger;

/**
 * The dongle functions other apps call through DongleRemoteService, and the events and keys sent
 * back to the apps that registered a callback. Requests name the dongle under "dongleid" and the
 * key slot under "keycode"; IR bytes travel as "ircode_bytes", results as "return".
 */
public class DongleController extends RemoteInterfaceStub {

    private static final ArrayList callbacks = new ArrayList();
    final DongleManager manager;

    DongleController(DongleManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean registerCallback(RemoteEventCallback callback) {
        if (callback == null) {
            return false;
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        return true;
    }

    @Override
    public boolean invokeWithReplies(int func, Bundle request, Bundle reply) {
        int dongleId = request != null ? request.getInt("dongleid", manager.getCurrentDongle()) : manager.getCurrentDongle();
        int keyCode = request != null ? request.getInt("keycode", 0) : 0;
        switch (func) {
            case DongleRemoteFunctionDefines.FUNC_GET_DONGLE_LIST:
                reply.putIntArray("dongles", manager.getDongles());
                return true;
            case DongleRemoteFunctionDefines.FUNC_GET_DONGLE_INFO: {
                DongleInfo info = manager.getDongleInfo(dongleId);
                if (info == null) {
                    return false;
                }
                putInfo(reply, info);
                return true;
            }
            case DongleRemoteFunctionDefines.FUNC_SEND_IR_CODE:
            case DongleRemoteFunctionDefines.FUNC_SAVE_IR_TO_RC:
                return manager.saveIrCode(dongleId, keyCode, request == null ? null : request.getByteArray("ircode_bytes"));
            case DongleRemoteFunctionDefines.FUNC_READ_IR_FROM_RC: {
                RawPacket packet = new RawPacket();
                int result = manager.readIrInfo(dongleId, packet);
                reply.putInt("return", result);
                if (result == 0) {
                    reply.putInt("freq", packet.code);
                    reply.putByteArray("ircode_bytes", packet.data);
                }
                return result == 0;
            }
            case DongleRemoteFunctionDefines.FUNC_DELETE_IR_FROM_RC:
                return manager.removeIrCode(dongleId, keyCode);
            default:
                return false;
        }
    }

    @Override
    public boolean invokeWithCallback(int func, Bundle request, IpcResultCallback callback) {
        if (func != DongleRemoteFunctionDefines.ASYNC_FUNC_LEARN_IR_CODE) {
            return false;
        }
        int dongleId = request != null ? request.getInt("dongleid", manager.getCurrentDongle()) : manager.getCurrentDongle();
        new Thread(new IpcCallTask(this, dongleId, callback)).start();
        return true;
    }

    private static void putInfo(Bundle b, DongleInfo info) {
        b.putInt("dongleid", info.dongleIndex);
        b.putString("type", String.valueOf(info.dongleType));
        b.putInt("vid", info.vendorId);
        b.putInt("pid", info.productId);
        b.putInt("rcstate", info.rcState);
        b.putString("version", info.firmwareVersionText);
    }

    private static Object[] snapshot() {
        synchronized (callbacks) {
            return callbacks.toArray();
        }
    }

    /** A callback whose app is gone is dropped. */
    private static void drop(Object callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    static void notifyDongleInfo(int dongleIndex, DongleInfo info) {
        Bundle b = new Bundle();
        putInfo(b, info);
        for (Object o : snapshot()) {
            try {
                ((RemoteEventCallback) o).onStateChanged(1);
                ((RemoteEventCallback) o).onRemoteEvent(dongleIndex, b);
            } catch (RemoteException e) {
                drop(o);
            }
        }
    }

    static void notifyDongleClosed(int dongleIndex) {
        for (Object o : snapshot()) {
            try {
                ((RemoteEventCallback) o).onStateChanged(0);
            } catch (RemoteException e) {
                drop(o);
            }
        }
    }

    /** Hands a remote key to the registered apps. */
    static void notifyKey(int dongleId, int keyCode, int key) {
        Logger.debug("DongleController", "remote key " + keyCode + " (" + key + ") to " + callbacks.size() + " apps");
        for (Object o : snapshot()) {
            try {
                ((RemoteEventCallback) o).onRemoteKey(dongleId, keyCode, key);
            } catch (RemoteException e) {
                drop(o);
            }
        }
    }
}
