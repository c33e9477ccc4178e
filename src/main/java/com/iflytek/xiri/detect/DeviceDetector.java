package com.iflytek.xiri.detect;

import android.content.Context;

public abstract class DeviceDetector
{
  // Detector asked when this one finds nothing
  protected DeviceDetector next = null;
  
  public abstract String resolveDevice(Context context);
  
  protected final void setNext(DeviceDetector next)
  {
    this.next = next;
  }
}
