/*
 * Answers voice queries and carries out voice commands for the home screen. a() describes the
 * current pager page as a JSON scene. It offers a "page" command drawn from that page's fuzzy keys
 * and an "opration" command drawn from the back and exit words, plus the exit dialog's two button
 * words while that dialog shows. It also remembers the page it described. a(Intent) acts only on
 * intents naming the same scene: it switches category tabs, forwards a key to the remembered page,
 * or handles back, exit and the dialog buttons, then passes the spoken text to
 * activity.feedback.a.
 */
package tv.yuyin.home;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.xiri.b.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.home.pages.HomePage;

final class HomeVoiceHandler implements d {
    final HomeActivity activity;
    /**
     * Holds the page that was current at the last query. Page commands go to this page rather than
     * to whichever page is current when the command arrives.
     */
    private HomePage lastPage;

    HomeVoiceHandler(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    // Describes the voice commands and fuzzy words of the current page.
    @Override
    public final String a() {
        Log.d(HomeActivity.TAG, "on query ...");
        String result;
        // With no pager there is nothing to describe, so the result is an empty string and
        // lastPage keeps its old value.
        if (this.activity.homePager == null) {
            result = "";
        } else {
            JSONObject obj = new JSONObject();
            JSONObject cmds = new JSONObject();
            JSONObject fuzzas = new JSONObject();

            int currentItem = this.activity.homePager.getCurrentItem();
            HomePage currentPage = (HomePage) this.activity.pagerAdapter.pages.get(currentItem);
            JSONArray fuzzy_keys = currentPage.getFuzzyKeys();
            try {
                // Each command template names a fuzzy-word list with $W(...), so "page" draws on
                // the "key" list and "opration" on the "action" list built below.
                cmds.put("page", new JSONArray("[\"$W(key)\"]"));
                cmds.put("opration", new JSONArray("[\"$W(action)\"]"));
                // A page with no fuzzy keys still gets an empty "key" array, so the JSON keeps the
                // same shape.
                fuzzas.put("key", fuzzy_keys == null ? new JSONArray() : fuzzy_keys);
                JSONArray array = new JSONArray();
                array.put("返回");
                array.put("退出");
                // With the exit dialog closed the action list holds two words; with it open it
                // holds four. The words for the dialog's sure and cancel buttons are offered only
                // while those buttons are on screen.
                if (this.activity.exitDialog.isShowing()) {
                    array.put("确定");
                    array.put("取消");
                }
                fuzzas.put("action", array);
                obj.put("_scene", "tv.yuyin.home:HomeActivity");
                obj.put("_commands", cmds);
                obj.put("_fuzzy_words", fuzzas);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(HomeActivity.TAG, new StringBuilder("on query [").append(obj.toString()).append("]").toString());
            this.lastPage = currentPage;
            result = obj.toString();
        }
        return result;
    }

    @Override
    public final void a(Intent paramIntent) {
        this.activity.feedback.a(paramIntent);
        Log.d(HomeActivity.TAG, new StringBuilder("on excute ...").append(paramIntent == null ? "null" : paramIntent.toUri(0)).toString());
        // A null intent, or one for another scene, is dropped after the feedback call above.
        if ((paramIntent != null) && ("tv.yuyin.home:HomeActivity".equals(paramIntent.getStringExtra("_scene")))) {
            String cmd = paramIntent.getStringExtra("_command");
            if (cmd == null) {
                return;
            }

            if ("indicatorbar".equals(cmd)) {
                String str2 = paramIntent.getStringExtra("indicator");
                if (str2 == null) {
                    return;
                }

                // Every indicator is made focusable first, because requestFocus does nothing on a
                // view that cannot take focus.
                this.activity.findViewById(R.id.home_indicator_hot).setFocusable(true);
                this.activity.findViewById(R.id.home_indicator_series).setFocusable(true);
                this.activity.findViewById(R.id.home_indicator_variety).setFocusable(true);
                this.activity.findViewById(R.id.home_indicator_movie).setFocusable(true);
                this.activity.findViewById(R.id.home_indicator_cartoon).setFocusable(true);
                this.activity.findViewById(R.id.home_indicator_other).setFocusable(true);

                // Each category word selects a pager index from 0 to 5, matching the indicators in
                // order. A word outside these six changes no page but still reaches the feedback
                // call below.
                if ("热搜".equals(str2)) {
                    this.activity.homePager.setCurrentItem(0);
                    this.activity.findViewById(R.id.home_indicator_hot).requestFocus();
                } else if ("电视剧".equals(str2)) {
                    this.activity.homePager.setCurrentItem(1);
                    this.activity.findViewById(R.id.home_indicator_series).requestFocus();
                    this.activity.findViewById(R.id.home_indicator_series).performClick();
                } else if ("综艺".equals(str2)) {
                    this.activity.homePager.setCurrentItem(2);
                    this.activity.findViewById(R.id.home_indicator_variety).requestFocus();
                    this.activity.findViewById(R.id.home_indicator_variety).performClick();
                } else if ("电影".equals(str2)) {
                    this.activity.homePager.setCurrentItem(3);
                    this.activity.findViewById(R.id.home_indicator_movie).requestFocus();
                    this.activity.findViewById(R.id.home_indicator_movie).performClick();
                } else if ("动漫".equals(str2)) {
                    this.activity.homePager.setCurrentItem(4);
                    this.activity.findViewById(R.id.home_indicator_cartoon).requestFocus();
                    this.activity.findViewById(R.id.home_indicator_cartoon).performClick();
                } else if ("其他".equals(str2)) {
                    this.activity.homePager.setCurrentItem(5);
                    this.activity.findViewById(R.id.home_indicator_other).requestFocus();
                }
                this.activity.feedback.a("打开" + str2 + "列表", 2);
            } else if ("page".equals(cmd)) {
                String str3 = paramIntent.getStringExtra("key");
                // A key that arrives before any query has set lastPage is ignored.
                if ((str3 == null) || (this.lastPage == null)) {
                    return;
                }

                this.lastPage.onVoiceKey(str3);
                this.activity.feedback.a(str3, 2);
            } else if ("opration".equals(cmd)) {
                String str4 = paramIntent.getStringExtra("action");
                if (("返回".equals(str4)) || ("退出".equals(str4))) {
                    // Simulate a press of the back key.
                    this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } else if ("确定".equals(str4)) {
                    // The dialog buttons are clicked rather than their actions called, so voice
                    // input runs the same click handlers as the remote.
                    this.activity.exitDialog.findViewById(R.id.home_exit_btn_sure).performClick();
                } else if ("取消".equals(str4)) {
                    this.activity.exitDialog.findViewById(R.id.home_exit_btn_cancel).performClick();
                }

                this.activity.feedback.a(str4, 2);
            }
        }
    }
}
