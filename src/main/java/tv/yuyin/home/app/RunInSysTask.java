/*
 * Puts a show id into a Bundle under the "showid" key and passes it to the target's runInSys when
 * run.
 */
package tv.yuyin.home.app;

import android.os.Bundle;

final class RunInSysTask
  implements Runnable
{
  final ExtendCIBN target;
  final String showId;

  RunInSysTask(ExtendCIBN target, String showId)
  {
    this.target = target;
    this.showId = showId;
  }

  @Override
  public final void run()
  {
    Bundle bundle = new Bundle();
    bundle.putString("showid", this.showId);
    this.target.runInSys(bundle);
  }
}
