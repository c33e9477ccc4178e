/*
 * After the user confirms the reboot dialog, asks XiriCore to send a REBOOT bundle, using the
 * context that VoiceActionHandler stored.
 */
package tv.yuyin.app;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.view.ConfirmCallback;

final class RebootConfirmListener implements ConfirmCallback {
  final VoiceActionHandler vah;

  RebootConfirmListener(VoiceActionHandler vah) {
    this.vah = vah;
  }

  @Override
  public final void onConfirm() {
    XiriCore.getInstance(vah.context).sendBundle(null, "REBOOT");
  }
}
