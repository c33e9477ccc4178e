/*
 * Single callback fired when the home screen comes back to the front.
 */
package tv.yuyin.update;

public interface LauncherBackCallback
{
     void onBackToLauncher();
}
