/*
 * Handles karaoke requests through search, while process does nothing. search reads song, singer
 * and category from the request, then takes one of three routes: notify the first target app,
 * launch the installed karaoke app with a search URI, or ask the app recommender to install it
 * with KtvRecommendCallback to run the search afterwards. The song and singer fields stay on the
 * instance because that callback reads them later, and a new search overwrites them. One dispatch
 * channel is refused outright.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.TopActivityMonitor;

public final class KtvSkill extends ActionHandler {

    private static String skillName = "KTV";
    private static final String PACKAGE_NAME = "com.iflytek.aichang.tv";

    private Handler handler;
    Context context;
    String song;
    String singer;

    public KtvSkill() {
        super();
        this.song = "";
        this.singer = "";
    }

    @Override
    public final void process(final Context context, final Element element, final List list) {

    }

    /**
     * songName is only a fallback for the launch path, used when the request gave neither song nor
     * singer.
     */
    public final void search(final Context context, final Element element, final List targets, String songName) {
        this.context = context;
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Cleared on each call so a missing tag never reuses the previous request's value.
        this.song = "";
        this.singer = "";
        String category = "";
        if (element.getElementsByTagName("object").getLength() > 0) {
            final Element objectElement = (Element) element.getElementsByTagName("object").item(0);
            if (objectElement.getElementsByTagName("name").getLength() > 0) {
                this.song = ((Element) objectElement.getElementsByTagName("name").item(0))
                        .getTextContent();
            }
            if (objectElement.getElementsByTagName("singer").getLength() > 0) {
                this.singer = ((Element) objectElement.getElementsByTagName("singer").item(0))
                        .getTextContent();
            }
            if (objectElement.getElementsByTagName("category").getLength() > 0) {
                category = ((Element) objectElement.getElementsByTagName("category")
                        .item(0)).getTextContent();
            }
        }
        // The display query chains optional 的-prefixes: singer S, category C and no song give
        // S的C的音乐, while song T alone gives T.
        String prefix = "";
        if (!"".equals(this.singer)) {
            prefix = String.valueOf(prefix) + this.singer + "的";
        }
        if (!"".equals(category)) {
            prefix = String.valueOf(prefix) + category + "的";
        }
        String query;
        if (!"".equals(this.song)) {
            query = String.valueOf(prefix) + this.song;
        } else {
            query = String.valueOf(prefix) + "音乐";
        }


        // Any non-null list, even an empty one, takes this branch and needs an ExtendCommand as
        // its first entry. The query text is not shown here; the target app receives the raw
        // fields.
        if (targets != null) {
            final Intent intent = new Intent(
                    "com.iflytek.xiri2.app.NOTIFY");
            intent.putExtra("singer", this.singer);
            intent.putExtra("song", this.song);
            intent.putExtra("_token", XiriCore
                    .getInstance(context).getRequestToken());
            intent.putExtra("category", category);
            intent.setPackage(((ExtendCommand) targets.get(0)).targetPackage);
            intent.putExtra("_command", ((ExtendCommand) targets.get(0)).commandSource);
            intent.putExtra("pkgname", context.getPackageName());
            UsageTracker.getInstance(context).onLaunch();
            context.startService(intent);
            Collector.getInstance();
            intent.toUri(0);
            Collector.noop();
        } else {
            // On this channel the feature is refused before checking whether the app is installed.
            String dispatchChannel = DeviceInfo.getDispatchChannel(context);
            if ("iflytek-tcl".equals(dispatchChannel)) {
                XiriCore.getInstance(context)
                        .showResult("暂不支持K歌功能", 4);
                return;
            }//end of the    tcl

            // Installed case: shows the query, then launches the app's main activity with a search
            // URI.
            if (AppUtil.isPackageInstalled(this.context, PACKAGE_NAME)) {
                try {
                    XiriCore.getInstance(context)
                            .showResult("为您搜索" + query, 2);
                    final String topPackage = TopActivityMonitor.getInstance(context)
                            .getTopPackage();
                    // Whether or not the karaoke app is already in front, the same search intent
                    // is built and started.
                    if ("com.iflytek.aichang.tv".equals(topPackage)) {
                        final Intent searchIntent = new Intent();
                        searchIntent.setClassName("com.iflytek.aichang.tv",
                                "com.iflytek.aichang.tv.app.TVMainActivity");
                        // With neither song nor singer, song falls back to songName and then to 歌,
                        // so the URI always carries a non-empty song. This also changes the field
                        // that a later callback would read.
                        if (TextUtils.isEmpty(this.song)
                                && TextUtils.isEmpty(this.singer)) {
                            this.song = songName;
                            if (TextUtils.isEmpty(this.song)) {
                                this.song = "歌";
                            }
                        }
                        searchIntent.setData(Uri.parse("miguac://search?raw="
                                + this.singer + this.song + "&song="
                                + this.song + "&singer="
                                + this.singer));
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UsageTracker.getInstance(context)
                                .onLaunch();
                        this.context.startActivity(searchIntent);
                    } else {
                        final Intent searchIntent = new Intent();
                        searchIntent.setClassName("com.iflytek.aichang.tv",
                                "com.iflytek.aichang.tv.app.TVMainActivity");
                        if (TextUtils.isEmpty(this.song)
                                && TextUtils.isEmpty(this.singer)) {
                            this.song = songName;
                            if (TextUtils.isEmpty(this.song)) {
                                this.song = "歌";
                            }
                        }
                        searchIntent.setData(Uri.parse("miguac://search?raw="
                                + this.singer + this.song + "&song="
                                + this.song + "&singer="
                                + this.singer));
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UsageTracker.getInstance(context).onLaunch();
                        context.startActivity(searchIntent);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            // Not installed: the recommender is asked to install the app, and KtvRecommendCallback
            // runs the search when it is done. The songName fallback is not applied on this path,
            // so the callback may send an empty song.
            XiriCore.getInstance(this.context).showResult("正在为您推荐咪咕爱唱", 4);
            // The recommender gets 唱 before the query, e.g. 唱S的音乐 for singer S with no song or
            // category.
            final String recommendQuery = "唱" + query;
            AppRecommender.getInstance(this.context).installApp(recommendQuery, "咪咕爱唱",
                    PACKAGE_NAME, "音乐",
                    new KtvRecommendCallback(this), "");
            Collector.getInstance();
            Collector.noop();
            return;
        }
    }
}
