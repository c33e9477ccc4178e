/*
 * Keeps a persisted, recency-ordered history of at most 50 videos keyed by title, used to find
 * playback info by title or by video id. The map is Java-serialized, Base64-encoded and written to
 * the "video_history" preferences on every put. It is loaded once, when the singleton is built; a
 * stored version other than 1 wipes those preferences first. Title lookups scan newest first and
 * match against keys stripped of punctuation. They also try the title with a trailing Chinese
 * numeral replaced by its digit.
 */
package tv.yuyin.app.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.yuyin.net.Logger;

public final class VideoHistoryManager {
	/**
	 * Created lazily by getInstance without locking; the context from the first call is kept for
	 * the life of the process.
	 */
	private static VideoHistoryManager instance = null;
	/**
	 * Insertion order equals recency, because putVideo removes a key before putting it again. Only
	 * putVideo locks on this map.
	 */
	private HistoryHashMap history;
	private Context context;
	/**
	 * Maps each single Chinese numeral from one to nine to its Integer. A title ending in 三, for
	 * example, gets an alias with "3" in that place.
	 */
	private HashMap aliasMap = new HashMap() {
		{
			put("一", Integer.valueOf(1));
			put("二", Integer.valueOf(2));
			put("三", Integer.valueOf(3));
			put("四", Integer.valueOf(4));
			put("五", Integer.valueOf(5));
			put("六", Integer.valueOf(6));
			put("七", Integer.valueOf(7));
			put("八", Integer.valueOf(8));
			put("九", Integer.valueOf(9));
		}
	};
	
	private VideoHistoryManager(Context context) {
		this.context = context;
		SharedPreferences history = this.context.getSharedPreferences(
				"video_history", 0);

		// Any value other than 1, including the default 0 when the key is absent, clears all
		// stored history and writes version 1. Data saved in another format is therefore never
		// deserialized.
		if (history.getInt("version", 0) != 1) {
			Logger.debug("VideoHistoryManager", "VideoHistory version dismatch, clear all");
			SharedPreferences.Editor eidtor = history.edit();
			eidtor.clear();
			eidtor.putInt("version", 1);
			eidtor.commit();
		}
		// Loading happens after the version check, so a wiped store yields an empty map.
		this.history = loadHistory();
	}

	public static VideoHistoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new VideoHistoryManager(context);
		}
		return instance;
	}

	public final void putVideo(String video, HistoryVideoInfo videoInfo) {
		synchronized (this.history) {
			if (!TextUtils.isEmpty(video)) {
				// Re-putting an existing key in an insertion-ordered LinkedHashMap keeps its old
				// position. Removing first moves the key to the end as the newest. The put may
				// also evict the oldest entry once the size exceeds 50.
				if (this.history.containsKey(video)) {
					this.history.remove(video);
				}
				this.history.put(video, videoInfo);
				HistoryHashMap history = this.history;
				Logger.debug("VideoHistoryManager", "putMapIntoPreferences");
				Iterator iterator = history.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry historyEntry = (Map.Entry) iterator.next();
					Logger.debug("VideoHistoryManager", (String) historyEntry.getKey() + ":" 
							+ ((HistoryVideoInfo)historyEntry.getValue()).packageName 
							+ "//" + ((HistoryVideoInfo)historyEntry.getValue()).extend
							+ "//" + ((HistoryVideoInfo)historyEntry.getValue()).videoId
							+ "//" + ((HistoryVideoInfo)historyEntry.getValue()).groupid);
				}
				// The whole map is re-serialized on each put, and decoding uses the same Base64
				// flag 0. On an IOException the in-memory map is already updated, but the
				// preferences keep the previous copy.
				try {
					ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(byteArrayOut);
					out.writeObject(history);
					SharedPreferences pref = this.context.getSharedPreferences("video_history", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					String str = new String(Base64.encode(byteArrayOut.toByteArray(), 0));
					editor.putString("history_map", str);
					editor.commit();
					byteArrayOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/*******************************************
	 * Function : findVideo
	 * Description :查找搜索关键字对应的videoID
	 * Parameter : 搜索关键字
	 * Return : videoID
	********************************************/
	public final HistoryVideoInfo findVideo(String title) {
		// Returns null when there is no history, the title is null, or nothing matches. The title
		// must be non-empty, because the last-character substring needs at least one character.
		HistoryVideoInfo result = null;
		if (this.history == null) {
			return result;
		} else if (title == null) {
			return result;
		} else {
			String alias;
			String titlePost = title.substring(title.length() - 1,
					title.length());
			// Example: "abc三" gives the alias "abc3", since the Integer is appended as its decimal
			// digits.
			if (aliasMap.get(titlePost) != null) {
				alias = title.substring(0, title.length() - 1)
						+ aliasMap.get(titlePost);
			} else {
				alias = null;
			}
			// 遍历history列表
			ArrayList entries = new ArrayList(this.history.entrySet());
			ListIterator listIterator = entries
					.listIterator(this.history.size());
			 while (listIterator.hasPrevious()) {
				 Map.Entry historyEntry = (Map.Entry) listIterator
						.previous();
				 // 去除非英文、数字、中文的字符，过滤空格
				 String trimHistory = VideoHistoryManager.normalizeTitle((String) historyEntry.getKey());
				 Logger.debug("VideoHistoryManager", "TEST: trimHistory=" + trimHistory);
				 // This is a substring test, so the newest key that contains the title (or its
				 // alias) wins. For example, title "abc" matches a stored "abc3".
				 if (trimHistory.contains(title) || ((alias != null) && (trimHistory.contains(alias)))) {
					// 获取videoID
					return (HistoryVideoInfo) historyEntry.getValue();
				}
			}
			return result;
		}
	}

	/*******************************************
	 * Function : findVideoEntry
	 * Description :查找搜索关键字对应的videoID
	 * Parameter : 视频名称
	 * Return : 保留的视频信息
	********************************************/
	public final Map.Entry findVideoEntry(String title) {
		// Same newest-first search and alias rule as findVideo, but it returns the whole entry so
		// the caller also gets the stored title.
		Map.Entry entry = null;
		
		if (this.history == null || title == null) {
			return entry;
		} else {
			String alias;
			String titlePost = title.substring(title.length() - 1,
					title.length());
			if (aliasMap.get(titlePost) != null) {
				alias = title.substring(0, title.length() - 1)
						+ aliasMap.get(titlePost);
			} else {
				alias = null;
			}
			// 遍历history列表
			ArrayList entries = new ArrayList(this.history.entrySet());
			ListIterator listIterator = entries
					.listIterator(this.history.size());
			 while (listIterator.hasPrevious()) {
				 Map.Entry historyEntry = (Map.Entry) listIterator
						.previous();
				 // 去除非英文、数字、中文的字符，过滤空格
				 String trimHistory = VideoHistoryManager.normalizeTitle((String) historyEntry.getKey());
				 Logger.debug("VideoHistoryManager", "TEST: trimHistory=" + trimHistory);
				 if (trimHistory.contains(title) || ((alias != null) && (trimHistory.contains(alias)))) {
					// 获取videoID
					return historyEntry;
				}
			}
			return entry;
		}


	}
	
	/**
	 * Removes every character that is not an ASCII digit, an ASCII letter, or in the CJK range
	 * U+4E00 to U+9FA5. Example: "Abc-1 2" becomes "Abc12".
	 */
	private static String normalizeTitle(String old) {
		String reg = "[^0-9a-zA-Z\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(old);
		return m.replaceAll("").trim().replaceAll(" ", "");
	}

	/*******************************************
	 * Function : findByVideoId
	 * Description :查找videoID
	 * Parameter : videoID
	 * Return : 保留的视频信息
	********************************************/
	public final HistoryVideoInfo findByVideoId(String videoId) {
		// Linear scan, oldest first, returning the first entry whose videoId equals the argument.
		// The argument must be non-null because equals is called on it. Entries with a null
		// videoId never match.
		Iterator<Map.Entry<String, HistoryVideoInfo>> iter = history.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, HistoryVideoInfo> entry = iter.next();
			if (videoId.equals(entry.getValue().videoId))
				return entry.getValue();
		}

		return null;
	}

	
	private HistoryHashMap loadHistory() {
		// An empty string means nothing has been saved yet, so a fresh map is returned without
		// decoding.
		String str = this.context.getSharedPreferences("video_history", Context.MODE_PRIVATE).getString("history_map", "");
		HistoryHashMap history = null;
		if ("".equals(str)) {
			history = new HistoryHashMap();
			return history;
		} else {
			try {
				byte[] bytes = Base64.decode(str.getBytes(), 0);
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
				ObjectInputStream objectIn = new ObjectInputStream(bytearrayinputstream);
				history = (HistoryHashMap) objectIn.readObject();
				Iterator iterator = history.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry historyEntry = (Map.Entry) iterator.next();
					Logger.debug("VideoHistoryManager", (String) historyEntry.getKey() + ":" 
							+ ((HistoryVideoInfo)historyEntry.getValue()).packageName + "//" 
							+ ((HistoryVideoInfo)historyEntry.getValue()).extend + "//" 
							+ ((HistoryVideoInfo)historyEntry.getValue()).videoId + "//" 
							+ ((HistoryVideoInfo)historyEntry.getValue()).groupid);
				}
				objectIn.close();
				return history;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		history = new HistoryHashMap();
		return history;
	}

	/**
	 * Uses the default LinkedHashMap ordering, which is insertion order. removeEldestEntry runs
	 * after each put and returns true once the size exceeds 50. The 51st distinct title therefore
	 * drops the oldest one.
	 */
	static class HistoryHashMap extends LinkedHashMap {
		private static final long serialVersionUID = 6629115258713888063L;

		private HistoryHashMap() {
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			return super.size() > 50;
		}
	}

	/**
	 * Serializable value stored per title. Its fixed serialVersionUID lets saved maps deserialize
	 * as long as it is unchanged; groupid stays -1 when not set.
	 */
	public static class HistoryVideoInfo implements Serializable {
		private static final long serialVersionUID = 8824312461143322054L;
		public String packageName = null;
		public String extend = null;
		public String videoId = null;
		public int groupid = -1;

		public HistoryVideoInfo() {
		}

		public HistoryVideoInfo(String packageName, String extend,	String videoId, int groupid) {
			this.packageName = packageName;
			this.extend = extend;
			this.videoId = videoId;
			this.groupid = groupid;
		}
	}
}
