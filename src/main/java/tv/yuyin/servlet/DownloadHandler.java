/*
 * Runs the download servlet's window and reporting work on the looper it is given: it shows the
 * download guider and broadcasts the destoryqr action, updates the progress bar, shows a fixed
 * toast, and sends start and finish events to EventTracker. It reads the owner's curTask under the
 * owner's lock, the same lock the servlet's request threads hold while they change that task. The
 * finish report fires only when the task's open request count is back at zero, and it then clears
 * curTask so a new session can begin.
 */
package tv.yuyin.servlet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import tv.yuyin.net.Logger;
import tv.yuyin.settings.QrGuiderWindow;
import tv.yuyin.startup.EventTracker;

final class DownloadHandler extends Handler {
    DownloadHandler(QrDownloadServlet owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // QrDownloadServlet sends this once the upstream connection is open and the response
            // headers are set, before any bytes are copied, so a failed connect never shows the
            // guider.
            case 65537: {
                Logger.debug(owner.tag2, "SHOW_DOWNLOAD_GUIDER");
                QrGuiderWindow.getInstance(owner.context).showDownloadGuider();
                Intent intent = new Intent();
                intent.setAction("com.iflytek.xiri.destoryqr");
                owner.context.sendBroadcast(intent);
                break;
            }
            case 65538:
                // arg1 is the percentage that downloadApk works out after each chunk.
                QrGuiderWindow.getInstance(owner.context).showDownloadProgress(msg.arg1);
                break;
            case 65539:
                QrGuiderWindow.getInstance(owner.context).showToast("\u4e0b\u8f7d\u4efb\u52a1\u6b63\u5728\u8fdb\u884c,\u8bf7\u7a0d\u540e\u518d\u8bd5.");
                break;
            case 65540:
                synchronized (owner.lock) {
                    // count is checked again because the report can arrive up to 15 seconds late.
                    // If the same phone sent another request in the meantime, count is above zero
                    // and nothing is reported here. That request's own finish then schedules a
                    // fresh report.
                    if (owner.curTask != null && owner.curTask.count == 0) {
                        Logger.debug(owner.tag2, "receiver DOWNLOAD_GUIDER_SORF");
                        boolean isDefaultBrowse = false;
                        Logger.debug(owner.tag2, "isDefaultBrowse userAgent:" + owner.curTask.userAgent);
                        // isDefaultBrowse is true only for a non-empty User-Agent that contains
                        // none of the listed markers. A null or empty agent gives false, and so
                        // does an agent containing, for example, UCBrowser.
                        if (!TextUtils.isEmpty(owner.curTask.userAgent) && (!owner.curTask.userAgent.contains("360")) && (!owner.curTask.userAgent.contains("baidu")) && (!owner.curTask.userAgent.contains("UCBrowser")) && (!owner.curTask.userAgent.contains("MQQBrowser")) && (!owner.curTask.userAgent.contains("SogouMobileBrowser")) && (!owner.curTask.userAgent.contains("Firefox")) && (!owner.curTask.userAgent.contains("LieBaoFast")) && (!owner.curTask.userAgent.contains("Mb2345Browser")) && (!owner.curTask.userAgent.contains("4G")) && (!owner.curTask.userAgent.contains("OPR")) && (!owner.curTask.userAgent.contains("Ydb")) && (!owner.curTask.userAgent.contains("MxBrowser"))) {
                            isDefaultBrowse = true;
                        }
                        if (owner.curTask.success) {
                            Logger.debug(owner.tag2, "receier show Dlsuccess");
                            QrGuiderWindow.getInstance(owner.context).showDownloadSuccess(isDefaultBrowse);
                        }
                        else {
                            Logger.debug(owner.tag2, "receiver show Dlfailed");
                            QrGuiderWindow.getInstance(owner.context).showDownloadFail(isDefaultBrowse);
                        }
                        Logger.debug(owner.tag2, "reportPhoneClientDownOver: mCurTask.mDuring1=" + owner.curTask.duration1 + ", mCurTask.mDuring2=" + owner.curTask.duration2 + ", mCurTask.isSuccess=" + owner.curTask.success + ", mCurTask.mFailType=" + owner.curTask.failType + ", mCurTask.mException=" + owner.curTask.exception + ", mCurTask.mUserAgent=" + owner.curTask.userAgent + ", mCurTask.mStype=" + owner.curTask.sType);
                        EventTracker.getInstance().reportDownOver(owner.curTask.duration1, owner.curTask.duration2, owner.curTask.success, owner.curTask.failType, owner.curTask.exception, owner.curTask.userAgent, owner.curTask.sType);
                        // With curTask cleared, handleRequest's next request from any address
                        // opens a new session.
                        owner.curTask = null;
                    }
                    break;
                }
            case 65541:
                synchronized (owner.lock) {
                    // handleRequest sends this right after it creates a task. The null check
                    // covers a task that is already cleared by the time the message runs.
                    if (owner.curTask != null) {
                        Logger.debug(owner.tag2, "reportPhoneClientDown: mCurTask.mUserAgent=" + owner.curTask.userAgent + ", mCurTask.mStype=" + owner.curTask.sType);
                        EventTracker.getInstance().reportDown(owner.curTask.userAgent, owner.curTask.sType);
                    }
                    break;
                }
            default:
                break;
        }
    }

    private final QrDownloadServlet owner;
}
