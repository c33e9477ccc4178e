package tv.yuyin.net;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class MailTask implements Runnable {

	final Context context;

	MailTask(Context context) {
		this.context = context;
	}

	public void run() {

		Intent intent1 = new Intent();
		intent1.setAction("");
		intent1.putExtra("data", "is_send");
		context.sendBroadcast(intent1);

		Intent intent2;
		String content = "";
		String action = "";
		String traceInfo = "";
		intent2 = new Intent();
		intent2.setAction("");
		if (DisplayUtil.sendMail(
				"", traceInfo, context)) {
			// 发送成功后删除日志文件（正在写入时不删除）
			if (!Logger.writing) {
				File file = new File(""
						+ "");
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			} else {
				Log.e("Dongle", "is writting file, delete log file faild");
			}

			content = "邮件发送成功";
			action = "send_ok";
			intent2.putExtra("data", action);
		} else {
			action = "send_error";
			intent2.putExtra("data", action);
		}

		context.sendBroadcast(intent2);
		Looper.prepare();
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
