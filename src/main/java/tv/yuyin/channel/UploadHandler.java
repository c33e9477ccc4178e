/*
 * Handles an UPLOAD intent on the looper thread. It turns the serialized ChannelItem list into
 * JSON of the form {"channel":[{"name":...},...]} and stores it in a per-package preferences file.
 * It then records the upload status as failed in the shared upload preferences. Any exception,
 * such as a ClassCastException from a wrongly typed extra, is logged and the message is dropped.
 */
package tv.yuyin.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.net.Logger;

final class UploadHandler extends Handler {

    final LooperThread thread;

    UploadHandler(LooperThread looperThread) {
        this.thread=looperThread;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            Intent intent = (Intent) message.obj;
            ArrayList<ChannelItem> mList = (ArrayList<ChannelItem>) intent
                    .getSerializableExtra("channellist");
            // A missing packagename extra falls back to an empty package string, which is then
            // used both in the file name and as the key.
            String mPkg = "";
            if (intent.getStringExtra("packagename") == null) {
                mPkg = "";
            } else {
                mPkg = intent.getStringExtra("packagename");
            }
            JSONArray chArr = new JSONArray();
            // A null or empty list still stores {"channel":[]}, replacing any earlier list for
            // that package; e.g. two items named A and B give [{"name":"A"},{"name":"B"}].
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    JSONObject chJson = new JSONObject();
                    chJson.put("name", mList.get(i).name);
                    chArr.put(chJson);
                }
            }
            Logger.debug(UploadChannelService.TAG, "uploadlist  json");
            // MODE_MULTI_PROCESS makes the file reload across processes; commit writes
            // synchronously, which happens here on the looper thread rather than the main thread.
            SharedPreferences settingsSp = thread.service.context
                    .getSharedPreferences("tvlive_channellist_" + mPkg,
                            Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = settingsSp.edit();
            JSONObject currentJson = new JSONObject();
            currentJson.put("channel", chArr);
            edit.putString(mPkg, currentJson.toString());
            edit.commit();

            SharedPreferences retrySp = thread.service.context
                    .getSharedPreferences(
                            UploadChannelService.uploadPrefsName,
                            Context.MODE_MULTI_PROCESS);

            SharedPreferences.Editor retryEdit = retrySp
                    .edit();
            // Each save resets the shared status to STATUS_FAILED whatever it held before; this
            // handler never writes STATUS_SUCCESS.
            retryEdit
                    .putString(
                            UploadChannelService.KEY_UPLOAD_STATUS,
                            UploadChannelService.STATUS_FAILED);

            retryEdit.commit();

            Logger.debug(UploadChannelService.TAG, "save in uploadlist ok ");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(UploadChannelService.TAG, "mThread exception");
        }
    }
}
