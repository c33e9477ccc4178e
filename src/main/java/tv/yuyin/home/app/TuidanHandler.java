/*
 * Opens a details screen in one external app for a video id taken from the JSON payload. It
 * chooses between two activity classes by the installed app's version code, and any failure shows
 * a long toast and prints the trace.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONObject;

public final class TuidanHandler extends ExtendApp implements ExtendProvider {

    protected TuidanHandler(Context context) {
        super(context, "com.love.tuidan", "", "", false);
    }
    
    @Override
	protected final void init() {

	}
    
	@Override
    public final void onShowVideoItem(String extend) {
        try {
            JSONObject jobj = new JSONObject(extend);
            Intent intent = new Intent();  
            // Codes below 20 use the older activity: 19 gives the older class and 20 the newer.
            // The -1 returned when the app is absent also takes the older branch, and
            // startActivity then fails into the catch.
            if(getAppVersionCode("com.love.tuidan") < 20 ) {
            	intent.setComponent(new ComponentName("com.love.tuidan", "com.vst.vdlist.activity.DetailsActivity"));   
            }else {
            	intent.setComponent(new ComponentName("com.love.tuidan", "com.love.tuidan.activity.DetailsActivity")); 
            }
            intent.putExtra("volumeId",1);
            intent.putExtra("vdid",jobj.optString("")); 
            // Adding the flags works like OR-ing them because they are distinct single bits.
            // CLEAR_TASK takes effect only together with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception ex) {
        	Toast.makeText(mContext ,"", Toast.LENGTH_LONG).show();        
            ex.printStackTrace();
        }
    }

    /**
     * Returns the installed versionCode, or -1 when the package manager does not know the name.
     */
    private int getAppVersionCode( String appPackageName ) {
		int vcode = -1 ;
		try {
			vcode = mContext.getPackageManager().getPackageInfo( appPackageName, 0 ).versionCode ;
		} catch ( PackageManager.NameNotFoundException e ) {
			vcode = -1 ;
		}

		return vcode ;
	}

	@Override
    public final boolean needPush() {
    	return true;
    }

	@Override
	protected final int getMinSupportVersion() {
		return 0;
	}

	@Override
	public final String getPlayActivityName() {
        return "com.love.tuidan.activity.DetailsActivity";
	}


}
