/*
 * An extension that opens a detail activity in the package passed to its constructor, keyed by a
 * programId taken from a JSON string. Input without programId does nothing. An empty programId is
 * logged and then also does nothing. Malformed JSON is caught and printed. init is empty, the
 * minimum supported version is 1, and the reported play activity is the same detail activity.
 */
package tv.yuyin.home.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.util.Logger;

public final class BoutiqueApp extends ExtendApp implements ExtendProvider {
    protected BoutiqueApp(Context context) {
        super(context, "com.yunos.tv.yingshi.boutique", "", "", false);
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getMinSupportVersion() {
        return 1;
    }

    @Override
    public void onShowVideoItem(String video) {
        Logger.log(TAG, "onShow:" + video);
        try {
            JSONObject vp = new JSONObject(video);
            if (vp.has("programId")) {
                String programId = vp.getString("programId");
                // A present but empty programId stops here, after logging, without launching
                // anything.
                if (programId == null || programId.equals("")) {
                    Logger.log(TAG, "programId is null");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("program_id", programId);
                intent.setComponent(new ComponentName(
                        "com.yunos.tv.yingshi.boutique",
                        "com.yunos.tv.yingshi.activity.YingshiDetailActivity"));
                // NEW_TASK allows starting from a non-activity context. CLEAR_TOP brings an
                // existing detail activity forward and finishes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPlayActivityName() {
        return "com.yunos.tv.yingshi.activity.YingshiDetailActivity";
    }

    @Override
    public boolean needPush() {
        return true;
    }

}
