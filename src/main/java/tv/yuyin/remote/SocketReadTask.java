package tv.yuyin.remote;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.yuyin.net.Logger;

final class SocketReadTask implements Runnable {
    final CommunicationUnit owner;

    SocketReadTask(CommunicationUnit owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            while (this.owner.socket.isConnected() && !this.owner.socket.isClosed()) {
                InputStream is = this.owner.socket.getInputStream();
                // Each frame is a 4-byte big-endian length followed by the payload.
                String data;
                boolean endOfStream = false;
                byte[] buf = new byte[4];
                int readbytes = 0;
                while (readbytes != buf.length) {
                    int read = is.read(buf, readbytes, buf.length - readbytes);
                    if (read == -1) {
                        endOfStream = true;
                        break;
                    }
                    readbytes += read;
                }
                if (endOfStream) {
                    data = "";
                } else {
                    int len = (int) ((((buf[0] & 255) << 24) | ((buf[1] & 255) << 16) | ((buf[2] & 255) << 8)
                            | (buf[3] & 255)) & 4294967295L);
                    Logger.debug("CommunicationUnit", "readOneData lenth:" + len);
                    if (len < 0) {
                        throw new IOException("invalid frame length:" + len);
                    }
                    // The payload is collected as it arrives, so memory grows only with the bytes actually received.
                    ByteArrayOutputStream msgOut = new ByteArrayOutputStream(Math.min(len, 4096));
                    byte[] chunk = new byte[4096];
                    readbytes = 0;
                    while (readbytes != len) {
                        int read = is.read(chunk, 0, Math.min(chunk.length, len - readbytes));
                        if (read == -1) {
                            endOfStream = true;
                            break;
                        }
                        msgOut.write(chunk, 0, read);
                        readbytes += read;
                    }
                    data = endOfStream ? "" : new String(msgOut.toByteArray());
                }
                if (data.length() == 0) {
                    Logger.error("CommunicationUnit", "读取的数据大小为0");
                    this.owner.eventHandler.obtainMessage(22, "读取的数据大小为0").sendToTarget();
                    return;
                }
                Message msg = this.owner.eventHandler.obtainMessage(21);
                msg.obj = data;
                this.owner.eventHandler.sendMessage(msg);
            }
            this.owner.eventHandler.obtainMessage(22, "mSocketreadThread !mScoket.isConnected()").sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.eventHandler.obtainMessage(22, "mSocketreadThread ex").sendToTarget();
        }
    }
}
