package tv.yuyin.nlp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.xiri.ResultNotifier;
import com.iflytek.xiri.TextFeedback;

import org.w3c.dom.Element;

import tv.yuyin.app.DebugLauncher;
import tv.yuyin.util.DebugLog;

/**
 * Handles messages on the looper of the thread that created it and passes each result to
 * nlpParse.mAppExecute. msg.what picks the group and msg.arg1 the action within it. msg.obj holds
 * an Element, an Intent or a String, depending on the case.
 */
class NlpParse$1 extends Handler {
	final NlpParse nlpParse;

	NlpParse$1(NlpParse parse) {
		super();
		this.nlpParse = parse;
	}

	/**
	 * Every message ends with notifyHandled(true), including unknown what values.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65537: {
			
			DebugLog.log(this.nlpParse.TAG, "DO_XML");		
			
			// Any arg1 value not listed here goes to executeDefault. Senders must put an Element
			// in msg.obj for these cases, except the two text cases further down.
			switch (msg.arg1) {				
			
			case 65553:
				this.nlpParse.mAppExecute.executeXml65553((Element) msg.obj);
				break;
			case 65554: {
				DebugLog.log(this.nlpParse.TAG, "DO_DO_TVLIVE");
				this.nlpParse.mAppExecute.executeTvLive((Element) msg.obj);
				break;
			}
			case 65555: {
				DebugLog.log(this.nlpParse.TAG, "DO_TVBACK");
				this.nlpParse.mAppExecute.executeTvBack((Element) msg.obj);
				break;
			}
			case 65556:
				this.nlpParse.mAppExecute.executeXml65556((Element) msg.obj);
				break;
			case 65557:
				this.nlpParse.mAppExecute.executeXml65557((Element) msg.obj);
				break;
			case 65558:
				this.nlpParse.mAppExecute.executeXml65558((Element) msg.obj);
				break;
			case 65559:
				this.nlpParse.mAppExecute.executeXml65559((Element) msg.obj);
				break;
			case 65560:
				this.nlpParse.mAppExecute.executeXml65560((Element) msg.obj);
				break;
			case 65561:
				this.nlpParse.mAppExecute.executeXml65561((Element) msg.obj);
				break;
			case 1048848:
				this.nlpParse.mAppExecute.executeXml1048848((Element) msg.obj);
				break;
			case 1048849:
				this.nlpParse.mAppExecute.executeXml1048849((Element) msg.obj);
				break;
			case 1048850:
				this.nlpParse.mAppExecute.executeXml1048850((Element) msg.obj);
				break;
			case 1048851:
				this.nlpParse.mAppExecute.executeXml1048851((Element) msg.obj);
				break;
			case 1048852:
				this.nlpParse.mAppExecute.executeXml1048852((Element) msg.obj);
				break;
			case 1048853:
				this.nlpParse.mAppExecute.executeXml1048853((Element) msg.obj);
				break;
			case 1048854:
				this.nlpParse.mAppExecute.executeXml1048854((Element) msg.obj);
				break;
			case 1048855:
				this.nlpParse.mAppExecute.executeXml1048855((Element) msg.obj);
				break;
			case 1048856:
				this.nlpParse.mAppExecute.executeXml1048856((Element) msg.obj);
				break;
			case 1048857:
				this.nlpParse.mAppExecute.executeXml1048857((Element) msg.obj);
				break;
			case 1048864:
				this.nlpParse.mAppExecute.executeXml1048864((Element) msg.obj);
				break;
			case 1048865:
				this.nlpParse.mAppExecute.executeXml1048865((Element) msg.obj);
				break;
			case 1048866:
				this.nlpParse.mAppExecute.executeCommand1048866();
				break;
			case 1048867:
				this.nlpParse.mAppExecute.executeXml1048867((Element) msg.obj);
				break;
			case 1048868:
				this.nlpParse.mAppExecute.executeXml1048868((Element) msg.obj);
				break;
			case 1048869:
				this.nlpParse.mAppExecute.executeXmlWithText((Element) msg.obj, "");
				break;
			case 1048870:
				this.nlpParse.mAppExecute.executeXml1048870((Element) msg.obj);
				break;
			case 1048871:
				// In this case msg.obj must be a String, and a null Element is passed instead.
				this.nlpParse.mAppExecute.executeXmlWithText((Element) null, (String) msg.obj);
				break;
			case 1048872:
				this.nlpParse.mAppExecute.executeText((String) msg.obj);
				break;
			default:
				this.nlpParse.mAppExecute.executeDefault();
				break;
			}
		}
			break;
		case 65538: {
			DebugLog.log(this.nlpParse.TAG, "DO_SCENE");
			// The three arg1 values listed here pass a prompt with 3 as the last argument. Any
			// other value passes null and -1.
			if (msg.arg1 == 131073) {
				this.nlpParse.mAppExecute
						.executeScene((Intent) msg.obj, "请指定快进时长，如“快进3分钟”！", 3);
			} else if (msg.arg1 == 131074) {
				this.nlpParse.mAppExecute
						.executeScene((Intent) msg.obj, "请指定快退时长，如“快退3分钟”！", 3);
			} else if (msg.arg1 == 131075) {
				this.nlpParse.mAppExecute.executeScene((Intent) msg.obj,
						"当前界面暂不支持该功能.", 3);
			} else {
				this.nlpParse.mAppExecute.executeScene((Intent) msg.obj, null, -1);
			}
		}
			break;
		case 65539:
			DebugLog.log(this.nlpParse.TAG, "DO_LOCAL");
			this.nlpParse.mAppExecute.executeLocal((Intent) msg.obj);
			break;
		case 65540:
			DebugLog.log(this.nlpParse.TAG, "DO_GLOBAL");
			this.nlpParse.mAppExecute.executeGlobal((Intent) msg.obj);
			break;
		case 65541: {
			DebugLog.log(this.nlpParse.TAG, "DO_DEBUG");
			DebugLauncher debug = new DebugLauncher();
			// msg.arg1 is passed to the debug launcher unchanged.
			debug.launch(this.nlpParse.mContext, msg.arg1);
			break;
		}
		case 65542:
			// msg.obj must be a String; it is shown as text feedback.
			TextFeedback.getInstance(nlpParse.mContext).show((String)msg.obj,3);
			break;
		}
		ResultNotifier.notifyHandled(this.nlpParse.mContext, true);
	}
}
