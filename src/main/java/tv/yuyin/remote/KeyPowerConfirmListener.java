/*
 * Confirmation callback for the remote "sendkey" code 26: once the user confirms the dialog, it
 * asks XiriCore to simulate keycode 26 through a "SIMULATEKEY" bundle.
 */
package tv.yuyin.remote;

import android.os.Bundle;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.view.ConfirmCallback;

final class KeyPowerConfirmListener
  implements ConfirmCallback
{
  final RemoteTalkHandler handler;

  KeyPowerConfirmListener(RemoteTalkHandler paramRemoteTalkHandler)
  {
    this.handler = paramRemoteTalkHandler;
  }

  @Override
  public final void onConfirm()
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt("keycode", 26);
    XiriCore.getInstance(this.handler.talk.context).sendBundle(localBundle, "SIMULATEKEY");
  }
}
