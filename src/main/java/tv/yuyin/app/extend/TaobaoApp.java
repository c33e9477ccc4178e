/*
 * Turns a shopping request into a deep link to the shopping app's home activity with a goods-list
 * query. Without a "name" extra, it only reports when the app is already in front, and otherwise
 * searches a default keyword.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.Logger;

public final class TaobaoApp extends ExtendApp implements IntentHandler {
	public TaobaoApp(Context context) {
		super(context, "com.yunos.tbsdk", "淘宝", "", false);
	}

	@Override
	protected final void init() {
	}

	@Override
	public final void handleIntent(Intent intent) {
		Logger.debug(TAG, "intent " + Uri.decode(intent.toUri(0)));
		Intent i = new Intent();
		String url;
		String name = "";
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");	
		}
		if(TextUtils.isEmpty(name)){
			ComponentName cn = getTopActivity(mContext);
			if ("com.yunos.tbsdk".equals(cn.getPackageName())) {
				XiriCore.getInstance(mContext).showResult("淘宝已打开", 2);
				return;
			}else{
				name = "电视盒子";
				XiriCore.getInstance(mContext).showResult("正在为您打开淘宝", 2);
			}
		}else{
			XiriCore.getInstance(mContext).showResult("正在查询" + name, 2);
		}
		
		i.setAction(Intent.ACTION_VIEW);
		// The keyword is inserted as is; for example, name "耳机" yields keywords=耳机 followed by the
		// from parameter.
		url = "taobaosdk://home?module=goodsList&keywords="+ name +"&from=com.yunos.tv.alitvasr";
		Uri uri = Uri.parse(url);
				
		i.setComponent(new ComponentName("com.yunos.tbsdk",
				"com.yunos.tbsdk.activity.HomeActivity"));
		i.setData(uri);		
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(i);
	}

	@Override
	protected final int getMinSupportVersion() {
		return 1;
	}
}
