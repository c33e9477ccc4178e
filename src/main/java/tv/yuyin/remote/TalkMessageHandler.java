package tv.yuyin.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;

final class TalkMessageHandler extends Handler {
    final RemoteClient owner;

    TalkMessageHandler(RemoteClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                Socket socket = (Socket) msg.obj;
                KeyManager.init(this.owner.context);
                new RemoteTalk(socket, this.owner.context, this.owner.listener);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
