/*
 * An ExtendApp subclass for one app. onShowVideoItem reads the Mid field from the JSON and opens
 * the movie detail activity with it as intentMid, in a cleared new task.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

public final class VooleVideoHandler extends ExtendApp implements ExtendProvider{

    protected VooleVideoHandler(Context context) {
        super(context, "", "", "voole", false);
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public String getPlayActivityName() {
        return "com.voole.epg.player.standard.VoolePlayActivity";
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    protected void init() {

    }
    @Override
    public void onShowVideoItem(String extend) {
        Logger.debug(TAG, "onShow:" + extend);
        try {
            JSONObject json = new JSONObject(extend);
            // getString throws when Mid is missing, so no launch happens; the same catch also
            // covers a failed startActivity.
            String id = json.getString("Mid");
            
            Intent i = new Intent();
            i.setComponent(new ComponentName("", "com.voole.epg.view.movies.detail.MovieDetailActivity"));
            i.putExtra("intentMid", id);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(i);  
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
   
}
