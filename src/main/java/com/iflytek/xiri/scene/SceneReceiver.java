/*
 * Owns one scene broadcast receiver whose execute action is made unique per instance by a
 * timestamp tag, and tracks registration so unregister does nothing when not registered.
 */
package com.iflytek.xiri.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class SceneReceiver
{
  SceneHandler callback;
  Context context;
  BroadcastReceiver receiver = new SceneBroadcastReceiver(this);
  String sceneTag = "";
  int objectHash;
  IntentFilter filter;
  
  public SceneReceiver(Context context)
  {
    this.context = context;
    // Sent in every commit and required to match on execute broadcasts.
    this.objectHash = hashCode();
    this.filter = new IntentFilter();
    // Millisecond time as text; a time of 1234 gives the action
    // com.iflytek.xiri2.scenes.EXECUTE1234.
    this.sceneTag = (System.currentTimeMillis() + "");
    this.filter.addAction("com.iflytek.xiri2.scenes.EXECUTE" + this.sceneTag);
    this.filter.addAction("com.iflytek.xiri2.allActivity.QUERY");
  }
  
  private boolean registered = false;

  public final void register(SceneHandler handler)
  {
    this.context.registerReceiver(this.receiver, this.filter);
    // The receiver reads this handler on every broadcast it accepts.
    this.callback = handler;
    this.registered = true;
  }
  
  /** Callers unregister on every hide, also when their scene was never shown. */
  public final void unregister()
  {
    if (this.registered)
    {
      this.context.unregisterReceiver(this.receiver);
      this.registered = false;
    }
  }
}
