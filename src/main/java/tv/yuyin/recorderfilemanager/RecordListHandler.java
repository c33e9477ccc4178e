/*
 * On message 1, fills CheckRecord's cost-time rows and summary text from TestStatistics. Each file
 * in recordFiles gets its number in the row with the same index. Then, for as many rows as pcmlog
 * has entries, up to 50, any blank row gets "-". Finally resultView shows the last cost info
 * followed by the statistics; other message codes are ignored.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import tv.yuyin.net.Logger;

final class RecordListHandler extends Handler {
	final CheckRecord activity;

	RecordListHandler(CheckRecord checkrecord) {
		this.activity = checkrecord;
	}

	public final void handleMessage(Message msg) {

		if (msg.what != 1) {
		} else {
			int i_ListIndex = 0;
			int i_FileIndex = 0;
			for (i_ListIndex = 0; i_ListIndex < this.activity.recordFiles
					.size(); ++i_ListIndex) {
				String tmp = "";

				tmp = TestStatistics
						.getInstance(this.activity.context)
						.getMscNumber(
								((File) this.activity.recordFiles
										.get(i_ListIndex)).getName());

				// A "-1" from getMscNumber is shown blank, which lets the later pass replace it
				// with "-".
				if (true == tmp.equals("-1")) {
					tmp = "";
				} else {
					tmp = "" + tmp;
				}
				Logger.debug("CheckRecord", "tmp = " + tmp);
				this.activity.costTimeViews[i_ListIndex].setText(tmp);
			}

			File logDir = activity.getDir("pcmlog",
					Context.MODE_PRIVATE);

			if (logDir.exists() == false) {
				if (logDir.mkdir() == false) {
					Logger.debug("CheckRecord", "mkdir failed.");
				}
			}
			File logDirList[] = logDir.listFiles();
			int i_FileNum = logDirList.length;
			Logger.debug("CheckRecord", "fileNum = " + i_FileNum);
			// Capped at 50 to stay inside costTimeViews; the count includes directories, so it can
			// run past recordFiles' size and mark rows that have no file.
			if (i_FileNum > 50) {
				i_FileNum = 50;
			}

			for (i_FileIndex = 0; i_FileIndex < i_FileNum; ++i_FileIndex) {
				Logger.debug("CheckRecord", "---------------" + i_FileIndex);
				// Example: with three files and one blank row, that row alone becomes "-" while
				// the other two keep their numbers.
				if (this.activity.costTimeViews[i_FileIndex].getText()
						.toString().equals("")) {
					this.activity.costTimeViews[i_FileIndex].setText("-");
				}
			}
			String lastCostPrintResult = TestStatistics.getInstance(
					this.activity.context).getLastCostInfo();
			String StatisticsResult = TestStatistics.getInstance(
					this.activity.context).getStatistics();
			Logger.debug("CheckRecord", lastCostPrintResult + "   "
					+ StatisticsResult);
			// Shows the two TestStatistics strings joined with no separator.
			this.activity.resultView.setText(lastCostPrintResult
					+ StatisticsResult);
		}
	}
}
