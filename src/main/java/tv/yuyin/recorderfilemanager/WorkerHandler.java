/*
 * Carries out RecorderFileWriter requests on the looper thread, one at a time in arrival order, by
 * changing that writer's fields. Start opens a new file named by the current time in the app's
 * pcmlog directory, write appends audio to it, stop closes the stream, and discard closes and
 * deletes the file. A successful result is recorded in TestStatistics under the current file name.
 * The directory is then cut back to 50 files, and fileSaved is set.
 */
package tv.yuyin.recorderfilemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import tv.yuyin.net.Logger;
import tv.yuyin.settings.LanguageConfig;
import tv.yuyin.settings.VoiceManager;

final class WorkerHandler extends Handler{

	WorkerHandler(LooperThreadRunnable looperThreadRunnable) {
		// With no Looper argument this binds to the current thread's looper, which
		// LooperThreadRunnable prepared just before.
		super();
		runner = looperThreadRunnable;
	}

	final LooperThreadRunnable runner;
	public final void handleMessage(Message msg) {
		RecorderFileWriter recorder = runner.recorder;
		switch (msg.what) {
		case RecorderFileWriter.VR_HANDLER_MSG_SAVE_SID:
			String sid = (String) msg.obj;
			// Committed synchronously under the key "sid".
			recorder.sidEditor.putString("sid", sid).commit();
			break;
		case RecorderFileWriter.VR_HANDLER_MSG_START_RECORDING: {
			int gain = (Integer) msg.obj;
			LanguageConfig config = VoiceManager.loadPreferences(recorder.context);
			// wavFormat为1时文件名加.pcm后缀
			int wavFormat = 1;
			// wavFormat becomes 2 only when gain is positive and the language is 1; otherwise the
			// name gets ".pcm", e.g. gain 0 gives "<millis>.pcm".
			if (gain > 0) {
				if (config.language == 1)
					wavFormat = 2;
			}
			try {
				String recordFileName = "" + System.currentTimeMillis();
				if (wavFormat == 1) {
					recordFileName += ".pcm";
				}
				recorder.currentFile = new File(
						recorder.context.getDir("pcmlog", Context.MODE_PRIVATE), recordFileName);
				// Kept after currentFile is cleared, so later results and discards still key
				// statistics by this name.
				recorder.currentFileName = recorder.currentFile.getName();

				if (!recorder.currentFile.exists())
					recorder.currentFile.createNewFile();

				// Opening truncates an existing file; any failure in naming, creating or opening
				// is swallowed.
				recorder.outputStream = new FileOutputStream(
						recorder.currentFile);
			} catch (Exception e) {
				// ignore
			}
			break;
		}
		case RecorderFileWriter.VR_HANDLER_MSG_WRITE_TO_FILE: {
			byte[] audioData = (byte[]) msg.obj;
			int readSize = audioData.length;
			// Audio is dropped while no stream is open, e.g. before any start or after stop.
			if (recorder.outputStream != null)
				try {
					recorder.outputStream.write(audioData, 0, readSize);
				} catch (IOException e) {
					// ignore
				}
			break;
		}
		case RecorderFileWriter.VR_HANDLER_MSG_DISCARD_RECORDING:
			Logger.error("SaveRecorderFile", "stopWriteToVoiceFile");
			if (recorder.outputStream != null) {
				try {
					recorder.outputStream.close();
				} catch (IOException e) {
					// ignore
				}
				// Nulled so later writes are dropped.
				recorder.outputStream = null;
			}
			Logger.error("SaveRecorderFile", "deleteCurrFile");
			// Only an existing current file is deleted and cleared. Setting fileSaved also
			// releases any waiting FlagWaitRunnable.
			if (recorder.currentFile != null) {
				Logger.error("SaveRecorderFile", "deleteCurrFile--1");
				recorder.currentFile.delete();
				recorder.currentFile = null;

				TestStatistics.getInstance(recorder.context).clearMsc(
						recorder.currentFileName);
				RecorderFileWriter.fileSaved = true;
			}
			break;
		case RecorderFileWriter.VR_HANDLER_MSG_STOP_RECORDING: {
			Logger.error("SaveRecorderFile", "stopWriteToVoiceFile");
			// Stop leaves currentFile set, so a later discard can still delete it.
			if (recorder.outputStream != null) {
				try {
					recorder.outputStream.close();
				} catch (IOException e) {
					// ignore
				}
				recorder.outputStream = null;
			}
			break;
		}
		case RecorderFileWriter.VR_HANDLER_MSG_SAVE_RESULT: {
			// Only kind 1 is treated as a success.
			if (Integer.valueOf(msg.arg1).intValue() == 1) {
				RecognitionResult result = (RecognitionResult)msg.obj;
				String text = result.result;
				String cost = result.time;

				TestStatistics.getInstance(recorder.context).saveResult(
						cost, 
						recorder.dateFormat.format(new Date()), text);
				TestStatistics.getInstance(recorder.context).saveMscResult(text,
						recorder.currentFileName);
				TestStatistics.getInstance(recorder.context).saveMscNumber(cost + "",
						recorder.currentFileName);
				Logger.error("SaveRecorderFile", "Mscrecognizer put MscResult = "
						+ text + "  MscTime = " + cost + "  num = "
						+ recorder.currentFileName);
				File storage = recorder.context.getDir("pcmlog",
						Context.MODE_PRIVATE);
				// Created if missing; a failure is only logged.
				if (!storage.exists() && !storage.mkdir()) {
					Logger.debug("SaveRecorderFile", "mkdir failed.");
				}
				File[] files = storage.listFiles();
				// With more than 50 files, after sorting, the first length - 50 are deleted along
				// with their statistics. A file of the same name plus ".pcm" in app_pcmlog_dongle
				// is deleted too, so 53 files lose indexes 0 to 2. An exception stops the loop
				// silently.
				if (files != null && files.length > 50) {
					Arrays.sort(files, new OldestFirstComparator(recorder));
					String dongleDir = "/data/data/"
						+ recorder.context.getApplicationInfo().packageName
						+ "/app_pcmlog_dongle/";
					Logger.debug("SaveRecorderFile", "files[0].getName()="
							+ files[0].getName());
					try {
						for (int i = 0; i < files.length - 50; i++) {
							File origFile = new File(dongleDir + files[i].getName()
									+ ".pcm");

							TestStatistics.getInstance(recorder.context)
									.clearMsc(files[i].getName());
							files[i].delete();
							origFile.delete();
						}
					} catch (Exception e) {
						// ignore
					}
				}
				// Set only on this success path; the error branch leaves the flag unchanged.
				RecorderFileWriter.fileSaved = true;
			} else {
				// Cost "-1" and text "ERROR" count an attempt without adding time or a success.
				TestStatistics.getInstance(recorder.context).saveResult("-1",
						recorder.dateFormat.format(new Date()),
						"ERROR");
			}
			break;
		}
		default:
			break;
		}
	}
}
