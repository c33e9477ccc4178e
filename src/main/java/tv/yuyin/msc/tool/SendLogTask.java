/*
 * Runnable that zips the activity's log file, sends it with a fixed subject through
 * DisplayUtil.sendFile, and reports the result as a what-3 message carrying a status text on the
 * activity handler; a missing log file yields the same message kind with its own text.
 */
package tv.yuyin.msc.tool;

import java.io.File;

import tv.yuyin.net.DisplayUtil;

final class SendLogTask implements Runnable {

	final MscLogActivity activity;

	SendLogTask(MscLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		File logFile = new File("/data/data/tv.yuyin/msc/msc.log");
		if (logFile.exists()) {
			File[] files = new File[1];
			files[0] = logFile;
			int zipResult = MscLogActivity.zipFiles(
					"/data/data/tv.yuyin/msc/msc.zip", files);
			String sendPath = "/data/data/tv.yuyin/msc/msc.zip";
			// A non-zero zip result sends the uncompressed log instead, so a failed zip still
			// delivers the log.
			if (zipResult != 0) {
				sendPath = "/data/data/tv.yuyin/msc/msc.log";
			}
			boolean sent = DisplayUtil.sendFile(sendPath, "识别自动化测试结果",
					activity.context);
			String statusText = "日志发送失败";
			if (sent) {
				statusText = "日志发送成功";
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, statusText));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, "不存在日志文件"));
		}
	}
}
