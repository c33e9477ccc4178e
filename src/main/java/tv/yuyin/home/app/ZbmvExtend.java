/*
 * Starts a service in an installed show-control app, preferring com.zbmv over com.zbsy. The intent
 * carries the video id, group id and name from the JSON item under a fixed action. The remaining
 * overrides give ExtendApp fixed answers for push support, the play activity and the minimum
 * version.
 */
package tv.yuyin.home.app;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.AppUtil;
import tv.yuyin.net.Logger;

public final class ZbmvExtend  extends ExtendApp implements ExtendProvider{

    protected ZbmvExtend(Context context) {
        super(context, "com.zbmv","秀控视频", "lunzn_2",false);
    }


    @Override
	public final void onShowVideoItem(String data) {
		Logger.debug(TAG,"tagshowkong in");
		try {
			JSONObject obj = new JSONObject(data);
			Logger.debug(TAG,"tagshowkong in"+obj.toString());
			Intent intent = new Intent();
			intent.setAction("com.lunzn.video.install.action");
			// Each field falls back to "" when it is missing, so a sparse item still produces an
			// intent.
			intent.putExtra("mvid", obj.optString("videoid","")); 
			intent.putExtra("groupid", obj.optString("groupid","")); 
			intent.putExtra("mvname", obj.optString("name",""));
			// com.zbmv wins when both apps are installed; when neither is installed, no package is
			// set and the intent stays implicit.
			if(AppUtil.isPackageInstalled(mContext, "com.zbmv")){
				intent.setPackage("com.zbmv");
			}else if(AppUtil.isPackageInstalled(mContext, "com.zbsy")){
				intent.setPackage("com.zbsy");
			}
            intent.putExtra("isFromXiriRecommend", true);
			mContext.startService(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void init() {
		
	}

	@Override
	public final boolean needPush() {
		return true;
	}

	@Override
	public final String getPlayActivityName() {
		return "com.smart.comprehensive.activity.MVPlayVideoActivity";
	}

	@Override
	protected final int getMinSupportVersion() {
		return 1;
	}
}
