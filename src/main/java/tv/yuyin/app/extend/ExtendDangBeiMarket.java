/*
 * Wrapper for one store app that opens an app's detail page when an _appstore EXECUTE command
 * reaches onExecuteAppStore. The target comes from the intent's "extends" JSON. Installed versions
 * 101 and up go through the system plugin via runInSys, and the static runFromSys is then invoked
 * reflectively by ExtendManager.runFromSys with that same bundle. Older versions get the detail
 * activity started directly from here.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public class ExtendDangBeiMarket extends ExtendApp implements AppStoreListener{
    
    public static final String APP_PKG_NAME = "com.dangbeimarket";
    

    protected ExtendDangBeiMarket(Context context) {
        // Passes an empty app id and marks the app as needing the system plugin.
        super(context, APP_PKG_NAME, "当贝市场", "",true);
    }
    
    @Override
    public void onExecuteAppStore(Intent intent) {
        Logger.info(TAG, "IAppStoreListener name : " + Uri.decode(intent.toUri(0)));
        
        String extend = intent.getStringExtra("extends");
        if (extend == null) {
            Logger.info(TAG, "there is no extends and appid.");
        } else {
            try {
                // Malformed JSON or a missing "id" or "view" key throws, and the exception is only
                // printed, so nothing opens.
                JSONObject json = new JSONObject(extend);
                //versionCode 101 及以上通过系统插件启动，之前的版本直接启动详情页
                if(getVersionCode() >= 101){
                    // Only the "id" value is forwarded; runFromSys reads it back under the same
                    // key on the system side.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", json.getString("id"));
                    runInSys(bundle);
                }else{
                    Intent detailIntent = new Intent();
                    ComponentName compName = new ComponentName(APP_PKG_NAME, "com.dangbeimarket.activity.DetailActivity");
                    detailIntent.setComponent(compName);
                    
                    Logger.info(TAG, "view:" + json.getString("view"));
                    detailIntent.putExtra("url", json.getString("view"));
                    // NEW_TASK lets the start succeed from a non-activity context, and CLEAR_TOP
                    // reuses an existing instance of the detail activity.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(detailIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void runFromSys(Context context, Bundle bundle){
        // The "id" placed by onExecuteAppStore is appended as the id query value of a fixed detail
        // address and passed as detail_url to the newer detail activity.
        String detail_url = bundle.getString("id");
        Intent detailIntent = new Intent();
        ComponentName compName = new ComponentName(APP_PKG_NAME, "com.dangbeimarket.activity.NewDetailActivity");
        detailIntent.setComponent(compName);
        
        Logger.info("Detaildddd", "detail_url:id=" + detail_url);
        detailIntent.putExtra("detail_url","http://down.znds.com/dbapinew/view.php?id=" + detail_url);
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(detailIntent);
    }

    @Override
    protected void init() {
    }

    @Override
    protected int getMinSupportVersion() {
        // Returns 0, so no installed version of this app is ruled out by the minimum check.
        return 0;
    }
}
