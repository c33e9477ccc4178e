/*
 * Connects the home screen to the voice scene callbacks. getSceneId lists what can be said right
 * now: the item names of the current pager page, plus back and exit, plus confirm and cancel while
 * the exit dialog shows. It also remembers that page. execute then carries out a command for this
 * scene: switching tabs, focusing a poster on the remembered page, or acting as back, confirm or
 * cancel.
 */
package tv.yuyin.home;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.xiri.scene.SceneHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.home.pages.BasePage;

/**
 * 首页语音场景回调
 */
final class VoiceCommandHandler implements SceneHandler {
    final HomeActivity activity;
    /**
     * Page captured by the latest getSceneId call. The "page" command searches it, so a key is
     * matched against the page whose names were offered, even if the pager has moved since.
     */
    private BasePage lastPage;

    VoiceCommandHandler(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询当前界面支持的语音命令
     * @return 语义和模糊语义
     */
    @Override
    public String getSceneId() {
        Log.d(HomeActivity.TAG, "on query ...");
        String result = "";
        // Before the pager exists, no scene is described and an empty string is returned.
        if (activity.viewPager == null)
            return result;
        JSONObject sceneObject = new JSONObject();
        JSONObject commandsObject = new JSONObject();
        JSONObject fuzzyWordsObject = new JSONObject();
        int i = activity.viewPager.getCurrentItem();
        BasePage basePage = (BasePage) activity.pagerAdapter.pages.get(i);
        JSONArray array = basePage.getItemNames();
        try {
            // Each command maps to a slot template: "page" takes the key word list and "opration"
            // takes the action word list, both built below.
            commandsObject.put("page", new JSONArray("[\"$W(key)\"]"));
            commandsObject.put("opration", new JSONArray("[\"$W(action)\"]"));
            fuzzyWordsObject.put("key", array == null ? new JSONArray() : array);
            JSONArray actions = new JSONArray();
            actions.put("返回");
            actions.put("退出");
            // Confirm and cancel are offered only while the exit dialog is showing, matching the
            // dialog buttons that execute clicks.
            if (activity.exitDialog.isShowing()) {
                actions.put("确定");
                actions.put("取消");
            }
            fuzzyWordsObject.put("action", actions);

            sceneObject.put("_scene", "tv.yuyin.home:HomeActivity");
            sceneObject.put("_commands", commandsObject);
            sceneObject.put("_fuzzy_words", fuzzyWordsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(HomeActivity.TAG, "on query [" + sceneObject.toString() + "]");
        this.lastPage = basePage;
        result = sceneObject.toString();
        return result;
    }

    /**
     * 用户说出命令，将用户输入和配置信息作为Extras：执行
     */
    @Override
    public void execute(Intent intent) {
        // begin receives the raw intent before any check, so it runs even for null or
        // foreign-scene intents.
        activity.xiriClient.begin(intent);
        Intent sceneIntent = intent;
        Log.d(HomeActivity.TAG, "on excute ..." + (sceneIntent == null ? "null" : sceneIntent.toUri(0)));
        // Only intents tagged with the scene id that getSceneId sends are handled.
        if ((sceneIntent == null) || (!"tv.yuyin.home:HomeActivity".equals(sceneIntent.getStringExtra("_scene"))))
            return;
        String command = sceneIntent.getStringExtra("_command");
        if (command == null)
            return;
        if ("indicatorbar".equals(command)) {
            String indicator = sceneIntent.getStringExtra("indicator");
            String tab = indicator;
            if (tab != null) {
                // All six tab indicators are made focusable first, so the requestFocus calls below
                // can take effect.
                activity.findViewById(R.id.home_indicator_hot).setFocusable(true);
                activity.findViewById(R.id.home_indicator_series).setFocusable(true);
                activity.findViewById(R.id.home_indicator_variety).setFocusable(true);
                activity.findViewById(R.id.home_indicator_movie).setFocusable(true);
                activity.findViewById(R.id.home_indicator_cartoon).setFocusable(true);
                activity.findViewById(R.id.home_indicator_other).setFocusable(true);
                if ("热搜".equals(tab)) {
                    // Tab names map to pager indexes 0 to 5. The four middle tabs are also clicked
                    // after being focused, while hot and other are only focused.
                    activity.viewPager.setCurrentItem(0);
                    activity.findViewById(R.id.home_indicator_hot).requestFocus();
                } else if ("电视剧".equals(tab)) {
                    activity.viewPager.setCurrentItem(1);
                    activity.findViewById(R.id.home_indicator_series).requestFocus();
                    activity.findViewById(R.id.home_indicator_series).performClick();
                } else if ("综艺".equals(tab)) {
                    activity.viewPager.setCurrentItem(2);
                    activity.findViewById(R.id.home_indicator_variety).requestFocus();
                    activity.findViewById(R.id.home_indicator_variety).performClick();
                } else if ("电影".equals(tab)) {
                    activity.viewPager.setCurrentItem(3);
                    activity.findViewById(R.id.home_indicator_movie).requestFocus();
                    activity.findViewById(R.id.home_indicator_movie).performClick();
                } else if ("动漫".equals(tab)) {
                    activity.viewPager.setCurrentItem(4);
                    activity.findViewById(R.id.home_indicator_cartoon).requestFocus();
                    activity.findViewById(R.id.home_indicator_cartoon).performClick();
                } else if ("其他".equals(tab)) {
                    activity.viewPager.setCurrentItem(5);
                    activity.findViewById(R.id.home_indicator_other).requestFocus();
                }
                // Sent for any non-null indicator, even one that matches none of the six tabs.
                activity.xiriClient.feedback("打开" + indicator + "列表", 2);
            }
        } else if ("page".equals(command)) {
            String key = sceneIntent.getStringExtra("key");
            // Without an earlier getSceneId call there is no page to search, so the command is
            // dropped.
            if (key == null || this.lastPage == null)
                return;
            this.lastPage.focusPoster(key);
            activity.xiriClient.feedback(key, 2);
        } else if ("opration".equals(command)) {
            String action = sceneIntent.getStringExtra("action");
            if ("返回".equals(action) || "退出".equals(action)) {
                // Back and exit become a back key-down event dispatched through the activity's
                // normal key handling.
                KeyEvent backEvent = new KeyEvent(android.view.KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                activity.dispatchKeyEvent(backEvent);
            } else if ("确定".equals(action)) {
                // Clicking the real button goes through ExitDialogClickListener: confirm finishes
                // the activity and cancel dismisses the dialog.
                activity.exitDialog.findViewById(R.id.home_exit_btn_sure).performClick();
            } else if ("取消".equals(action))
                activity.exitDialog.findViewById(R.id.home_exit_btn_cancel).performClick();
            // The action is echoed back for any value, including unrecognised ones.
            activity.xiriClient.feedback(action, 2);
        }
    }
}
