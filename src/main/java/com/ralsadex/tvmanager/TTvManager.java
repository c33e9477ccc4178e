/*
 * Holds the binder to the "tcl_tv" system service and a table of 20 Handler slots that other
 * managers use to pass service callbacks to application code. The other managers call the static
 * getTvService lookup themselves. The instance keeps its own service reference and the slot table.
 * The EPG and VGA callbacks read slot 0.
 */
package com.ralsadex.tvmanager;

import android.content.Context;
import android.os.Handler;
import android.os.ServiceManager;
import android.util.Log;

public class TTvManager
{
  private static final String TAG = "TTvManager";
  private static TTvManager sInstance = null;
  private final int MAX_HANDLER = 20;
  private final ITclTvService mService;
  /**
   * Valid slots are 0 to 19; slot 0 receives the EPG and VGA callback messages.
   */
  Handler[] pHandler = new Handler[20];
  private final Handler mMainHandler = null;

  private TTvManager(Context context)
  {
    this.mService = getTvService();
    if (this.mService == null) {
      Log.e("TTvManager", "Unable to connect to tcl_tv service! - is it running yet?");
    }
    for (short i = 0; i < 20; i = (short)(i + 1)) {
      this.pHandler[i] = null;
    }
  }

  private static void log(String msg)
  {
    Log.d("TTvManager", msg);
  }

  public static TTvManager getInstance(Context context)
  {
    if (sInstance == null) {
      synchronized (TTvManager.class)
      {
        if (sInstance == null) {
          sInstance = new TTvManager(context);
        }
      }
    }
    return sInstance;
  }

  static ITclTvService getTvService()
  {
    return ITclTvService.Stub.asInterface(ServiceManager.getService("tcl_tv"));
  }

  public Handler getHandler(int index)
  {
    // Only the upper bound is checked; a negative index reaches the array and throws
    // ArrayIndexOutOfBoundsException.
    if (index < 20) {
      return this.pHandler[index];
    }
    return null;
  }

  public void releaseHandler(int index)
  {
    if (index < 20) {
      this.pHandler[index] = null;
    }
  }

  public boolean setHandler(Handler handler, int index)
  {
    Log.d("TAG", "setHandler:" + index);
    boolean ret;
    if (index < 20)
    {
      // An occupied slot is overwritten either way. The warning is logged only for slots above 0,
      // so replacing slot 0 happens silently.
      if ((index > 0) && (this.pHandler[index] != null)) {
        Log.e("TTvManager", "Warning ,!!!Some Activity lose release activity");
      }
      this.pHandler[index] = handler;
      ret = true;
    } else {
    	ret = false;
    }
    
    return ret;
  }
}
