package tv.yuyin.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;
import java.net.SocketException;

import tv.yuyin.net.Logger;

public final class CommunicationUnit {
    private Thread readThread = null;
    private Thread writeThread = null;
    Context context = null;
    MessageListener listener = null;
    Runnable heartbeat = new HeartbeatTask(this);
    Handler writeHandler = null;

    Socket socket = null;

    Handler eventHandler = new CommunicationHandler(this, Looper.getMainLooper());

    public CommunicationUnit(Context context, Socket socket, MessageListener listener) {
        this.context = context;
        this.socket = socket;
        try {
            this.socket.setSoTimeout(16000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        this.listener = listener;
        this.readThread = new Thread(new SocketReadTask(this));
        this.writeThread = new Thread(new SocketWriteLooper(this));
        this.writeThread.setPriority(10);
        this.readThread.setPriority(10);
        this.readThread.start();
        this.writeThread.start();
        this.eventHandler.post(this.heartbeat);
    }

    // Encodes the value as 4 big-endian bytes (the length prefix of a frame).
    static byte[] intToBytes(int value) {
        byte[] whole = new byte[4];
        for (int i = 0; i < whole.length; i++) {
            whole[i] = (byte) ((value >>> (((whole.length + -1) - i) * 8)) & 255);
        }
        return whole;
    }

    @Override
    protected final void finalize() throws Throwable {
        Logger.debug("CommunicationUnit", "finalize()");
        super.finalize();
    }

    public final void send(String message) {
        Logger.debug("CommunicationUnit", "sendMsg msg:" + message);
        if (this.writeHandler != null) {
            Message msg = this.writeHandler.obtainMessage(1);
            msg.obj = message;
            this.writeHandler.sendMessage(msg);
        }
    }
}
