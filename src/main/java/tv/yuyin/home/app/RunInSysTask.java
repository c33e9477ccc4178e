package tv.yuyin.home.app;

import android.os.Bundle;

/**
 * Hands a show id to the target's runInSys as a Bundle entry keyed "showid".
 */
final class RunInSysTask
  implements Runnable
{
  final ExtendCIBN target;
  final String showId;

  RunInSysTask(ExtendCIBN paramExtendCIBN, String paramString)
  {
    this.target = paramExtendCIBN;
    this.showId = paramString;
  }

  @Override
  public final void run()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("showid", this.showId);
    // The Bundle is built fresh per run, so each task carries only its own id.
    this.target.runInSys(localBundle);
  }
}
