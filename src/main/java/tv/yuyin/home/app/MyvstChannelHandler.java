/*
 * An ExtendApp subclass for one app, with two jobs. init sends a GET to channelListUrl, and the
 * callback parses the reply on another thread, fills the two channel maps and uploads a channel
 * list. The play activity and the detail activity opened by onShowVideoItem are both chosen from
 * the installed package's versionName, and a major version below 3 picks the older class names.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

public final class MyvstChannelHandler extends ExtendApp implements ExtendProvider {

    /**
     * This field is static, so the parse task can read it to decide how the reply is shaped.
     */
    static String channelListUrl = "";
    //key为频道名，value为频道号
    HashMap nameToNumber = new HashMap();
    //key为频道号
    HashMap numberToName = new HashMap();

    protected MyvstChannelHandler(Context context) {
        super(context, "", "", "", false);
    }

    @Override
    protected void init() {
        HttpRequest request = new HttpRequest();
        // A fresh JSONArray is made per request, so channels from an earlier init call are not
        // carried into this upload.
        request.open("GET", channelListUrl, new MyvstChannelCallback(this, new JSONArray()));
        request.sendBody(null);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
    	String ver = null;
    	String activity = null;
        try {
        	PackageManager pm = mContext.getPackageManager();
        	PackageInfo pi = pm.getPackageInfo(getPackagename(), 0);
        	ver = pi.versionName;
        } catch (NameNotFoundException e) {
        	e.printStackTrace();
        }
    	 // With no versionName, including when the package is not installed, this returns null.
    	 if (!TextUtils.isEmpty(ver)) {
             try {
                 // The leading digits before the first non-digit give the major version: "2.9.1"
                 // becomes 2 and picks the old player, "3.0" becomes 3. A versionName that starts
                 // with a non-digit leaves an empty string, which fails to parse and falls back to
                 // the newer class.
                 if (Integer.parseInt(ver.replaceFirst("\\D.*", "")) < 3) {
                     activity = "net.myvst.v2.newplayer.VstPlayer";
                 } else {
                     activity = "com.vst.allinone.vod.PlayActivity";
                 }
             } catch (NumberFormatException e) {
                 e.printStackTrace();
                 activity = "com.vst.allinone.vod.PlayActivity";
             }
         }
        return activity;
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    public void onShowVideoItem(String extend) {
    	Logger.debug(TAG, "extend: " + extend);

    	 try {
             JSONObject json = new JSONObject(extend);
             // getString throws when uuid is missing, so nothing is launched in that case.
             String id = json.getString("uuid");
             Intent intent = new Intent();
             String ver = null;
        	 try {
        		 PackageManager pm = mContext.getPackageManager();
                 PackageInfo pi = pm.getPackageInfo(getPackagename(), 0);
                 ver = pi.versionName;
             } catch (NameNotFoundException e) {
                 e.printStackTrace();
             }

             // This uses the same version rule as getPlayActivityName; when versionName is empty
             // the intent is never started.
             if (!TextUtils.isEmpty(ver)) {
                 try {
                     if (Integer.parseInt(ver.replaceFirst("\\D.*", "")) < 3) {
                         intent.setComponent(new ComponentName("", "net.myvst.v2.activity.MediaDetailsActivity"));
                     } else {
                         intent.setComponent(new ComponentName("", "com.vst.allinone.detail.DetailActivity"));
                     }
                 } catch (NumberFormatException e) {
                     e.printStackTrace();
                     intent.setComponent(new ComponentName("", "com.vst.allinone.detail.DetailActivity"));
                 }
                 intent.putExtra("uuid", id);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 mContext.startActivity(intent);
             	}
             }catch (Exception e) {
                 e.printStackTrace();
             }
    }
   
}
