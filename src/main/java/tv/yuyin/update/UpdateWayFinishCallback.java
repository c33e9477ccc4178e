/*
 * On return to the launcher, passes status 1 to the current way. A choose way goes through the
 * normal way's processStatus and a force way through checkStatus; with no current way, nothing
 * happens.
 */
package tv.yuyin.update;

final class UpdateWayFinishCallback implements LauncherBackCallback {
    final UpdateEntry owner;

    UpdateWayFinishCallback(UpdateEntry updateEntry) {
        owner = updateEntry;
    }

    @Override
    public final void onBackToLauncher() {
        if (owner.curUpdateWay != null) {
            if (owner.curUpdateWay instanceof UpdateWayChoose) {
                owner.curUpdateWay = owner.normalWay;
                owner.normalWay.processStatus(owner.context, 1);
            } else if (owner.curUpdateWay instanceof ForceUpdateWay) {
                owner.curUpdateWay = owner.forceWay;
                owner.forceWay.checkStatus(1);
            }
        }
    }
}
