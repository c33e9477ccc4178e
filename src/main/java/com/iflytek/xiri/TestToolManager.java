/*
 * Reports a success flag by starting the service for action "com.iflytek.xiri.tool" in each of
 * three packages, one explicit intent per package, all carrying the same isSuccess extra.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

import tv.yuyin.utility.MyLog;

public class TestToolManager {
	public static void sendToTool(Context context, boolean isSuccess) {
		MyLog.logD("TestToolManager", "sendToTool");
		context.startService(new Intent("com.iflytek.xiri.tool").putExtra("isSuccess", isSuccess).setPackage(
				"com.iflytek.tv.yuyin"));
		context.startService(new Intent("com.iflytek.xiri.tool").putExtra("isSuccess", isSuccess).setPackage(
				"com.iflytek.xiritool"));
		context.startService(new Intent("com.iflytek.xiri.tool").putExtra("isSuccess", isSuccess).setPackage(
				"com.iflytek.globaltool"));
	}
}
