/*
 * Callbacks a dongle driver raises toward the application: a disconnect, a status code per dongle
 * id, and key press and release events per dongle id.
 */
package com.iflytek.xiri.dongle;

public interface DongleKeyListener
{
  public abstract void onDisconnected();
  public abstract void onStatusChanged(int dongleId, int errCode);
  public abstract void onKeyDown(int dongleId, DongleKeyDefines key);
  public abstract void onKeyUp(int dongleId, DongleKeyDefines key);
}
