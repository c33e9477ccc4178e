/*
 * Click handler for the tip's OK button. It dismisses the tip through SilentUpdateWay, using the
 * owner held by the tip view rather than its own owner field.
 */
package tv.yuyin.update;

import android.view.View;

final class SilenceTipClickListener implements View.OnClickListener
{
    final SilentUpdateWay owner;
    final SilenceTipView tipView;
    
    SilenceTipClickListener(final SilenceTipView tipView, final SilentUpdateWay owner) {
        super();
        this.tipView = tipView;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        SilentUpdateWay.dismissTip(this.tipView.owner);
    }
}
