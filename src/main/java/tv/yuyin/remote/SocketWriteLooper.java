package tv.yuyin.remote;

import android.os.Looper;

final class SocketWriteLooper implements Runnable {
    final CommunicationUnit owner;

    SocketWriteLooper(CommunicationUnit owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Looper.prepare();
            this.owner.writeHandler = new SocketWriteHandler(this);
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
