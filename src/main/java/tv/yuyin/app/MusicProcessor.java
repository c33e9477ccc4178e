/*
 * Handles a music request through handleMusic rather than process, which is empty. handleMusic
 * stores the context, apps and listener, parses name, singer and category from the first object
 * element, and builds a prompt text. With apps, it asks for confirmation via MusicSingleAction or
 * MusicMultiAction, which read these fields later. Without apps, it either reports an install in
 * progress or starts an app recommendation whose completion runs the listener through
 * MusicRecommendCallback.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;
import tv.yuyin.util.Logger;

public final class MusicProcessor extends ActionHandler {

	private String tipsText;

	List apps;

	String singer;
	String songName;
	String category;
	Action listener;
	Context context;

	private Handler handler;

	static String musicTag = "Music";

	/**
	 * The shown text is "查找" + singer + category + "歌曲" + song, and search_key takes the first
	 * non-empty of song, singer and category, else "最新歌曲". For example, singer "S" alone gives the
	 * text "查找S歌曲" and the key "S".
	 */
	static void startQQMusic(MusicProcessor processor, String singer, String song, String category) {
		Log.d(musicTag, "startQQMusic");
		String resultStr = "查找";
		if (!TextUtils.isEmpty(singer)) {
			resultStr += singer;
		}
		if (!TextUtils.isEmpty(category)) {
			resultStr += category;
		}
		resultStr += "歌曲";
		if (!TextUtils.isEmpty(song)) {
			resultStr += song;
		}
		Intent intent = new Intent("com.ktcp.music.MusicTV");
		intent.putExtra("pull_from", "25679");
		intent.putExtra("action", 8);
		if (!TextUtils.isEmpty(song)) {
			intent.putExtra("search_key", song);
		} else if (!TextUtils.isEmpty(singer)) {
			intent.putExtra("search_key", singer);
		} else if (!TextUtils.isEmpty(category)) {
			intent.putExtra("search_key", category);
		} else {
			intent.putExtra("search_key", "最新歌曲");
		}

		intent.putExtra("m1", true);
		intent.putExtra("mb", false);
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context without this flag fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UsageTracker.getInstance(processor.context).record();
		processor.context.startActivity(intent);
		XiriCore.getInstance(processor.context).showResult(resultStr, 2);
	}

	public final void handleMusic(Context context, Element domroot, List apps,
			Action listener) {
		this.listener = listener;
		this.context = context;
		// Handler() binds to the calling thread's Looper, so handleMusic must run on a thread that
		// has one.
		handler = new Handler();
		songName = "";
		singer = "";
		category = "";
		tipsText = "";
		this.apps = apps;
		if (domroot.getElementsByTagName("object").getLength() > 0) {
			Element obj = (Element) domroot.getElementsByTagName("object")
					.item(0);
			if (obj.getElementsByTagName("name").getLength() > 0) {
				songName = ((Element) obj.getElementsByTagName("name").item(0))
						.getTextContent();
			}
			if (obj.getElementsByTagName("singer").getLength() > 0) {
				singer = ((Element) obj.getElementsByTagName("singer").item(0))
						.getTextContent();
			}
			if (obj.getElementsByTagName("category").getLength() > 0) {
				category = ((Element) obj.getElementsByTagName("category")
						.item(0)).getTextContent();
			}
		}

		// Each part is added only when present: singer "A", category "pop" and no song give
		// "A的pop的音乐".
		if (!"".equals(singer)) {
			tipsText += singer + "的";
		}
		if (!"".equals(category)) {
			tipsText += category + "的";
		}
		if (!"".equals(songName)) {
			tipsText += songName;
		} else {
			tipsText += "音乐";
		}
		if (apps != null) {
			// More than one app uses the picker; any other non-null list goes to the single-app
			// path, which uses its first entry.
			if (apps.size() > 1) {
				showExitTips(this.context, new MusicMultiAction(
						this), "_MUSIC", "搜索" + tipsText, false, "", -1);
			} else {
				Logger.log(musicTag, "tips:" + tipsText);
				showExitTips(this.context, new MusicSingleAction(
						this), "_MUSIC", "搜索" + tipsText, false, "", -1);
			}

		} else {
			String installUrl = AppRecommender.getInstance(this.context)
					.getInstallingAppName();
			if (installUrl != null) {

				XiriCore.getInstance(this.context).showResult(
						"正在为您安装" + installUrl + "，请稍后重试！", 1);
			} else {
				XiriCore.getInstance(this.context).showResult(
						"正在为您推荐讯飞音乐", 4);
				AppRecommender.getInstance(this.context).installApp(
						"播放" + tipsText, "讯飞音乐", "com.lz.smart.music", "音乐",
						new MusicRecommendCallback(this), "");
			}
			Collector.getInstance();
			Collector.noop();
		}
	}

	@Override
	public final void process(Context context, Element domroot, List apps) {

	}

}
