/*
 * Receives recognition callbacks for the test screen. A complete result adds the round's elapsed
 * time to the activity's totals, counts a success, joins the result texts, parses them as XML and
 * keeps the text of the first rawtext element. An error from onEnd is stored as the result
 * instead. In both cases the stats are refreshed. If the cycle is still running, message 2 is then
 * sent after 2 seconds, or, when the network is gone, idle is set and message 5 reports it. Once
 * idle, a runnable posted to the handler re-enables the start and send-log buttons.
 */
package tv.yuyin.msc.tool;

import android.util.Log;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

final class RecognizerResultListener implements RecognizerListener {

	final MscLogActivity activity;

	RecognizerResultListener(MscLogActivity activity) {
		this.activity = activity;
	}

	public final void onBeginOfSpeech() {
		Log.d(activity.tag, "onBeginOfSpeech");
	}

	public final void onCancel() {
	}

	public final void onEndOfSpeech() {
		Log.d(activity.tag, "onEndOfSpeech");
	}

	public final void onResults(ArrayList list, boolean complete) {
		// Partial results are ignored, so each round is timed and counted once, on its final
		// callback.
		if (complete) {
			// Example: startTime 1000 and now 2500 add 1500 ms.
			activity.totalTime += System.currentTimeMillis() - activity.startTime;
			Log.d(activity.tag, "endTime: "+ System.currentTimeMillis() + "  TotalTime:"+ activity.totalTime);
			activity.successCount++;
			String text = "";
			for (int i = 0; i < list.size(); i++) {
				RecognizerResult result = (RecognizerResult) list.get(i);
				text += result.text;
			}
			String str = null;
			try {
				// Parses the joined texts as one XML document; for example,
				// <r><rawtext>hi</rawtext></r> gives hi. A missing rawtext element or a parse
				// error gives an empty string.
				Element rawtext = (Element) ((DocumentBuilderFactory.newInstance())
						.newDocumentBuilder()).parse(new ByteArrayInputStream(
								text.getBytes()))
						.getElementsByTagName("rawtext").item(0);
				str = rawtext == null ? "" : rawtext.getTextContent();
			} catch (SAXException e) {
				str = "";
				e.printStackTrace();
			} catch (IOException e) {
				str = "";
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				str = "";
				e.printStackTrace();
			}
			activity.resultString = str;
			Log.v(activity.tag, "onResults:" + str);
			MscLogActivity.refreshStats(activity);
			// Chains the next round only while the cycle runs: message 2 after 2 s if online,
			// otherwise idle is set and message 5 shows the network-lost dialog.
			if (!activity.idle) {
				if (MscLogActivity.isNetworkAvailable(activity.context)) {
					activity.handler.sendEmptyMessageDelayed(2, 2000);
				} else {
					activity.idle = true;
					activity.handler.sendEmptyMessage(5);
				}
			}
			// Checked after the branch above, so a network drop restores the buttons in this same
			// call.
			if (activity.idle) {
				activity.handler.post(new ResumeOnResultRunnable(this));
			}
		}
	}

	public final void onEnd(SpeechError error) {
		// Only a non-null error is handled: its description becomes the shown result, then the
		// same chaining and resume steps as in onResults follow, and no success is counted.
		if (error != null) {
			Log.d(activity.tag, "onEnd error:" + error.getErrorDesc());
			activity.resultString = "识别：" + error.getErrorDesc();
			MscLogActivity.refreshStats(activity);
			if (!activity.idle) {
				if (MscLogActivity.isNetworkAvailable(activity.context)) {
					activity.handler.sendMessageDelayed(
							activity.handler.obtainMessage(2), 2000);
				} else {
					activity.idle = true;
					activity.handler.sendEmptyMessage(5);
				}
			}
			if (activity.idle) {
				activity.handler.post(new ResumeOnErrorRunnable(this));
			}
		} else {
			Log.d(activity.tag, "onEnd suss");
		}
	}

	public final void onEvent(int arg1, int arg2, int arg3, String sid) {
		Log.v(activity.tag, "sid:" + sid);
		Log.v(activity.tag, "arg2:" + arg3);
	}

	public final void onVolumeChanged(int v) {
	}
}
