/*
 * Synchronous request-reply client for the local socket XiriDaemonReport, kept as a lazily created
 * singleton. The constructor connects, allocates reusable buffers and starts a looper thread whose
 * Handler carries requests. requestAsync posts a ReadTask there, which calls sendCommand, so
 * socket I/O runs on that one thread in post order. Each exchange writes a header and body, then
 * reads a reply header and body for the callback.
 */
package tv.yuyin.settings;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XiriDaemonClient {

    private static final String TAG = XiriDaemonClient.class.getSimpleName();
    private LocalSocket socket = null;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Header layout in native byte order: an 8-byte call number, a 4-byte command and a 4-byte
     * body length, 16 bytes in all.
     */
    private ByteBuffer headerBuffer;
    private ByteBuffer bodyBuffer;
    Handler handler;

    private static XiriDaemonClient instance;

    private XiriDaemonClient() {
        try {
            if (socket == null) {
                LocalSocket localSocket = new LocalSocket();
                localSocket.connect(new LocalSocketAddress("XiriDaemonReport"));
                socket = localSocket;
                outputStream = localSocket.getOutputStream();
                inputStream = localSocket.getInputStream();
                headerBuffer = ByteBuffer.allocate(16);
                headerBuffer.order(ByteOrder.nativeOrder());
                bodyBuffer = ByteBuffer.allocate(1024);
                bodyBuffer.order(ByteOrder.nativeOrder());
            }
            Log.i(TAG, "init ok");
            new Thread(new LooperThread(this)).start();
            // Waits up to 10 sleeps of 20 ms, about 200 ms, for the looper thread to publish its
            // handler.
            for (int c = 0; c < 10 && handler == null; c++) {
                SystemClock.sleep(20);
            }
            if (handler == null) {
                throw new Exception("thread not ready.");
            }
        } catch (final Throwable e) {
            // Rethrows any failure, including a checked one from connect, without wrapping it.
            throw sneakyThrow(e);
        }
    }

    public static XiriDaemonClient getInstance() {
        if (instance == null) {
            instance = new XiriDaemonClient();
        }
        return instance;
    }

    public void requestAsync(ReadCallback cb) {
        handler.post(new ReadTask(this, cb));
    }

    boolean sendCommand(int command, String seqno, ReadCallback cb) {
        boolean result = true;
        try {
            Log.d(TAG, "read start ----> " + 0);
            ((Buffer) bodyBuffer).position(0);
            if (null != seqno) {
                byte[] bodyData = seqno.getBytes();
                bodyBuffer.put(bodyData);
            }
            // The body length is how far the put advanced, e.g. 0 for a null seqno.
            final int bodyLen = bodyBuffer.position();

            ((Buffer) headerBuffer).position(0);
            // The header is rewritten from the start on each call because the buffer is shared;
            // the call number sent is always 0.
            headerBuffer.putLong(0);
            headerBuffer.putInt(command);
            headerBuffer.putInt(bodyLen);
            outputStream.write(headerBuffer.array());
            outputStream.write(bodyBuffer.array(), 0, bodyLen);
            Log.d(TAG, "read start ---->");
            // header
            int hRead = 0;
            int pkgLen = 0;
            // Reads until all 16 header bytes arrive; end of stream returns false without calling
            // the callback.
            do {
                int r = inputStream.read(headerBuffer.array(), hRead, 16 - hRead);
                if (r < 0) {
                    return false;
                } else {
                    hRead += r;
                }
            } while (hRead < 16);
            // Absolute read of reply header bytes 12 to 15, leaving the position untouched.
            pkgLen = headerBuffer.getInt(12);
            // body
            int bRead = 0;
            do {
                int r = inputStream.read(bodyBuffer.array(), bRead, pkgLen - bRead);
                if (r < 0) {
                    return false;
                } else {
                    bRead += r;
                }
            } while (bRead < pkgLen);

            ((Buffer) bodyBuffer).position(0);
            Log.d(TAG, "<---- read end");
            if (null != cb) {
                cb.onResult(headerBuffer.getLong(0), new String(bodyBuffer.array(), 0, pkgLen));
            }
        } catch (final Exception e) {
            result = false;
            e.printStackTrace();
            if (null != cb) {
                // Failures, including a request or reply body over 1024 bytes, reach the callback
                // as call number -1 and a null result.
                cb.onResult(-1, null);
            }
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
