package tv.yuyin.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.yuyin.net.Logger;

final class CommunicationHandler extends Handler {

    final CommunicationUnit owner;

    CommunicationHandler(CommunicationUnit owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                Logger.debug("CommunicationUnit", "MSGL_RECV----->obj:" + msg.obj.toString());
                if (this.owner.listener != null) {
                    this.owner.listener.onMessage(msg.obj.toString());
                    return;
                }
                return;
            case 22:
                this.owner.writeHandler.getLooper().quit();
                this.owner.eventHandler.removeCallbacks(this.owner.heartbeat);
                if (this.owner.socket != null) {
                    try {
                        this.owner.socket.close();
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                    if (!(this.owner.listener == null || msg.obj == null || "".equals(msg.obj.toString()))) {
                        this.owner.listener.onClosed(msg.obj.toString());
                    }
                    this.owner.listener = null;
                    return;
                }
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
