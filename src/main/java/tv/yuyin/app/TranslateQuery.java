/*
 * Takes text to translate from an explicit argument or from the first object's name tag. In one
 * view state it only shows that text as a prompt. Otherwise, when translation is supported, it
 * sends the text as a JSON query in a GET request, and TranslateResponseListener turns the reply
 * into a result message. process() does nothing; translate() is the entry point and stores the
 * context the listener uses later.
 */
package tv.yuyin.app;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.HttpRequest;

public final class TranslateQuery extends ActionHandler {
	private String objectName = "";
	/**
	 * Read from a system property when the object is built, with a fallback; query parameters are
	 * appended straight after the trailing question mark.
	 */
	private String endpoint = System.getProperty("tv.yuyin.isap.server", "http://api.example") + "/service/isap?";
	Context context;
	
	@Override
	public void process(Context context, Element element, List items) {
	}

	public void translate(Context context, Element element, String originArg) {
		this.context = context;
		this.objectName = "";
		
		// A non-empty originArg takes priority over the XML; if neither supplies text, objectName
		// stays empty and that empty text is still shown or sent.
		if (!TextUtils.isEmpty(originArg))
			this.objectName = originArg;
		else if (element.getElementsByTagName("object").getLength() > 0) {
			Element item = (Element) element.getElementsByTagName("object")
					.item(0);
			if (item.getElementsByTagName("name").getLength() > 0)
				this.objectName = ((Element) item.getElementsByTagName("name")
						.item(0)).getTextContent();
		}

		// In view state 4097 the text is only shown as a prompt and no request is made.
		if (XiriCore.getInstance(this.context).getViewState() == 4097) {
			XiriCore.getInstance(this.context).showPrompt(this.objectName);
		}
		else {
			XiriCore.getInstance(this.context);
			if (XiriCore.isTranslateSupported()) {
				String original = objectName;
				JSONObject params = new JSONObject();  
				// A JSONException is only printed; the request still goes out with whatever fields
				// were added.
				try {  
					params.put("", "");
					params.put("transLang", "");
					params.put("original", original);
					
				} catch (JSONException e) {  
					e.printStackTrace();  
				}
				// The whole JSON object is URL-encoded into the q parameter, using the
				// single-argument encode that relies on the platform default charset.
				String requestUrl = endpoint + "&appid=YOUR_APP_ID&appKey=YOUR_APP_KEY" +
						"&category=translate&sourceNames=translate&q=" 
						+ URLEncoder.encode(params.toString());
				// The listener holds this object so it can reach context when the response
				// arrives.
				HttpRequest request = new HttpRequest();
				request.open("GET", requestUrl, new TranslateResponseListener(this));
				request.send(null);
			} else {
				XiriCore.getInstance(this.context).showResult(
						"未检测到支持翻译功能的遥控器", 4);
			}

		}
	}
}
