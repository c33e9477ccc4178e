/*
 * Turns update-check results into actions on UpdateEntry. A failed regular check raises the retry
 * state and schedules a new check with a growing delay, while a failed menu check only shows a
 * toast. A successful check stores the JSON, the request time and the next request time. If no
 * update way is still running, it then hands the first usable entry to the silence, force or
 * normal way.
 */
package tv.yuyin.update;

import android.text.TextUtils;
import android.widget.Toast;

import tv.yuyin.net.Logger;

final class UpdateResultHandler implements UpdateCallback {
    final UpdateEntry owner;

    UpdateResultHandler(UpdateEntry updateEntry) {
        owner = updateEntry;
    }

    @Override
    public final void onCheckError(boolean isMenuCheck) {
        Logger.debug("UpdateEntry", "checkError isMenu:" + isMenuCheck);
        // Menu failures neither change the retry state nor schedule a retry; they only clear
        // isChecking and show a toast.
        if (isMenuCheck) {
            owner.isChecking = false;
            Toast.makeText(owner.context, "当前已是最新版本.", 0).show();
            return;
        }
        owner.isChecking = false;
        owner.state++;
        // From the 32nd consecutive failure on, setStateFlag is called on every further failure.
        if (owner.state >= 32) {
            UpdateEntry.setStateFlag(owner);
        }
        // Pending check messages are removed first, so only one stays scheduled. The delay is
        // 2^state × 20000 ms, capped at 86400000 ms. For example, state 1 gives 40000 ms and state
        // 3 gives 160000 ms. From state 13 (163840000 ms) on, the cap applies.
        owner.handler.removeMessages(131073);
        // Retry with an exponentially growing delay.
        owner.handler.sendEmptyMessageDelayed(131073, Math.min((long) (Math.pow(2.0d, owner.state) * 20000.0d), 86400000L));
    }

    @Override
    public final void onCheckStarted() {
        owner.launcherChecker.stop();
        owner.launcherChecker.start();
    }

    @Override
    public final void onMenuCheckFinish(String updateMetaJson) {
        owner.isChecking = false;
        // Unlike onCheckFinish, the menu path saves the JSON before testing it for emptiness, and
        // it leaves the retry state untouched.
        UpdateEntry.saveUpdateInfo(owner, updateMetaJson);
        if (!TextUtils.isEmpty(updateMetaJson)) {
            UpdateInfo updateInfo = new UpdateInfo(updateMetaJson);
            UpdateEntry.saveRequestTime(owner, System.currentTimeMillis());
            // A negative interval, which occurs only when the JSON was not an object, falls back
            // to one day (86400000 ms).
            if (updateInfo.requestInterval < 0) {
                UpdateEntry.saveNextRequestTime(owner, 86400000L);
            } else {
                UpdateEntry.saveNextRequestTime(owner, updateInfo.requestInterval);
            }
            // A way is chosen only when none is set or the current one reports isFinished;
            // otherwise the user gets only the toast.
            if (owner.curUpdateWay == null || owner.curUpdateWay.isFinished()) {
                if (updateInfo.versions == null || updateInfo.versions.size() <= 0) {
                    Logger.debug("UpdateEntry", "menu check no vaild update info");
                    Toast.makeText(owner.context, "当前已经是最新版本.", 0).show();
                    return;
                }
                UpdateItem updateItem;
                Logger.debug("UpdateEntry", "menu checkFinishNet get valid info");
                int i = 0;
                // The menu path picks the first entry whose type is normal and ignores all other
                // types.
                while (true) {
                    if (i >= updateInfo.versions.size()) {
                        updateItem = null;
                        break;
                    }
                    UpdateItem candidate = (UpdateItem) updateInfo.versions.get(i);
                    if (candidate != null && "normal".equals(candidate.type)) {
                        updateItem = candidate;
                        break;
                    }
                    i++;
                }
                if (updateItem != null) {
                    owner.curUpdateWay = owner.normalWay;
                    // Passing true makes the normal way show its tip at once instead of waiting
                    // for the stored tip time.
                    owner.normalWay.process(owner.context, updateItem, owner.installCallback, true);
                    return;
                } else {
                    Logger.debug("UpdateEntry", "menu check no choose update info");
                    Toast.makeText(owner.context, "当前已经是最新版本.", 0).show();
                    return;
                }
            }
            Logger.debug("UpdateEntry", "menuCheckFinish mCurUpdateWay has not finish");
            Toast.makeText(owner.context, "当前已经是最新版本.", 0).show();
        }
    }

    @Override
    public final void onCheckFinish(String updateMetaJson) {
        int i;
        owner.isChecking = false;
        // A successful regular check resets the retry state, so the next failure starts again from
        // a 40000 ms delay.
        owner.state = 0;
        if (!TextUtils.isEmpty(updateMetaJson)) {
            UpdateInfo updateInfo = new UpdateInfo(updateMetaJson);
            UpdateEntry.saveUpdateInfo(owner, updateMetaJson);
            UpdateEntry.saveRequestTime(owner, System.currentTimeMillis());
            if (updateInfo.requestInterval < 0) {
                UpdateEntry.saveNextRequestTime(owner, 86400000L);
            } else {
                UpdateEntry.saveNextRequestTime(owner, updateInfo.requestInterval);
            }
            if (owner.curUpdateWay == null || owner.curUpdateWay.isFinished()) {
                if (updateInfo.versions == null || updateInfo.versions.size() <= 0) {
                    Logger.debug("UpdateEntry", "no vaild update info");
                } else {
                    Logger.debug("UpdateEntry", "checkFinishNet get valid info");
                    i = 0;
                    while (true) {
                        if (i >= updateInfo.versions.size()) {
                            break;
                        }
                        UpdateItem updateItem = (UpdateItem) updateInfo.versions.get(i);
                        // An allowed entry whose type is none of the three still ends the loop,
                        // and no way is started for it.
                        if (updateItem != null && UpdateEntry.isTypeAllowed(owner, updateItem.type)) {
                            Logger.debug("UpdateEntry", "item.type:" + updateItem.type);
                            if ("silence".equals(updateItem.type)) {
                                owner.curUpdateWay = owner.silenceWay;
                                owner.silenceWay.init(owner.context, updateItem, true);
                            } else if ("force".equals(updateItem.type)) {
                                owner.curUpdateWay = owner.forceWay;
                                owner.forceWay.init(owner.context, updateItem, owner.installCallback, true);
                            } else if ("normal".equals(updateItem.type)) {
                                owner.curUpdateWay = owner.normalWay;
                                // Passing false lets the normal way wait for its stored tip time
                                // instead of showing the tip now.
                                owner.normalWay.process(owner.context, updateItem, owner.installCallback, false);
                            }
                            // Only the first allowed entry is handled.
                            break;
                        } else {
                            i++;
                        }
                    }
                }
                // The next regular check is scheduled only when a new way could be chosen. A
                // missing nreq gives 0, so that check is queued with no delay.
                owner.handler.sendEmptyMessageDelayed(131073, updateInfo.requestInterval < 0 ? 86400000L : updateInfo.requestInterval);
            }
        }
    }
}
