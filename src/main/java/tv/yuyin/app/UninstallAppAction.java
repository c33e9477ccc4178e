/*
 * On confirm, starts AppUninstallActivity with the owner's category hint as title and the owner's
 * app list, turned into one string with toString, as pkglist; cancel calls Collector.noop.
 */
package tv.yuyin.app;

import android.content.Intent;

import tv.yuyin.app.store.AppUninstallActivity;
import tv.yuyin.collector.Collector;

final class UninstallAppAction
  implements ActionCallback
{
  final AppCommandHandler owner;

  UninstallAppAction(AppCommandHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onCancel()
  {
    Collector.getInstance();
    Collector.noop();
  }

  @Override
  public final void onConfirm()
  {
    Intent intent = new Intent(this.owner.context, AppUninstallActivity.class);
    intent.putExtra("title", this.owner.getCategoryHint());
    intent.putExtra("pkglist", this.owner.appList.toString());
    // FLAG_ACTIVITY_NEW_TASK
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
    // not an activity, and the flag is set before this call for that case.
    this.owner.context.startActivity(intent);
    Collector.getInstance();
    intent.toUri(0);
    Collector.noop();
  }
}
