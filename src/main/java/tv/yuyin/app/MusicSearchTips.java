/*
 * Parses a music voice command's first object element into song name, singer and category, builds
 * a readable search phrase from them, and picks a follow-up. When a result list is given, it shows
 * an exit tip with a callback chosen by result count. When the list is null, it either reports a
 * pending install or asks for an app recommendation. The static launcher reads context from the
 * instance it is given, so search must run on that instance first.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriManager;
import tv.yuyin.app.recommend.RecommendManager;
import tv.yuyin.net.Logger;
import tv.yuyin.service.state.StateManager;
import tv.yuyin.startup.EventTracker;

public final class MusicSearchTips extends CommandHandler {
    static String TAG = "Music";
    CommandCallback callback;
    Context context;
    String singer;
    String songName;
    String category;
    private String searchText;
    List results;
    private Handler handler;

    // Launches QQ Music TV with a search for the given terms and speaks the matching tip.
    static void startQQMusic(MusicSearchTips tips, String singer, String songName, String category) {
        Log.d(TAG, "startQQMusic");
        Intent intent = new Intent();
        String keyword;
        String tip;
        // The keyword joins singer, category and song name with no separators, so singer A,
        // category B, song C gives "ABC"; empty parts are skipped.
        if (!TextUtils.isEmpty(singer)) {
            keyword = singer;
            tip = "查找" + singer;
        } else {
            keyword = "";
            tip = "查找";
        }
        if (!TextUtils.isEmpty(category)) {
            keyword = keyword + category;
        }
        if (!TextUtils.isEmpty(songName)) {
            keyword = keyword + songName;
        }
        String uri = null;
        try {
            // URL-encoding in UTF-8 keeps the Chinese and other non-ASCII keyword text valid
            // inside the query string.
            uri = "musictv://?action=8&pull_from=11427&search_key=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The tip follows the same order with a fixed word before the song name: singer X, no
        // category, song Y gives "查找X歌曲Y".
        String tipWithCategory = (!TextUtils.isEmpty(category) ? tip + category : tip) + "歌曲";
        String fullTip = !TextUtils.isEmpty(songName) ? tipWithCategory + songName : tipWithCategory;
        intent.setData(Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK | FLAG_INCLUDE_STOPPED_PACKAGES
        intent.addFlags(268435488);
        // Resets shared state before launching the activity, so the other app starts from a clean
        // voice state.
        StateManager.getInstance(tips.context).reset();
        tips.context.startActivity(intent);
        XiriManager.getInstance(tips.context).showTip(fullTip, 2);
    }
    
    @Override
    public final void process(Context context, Element rootElement, List handlers) {
    }

    /**
     * All four text fields are cleared on every call, so values from an earlier command never
     * carry into this one's phrase.
     */
    public final void search(final Context context, Element rootElement, final List results, CommandCallback callback) {
        this.callback = callback;
        this.context = context;
        this.handler = new Handler();
        songName = "";
        singer = "";
        category = "";
        searchText = "";
        this.results = results;

        Element node = rootElement;
        // Only the first object element is read, and only the first child of each tag; a missing
        // tag leaves that field as an empty string.
        if (node.getElementsByTagName("object").getLength() > 0) {
            Element nodeObject = (Element)node.getElementsByTagName("object").item(0);

            if (nodeObject.getElementsByTagName("name").getLength() > 0) {
                Element nodeName = (Element)nodeObject.getElementsByTagName("name").item(0);
                songName = nodeName.getTextContent();
            }

            if (nodeObject.getElementsByTagName("singer").getLength() > 0) {
                Element nodeSinger = (Element)nodeObject.getElementsByTagName("singer").item(0);
                singer = nodeSinger.getTextContent();
            }
            
            if (nodeObject.getElementsByTagName("category").getLength() > 0) {
                Element nodeCategory = (Element)nodeObject.getElementsByTagName("category").item(0);
                category = nodeCategory.getTextContent();
            }
        }
        
        // Each present qualifier is followed by "的", and a missing song name becomes "音乐": singer
        // X, category Z, no name gives "X的Z的音乐".
        if (!"".equals(singer)) {
            searchText += singer + "的";
        }
        if (!"".equals(category)) {
            searchText += category + "的";            
        }

        if (!"".equals(songName)) {
            searchText += songName;
        } else {
            searchText += "音乐";
        }

        if (results!=null) {
            // More than one result uses the multi-select callback; exactly one or an empty list
            // uses the single-result callback.
            if (results.size()>1) {
                showExitTips(context, new MultiSelectCallback(this), "_MUSIC", "搜索" + searchText, false, "", -1);
            } else {
                Logger.debug(TAG, "tips:"+searchText);
                showExitTips(context, new SingleResultCallback(this), "_MUSIC", "搜索" + searchText, false, "", -1);
            }
        } else {
            // A pending install takes precedence, so no new recommendation is started while a
            // package is still being installed.
            String pkg = RecommendManager.getInstance(context).getPendingInstall();
            if (pkg!=null) {
                XiriManager.getInstance(context).showTip("正在为您安装"+pkg + "，请稍后重试！", 1);
            } else {
                XiriManager.getInstance(context).showTip("正在为您推荐讯飞音乐", 4);
                RecommendManager.getInstance(context).recommend("播放"+searchText, 
                        "讯飞音乐", 
                        "com.lz.smart.music",
                        "音乐", 
                        new MusicInstallCallback(this), "");
            }
            // Tracking is started and flushed only on the null-results path, after either tip is
            // shown.
            EventTracker.start();
            EventTracker.flush();
        }
    }
}
