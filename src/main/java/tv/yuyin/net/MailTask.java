/*
 * Sends the log by mail on its own thread and reports progress by broadcast: one before sending,
 * then one carrying send_ok or send_error. After a successful send, the log file is deleted unless
 * Logger is still writing. It ends with a toast, which is why it prepares and runs a Looper on
 * this thread.
 */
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

		Intent sendingIntent = new Intent();
		sendingIntent.setAction("");
		sendingIntent.putExtra("data", "is_send");
		context.sendBroadcast(sendingIntent);

		Intent resultIntent;
		String content = "";
		String action = "";
		String traceInfo = "";
		resultIntent = new Intent();
		resultIntent.setAction("");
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
			resultIntent.putExtra("data", action);
		} else {
			action = "send_error";
			resultIntent.putExtra("data", action);
		}

		context.sendBroadcast(resultIntent);
		Looper.prepare();
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
