/*
 * Registers a receiver for a commit broadcast that only logs a scene JSON. On an app-store command
 * it opens the store's detail activity for a package string read from the command's JSON extras.
 * init hands this instance to SceneJsonReceiver as its owner, and onExecuteAppStore builds an
 * explicit activity intent for each command.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class AppDetailStoreExtend extends ExtendApp implements IAppStoreListener {

	protected AppDetailStoreExtend(Context context) {
		super(context, "com.tianci.appstore", "", "", false);
	}

	@Override
	protected void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tianci.appstore.COMMIT");
		mContext.registerReceiver(new SceneJsonReceiver(this), filter);
	}

	@Override
	protected int getMinSupportVersion() {
		return 0;
	}

	@Override
	public void onExecuteAppStore(Intent intent) {
		// The decoded URI is built only for the debug log below.
		String intentUri = Uri.decode(intent.toUri(0));
		Logger.debug("ExtendAppDetail", "IAppStoreListener arg0 : " + intentUri);
        try {
        	// Missing extras, malformed JSON or an absent key all throw into the catch below, and
        	// then nothing is launched.
        	String extras = intent.getStringExtra("extends");
			JSONObject json = new JSONObject(extras);
            String packgeName = json.getString("");
            
            Intent i = new Intent();
            ComponentName componentName = new ComponentName("com.tianci.appstore", "com.tianci.appstore.AppDetailActivity");  
            i.setComponent(componentName);  
            i.putExtra("", packgeName);
            // NEW_TASK lets startActivity run from a context that is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);  
			
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
}
