/*
 * Handles smart-control broadcasts for SmartNotifyManager and reads that manager's action string
 * and log tag. A broadcast is acted on only if it carries that action, SmartControlData is
 * available and the packagename extra is one of its items. The _action extra then picks the step:
 * the two update commands reload a stored devices or scenes file and pass it to
 * SmartControlManager, and a status update forwards id and status. Each of these three then
 * refreshes SmartControlActivity, while the remaining known commands are only logged.
 */
package tv.yuyin.smartcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.List;

final class SmartControlReceiver extends BroadcastReceiver {

    final SmartNotifyManager manager;

    SmartControlReceiver(SmartNotifyManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        if (!manager.action.equals(intent.getAction())) {
            return;
        }

        Log.d(manager.tag, "ACTION_SMARTCONTROLCALL");

        if (SmartControlData.getInstance(c) == null)
            return;

        // Only packages in this item list are acted on, and a null list drops the broadcast.
        final List packageNames = SmartControlData.getInstance(c).getItems();
        if (packageNames == null)
            return;

        // A command other than the six compared below is ignored without any log.
        String command = intent.getStringExtra("_action");
        final String packageName = intent.getStringExtra("packagename");

        if (packageNames != null && !packageNames.contains(packageName)) {
            return;
        }

        if ("UPDATE_DEVICES".equals(command)) {
            Log.d(manager.tag, "_ACTION_UPDATE_DEVICES");

            String content = SmartControlData.getInstance(c).readSmartControl(packageName, "smart_control_devices.xiri");

            // The new intent has no action; it carries only the package, the file content and the
            // file name as extras.
            Intent intentVal = new Intent();
            intentVal.putExtra("packagename", packageName);
            intentVal.putExtra("data", content);
            intentVal.putExtra("fileName", "smart_control_devices.xiri");
            Log.d(manager.tag, "_ACTION_UPDATE_DEVICES:" + Uri.decode(intentVal.toURI()));

            SmartControlManager.getInstance(c).handleIntent(intentVal);

            // Any exception from the refresh is swallowed here, so it cannot escape onReceive.
            try {
                SmartControlActivity.refreshSections();
            } catch (Exception e) {
            }

        } else if ("UPDATE_SCENES".equals(command)) {
            Log.d(manager.tag, "_ACTION_UPDATE_SCENES");

            String content = SmartControlData.getInstance(c).readSmartControl(packageName, "smart_control_scenes.xiri");

            Intent intentVal = new Intent();
            intentVal.putExtra("packagename", packageName);
            intentVal.putExtra("data", content);
            intentVal.putExtra("fileName", "smart_control_scenes.xiri");
            Log.d(manager.tag, "_ACTION_UPDATE_SCENES:" + Uri.decode(intentVal.toURI()));

            SmartControlManager.getInstance(c).handleIntent(intentVal);

            try {
                SmartControlActivity.refreshSections();
            } catch (Exception e) {
            }

        } else if ("UPDATE_DEVICE_STATUS".equals(command)) {
            Log.d(manager.tag, "_ACTION_UPDATE_DEVICE_STATUS");

            String id = intent.getStringExtra("id");
            String status = intent.getStringExtra("status");
            SmartControlManager.getInstance(c).updateDeviceStatus(packageName, id, status);

            // Unlike the two update branches, this one also calls restoreSelection on the
            // SmartBaseView instance and prints any exception.
            try {
                SmartControlActivity.refreshSections();
                SmartBaseView.getInstance().restoreSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("OPEN_SETTING".equals(command)) {
            Log.d(manager.tag, "_ACTION_OPEN_SETTING");

        } else if ("EXECUTE".equals(command)) {
            Log.d(manager.tag, "_ACTION_EXECUTE");

        } else if ("APPLY_SCENE".equals(command)) {
            Log.d(manager.tag, "_ACTION_APPLY_SCENE");
        }
    }
}
