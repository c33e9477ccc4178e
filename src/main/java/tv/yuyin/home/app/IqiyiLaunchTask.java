/*
 * Opens a video detail screen in another app from a JSON string, and runs on its own thread. It
 * first scans the running processes. If none matches, it binds the service described by an intent,
 * using the handler's serviceConnection with BIND_AUTO_CREATE, and sleeps while that app starts.
 * It then builds an Album from the JSON and starts the detail activity. It reads the Context, TAG
 * and serviceConnection of the IqiyiVideoHandler it was given, and every failure is only printed.
 */
package tv.yuyin.home.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qiyi.tvapi.tv2.model.Album;

import java.util.List;

import org.json.JSONObject;

import tv.yuyin.net.Logger;

/*package*/ final class IqiyiLaunchTask implements Runnable {

    final IqiyiVideoHandler handler;
    final String detailJson;

    IqiyiLaunchTask(IqiyiVideoHandler handler, String detailJson) {
        this.handler = handler;
        this.detailJson = detailJson;
    }

    @Override
    public void run() {
        boolean isAppRunning = false;
        // 判断目标进程是否已在运行
        ActivityManager am = (ActivityManager) handler.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // One matching process is enough to skip the bind-and-wait step; every process name is
        // still logged.
        for(ActivityManager.RunningAppProcessInfo info : list) {
            if("".equals(info.processName)) {
                isAppRunning = true;
            }
            Logger.debug(handler.TAG, "isAppRunning = "+info.processName);
        }
        if (!isAppRunning) {// 未运行时先绑定其服务，并等待启动
            Intent intent = new Intent();
            intent.setAction("");
            intent.setPackage("");
            handler.mContext.bindService(intent, handler.serviceConnection, Context.BIND_AUTO_CREATE);
            Logger.debug(handler.TAG, "isAppRunning = " + isAppRunning);
            try {
                // Blocks this worker thread for 7.9 seconds so the launch below comes after the
                // bound service has had time to start; an interrupt is printed and the launch then
                // goes ahead at once.
                Thread.sleep(7900);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        
        try {
            JSONObject json = new JSONObject(detailJson);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("", "com.qiyi.video.player.AlbumDetailActivity"));

            Album album = new Album();
            album.qpId = json.optString("albumId");
            album.tvQid = json.optString("");
            // type starts at 1 and is changed to 0 only when the tag string read below passes the
            // equality check.
            album.type = 1;
            album.sourceCode = json.optString("sourceCode");
            String tag=json.optString("");
            Logger.debug(handler.TAG, tag+"");
            if(tag!=null&&"".equals(tag)){
            	album.type = 0;
            }
            intent.putExtra("albumInfo", album);
            
            // NEW_TASK lets the start work from a Context that is not an Activity; CLEAR_TOP
            // removes activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            handler.mContext.startActivity(intent);
        }catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
