/*
 * Opens an album detail page in the com.gitvdemo.video app from a JSON string. It first checks the
 * running processes; if the app's process is missing, it binds to the app's service through
 * owner.connection and sleeps 7.6 seconds on the current thread. It then builds an Album from the
 * JSON fields and starts AlbumDetailActivity.
 */
package tv.yuyin.home.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qiyi.tvapi.tv2.model.Album;

import org.json.JSONObject;

import java.util.List;

import tv.yuyin.net.Logger;

final class GitvLaunchTask implements Runnable {

    final String json;
    final ExtendGitvDemo owner;

    GitvLaunchTask(ExtendGitvDemo extend, String json) {
        owner = extend;
        this.json = json;
    }

    @Override
    public final void run() {
    	
        ActivityManager manager = (ActivityManager) owner.mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        boolean isAppRunning = false;
        // The loop goes on past a match only so that every running process name gets logged.
        for(RunningAppProcessInfo info : list) {
            if("com.gitvdemo.video".equals(info.processName)) {
                isAppRunning = true;
            }
            Logger.debug(owner.TAG, "isAppRunning = " + info.processName);
        }

        if(!isAppRunning) {
            Intent bindIntent = new Intent();
            bindIntent.setAction("com.qiyi.tv.client.ACTION_SERVICE_XHKO20140512163450091wdaoanAc10234");
            bindIntent.setPackage("com.gitvdemo.video");
            owner.mContext.bindService(bindIntent, owner.connection, Context.BIND_AUTO_CREATE);
            Logger.debug(owner.TAG, "isAppRunning = " + isAppRunning);

            try {
                // Blocks whichever thread runs this task for 7600 ms, so running it on the UI
                // thread would freeze that thread.
                Thread.sleep(7600);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject item = new JSONObject(json);
            Intent detailIntent = new Intent();
            detailIntent.setComponent(new ComponentName("com.gitvdemo.video","com.qiyi.video.player.AlbumDetailActivity"));
            Album album = new Album();
            album.qpId = item.optString("albumId"); //专辑id
            album.tvQid = item.optString("tvId");//短视频tvId
            // type defaults to 1 and becomes 0 only when chnName is exactly "电影"; optString never
            // returns null, so the null check below always passes.
            album.type = 1; //视频类型
            album.sourceCode = item.optString("sourceCode");
            String chnName = item.optString("chnName");//播放分类
            Logger.debug(owner.TAG, "chnName = " + chnName);
            if(chnName != null && "电影".equals(chnName)) {
                album.type = 0;
            }
            detailIntent.putExtra("albumInfo", album);
            // CLEAR_TOP brings an existing AlbumDetailActivity to the top by removing the
            // activities above it, and NEW_TASK is needed because mContext may not be an Activity.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            owner.mContext.startActivity(detailIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
