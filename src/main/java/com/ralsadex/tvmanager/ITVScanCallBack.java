package com.ralsadex.tvmanager;

import android.os.IInterface;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.DtvScanResult;

public abstract interface ITVScanCallBack
  extends IInterface
{
  /**
   * Null result is allowed; the returned status travels back in the reply.
   */
  public abstract int notifyScanStatus(DtvScanResult result)
    throws RemoteException;
}
