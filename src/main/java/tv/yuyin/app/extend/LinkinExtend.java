/*
 * Adapts a second live-TV app to voice control through actions and broadcasts limited to its
 * package. loadChannelList fetches channelListUrl, and LinkinParseTask turns the result into the
 * static channelNumbers map of normalized names to numbers. Each control first checks whether the
 * app's IndexActivity is on top. If it is, a SWITCH, NEXT or PREV broadcast is sent; otherwise the
 * app's OPEN activity is started, with the number as an extra when one is known. Next and previous
 * send nothing when the index screen is not on top.
 */
package tv.yuyin.app.extend;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

import tv.yuyin.net.HttpCallback;
import tv.yuyin.net.HttpRequest;
import tv.yuyin.net.Logger;

/**
 * 非常直播
 * */
public final class LinkinExtend extends ExtendApp implements TVLiveControl {

    /**
     * Public and static, so one value is shared by all instances and can be replaced before
     * loadChannelList reads it.
     */
    public static String channelListUrl = "http://cnls.linkinme.com/cnls/channelList.json";
    /**
     * Static, so one map serves every instance. It maps names stripped of "·", spaces and "-" to
     * Integer numbers.
     */
    static HashMap channelNumbers = new HashMap();

    protected LinkinExtend(Context context) {
        super(context,
              "com.linkin.tv",
              "非常直播",
              "LinkinTV",
              false);
    }

    @Override
    protected final void init() {
        loadChannelList();
    }

    @Override
    protected final int getMinSupportVersion() {
        return 0;
    }

    @Override
    public final void onOpenTVLive() {
        Logger.debug(TAG, "onOpen");
        String topPackageName = getTopActivity(mContext).getPackageName();
        // Only the package is checked here, so any screen of the app counts as already live,
        // unlike the class-name checks in the other methods.
        if ("com.linkin.tv".equals(topPackageName)) {
            Toast.makeText(mContext, "正在直播中...", 0).show();
            com.iflytek.xiri.k xiri = com.iflytek.xiri.k.a(mContext);
            xiri.a("正在直播中...", 2);
        } else {
            // setPackage limits resolution of the OPEN action to the app's own activities.
            Intent intent = new Intent("com.linkin.tv.OPEN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.linkin.tv");
            mContext.startActivity(intent);
        }
    }

    @Override
    public final void onChangeChannelTVLive(int channelnum) {
        int tmpNumber = channelnum;
        Logger.debug(TAG, (new StringBuilder("onChangeChannel. channelNum: ")).append(tmpNumber)
                .toString());
        // The number is passed through as given and never checked against channelNumbers on either
        // branch.
        if ("com.linkin.tv.IndexActivity"
                .equals(getTopActivity(mContext).getClassName())) {
            Intent intent = new Intent("com.linkin.tv.SWITCH_CHANNEL");
            // The number is sent as an int extra on both branches.
            intent.putExtra("number", tmpNumber);
            intent.setPackage("com.linkin.tv");
            mContext.sendBroadcast(intent);
        } else {
            Logger.debug(TAG, "Only start.");
            Intent intent = new Intent("com.linkin.tv.OPEN");
            intent.putExtra("number", tmpNumber);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.linkin.tv");
            mContext.startActivity(intent);
        }
    }

    @Override
    public final void onChangeChannelTVLive(String tmpName, String windowid) {
        String tmpName2 = tmpName;
        String tmpId = windowid;
        Logger.debug(TAG, (new StringBuilder("onChangeChannel. channelName: "))
                .append(tmpName2).append(", windowid: ").append(tmpId).toString());
        // loadChannelList only starts the request, and parsing runs on its own thread, so this
        // call may still miss the name.
        if (channelNumbers.isEmpty()) {
            Logger.debug(TAG, "onChangeChannel mChannels isEmpty");
            loadChannelList();
        }
        // Stored keys are normalized but the incoming name is not, so it must already be in that
        // form. For example, "A-1" misses while "A1" hits.
        if (channelNumbers.containsKey(tmpName2)) {
            int i = ((Integer)channelNumbers.get(tmpName2)).intValue();
            if ("com.linkin.tv.IndexActivity".equals(getTopActivity(mContext).getClassName())) {
                Intent intent = new Intent("com.linkin.tv.SWITCH_CHANNEL");
                intent.putExtra("number", i);
                intent.setPackage("com.linkin.tv");
                mContext.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("com.linkin.tv.OPEN");
                intent.putExtra("number", i);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setPackage("com.linkin.tv");
                mContext.startActivity(intent);
            }
        } else {
            // For an unknown name the app is still opened, but without a channel number.
            Logger.debug(TAG, "Only start.");
            Intent intent = new Intent("com.linkin.tv.OPEN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.linkin.tv");
            mContext.startActivity(intent);
        }
    }

    @Override
    public final void onNextChannelTVLive() {
        Logger.debug(TAG, "onNextChannel");
        // When another screen is on top, nothing is sent and no message is shown.
        if ("com.linkin.tv.IndexActivity".equals(getTopActivity(mContext).getClassName())) {
            Intent intent = new Intent("com.linkin.tv.NEXT_CHANNEL");
            intent.setPackage("com.linkin.tv");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public final void onPrevChannelTVLive() {
        Logger.debug(TAG, "onPrevChannel");
        if ("com.linkin.tv.IndexActivity".equals(getTopActivity(mContext).getClassName())) {
            Intent intent = new Intent("com.linkin.tv.PREV_CHANNEL");
            intent.setPackage("com.linkin.tv");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Each call builds a fresh JSONArray, so the list sent to ExtendManager holds only this
     * response's channels.
     */
    private void loadChannelList() {
        JSONArray channels = new JSONArray();
        HttpRequest request = new HttpRequest();
        String channelListUrl = LinkinExtend.channelListUrl;
        HttpCallback callback = new LinkinChannelCallback(this, channels);
        request.open("GET", channelListUrl, callback);
        request.sendBody(null);
    }

    @Override
    public final String getTVLiveActivity() {
        // Used as the class name that counts as live in this adapter.
        return "com.linkin.tv.IndexActivity";
    }
}
