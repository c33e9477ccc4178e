package com.iflytek.xiri.scene;

import android.content.Intent;

public abstract interface SceneExecutor
{
  public abstract void execute(Intent intent);
  
  public abstract String getSceneId();
}
