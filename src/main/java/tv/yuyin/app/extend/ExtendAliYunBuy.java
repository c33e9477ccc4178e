/*
 * Turns a voice request into a keyword search in the shopping SDK's home activity. The "name"
 * extra is the keyword. Without it, if the SDK package is already on top, only a feedback message
 * is sent; otherwise a fixed default keyword is searched. Every path that launches sends a
 * feedback message through XiriCore first. The minimum supported version is 1.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.utility.MyLog;

public class ExtendAliYunBuy extends ExtendApp implements
	ExtendManager.IAppListener{

	public ExtendAliYunBuy(Context context) {
		super(context, "com.yunos.tbsdk", "淘宝", "",false);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onExecuteApp(Intent data) {
		MyLog.logD(TAG,"intent " + Uri.decode(data.toUri(0)));
		Intent intent = new Intent();
		String prodName = "";
		if(data.hasExtra("name")){
			prodName = data.getStringExtra("name");
		}
		String uristring;
		// An absent extra and an empty one both take this branch.
		if(TextUtils.isEmpty(prodName)){
			// Compares the package of the activity on top, as reported by ExtendApp, with the SDK
			// package, and returns early when they match.
			if("com.yunos.tbsdk".equals(this.getTopActivity(mContext).getPackageName())){
				XiriCore.getInstance(mContext).feedBack("淘宝已打开", 2);
				return;
			}
				else{
					prodName = "电视盒子";
					XiriCore.getInstance(mContext).feedBack("正在为您打开淘宝", 2);
				}
		}	
		else
			{
				XiriCore.getInstance(mContext).feedBack("正在查询" + prodName, 2);
			}
		
		intent.setAction(Intent.ACTION_VIEW);
		uristring = "taobaosdk://home?module=goodsList&keywords=";
		// The keyword is concatenated into the query string as is, followed by a fixed "from"
		// parameter.
		Uri Phoneuri=Uri.parse(uristring + prodName + "&from=com.yunos.tv.alitvasr");
		// The component is set explicitly, so this intent resolves only to that package's
		// HomeActivity.
		intent.setComponent(new ComponentName("com.yunos.tbsdk",  
				  
				"com.yunos.tbsdk.activity.HomeActivity"));  
		intent.setData(Phoneuri);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected int getMinSupportVersion(){
		return 1;
	}
	
}
