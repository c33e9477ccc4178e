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
		File file1 = new File("/data/data/tv.yuyin/msc/msc.log");
		if (file1.exists()) {
			File[] file2 = new File[1];
			file2[0] = file1;
			int i = MscLogActivity.zipFiles(
					"/data/data/tv.yuyin/msc/msc.zip", file2);
			String str1 = "/data/data/tv.yuyin/msc/msc.zip";
			if (i != 0) {
				str1 = "/data/data/tv.yuyin/msc/msc.log";
			}
			boolean flag = DisplayUtil.sendFile(str1, "识别自动化测试结果",
					activity.context);
			String str2 = "日志发送失败";
			if (flag) {
				str2 = "日志发送成功";
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, str2));
		} else {
			activity.handler.sendMessage(activity.handler.obtainMessage(
					3, "不存在日志文件"));
		}
	}
}
