/*
 * Opens a detail activity in another app for the uuid read from the JSON payload.
 * getPlayActivityName reports the same class that onShowVideoItem launches.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class VstDetailHandler extends ExtendApp implements ExtendProvider {

    protected VstDetailHandler(Context context) {
        super(context, "", "", "", false);
    }
    
	@Override
	protected final void init() {

	}
	
	@Override
    public final void onShowVideoItem(String extend) {
		Logger.d(TAG, "extend: " + extend);
        try {
            final JSONObject jobj = new JSONObject(extend);
            // getString throws when uuid is missing, so the catch drops the request instead of
            // launching without an id.
            final String uuid = jobj.getString("uuid");
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName("", "com.vst.allinone.newdeail.DetailActivity"));
            intent.putExtra("uuid", uuid);
            // NEW_TASK is required because mContext is a plain Context, not necessarily an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		mContext.startActivity(intent);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean needPush() {
        return true;
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

    @Override
    public final String getPlayActivityName() {
        return "com.vst.allinone.newdeail.DetailActivity";
    }
}
