package com.ralsadex.tvmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.tvmanager.vo.DtvScanResult;

/**
 * Client side: writes a presence flag, then the result, as transaction 1.
 */
class ITVScanCallBack$Stub$Proxy
  implements ITVScanCallBack
{
  private IBinder mRemote;

  ITVScanCallBack$Stub$Proxy(IBinder remote)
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
      // Code 1 must match TRANSACTION_notifyScanStatus; the call blocks until the reply arrives.
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      // The status follows the exception header, which matches the stub's write order.
      int status = reply.readInt();
      return status;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
