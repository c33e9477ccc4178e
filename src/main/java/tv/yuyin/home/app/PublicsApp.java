/*
 * An extension that opens either a detail activity or a list activity in the package passed to its
 * constructor, based on a JSON video description. With programId present, it opens the detail
 * activity, or returns after logging if that id is empty. Without programId, it opens the list
 * activity with name, type, hasProgram and attr copied from the JSON. init is empty and the
 * minimum supported version is 1.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class PublicsApp extends ExtendApp implements ExtendProvider {
    protected PublicsApp(Context context) {
        super(context, "com.yunos.tv.yingshi.publics", "", "", false);
    }

    @Override
    protected void init() {

    }

    @Override
    public String getPlayActivityName() {
        return "com.yunos.tv.yingshi.activity.YingshiDetailActivity";
    }

    @Override
    public boolean needPush() {
        return true;
    }

    @Override
    public void onShowVideoItem(String video) {
        Logger.log(TAG, "onShow:" + video);
        try {
            JSONObject vp = new JSONObject(video);
            if (vp.has("programId")) {
                String programId = vp.getString("programId");
                if (programId == null || programId.equals("")) {
                    Logger.log(TAG, "programId is null");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("program_id", programId);
                intent.setComponent(new ComponentName(
                        "com.yunos.tv.yingshi.publics",
                        "com.yunos.tv.yingshi.activity.YingshiDetailActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            } else {
                // This branch uses the throwing getters. A missing key, or a type, hasProgram or
                // attr that cannot be read as an int, raises JSONException before startActivity,
                // so nothing is launched.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.yunos.tv.yingshi.publics",
                        "com.yunos.tv.yingshi.activity.YingshiListActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("", vp.getString(""));
                intent.putExtra("name", vp.getString("name"));
                intent.putExtra("type", vp.getInt("type"));
                intent.putExtra("hasProgram", vp.getInt("hasProgram"));
                intent.putExtra("attr", vp.getInt("attr"));
                mContext.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

}
