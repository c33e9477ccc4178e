package com.ralsadex.tvmanager;

import android.os.IInterface;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLInputSourceSwitchResult;

public abstract interface IInputSourceSwitchCallback
  extends IInterface
{
  /**
   * Either argument may be null; proxy and stub carry a null as a zero flag.
   */
  public abstract void onSwitch(EnTCLInputSource source, EnTCLInputSourceSwitchResult result)
    throws RemoteException;
}
