/*
 * Applies the same launch-or-report logic as FirstItemClickListener to the third entry of
 * recentEntries. CheckRecord registers it only when all three entries exist.
 */
package tv.yuyin.recorderfilemanager;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import tv.yuyin.install.PluginConfig;

final class ThirdItemClickListener implements View.OnClickListener {
	final CheckRecord activity;

	ThirdItemClickListener(CheckRecord checkrecord) {
		this.activity = checkrecord;
	}

	public final void onClick(View v) {
		// Index 2 is the newest entry once three are stored, since CheckRecord drops entries from
		// the front.
		String pkgName = ((KeyValuePair) CheckRecord.recentEntries.get(2)).value;
		String clsName = ((KeyValuePair) CheckRecord.recentEntries.get(2)).key;
		try {
			ComponentName component = new ComponentName(pkgName, clsName);
			ActivityInfo info = this.activity.context.getPackageManager()
					.getActivityInfo(component, 0);
			if (!info.exported) {
				throw new ActivityNotFoundException(clsName);
			}
			Intent intent = new Intent();
			intent.setComponent(component);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.context.startActivity(intent);
		} catch (Exception e) {
			Bundle bundle = new Bundle();
			bundle.putString("pkg", pkgName);
			bundle.putString("cls", clsName);
			// PluginConfig is initialized with the activity's context before each report.
			PluginConfig.init(this.activity.context);
			PluginConfig.report(bundle, "OPENRECORDACTIVITY");
		}
	}
}
