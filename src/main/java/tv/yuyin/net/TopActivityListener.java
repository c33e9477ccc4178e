/*
 * Callback for top-activity changes, given the package name then the class name.
 */
package tv.yuyin.net;

public abstract interface TopActivityListener
{
  public abstract void onTopActivityChanged(String paramString1, String paramString2);
}
