/*
 * Repeats the execute and scene-id methods of the interface it extends.
 */
package com.iflytek.xiri.scene;

import android.content.Intent;

public abstract interface SceneExecutor extends SceneHandler
{
  public abstract void execute(Intent intent);
  
  public abstract String getSceneId();
}
