/*
 * Created on the activity's main thread, it turns message codes into UI work: 3 shows msg.obj in a
 * dialog, 4 shows the last result, 5 reports the dropped network, and 2 calls zipLogInBackground.
 */
package tv.yuyin.msc.tool;

import android.os.Handler;
import android.os.Message;

final class LogHandler extends Handler {

	final MscLogActivity activity;

	LogHandler(MscLogActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// msg.obj must be non-null for code 3, since toString is called on it.
			activity.showMessageDialog(msg.obj.toString());
			break;
		case 4:
			activity.resultText.setText("识别结果：" + activity.resultString);
			break;
		case 5:
			activity.showMessageDialog("网络已断开，已停止测试......");
			break;
		case 2:
			activity.zipLogInBackground();
		}
	}
}
