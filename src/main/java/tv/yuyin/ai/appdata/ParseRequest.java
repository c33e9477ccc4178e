package tv.yuyin.ai.appdata;

import android.content.Intent;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * One utterance on its way through NlpParser: the recognized text and document, the request token,
 * the scene intent and the installed apps' command data, with the flags that steer the routing.
 */
final class ParseRequest {
	String text;
	Document document;
	int token;
	Intent intent;
	HashMap<String, CustomAppData> appMap;
	boolean modeFirst;
	boolean modeSecond;
	boolean tvLive;
	boolean tvBack;
	String topScene;
	boolean flag;
	boolean translateFlag;
	int sceneParams;
	boolean keycodeFlag;
	boolean hasCmdFlag;
	boolean forceCmd;
	boolean stockFlag;

	final NlpParser owner;

	ParseRequest(NlpParser owner) {
		this.owner = owner;
	}
}
