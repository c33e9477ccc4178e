/*
 * Binder callback that reports an input-source switch and its result across processes. Stub is the
 * receiving side: onTransact unpacks code 1 and calls the implementer's onSwitch. Proxy is the
 * sending side, made by asInterface for a remote binder, and writes the same fields in the same
 * order before transact. Both sides must use the same descriptor string and argument order.
 */
package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLInputSourceSwitchResult;

public abstract interface IInputSourceSwitchCallback
  extends IInterface
{
  public abstract void onSwitch(EnTCLInputSource source, EnTCLInputSourceSwitchResult result)
    throws RemoteException;

public static abstract class Stub extends Binder implements IInputSourceSwitchCallback {
  private static final String DESCRIPTOR = "com.ralsadex.tvmanager.IInputSourceSwitchCallback";
  static final int TRANSACTION_onSwitch = 1;

  public Stub()
  {
    attachInterface(this, "com.ralsadex.tvmanager.IInputSourceSwitchCallback");
  }

  /**
   * Returns the object itself when the binder lives in this process, so calls skip parceling;
   * otherwise it wraps the binder in a Proxy. A null binder gives null.
   */
  public static IInputSourceSwitchCallback asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.ralsadex.tvmanager.IInputSourceSwitchCallback");
    if ((localInterface != null) && ((localInterface instanceof IInputSourceSwitchCallback)))
      return (IInputSourceSwitchCallback)localInterface;
    return new Proxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    case 1:
      data.enforceInterface("com.ralsadex.tvmanager.IInputSourceSwitchCallback");
      EnTCLInputSource source;
      // Each nullable argument has an int flag before it: 0 means null, any other value means a
      // parcelable follows; Proxy.onSwitch writes source first, then result.
      if (data.readInt() != 0)
        source = (EnTCLInputSource)EnTCLInputSource.CREATOR.createFromParcel(data);
      else
        source = null;
      EnTCLInputSourceSwitchResult result;
      if (data.readInt() != 0)
        result = (EnTCLInputSourceSwitchResult)EnTCLInputSourceSwitchResult.CREATOR.createFromParcel(data);
      else
        result = null;
      onSwitch(source, result);
      reply.writeNoException();
      return true;
    // This code falls out of the switch and is answered with the descriptor string.
    case 1598968902:
    }
    reply.writeString("com.ralsadex.tvmanager.IInputSourceSwitchCallback");
    return true;
  }

private static class Proxy implements IInputSourceSwitchCallback {
  private IBinder mRemote;

  Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public String getInterfaceDescriptor()
  {
    return "com.ralsadex.tvmanager.IInputSourceSwitchCallback";
  }

  public void onSwitch(EnTCLInputSource source, EnTCLInputSourceSwitchResult result)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ralsadex.tvmanager.IInputSourceSwitchCallback");
      if (source != null)
      {
        data.writeInt(1);
        source.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      if (result != null)
      {
        data.writeInt(1);
        result.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      // Flags 0 makes a blocking two-way call; readException rethrows any exception the receiver
      // wrote in place of writeNoException.
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
    }
    finally
    {
      // Both parcels come from Parcel.obtain's pool and go back in finally even when transact
      // throws.
      reply.recycle();
      data.recycle();
    }
  }
}
}
}
