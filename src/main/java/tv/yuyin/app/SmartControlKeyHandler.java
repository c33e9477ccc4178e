/*
 * Turns a voice key command into a service intent for a device-control app. handleKeyEvent stores
 * the callback, reads the keycode from the command's object element, maps four known keycodes to a
 * cmd extra, and sends the intent to the chosen command target. Without any command targets it
 * instead shows feedback and, if the tv.yuyin.smartcontrol package is missing, offers to install
 * it, with the stored callback run on the recommendation action.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriManager;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.startup.EventTracker;
import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;

public final class SmartControlKeyHandler extends ActionHandler {
    /**
     * Set on each handleKeyEvent call and read later by SmartControlInstallCallback, so a newer
     * key event replaces the action an earlier install prompt would run.
     */
    Action callback;

    private String logTag = "Fancontrol";

    /**
     * Does nothing; key commands are handled only through handleKeyEvent.
     */
    @Override
    public final void process(Context context, Element command, List commands) {
    }

    /**
     * @param context  Android context
     * @param command  key command element, with the key code in &lt;object&gt;&lt;keycode&gt;
     * @param commands 命令设备列表
     */
    public final void handleKeyEvent(
            Context context, Element command, List commands,
            Action callback) {
        this.callback = callback;
        String keycode = "";
        if (command.getElementsByTagName("object").getLength() > 0) {
            Element object = (Element) command.getElementsByTagName("object").item(0);
            if (object.getElementsByTagName("keycode").getLength() > 0) {
                keycode = ((Element) object.getElementsByTagName("keycode").item(0))
                        .getTextContent();
            }
        }
        // An unrecognised or missing keycode still sends the intent, just without a cmd extra.
        Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
        if ("KON00072".equals(keycode)) {
            intent.putExtra("cmd", "poweron");
        } else if ("KON00073".equals(keycode)) {
            intent.putExtra("cmd", "poweroff");
        } else if ("KON00074".equals(keycode)) {
            intent.putExtra("cmd", "swing");
        } else if ("KON00077".equals(keycode)) {
            intent.putExtra("cmd", "controller");
        }
        if (commands != null && commands.size() > 0) {
            // Defaults to the first command and switches to the first one whose targetPackage is
            // tv.yuyin.smartcontrol, if any.
            ExtendCommand commandInfo = (ExtendCommand) commands.get(0);
            for (int i1 = 0; i1 < commands.size(); ++i1) {
                if ("tv.yuyin.smartcontrol".equals(((ExtendCommand) commands.get(i1)).targetPackage)) {
                    commandInfo = (ExtendCommand) commands.get(i1);
                    break;
                }
            }
            intent.setPackage(commandInfo.targetPackage);
            intent.putExtra("_token", XiriManager.getInstance(context).getToken());
            intent.putExtra("_command", commandInfo.commandSource);
            intent.putExtra("pkgname", context.getPackageName());
            context.startService(intent);
            // the intent's extras carry the token, so only the target package is logged
            Logger.debug(logTag,"start service:" + intent.getPackage());

            EventTracker.getInstance();
            intent.toUri(0);
            EventTracker
                    .end();
            return;
        }
        // Reached only when there are no command targets.
        if (!DisplayUtil.isAppInstalled(context, "tv.yuyin.smartcontrol")) {
            XiriManager.getInstance(context).showFeedback("为您推荐超级智控", 4);
            AppRecommender.getInstance(context).installApp("打开超级智控", "超级智控",
                    "tv.yuyin.smartcontrol", "", new SmartControlInstallCallback(this), "");
        } else {
            XiriManager.getInstance(context).showFeedback("暂不支持该功能", 4);
        }
    }
}
