/*
 * Checks, when run, whether the expected package is the current top activity, and if not sends an
 * appopenfailed JSON message naming the app. It takes both the context and the sender from the
 * launch session's ChannelLauncher.
 */
package tv.yuyin.remote;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

/**
 * 检查应用是否已被打开,如果没有打开,则发送appopenfailed消息
 */
final class AppOpenFailedReporter implements Runnable {

    final LaunchSession host;

    final String expectedApp, appName;

    AppOpenFailedReporter(LaunchSession launchSession, String launcherName, String appNameI) {
        this.host = launchSession;
        this.expectedApp = launcherName;
        this.appName = appNameI;
    }

    @Override
    public final void run() {
        String  curTopApp = TopActivityManager.getInstance(host.channelLauncher.context).getTopActivityPkgName();
        // A null or empty top package counts as a failure, as does any other package; e.g.
        // expected a.b with top c.d sends {"cmd":"appopenfailed","name":...}.
        if (curTopApp == null || "".equals(curTopApp) || !curTopApp.equals(expectedApp)) {

            JSONObject json = new JSONObject();

            try {
                json.put("cmd", "appopenfailed");
                json.put("name", appName);
            } catch (JSONException e) {
            }

            String errorMsg = json.toString();
            Logger.error(ChannelLauncher.TAG, errorMsg);
            host.channelLauncher.communicationHandler.send(errorMsg);
        }
    }
}
