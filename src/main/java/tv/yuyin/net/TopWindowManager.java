/*
 * Singleton that sends GETWINDOW through XiriManager when first created, and extracts a window's
 * package and class from a text description passed to parseWindowInfo; getWindowClsName returns
 * the class from the last parse, or null.
 */
package tv.yuyin.net;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.xiri.XiriManager;

public final class TopWindowManager
{
  private static TopWindowManager instance = null;
  private Context context = null;
  private String windowPkg = null;
  private String windowCls = null;

  private TopWindowManager(Context context)
  {
    this.context = context;
    Logger.debug("TopWindowManager", "start");
    XiriManager.getInstance(this.context).sendCommand(null, "GETWINDOW");
  }

  public static TopWindowManager getInstance(Context context)
  {
    if (instance == null)
      instance = new TopWindowManager(context);
    return instance;
  }

  public final void parseWindowInfo(String windowInfo)
  {
    if (TextUtils.isEmpty(windowInfo))
      return;
    // Drops the first 15 characters, then keeps the text between the first space and the last
    // closing brace: if the remainder is "{ab com.x/com.x.Main}", windowPkg becomes com.x and
    // windowCls com.x.Main. Input shorter than 15 characters or with no closing brace throws
    // StringIndexOutOfBoundsException.
    String str1 = windowInfo.substring(15);
    this.windowPkg = str1.substring(1 + str1.indexOf(" "), str1.lastIndexOf("}"));
    if (this.windowPkg.contains("/"))
    {
      // Only the first two slash-separated parts are kept; a value without a slash clears the
      // class.
      String[] arrayOfString = this.windowPkg.split("/");
      this.windowPkg = arrayOfString[0];
      this.windowCls = arrayOfString[1];
    }
    else
    {
      this.windowCls = null;
    }
  }

  public final String getWindowClsName()
  {
    return this.windowCls;
  }
}
