/*
 * Posted job that sends a fixed command to the daemon client and passes the reply to the callback.
 */
package tv.yuyin.settings;

final class ReadTask implements Runnable {
    final XiriDaemonClient owner;
    final int command;
    final String payload;
    final ReadCallback callback;

    ReadTask(XiriDaemonClient client, ReadCallback callback) {
        this.owner = client;
        this.command = 4097;
        // A null payload makes the request body empty.
        this.payload = null;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.sendCommand(this.command, this.payload, this.callback);
    }
}
