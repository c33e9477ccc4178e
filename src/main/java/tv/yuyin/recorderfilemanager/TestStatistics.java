/*
 * Keeps recognition timing statistics in a private SharedPreferences file. It stores the last
 * cost, time and text, a comma-terminated list of recent costs, running totals of cost, attempts
 * and successes, and per-name result and number entries. saveResult updates all of these in one
 * commit and then appends a text record to a log file. The getters read the values back and format
 * them for display.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class TestStatistics {
	private DecimalFormat format = new DecimalFormat(".#");
	private SharedPreferences prefs = null;	
	private SharedPreferences.Editor editor = null;

	private TestStatistics(Context context) {
		prefs = context.getSharedPreferences(XIRI_TEST_PRE_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static TestStatistics getInstance(Context callback) {
		// A new instance each call, so costTimes always starts empty and state lives only in the
		// preferences.
		return new TestStatistics(callback);
	}

	/**
	 * cost为耗时毫秒数，time为记录时间，text为识别结果
	 */
	public final void saveResult(String cost, String time, String text) {
		// Staged on the editor; nothing is written until the commit below.
		editor.putString(XIRI_TEST_COST_TIME, cost);
		editor.putString(XIRI_TEST_LAST_TIME, time);
		editor.putString(XIRI_TEST_LAST_WORD, text);
		String temp = prefs.getString(COST_TIME, "");
		if (!temp.equals("")) {
			// Stored as e.g. "120,95,"; dropping the trailing comma before splitting gives
			// ["120","95"].
			temp = temp.substring(0, temp.length() - 1); // 把最后的","去掉
			String[] ss = temp.split(",");
			for (int i = 0; i < ss.length; i++) {
				costTimes.add(ss[i]);
			}
		}
		// Keeps at most 20 entries: with 20 already loaded the oldest, index 0, is removed before
		// the new cost is appended.
		if (costTimes.size() >= 20) {
			costTimes.remove(0);
		}
		costTimes.add(cost);

		String all = "";
		for (int i = 0; i < costTimes.size(); i++) {
			// Each entry gets a trailing comma, e.g. [95,130] becomes "95,130,", the form the
			// parsing above expects.
			all += costTimes.get(i) + ",";
		}
		editor.putString(COST_TIME, all);

		// 保存总耗时，累加
		long total = prefs.getLong(XIRI_TEST_TOTAL_TIME, 0);
		// A non-numeric cost makes parseLong throw before the commit, so nothing is saved.
		// Non-positive costs such as the error path's "-1" leave the total unchanged.
		if (Long.parseLong(cost) > 0) {
			total = total + Long.parseLong(cost);
			editor.putLong(XIRI_TEST_TOTAL_TIME, total);
		}

		// 保存总次数，累加
		long times = prefs.getLong(XIRI_TEST_TIMES, 0);
		// Attempts grow on every call, errors included.
		times++;
		editor.putLong(XIRI_TEST_TIMES, times);

		// 保存成功次数
		long sucTimes = prefs.getLong(XIRI_TEST_SUC_TIMES, 0);
		// Counted as a success only for non-null text other than "ERROR".
		if (text != null && !text.equals("ERROR"))
			editor.putLong(XIRI_TEST_SUC_TIMES, ++sucTimes);
		editor.commit();

		// 写入日志文件
		String log = "" + "*************************************************\r\n"
				+ "耗时： " + cost + "\r\n" + "上次时间： " + time + "\r\n"
				+ "内容： \r\n" + text + "\r\n";
		try {
			// Appends to the log file; any exception is swallowed, so a missing path only skips
			// the log.
			FileOutputStream out = new FileOutputStream("/mnt/sdcard/"
					+ "xiritest.log", true);
			out.write(log.getBytes());
			out.close();
		} catch (Exception e) {
			// ignore
		}
	}

	private List costTimes = new ArrayList();

	public final List getCostTimes() {
		String temp = prefs.getString(COST_TIME, "");
		if (!temp.equals("")) {
			temp = temp.substring(0, temp.length() - 1); // 把最后的","去掉
			String[] ss = temp.split(",");
			for (int i = 0; i < ss.length; i++) {
				// Same parsing as in saveResult, appended to this instance's list.
				costTimes.add(ss[i]);
			}
		}
		return costTimes;
	}

	/**
	 * 获得上次耗时，和对应时间的String
	 */
	public final String getLastCostInfo() {
		String time = prefs.getString(XIRI_TEST_COST_TIME, "");
		// Missing values read as empty strings, so the line still ends in "ms".
		time += "ms";
		time = "上次耗时： " + time + "\r\n";
		String lastTime = prefs.getString(XIRI_TEST_LAST_TIME, "");
		time += "上次时间： " + lastTime + "\r\n";
		return time;
	}

	/**
	 * 获得 平均时间 成功率
	 */
	public final String getStatistics() {
		String ret = "";
		long total = prefs.getLong(XIRI_TEST_TOTAL_TIME, 0);
		long times = prefs.getLong(XIRI_TEST_TIMES, 1);
		long sucTimes = prefs.getLong(XIRI_TEST_SUC_TIMES, 1);
		// Integer division, then one optional decimal for the rate: total 900, sucTimes 4 and
		// times 6 give 225ms and 66.7%.
		ret = "平均时间： " + total / sucTimes + "ms" + "\r\n";
		ret += "成功率： " + format.format((double) sucTimes / times * 100) + "%"
				+ "\r\n";
		return ret;
	}

	/**
	 * 保存指定log时间对应的MSC耗时
	 */
	public final void saveMscNumber(String number, String name) {
		// The key is the prefix followed by the name, committed at once.
		editor.putString(XIRI_TEST_MSC_NUMBER_ + name, number);
		editor.commit();
	}

	/**
	 * 保存指定log时间对应的MSC识别结果
	 */
	public final void saveMscResult(String result, String name) {
		editor.putString(XIRI_TEST_MSC_RESULT_ + name, result);
		editor.commit();
	}

	public final void clearMsc(String name) {
		// Both per-name entries are removed in one commit.
		editor.remove(XIRI_TEST_MSC_RESULT_ + name);
		editor.remove(XIRI_TEST_MSC_NUMBER_ + name);
		editor.commit();
	}

	public final String getMscNumber(String name) {
		return prefs.getString(XIRI_TEST_MSC_NUMBER_ + name, "");
	}

	/**
	 * 获得指定log时间对应的MSC识别结果
	 */
	public final String getMscResult(String name) {
		return prefs.getString(XIRI_TEST_MSC_RESULT_ + name, "");
	}

	private static final String XIRI_TEST_PRE_NAME = "XIRI_TEST_PRE_NAME";
	private static final String COST_TIME = "COST_TIME";
	private static final String XIRI_TEST_COST_TIME = "XIRI_TEST_COST_TIME";
	private static final String XIRI_TEST_LAST_TIME = "XIRI_TEST_LAST_TIME";
	private static final String XIRI_TEST_LAST_WORD = "XIRI_TEST_LAST_WORD";
	private static final String XIRI_TEST_TOTAL_TIME = "XIRI_TEST_TOTAL_TIME";// 总时间
	private static final String XIRI_TEST_TIMES = "XIRI_TEST_TIMES";// 总次数
	private static final String XIRI_TEST_SUC_TIMES = "XIRI_TEST_SUC_TIMES";// 成功次数
	private static final String XIRI_TEST_MSC_RESULT_ = "XIRI_TEST_MSC_RESULT_";
	private static final String XIRI_TEST_MSC_NUMBER_ = "XIRI_TEST_MSC_NUMBER_";
	public static boolean enabled = true;
}
