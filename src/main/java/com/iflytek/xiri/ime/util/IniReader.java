/*
 * Loads an INI-style asset into a map from section name to Properties, reading it line by line
 * through parseLine. The key and values fields carry the current section from one line to the
 * next.
 */
package com.iflytek.xiri.ime.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import tv.yuyin.utility.MyLog;

public class IniReader {
	private static final String TAG = IniReader.class.getSimpleName();
	private Map<String, Properties> sections;
	private String key;
	private Properties values;

	/**
	 * 构造器
	 */
	public IniReader() {
		sections = new HashMap<String, Properties>();
	}

	/**
	 * 构造器
	 *
	 * @param fileName
	 *            文件路径和名
	 */
	public IniReader(Context context, String fileName) {
		sections = new HashMap<String, Properties>();

		try {
			InputStream inputStream = context.getResources().getAssets()
					.open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			// On an IOException the error is logged, and sections keeps whatever was parsed before
			// it.
			read(reader);
			reader.close();
		} catch (IOException ex) {
			MyLog.logE(TAG, ex.getMessage());
		}
	}

	/**
	 * 读取文件内容
	 */
	private void read(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			parseLine(line);
		}
	}

	/**
	 * 将文件内容按行处理
	 */

	private void parseLine(String line) {
		line = line.trim();

		// A header such as "[net]" starts a new section; a repeated name replaces the earlier
		// section in the map.
		if (line.matches("\\[.*\\]")) {
			key = line.replaceFirst("\\[(.*)\\]", "$1");
			values = new Properties();
			sections.put(key, values);
		} else if (!(values == null || line.startsWith(";")
				|| line.startsWith("#") || line.isEmpty())) {
			// Splits at the first '=', so "a = b=c" gives name "a" and value "b=c". Lines before
			// any header, comments, blank lines and lines without '=' are skipped.
			int i = line.indexOf('=');
			if (i < 0) {
				return;
			}
			String name = line.substring(0, i).trim();
			String value = line.substring(i + 1).trim();
			values.setProperty(name, value);
		}
	}

}
