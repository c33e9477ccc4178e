/*
 * Opens a movie detail activity in another app for the Mid value of the JSON payload. Any parse or
 * launch failure is printed and the request is dropped.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class VooleDetailHandler extends ExtendApp implements ExtendProvider {

    protected VooleDetailHandler(Context context) {
        super(context, "", "", "voole", false);
    }

    @Override
    protected final void init() {

    }
    
    @Override
    public final void onShowVideoItem(String extend) {
        Logger.d(TAG, "onShow:" + extend);

        try {
            JSONObject jobj = new JSONObject(extend);
            // Unlike optString, getString throws when Mid is absent, so a payload without it
            // launches nothing.
            String vodItemJsonString = jobj.getString("Mid");

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("", "com.voole.epg.view.movies.detail.MovieDetailActivity"));
            intent.putExtra("intentMid", vodItemJsonString);
            // CLEAR_TASK together with NEW_TASK makes the detail screen the root of a fresh task,
            // discarding any screens already in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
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
	public final String getPlayActivityName() {
        return "com.voole.epg.player.standard.VoolePlayActivity";
	}

	@Override
    protected final int getMinSupportVersion() {
        return 1;
    }
}
