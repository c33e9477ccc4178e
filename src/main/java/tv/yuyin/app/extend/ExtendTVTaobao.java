/*
 * Turns a voice shopping command into a launch of the target shopping app. With no keyword it
 * opens the app's launcher entry, and with a keyword it opens a goods search URI on a component
 * chosen by the installed version code. Each launching path sends spoken feedback through XiriCore
 * before starting the activity.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.utility.MyLog;

public class ExtendTVTaobao extends ExtendApp implements IntentHandler {

	protected ExtendTVTaobao(Context context) {
		super(context, APP_PKG_NAME, "电视淘宝", "", false);
	}

	@Override
	protected void init() {
	}

	public static final String APP_PKG_NAME = "com.yunos.tvtaobao";

	@Override
	public void handleIntent(Intent intent) {
		MyLog.logD(TAG, "intent " + Uri.decode(intent.toUri(0)));
		// Only intents whose _command extra is _shopping act; all others are ignored without
		// feedback.
		if (intent.hasExtra("_command") && intent.getStringExtra("_command").equals("_shopping")) {
			Intent gotoTaobao =  new Intent();
			String keyword = "" ;
			if (intent.hasExtra("name")) {
				keyword = intent.getStringExtra("name");
			}
		
			// An empty or absent name means just open the app; if the app is already on top, only
			// feedback is given and nothing is launched.
			if(TextUtils.isEmpty(keyword)){
				String top = getTopActivity(mContext).getPackageName();
				if(APP_PKG_NAME.equals(top)){
					XiriCore.getInstance(mContext).feedBack("电视淘宝已打开", 2);
					return;
				}
				gotoTaobao = mContext.getPackageManager().getLaunchIntentForPackage(APP_PKG_NAME);
				XiriCore.getInstance(mContext).feedBack("正在为您打开电视淘宝", 2);
				
			}else{
				gotoTaobao.setAction(Intent.ACTION_VIEW);
				String uristring = "tvtaobao://taobaosdk?module=goodsList&keywords=";
				Uri Phoneuri  = Uri.parse(uristring+keyword+"&tab=mall&from=tvtaobao");
				// Installed builds below this version code get the older HomeActivity entry; every
				// other build gets StartActivity.
				if(getVersionCode() < 2100300000){
					gotoTaobao.setComponent(new ComponentName(APP_PKG_NAME,"com.yunos.tbsdk.activity.HomeActivity" ));
				}else{
					gotoTaobao.setComponent(new ComponentName(APP_PKG_NAME,APP_PKG_NAME + ".activity.StartActivity" ));
				}
				gotoTaobao.setData(Phoneuri);
				gotoTaobao.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
				XiriCore.getInstance(mContext).feedBack("购买" + keyword, 2);
			}
			mContext.startActivity(gotoTaobao);
		
			
		}
	}
	
	@Override
	protected int getMinSupportVersion() {
		
		return 0;
	}
}
