/*
 * Builds one shared resolver lazily. It runs the detector chain a single time, during
 * construction, and keeps the resulting device type string for later reads.
 */
package com.iflytek.xiri.detect;

import android.content.Context;

public final class DeviceTypeResolver
{
  private static Context appContext;
  private static DeviceTypeResolver instance;
  private String deviceType;
  
  public static DeviceTypeResolver getInstance(Context context)
  {
    // Stored before the constructor runs because the constructor reads it; later calls overwrite
    // it, but the cached type is never recomputed.
    appContext = context;
    if (instance == null) {
      instance = new DeviceTypeResolver();
    }
    return instance;
  }
  
  private DeviceTypeResolver()
  {
    SecondaryDetector secondaryDetector = new SecondaryDetector();
    ModelDetector modelDetector = new ModelDetector();
    LauncherDetector launcherDetector = new LauncherDetector();
    // Detection chain: model, then the secondary detector, then installed launchers
    modelDetector.setNext(secondaryDetector);
    secondaryDetector.setNext(launcherDetector);
    // Null when no detector in the chain finds a match.
    this.deviceType = modelDetector.resolveDevice(appContext);
  }
  
  public final String getDeviceType()
  {
    return this.deviceType;
  }
}
