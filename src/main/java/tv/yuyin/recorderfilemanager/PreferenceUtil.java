/*
 * Keeps running test statistics in the XIRI_TEST_PRE_NAME SharedPreferences file and appends a
 * readable record of each test to a log file on external storage. putStr records one test: last
 * cost, time and word, a rolling list of recent costs, total time, run count and success count,
 * then writes the log entry. getStr and getAveTime format these values back as display text, while
 * the putMsc/getMsc pairs store per-key MSC timing and results. getInstance creates a new object
 * on each call, so the in-memory cost list is not shared between callers.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PreferenceUtil {
	/**
	 * Absolute path; writeFileSdcard appends to it.
	 */
	public final static String XIRI_LOG_FILENAME = "/mnt/sdcard/xiritest.log";
	public final static String PREFERENCE_NAME = "XIRI_TEST_PRE_NAME";
	public final static String PREFERENCE_KEY_COSTTIME = "XIRI_TEST_COST_TIME";
	public final static String PREFERENCE_KEY_TIMES = "XIRI_TEST_TIMES";
	public final static String PREFERENCE_KEY_SUC_TIMES = "XIRI_TEST_SUC_TIMES";
	public final static String PREFERENCE_KEY_NUMBER_ = "XIRI_TEST_NUMBER_";
	public final static String PREFERENCE_KEY_MSC_NUM_ = "XIRI_TEST_MSC_NUMBER_";
	public final static String PREFERENCE_KEY_MSC_RESULT_ = "XIRI_TEST_MSC_RESULT_";
	public final static String PREFERENCE_KEY_LASTWORD = "XIRI_TEST_LAST_WORD";
	public final static String PREFERENCE_KEY_LASTTIME = "XIRI_TEST_LAST_TIME";
	public final static String PREFERENCE_KEY_TOTALTIME = "XIRI_TEST_TOTAL_TIME";
	public final static String PREFERENCE_FIRST_START = "first_start";
	public final static String PREFERENCE_COST_TIMES = "COST_TIME";
	public static boolean isFirst = true;

	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Keeps at most one decimal place with no forced integer digit, e.g. 66.666 becomes "66.7".
	 */
	private DecimalFormat dformat = new DecimalFormat(".#");
	
	/**
	 * Per-instance list filled from PREFERENCE_COST_TIMES by putStr and getCostTimesList.
	 */
	private List<String> costTimes = new ArrayList<String>();

	private PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static PreferenceUtil getInstance(Context c) {
		return new PreferenceUtil(c);
	}

	/**
	 * costTime must be a decimal integer string: Long.parseLong below throws NumberFormatException
	 * otherwise, after the editor has been changed but before commit.
	 */
	public void putStr(String costTime, String lastTime, String lastWord) {
		editor.putString(PREFERENCE_KEY_COSTTIME, costTime);
		editor.putString(PREFERENCE_KEY_LASTTIME, lastTime);
		editor.putString(PREFERENCE_KEY_LASTWORD, lastWord);
		
		String cost_recorded_times = preferences.getString(PREFERENCE_COST_TIMES, "");
		if (!cost_recorded_times.equals("")) {
			// The stored form ends with a comma, so the last character is cut before splitting:
			// "120,95," becomes ["120","95"].
			String[] tmp_timesStrings = cost_recorded_times.substring(0, cost_recorded_times.length() - 1).split(",");
			for (int i = 0; i < tmp_timesStrings.length; i++) {
				costTimes.add(tmp_timesStrings[i]);
			}
		}
		// Caps the list at 20 by dropping the oldest entry before appending the new cost.
		if (costTimes.size() >= 20) {
			costTimes.remove(0);
		}
		costTimes.add(costTime);
		
		// Rebuilt with a comma after every entry, e.g. ["120","95","80"] saves as "120,95,80,".
		String saveStrTmp = "";
		for (int i = 0; i < costTimes.size(); i++) {
			saveStrTmp += costTimes.get(i) + ",";
		}
		editor.putString(PREFERENCE_COST_TIMES, saveStrTmp);

		long totolTime = preferences.getLong(PREFERENCE_KEY_TOTALTIME, 0);
		// Only positive costs add to the total; zero or negative values leave it unchanged.
		if (Long.parseLong(costTime) > 0) {
			totolTime += Long.parseLong(costTime);
			editor.putLong(PREFERENCE_KEY_TOTALTIME, totolTime);
		}

		// The run count rises on every call, whatever the outcome.
		long times = preferences.getLong(PREFERENCE_KEY_TIMES, 0);
		times++;
		editor.putLong(PREFERENCE_KEY_TIMES, times);

		// Only a non-null lastWord other than "ERROR" raises the stored success count.
		long successTime = preferences.getLong(PREFERENCE_KEY_SUC_TIMES, 0);
		if (lastWord == null) {
			successTime++;
		} else {
			if (!lastWord.equals("ERROR")) {
				successTime++;
				editor.putLong(PREFERENCE_KEY_SUC_TIMES, successTime);
			}
		}
		editor.commit();
		
		// Written after the commit, so a file failure does not affect the saved preferences.
		writeFileSdcard(costTime, lastTime, lastWord);
	}

	public List<String> getCostTimesList() {
		String cost_recorded_times = preferences.getString(PREFERENCE_COST_TIMES, "");
		if (!cost_recorded_times.equals("")) {
			String[] tmp_timesStrings = cost_recorded_times.substring(0, cost_recorded_times.length() - 1).split(",");
			for (int i = 0; i < tmp_timesStrings.length; i++) {
				costTimes.add(tmp_timesStrings[i]);
			}
		}
		return costTimes;
	}
	
	public String getStr() {
		String s = preferences.getString(PREFERENCE_KEY_COSTTIME, "") + "ms";
		return "上次耗时： " + s + "\r\n" + "上次时间： " + preferences.getString(PREFERENCE_KEY_LASTTIME, "") + "\r\n";
	}

	/**
	 * Defaults of 1 for the counts keep the division defined before any test is recorded. Example:
	 * total 900, runs 3, successes 2 gives 900/2 = 450 ms and 2/3*100 = 66.666, shown as "66.7%".
	 */
	public String getAveTime() {
		long totalTime = preferences.getLong(PREFERENCE_KEY_TOTALTIME, 0);
		long times = preferences.getLong(PREFERENCE_KEY_TIMES, 1);
		long succTimes = preferences.getLong(PREFERENCE_KEY_SUC_TIMES, 1);
		// Integer division, so fractions of a millisecond are dropped.
		long aveTime = totalTime / succTimes;

		double suPer = ((double) succTimes / times) * 100;
		String cgl = dformat.format(suPer);
		return "平均时间： " + aveTime + "ms\r\n" + "成功率： " + cgl + "%\r\n";
	}

	private void writeFileSdcard(String costTime, String lastTime, String lastWord) {
		StringBuilder strTmp = new StringBuilder("");

		strTmp.append("*************************************************\r\n");
		strTmp.append("耗时： ");
		strTmp.append(costTime);
		strTmp.append("\r\n");
		strTmp.append("上次时间： ");
		strTmp.append(lastTime);
		strTmp.append("\r\n");
		strTmp.append("内容： \r\n");
		strTmp.append(lastWord);
		strTmp.append("\r\n");

		// Opens in append mode; any exception is swallowed, so a missing or unwritable path
		// silently drops the entry.
		try {
			FileOutputStream fout = new FileOutputStream(XIRI_LOG_FILENAME, true);
			byte[] bytes = strTmp.toString().getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {

		}
	}

	public void putNumber(int value) {
		editor.putInt(PREFERENCE_KEY_NUMBER_, value);
		editor.commit();
	}

	public int getNumber() {
		// -2 is returned when no number has been stored.
		return preferences.getInt(PREFERENCE_KEY_NUMBER_, -2);
	}

	// 保存MSC 测试的相关测试数据。
	public void putMscTime(String value, String key) {
		// The stored key is the prefix plus the caller's key, so each key gets its own entry.
		editor.putString(PREFERENCE_KEY_MSC_NUM_ + key, value);
		editor.commit();
	}

	public void putMscResult(String value, String key) {
		editor.putString(PREFERENCE_KEY_MSC_RESULT_ + key, value);
		editor.commit();
	}

	/**
	 * Removes both the time and result entries for key in a single commit.
	 */
	public void removeLog(String key) {
		editor.remove(PREFERENCE_KEY_MSC_RESULT_ + key);
		editor.remove(PREFERENCE_KEY_MSC_NUM_ + key);
		editor.commit();
	}

	public String getMscTime(String key) {
		return preferences.getString(PREFERENCE_KEY_MSC_NUM_ + key, "");
	}

	public String getMscResult(String key) {
		return preferences.getString(PREFERENCE_KEY_MSC_RESULT_ + key, "");
	}
}
