/*
 * Starts a scan on its own thread: it prepares a Looper, installs a ScanHandler on the shared
 * AppScanner, increments scanVersion, and posts one 0x10001 message tagged with that version
 * before looping to process it.
 */
package tv.yuyin.app;

import android.os.Looper;
import android.os.Message;
import tv.yuyin.net.Logger;

final class ScanThread
        implements Runnable
{
    @Override
    public final void run()
    {
        Looper.prepare();
        Logger.debug(scanner.logTag, "startScan thread");
        scanner.handler = new ScanHandler(this);
        scanner.scanVersion += 1;
        scanner.handler.removeMessages(0x10001);
        Message m = scanner.handler.obtainMessage(0x10001);
        m.arg1 = scanner.scanVersion;
        scanner.handler.sendMessage(m);
        Looper.loop();
    }

    ScanThread(AppScanner a)
    {
        scanner = a;
    }

    final AppScanner scanner;
}
