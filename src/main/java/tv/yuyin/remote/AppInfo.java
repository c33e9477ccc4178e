package tv.yuyin.remote;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class AppInfo {
    private boolean checked;
    private Drawable icon;
    private String name;
    private String packageName;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("pkgname", this.packageName);
        } catch (JSONException e) {
        }
        String s = jsonObject.toString();
        Logger.debug("appinfo", s);
        return s;
    }
}
