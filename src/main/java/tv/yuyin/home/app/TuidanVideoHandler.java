/*
 * An ExtendApp subclass for one app, whose package name is given to ExtendApp. Each
 * onShowVideoItem call opens a detail activity inside that package, choosing between two activity
 * classes by the installed versionCode. Pushes are always allowed and the minimum supported
 * version is 0.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

import org.json.JSONObject;

public final class TuidanVideoHandler extends ExtendApp implements ExtendProvider{

    protected TuidanVideoHandler(Context context) {
        super(context, "com.love.tuidan", "", "", false);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.love.tuidan.activity.DetailsActivity";
    }

    @Override
    protected void init() {

    }

    @Override
    public void onShowVideoItem(String extend) {
        try {
            JSONObject json = new JSONObject(extend);
            String id = json.optString("");
            Intent intent = new Intent();
            int versionCode = getPackageVersionCode("com.love.tuidan");
            // A package that is not installed reports -1, so it also takes the older class. For
            // example, versionCode 19 opens the vdlist activity and 20 opens the newer one.
            if (versionCode < 20) {
            	intent.setComponent(new ComponentName("com.love.tuidan", "com.vst.vdlist.activity.DetailsActivity"));
            }else{
            	intent.setComponent(new ComponentName("com.love.tuidan", "com.love.tuidan.activity.DetailsActivity"));
            }
            intent.putExtra("volumeId",1);
            intent.putExtra("vdid", id);
            // CLEAR_TASK together with NEW_TASK clears any existing task for the target first, so
            // the detail screen becomes the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a missing activity, shows a long toast before the trace is
            // printed.
            Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    @Override
    protected int getMinSupportVersion() {
        return 0;
    }
    // 未安装时返回-1
    private int getPackageVersionCode(String pkgName) {
        PackageManager pm = mContext.getPackageManager();
        int versionCode = -1;
        try {
        	final PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
        	versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }
}
