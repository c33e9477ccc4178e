/*
 * Coordinates a karaoke session. Most control ids start a recorder whose audio flows through
 * KaraokeAudioSink into a Karaoke stream. One control id instead asks the Xiri service to stream
 * from a file path. Construction also starts a KaraokeTopActivityObserver on the given context.
 * stop undoes what start set up, using xiriStarted to decide whether to send the Xiri stop intent.
 * A static helper derives the postkaraoke preference from the custom-remote settings.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import tv.yuyin.ai.recognizer.DefaultRecognizerFactory;
import tv.yuyin.ai.recognizer.DongleRecognizerFactory;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.net.Logger;

/**
 * KTV管理器
 */
public final class KaraokeManager2 {

	String logTag = "KaraokeManager";

	private tv.yuyin.ai.recognizer.AudioRecorder recognizer;

	/**
	 * A single shared sink is handed to every recorder. It reads karaoke from this manager on each
	 * write, so it sees the instance created in start.
	 */
	tv.yuyin.ai.recognizer.AudioSink recognizerCallback = new KaraokeAudioSink(
			this);
	Karaoke karaoke;
	/**
	 * Set when the Xiri streaming path is taken; stop checks it before turning streaming off and
	 * sending the stop intent.
	 */
	boolean xiriStarted = false;
	private Context context;

	public KaraokeManager2(Context c) {
		this.context = c;
		KaraokeTopActivityObserver observer = new KaraokeTopActivityObserver(
				c);
		observer.start();
	}

	public final void start(int controlId) {
		Log.d(logTag, "start controlid=" + controlId);
		// The value -123 selects the Xiri service path, and no Karaoke or recorder is created on
		// that path.
		if (controlId == -123) {
			XiriManager.getInstance(context).setKaraokeStreaming(true);
			Intent startIntent = new Intent(Xiri.actionStart);
			startIntent.putExtra("path", "/data/data/tv.yuyin/KaraokeStream1");
			startIntent.putExtra("wait", 0);
			startIntent.setPackage("");
			context.startService(startIntent);
			xiriStarted = true;
		} else {
			try {
				// The Karaoke object is created on the first start and reused by later starts.
				if (karaoke == null) {
					karaoke = new Karaoke(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				karaoke.stop();
			}

				// A positive id builds a dongle recognizer for that id. Zero or negative ids use
				// the default recognizer, depending on the first dongle's type.
				if (controlId > 0) {
					karaoke.openStream(KaraokeConstants.bufsize_pcmvoice);
					recognizer = DongleRecognizerFactory
							.createRecognizer(context, controlId);
					Logger.debug(logTag, "TVRecognizer start() 5");
				} else {
					DongleManager dongleManger = DongleManager.getInstance();
					// 第一个盒子为 dongle_iflytek_young 或 dongle_third_party 时不启动本地识别
					if (dongleManger.getDongles().length > 0) {
						DongleTypes type = dongleManger.getDongleType(dongleManger.getDongles()[0]);
						if (type != DongleTypes.dongle_iflytek_young
								&& type != DongleTypes.dongle_third_party) {
							karaoke.openStream(KaraokeConstants.bufsize_pcmvoice);
							recognizer = DefaultRecognizerFactory.createRecognizer(context);
						}
					}
				}

			// Recording begins only if a recognizer is set, which may be one kept from an earlier
			// call when this call assigned none.
			if (recognizer != null) {
				recognizer.startRecording(recognizerCallback, false);
			}
		}
	}

	public final void stop() {
		Log.d(logTag, "stop");
		if (karaoke != null)
			karaoke.stop();
		if (recognizer != null) {
			recognizer.cancelRecording();
		}
		if (xiriStarted) {
			XiriManager.getInstance(context).setKaraokeStreaming(false);
			Intent stopIntent = new Intent(Xiri.actionStop);
			stopIntent.setPackage("");
			context.startService(stopIntent);
		}
	}

	/**
	 * 更新自定义遥控标志
	 */
	public static void updatePostKaraokeFlag(Context c) {
		boolean borrow = false;
		boolean haskaraokerc = false;
		try {
			Context other = c.createPackageContext("", Context.CONTEXT_IGNORE_SECURITY);		
				SharedPreferences prefs = other.getSharedPreferences("USECUSTOMREMOTE", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE
						| Context.MODE_WORLD_WRITEABLE);
				// Any nonzero type counts as borrowing. For example, type 2 with haskaraokerc
				// false still gives postkaraoke true.
				borrow = prefs.getInt("type", 0) != 0;
				haskaraokerc = prefs.getBoolean("haskaraokerc", false);
				Logger.debug("checkKaraokeApp", "borrow=" + borrow + ", haskaraokerc=" + haskaraokerc);
				boolean postflag = borrow || haskaraokerc;
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("postkaraoke", postflag);
				// commit writes the change synchronously before the method returns.
				edit.commit();
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
