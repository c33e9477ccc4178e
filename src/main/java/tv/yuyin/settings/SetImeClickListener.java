/*
 * Click handler for the input-method row. It refreshes the row's status, then stops if tv.yuyin is
 * already the current IME. When a plugin is installed, it hands the request to XiriCore. Otherwise
 * it opens the system language settings, but only if a settings activity was resolved.
 */
package tv.yuyin.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.startup.EventTracker;

final class SetImeClickListener implements View.OnClickListener {
    final SetImeView owner;
    final ResolveInfo resolveInfo;

    SetImeClickListener(SetImeView setImeView, ResolveInfo info) {
        this.owner = setImeView;
        this.resolveInfo = info;
    }

    @Override
    public final void onClick(View view) {
        Context sivCtx = owner.context;
        // Refreshed before the checks so the status text matches the setting even when the click
        // does nothing else.
        owner.refreshStatus();
        final String currentIME = DisplayUtil.getCurrentImePackage(sivCtx);
        if ("tv.yuyin".equals(currentIME)) {
            Logger.debug("SetImeView", "setIME onClick. Current IME is tv.yuyin, return.");
            return;
        }
        if (PluginConfig.getInstance(sivCtx).hasPlugin()) {
            // The isFromClick flag travels with the SETIME bundle, and this path returns before
            // the system settings are tried.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isFromClick", true);
            XiriCore.getInstance(sivCtx).sendBundle(bundle, "SETIME");
            return;
        }
        // The resolved info only gates this branch; the component launched is named explicitly
        // below.
        if (resolveInfo != null) {
            Intent intent = new Intent("/");
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"));
            intent.setAction("android.intent.action.VIEW");
            try {
                // NEW_TASK is needed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sivCtx.startActivity(intent);
                intent.setAction("android.intent.action.VIEW");
            } catch (ActivityNotFoundException e) {
                Logger.error("SetImeView", "ActivityNotFoundException not find system setting view ");
                e.printStackTrace();
            }
            // Recorded whether or not the activity started, since the catch only logs.
            EventTracker.getInstance().onImeSettingsOpened();
        }
        return;
    }
}
