/*
 * Binder callback through which a scan reports a DtvScanResult and gets back an int status.
 * Stub.onTransact reads the optional result for code 1, calls notifyScanStatus and writes the
 * returned int after the no-exception marker. Proxy, made by asInterface for remote binders,
 * writes the same layout and reads the status back.
 */
package com.ralsadex.tvmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.ralsadex.tvmanager.vo.DtvScanResult;

public abstract interface ITVScanCallBack
  extends IInterface
{
  public abstract int notifyScanStatus(DtvScanResult result)
    throws RemoteException;

public static abstract class Stub extends Binder implements ITVScanCallBack {
  private static final String DESCRIPTOR = "com.ralsadex.tvmanager.ITVScanCallBack";
  static final int TRANSACTION_notifyScanStatus = 1;

  public Stub()
  {
    attachInterface(this, "com.ralsadex.tvmanager.ITVScanCallBack");
  }

  /**
   * Returns the local object when the binder is in this process, otherwise a Proxy; null stays
   * null.
   */
  public static ITVScanCallBack asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.ralsadex.tvmanager.ITVScanCallBack");
    if ((localInterface != null) && ((localInterface instanceof ITVScanCallBack)))
      return (ITVScanCallBack)localInterface;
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
      data.enforceInterface("com.ralsadex.tvmanager.ITVScanCallBack");
      DtvScanResult result;
      // Flag 0 means the caller passed null; otherwise the parcelable follows.
      if (data.readInt() != 0)
        result = (DtvScanResult)DtvScanResult.CREATOR.createFromParcel(data);
      else
        result = null;
      int status = notifyScanStatus(result);
      reply.writeNoException();
      // The status must come after writeNoException, because Proxy reads the exception header
      // first and then the int.
      reply.writeInt(status);
      return true;
    case 1598968902:
    }
    reply.writeString("com.ralsadex.tvmanager.ITVScanCallBack");
    return true;
  }

private static class Proxy implements ITVScanCallBack {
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
    return "com.ralsadex.tvmanager.ITVScanCallBack";
  }

  public int notifyScanStatus(DtvScanResult result)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ralsadex.tvmanager.ITVScanCallBack");
      if (result != null)
      {
        data.writeInt(1);
        result.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      // Read only after readException, so a remote failure throws here instead of yielding a
      // status.
      int status = reply.readInt();
      return status;
    }
    finally
    {
      // Parcels return to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }
}
}
}
