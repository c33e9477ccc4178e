package com.iflytek.xiri.dongle.ipc;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Service interface served through RemoteInterfaceStub; its boolean results go back as 1 or 0.
 */
public interface RemoteInterface extends IInterface {

    boolean invokeWithReplies(int i, Bundle bundle, Bundle bundle2);

    boolean invokeWithCallback(int i, Bundle bundle, IpcResultCallback ipcResultCallback);

    boolean registerCallback(RemoteEventCallback remoteEventCallback);

}
