package tv.yuyin.remote;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

import tv.yuyin.net.Logger;

final class SocketWriteHandler extends Handler {
    final SocketWriteLooper owner;

    SocketWriteHandler(SocketWriteLooper owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.debug("CommunicationUnit", "========> mSocketwriteThread handleMessage" + Thread.currentThread().getId());
        try {
            if (this.owner.owner.socket == null || !this.owner.owner.socket.isConnected() || this.owner.owner.socket.isClosed()) {
                this.owner.owner.writeHandler.removeMessages(1);
                this.owner.owner.eventHandler.obtainMessage(22, "向手机端写数据出错！socket有问题！").sendToTarget();
                return;
            }
            OutputStream os = this.owner.owner.socket.getOutputStream();
            byte[] msgBuf = ((String) msg.obj).getBytes();
            os.write(CommunicationUnit.intToBytes(msgBuf.length));
            os.write(msgBuf);
            os.flush();
        } catch (IOException ie) {
            ie.printStackTrace();
            this.owner.owner.writeHandler.removeMessages(1);
            this.owner.owner.eventHandler.obtainMessage(22, "向手机端写数据出错！IOException!").sendToTarget();
        }
    }
}
