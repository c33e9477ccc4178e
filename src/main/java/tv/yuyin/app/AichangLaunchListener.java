/*
 * Launches a fixed app activity once an install-recommendation flow reports it is done, using the
 * context that VoiceActionHandler stored in dispatchCommand before it created this listener.
 */
package tv.yuyin.app;

import android.content.ComponentName;
import android.content.Intent;

import tv.yuyin.app.recommend.OnDoneListener;
import tv.yuyin.platform.UsageTracker;

final class AichangLaunchListener implements OnDoneListener {

  final VoiceActionHandler vah;

  AichangLaunchListener(final VoiceActionHandler vah) {
    this.vah = vah;
  }


  @Override
  public final void onDone() {
    ComponentName localComponentName1 = new ComponentName("com.iflytek.aichang.tv", "com.iflytek.aichang.tv.app.TVMainActivity");
    Intent localIntent1 = new Intent();
    localIntent1.setComponent(localComponentName1);
    localIntent1.setFlags(335544320);
    // The usage tracker is notified before the launch, in the same order as the direct launch in
    // VoiceActionHandler's case 65555.
    UsageTracker.getInstance(vah.context).beforeLaunch();
    vah.context.startActivity(localIntent1);
  }
}
