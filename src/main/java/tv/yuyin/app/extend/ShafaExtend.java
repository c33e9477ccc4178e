/*
 * Turns an app-store request Intent into a launch of the store app's detail screen. The "extends"
 * extra is parsed as JSON, and its "id" is forwarded. The target activity and extra key depend on
 * getVersionCode. A "search" extra only shows a Toast and logs. A missing id or bad JSON is caught
 * and printed.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class ShafaExtend extends ExtendApp implements AppStoreListener {

    protected ShafaExtend(Context context) {
        super(context,
              "com.shafa.market",
              "沙发管家",
              "iflytekappstore",
              false);
    }

    @Override
    protected final void init() {
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

    @Override
    public final void onExecuteAppStore(Intent tmpIntent) {
        Intent intent = tmpIntent;
        Logger.debug(TAG, (new StringBuilder("IAppStoreListener name : "))
                .append(Uri.decode(intent.toUri(0))).toString());
        try {
             if (intent.getStringExtra("extends") != null) {
                 Intent tmpIntent1 = new Intent();
                 tmpIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                     | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 String extendsJson = intent.getStringExtra("extends");
                 JSONObject jsonobject = new JSONObject(extendsJson);
                 // 不同版本的沙发管家详情页入口和参数名不同
                 if (getVersionCode() < 208) {
                     tmpIntent1.setComponent(new ComponentName("com.shafa.market",
                                                               "com.shafa.market.ShafaAppInfoAct"));
                     tmpIntent1.putExtra("com.shafa.market.extra.appid", jsonobject.getString("id"));
                 } else if ((getVersionCode() >= 208) && (getVersionCode() < 216)) {
                     tmpIntent1.setComponent(
                         new ComponentName(
                                "com.shafa.market",
                                "com.shafa.market.modules.detail.AppDetailAct"));
                     tmpIntent1.putExtra("id", jsonobject.getString("id"));
                 } else {
                     tmpIntent1.setComponent(
                        new ComponentName(
                                "com.shafa.market",
                                "com.shafa.market.modules.detail.AppDetailAct"));
                     tmpIntent1.putExtra("com.shafa.market.extra.appid", jsonobject.getString("id"));
                 }

                 mContext.startActivity(tmpIntent1);
             }
             // This is checked separately, so a request with both extras opens the detail page and
             // also shows the long Toast.
             if (intent.getStringExtra("search") != null) {
                 Toast.makeText(mContext, "执行search命令", 1).show();
                 Logger.debug(TAG, "执行search命令");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
