/*
 * Dongle service API: calls answered in a reply Bundle or through an IpcResultCallback, plus
 * registration for events.
 */
package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IInterface;

public interface RemoteInterface extends IInterface {

    boolean invokeWithReplies(int func, Bundle request, Bundle reply);

    boolean invokeWithCallback(int func, Bundle request, IpcResultCallback callback);

    boolean registerCallback(RemoteEventCallback callback);

}
