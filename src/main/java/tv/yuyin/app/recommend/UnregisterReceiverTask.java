/*
 * Signals the outer owner's installCallback and then unregisters that owner's installReceiver from
 * its context, in that order.
 */
package tv.yuyin.app.recommend;

final class UnregisterReceiverTask implements Runnable {
    final InstallReceiver owner;

    UnregisterReceiverTask(InstallReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.installCallback.onDone();
        this.owner.owner.context.unregisterReceiver(this.owner.owner.installReceiver);
    }
}
