/*
 * Callback that delivers a result as a raw Map.
 */
package tv.yuyin.app.epg;

import java.util.Map;

public abstract interface MapResultListener
{
  public abstract void onResult(Map result);
}
