package tv.yuyin.nlp;

import android.content.Intent;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * A plain holder whose fields are read and written directly, with no checks.
 */
class NlpParse$ParamObj {

	public Document doc;

	public Intent sceneIntent;

	public boolean isTvlive;

	public boolean isTvback;

	public boolean isWeatherScene;

	public String topScene = null;

	public HashMap appMap = null;

	public String rawText;

	public int sceneToken;

	public int pToken;
	
	final NlpParse nlpParse;
	NlpParse$ParamObj(NlpParse parse) {
		this.nlpParse = parse;
	}

}
