/*
 * Runnable that asks the owner's silence way to check whether to show its tip.
 */
package tv.yuyin.update;

final class TipRunnable implements Runnable {
    final UpdateEntry owner;

    TipRunnable(UpdateEntry updateEntry) {
        owner = updateEntry;
    }

    @Override
    public final void run() {
        owner.silenceWay.checkShowTip(owner.context);
    }
}
