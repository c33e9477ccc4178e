/*
 * Handles the text reply of an HTTP request for game apps. If the JSON body holds a non-empty
 * "apps" array, the array goes to BigVideoView.showGameApps. Otherwise the request is handed to a
 * store in one of two ways. On one dispatch channel that has a registered "_appstore" command, a
 * NOTIFY service intent is sent to that command's package. If not, and the view reports an
 * installed plugin, AppSearchActivity is opened. If neither applies, only a title message is
 * shown. Bitmap and error callbacks do nothing.
 */
package tv.yuyin.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.app.ExtendCommand;
import tv.yuyin.app.store.AppSearchActivity;
import tv.yuyin.net.HttpCallback;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

final class AppListCallback implements HttpCallback {

    /**
     * Supplies the context, the search URL and post info, and the plugin check used by the
     * fallback paths.
     */
    final BigVideoView videoView;

    AppListCallback(BigVideoView view) {
        videoView = view;
    }

    /**
     * Bitmap results are ignored by this callback.
     */
    @Override
    public void onBitmapLoaded(Bitmap image) {

    }

    @Override
    public void onTextLoaded(String str) {
        // A null or empty reply does nothing, not even the store fallback.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // getJSONArray throws when the "apps" key is absent, so such a reply lands in the
                // catch below and no fallback runs.
                JSONArray appList = jsonObject.getJSONArray("apps");
                if ((appList != null) && (appList.length() > 0)) {
                    BigVideoView.showGameApps(videoView, appList);
                } else {
                    // 结果中没有应用时，转由应用商店处理
                    List<ExtendCommand> gameActions = XiriCore.getInstance(videoView.context).getAppList("_appstore");
                    // The service route needs both the exact channel string and at least one
                    // "_appstore" command, and only the first command's source and package are
                    // used.
                    if ("iflytek-tcl".equals(DeviceInfo.getDispatchChannel(videoView.context)) && gameActions != null && gameActions.size() > 0) {
                        Intent intent1 = new Intent("com.iflytek.xiri2.app.NOTIFY");
                        intent1.putExtra("name", "游戏");
                        intent1.putExtra("_action", "EXECUTE");
                        intent1.putExtra("_command", gameActions.get(0).commandSource);
                        // Passes XiriCore's current request token, together with this package's
                        // name below, to the target service.
                        intent1.putExtra("_token", XiriCore.getInstance(videoView.context).getRequestToken());
                        intent1.setPackage(gameActions.get(0).targetPackage);
                        intent1.putExtra("pkgname", videoView.context.getPackageName());
                        videoView.context.startService(intent1);
                        XiriCore.getInstance(videoView.context).reset();
                    } else {
                        boolean hasPlugin = videoView.hasInstalledPlugin();
                        if (hasPlugin) {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity launch from a context that
                            // may not be an Activity. The empty matchApps extra and the false
                            // isUninstallView extra select the plain search screen.
                            Intent i = new Intent(videoView.context, AppSearchActivity.class);
                            i.putExtra("title", "搜索游戏应用");
                            i.putExtra("url", videoView.buildSearchUrl());
                            i.putExtra("postInfo", videoView.buildPostInfo());
                            i.putExtra("matchApps", "");
                            i.putExtra("isUninstallView", false);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            videoView.context.startActivity(i);
                            XiriCore.getInstance(videoView.context).reset();
                        } else {
                            // In this branch nothing is launched and XiriCore is not reset, unlike
                            // the two branches above.
                            XiriCore.getInstance(videoView.context).showTitle("未安装应用商店");
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network errors are ignored, so a failed request leaves the screen unchanged.
     */
    @Override
    public void onError() {

    }

}
