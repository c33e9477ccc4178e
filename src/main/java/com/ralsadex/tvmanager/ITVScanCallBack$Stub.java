package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.DtvScanResult;

/**
 * Service side: subclasses implement notifyScanStatus, and onTransact returns its status to the
 * caller.
 */
public abstract class ITVScanCallBack$Stub extends Binder
  implements ITVScanCallBack
{
  private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITVScanCallBack";
  static final int TRANSACTION_notifyScanStatus = 1;

  public ITVScanCallBack$Stub()
  {
    attachInterface(this, "com.ralsadex.tvmanager.ITVScanCallBack");
  }

  public static ITVScanCallBack asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    // If the binder is local, the object itself is returned and no parcels are used.
    IInterface localInterface = binder.queryLocalInterface("com.ralsadex.tvmanager.ITVScanCallBack");
    if ((localInterface != null) && ((localInterface instanceof ITVScanCallBack)))
      return (ITVScanCallBack)localInterface;
    return new ITVScanCallBack$Stub$Proxy(binder);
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
      data.enforceInterface("com.ralsadex.tvmanager.ITVScanCallBack");
      DtvScanResult result;
      if (data.readInt() != 0)
        result = (DtvScanResult)DtvScanResult.CREATOR.createFromParcel(data);
      else
        result = null;
      int status = notifyScanStatus(result);
      reply.writeNoException();
      // Written after writeNoException, because the proxy reads it in that order.
      reply.writeInt(status);
      return true;
    // IBinder.INTERFACE_TRANSACTION: this empty case leaves the switch, and the reply carries the
    // descriptor.
    case 1598968902:
    }
    reply.writeString("com.ralsadex.tvmanager.ITVScanCallBack");
    return true;
  }
}
