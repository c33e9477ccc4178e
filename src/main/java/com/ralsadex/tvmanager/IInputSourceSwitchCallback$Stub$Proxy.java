package com.ralsadex.tvmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLInputSourceSwitchResult;

/**
 * Client side: turns onSwitch into binder transaction 1 on the remote stub.
 */
class IInputSourceSwitchCallback$Stub$Proxy
  implements IInputSourceSwitchCallback
{
  private IBinder mRemote;

  IInputSourceSwitchCallback$Stub$Proxy(IBinder remote)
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
      // Each argument is a 1 or 0 presence flag, then the parcelable; the stub reads them in this
      // order.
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
      // Flag 0 makes the call block until the reply returns.
      this.mRemote.transact(1, data, reply, 0);
      // Rethrows an exception the remote side wrote into the reply.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
