/*
 * Adapts a live-TV app to voice control. init fetches the channel list over HTTP, and
 * ElinkwayParseTask fills channelUrls and channelNames on a background thread. The channel-change
 * methods look channels up in these maps before starting the app's IntentService. Opening starts
 * the splash activity unless the live-video activity is already on top, in which case only a Toast
 * and a text passed to the k instance follow. A change by name sends the play URL immediately and
 * again three seconds later through handler. Next and previous channel are not supported.
 */
package tv.yuyin.app.extend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

/**
 * 电视家
 * */
public final class ElinkwayExtend extends ExtendApp implements TVLiveControl {

    /**
     * Maps a channel name to the string "name;url". ElinkwayParseTask fills it, and an empty map
     * makes both channel-change methods call init again.
     */
    HashMap channelUrls;
    /**
     * Maps a channel number (Integer key) to a channel name. The number path goes number to name,
     * then checks the name in channelUrls.
     */
    HashMap channelNames;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper. It is used only
     * for the delayed resend of the play request.
     */
    Handler handler;

    protected ElinkwayExtend(Context context) {
        super(context,
              "com.elinkway.tvlive2",
              "电视家",
              "elinkway",
              false);
        channelUrls = new HashMap();
        channelNames = new HashMap();
        handler = new Handler();
    }

    @Override
    protected final void init() {
        Logger.debug(TAG, "init");
        // This array goes to the callback, where the parse task appends one object per channel
        // before the list is pushed to ExtendManager.
        JSONArray channels = new JSONArray();
        String tmpUrl = "http://api.ibestv.com/api/channel/list";
        HttpRequest request = new HttpRequest();
        request.open("GET", tmpUrl, new ElinkwayChannelCallback(this, channels));
        request.sendBody(null);
    }

    @Override
    protected final int getMinSupportVersion() {
        return 1;
    }

    @Override
    public final void onOpenTVLive() {
        Logger.debug(TAG, "onTVDemand onOpen");
        // Only the exact live-video class counts as already live; any other screen of the app,
        // such as the splash, leads to a fresh start.
        String topActivityClassName = getTopActivity(mContext).getClassName();
        Logger.debug(TAG, (new StringBuilder("onTVDemand onOpen topActivity : "))
                .append(topActivityClassName).toString());
        Intent intent = new Intent();
        if (topActivityClassName.equals(getTVLiveActivity())) {
            Toast.makeText(mContext, "正在直播中...", 0).show();
            com.iflytek.xiri.k xiriM = com.iflytek.xiri.k.a(mContext);
            xiriM.a("正在直播中...", 2);
        } else {
            intent.setComponent(new ComponentName(
                "com.elinkway.tvlive2", "com.elinkway.tvlive2.activity.SplashActivity"));
            // NEW_TASK is needed because mContext need not be an Activity. CLEAR_TOP drops screens
            // above the splash if its task already exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mContext.startActivity(intent);
        }
    }

    @Override
    public final void onChangeChannelTVLive(int channelnum) {
        int tmpNum = channelnum;
        // init only starts the request, and parsing runs on a separate thread, so the maps may
        // still be empty for the rest of this call.
        if (channelUrls.isEmpty()) {
            Logger.debug(TAG, "onTVDemand mChannels isEmpty");
            init();
        }

        Logger.debug(TAG, (new StringBuilder("onTVDemand channelnumber = "))
                .append(tmpNum).toString());
        if ((channelNames != null) && (channelUrls != null)) {
            // The int autoboxes to Integer and so matches the parse task's keys. An unknown number
            // gives a null name, which is never a key in channelUrls, so it ends in the "not
            // found" Toast.
            String channelName = (String)channelNames.get(tmpNum);
            if (!channelUrls.containsKey(channelName)) {
                Toast.makeText(mContext, (new StringBuilder())
                        .append(channelName).append("频道不存在").toString(), 0).show();
            } else {
                Intent intent = new Intent();
                intent.setAction("com.elinkway.tvlive2.ChangeChannel");
                intent.setComponent(new ComponentName(
                    "com.elinkway.tvlive2", "com.elinkway.tvlive2.rpc.IntentService"));
                // Only the number is sent, as a string extra; the URL lookup above decides only
                // whether anything is sent at all.
                intent.putExtra("channel_num", (new StringBuilder()).append(tmpNum).toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startService(intent);
            }
        }

        Logger.debug(TAG, "onTVDemand channelNum over !");
    }

    @Override
    public final void onChangeChannelTVLive(String channelname, String windowid) {
        if (channelUrls.isEmpty()) {
            Logger.debug(TAG, "onTVDemand mChannels isEmpty");
            init();
        }
        if (channelUrls.containsKey(channelname)) {
            Logger.debug(TAG, (new StringBuilder("onTVDemand mChannels isEmpty"))
                    .append(getVersionCode()).toString());
            // 存储格式为 "频道名;播放地址"
            String[] parts = ((String)channelUrls.get(channelname)).split(";");
            // Example: the stored value "News;x" splits into ["News", "x"], so playUrl is "x".
            String playUrl = parts[1];
            Intent intent = new Intent();
            intent.setAction("com.elinkway.tvlive2.playUrl");
            intent.setComponent(new ComponentName("com.elinkway.tvlive2",
                    "com.elinkway.tvlive2.rpc.IntentService"));
            intent.putExtra("channel_url", playUrl);
            intent.putExtra("param_play_url", playUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startService(intent);
            // 3 秒后再次发送同一个播放请求
            handler.postDelayed(new ElinkwayStartServiceTask(this, intent), 3000L);
        } else {
            Toast.makeText(mContext, (new StringBuilder())
                    .append(channelname).append("频道不存在").toString(), 0).show();
        }
    }

    @Override
    public final void onNextChannelTVLive() {
        // Stepping channels is not offered here; both directions only pass the same fixed text to
        // the k instance.
        com.iflytek.xiri.k xiri = com.iflytek.xiri.k.a(mContext);
        xiri.a("暂不支持该功能", 2);
    }

    @Override
    public final void onPrevChannelTVLive() {
        com.iflytek.xiri.k xiri = com.iflytek.xiri.k.a(mContext);
        xiri.a("暂不支持该功能", 2);
    }

    @Override
    public final String getTVLiveActivity() {
        // onOpenTVLive compares the top activity's class name against this value.
        return "com.elinkway.tvlive2.activity.LiveVideoActivity";
    }
}
