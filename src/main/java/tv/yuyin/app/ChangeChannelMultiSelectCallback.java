/*
 * Confirmation callback that opens the processor's multi-select view over all channels instead of
 * sending directly, leaving the send to ChangeChannelSelectListener.
 */
package tv.yuyin.app;

import tv.yuyin.collector.Collector;

final class ChangeChannelMultiSelectCallback implements ActionCallback{
    final TvBackCommandProcessor owner;
    ChangeChannelMultiSelectCallback(TvBackCommandProcessor owner){
        this.owner =owner;
    }
    @Override
    public final void onConfirm() {
        owner.showMultiSelect(owner.c, owner.channels, new ChangeChannelSelectListener(this));
    }

    @Override
    public final void onCancel() {
        Collector.getInstance().noop();
    }
}
