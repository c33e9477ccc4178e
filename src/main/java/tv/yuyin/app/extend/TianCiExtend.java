/*
 * Adapts another app store. init registers a TianCiCommitReceiver on mContext. onExecuteAppStore
 * opens the store's detail activity for the "id" in the request's "extends" JSON. Unlike
 * ShafaExtend, there is no version switch and no "search" handling.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class TianCiExtend extends ExtendApp implements AppStoreListener {

    protected TianCiExtend(Context context) {
        super(context,
              "com.tianci.appstore",
              "酷开应用圈",
              "",
              false);
    }

    @Override
    protected final void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tianci.appstore.COMMIT");
        // Each init call registers a new receiver instance.
        mContext.registerReceiver(new TianCiCommitReceiver(this), filter);
    }

    @Override
    protected final int getMinSupportVersion() {
        return 0;
    }

    @Override
    public final void onExecuteAppStore(Intent request) {
        Logger.debug("ExtendTianCi",
                     (new StringBuilder("IAppStoreListener arg0 : "))
                     .append(Uri.decode(request.toUri(0))).toString());
        try {
            String extendsJson = request.getStringExtra("extends");
            // Malformed "extends" JSON or a missing "id" throws; the catch prints it, and no
            // activity starts.
            JSONObject extend = new JSONObject(extendsJson);
            Intent intent = new Intent();
            intent.setComponent(
                new ComponentName(
                    "com.tianci.appstore", "com.tianci.appstore.AppDetailActivity"));
            intent.putExtra("id", extend.getString("id"));
            // NEW_TASK is needed because mContext need not be an Activity; no CLEAR_TOP is added
            // here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
