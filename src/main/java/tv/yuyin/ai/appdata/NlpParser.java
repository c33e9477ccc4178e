/*
 * Turns one spoken request into queued actions. parseNlpText parses the engine's XML into a
 * Document, records the raw text in resultText and the request token in currentToken, drops stale
 * queued messages, and posts a ParseRequest to workHandler. dispatchResult receives a map from
 * scene name to that scene's result element. It sorts the scenes into strong, normal and weak
 * lists by name and intention, then walks a fixed priority cascade. The cascade continues through
 * dispatchDialogOrAsk and dispatchDefaultResponse until a branch returns, usually after queuing
 * one entry. searchApps instead maps a single result's focus element to one result code.
 */
package tv.yuyin.ai.appdata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tv.yuyin.smartcontrol.SmartControlManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * Turns the speech engine's XML result into actions. dispatchResult and its two follow-on methods
 * never send anything themselves. They only append MessageHolder entries to pendingActions: what 1
 * carries a Message plus its target handler, while what 2 and what 3 carry an Intent. searchApps,
 * startScene and endScene post to intentHandler directly instead.
 */
public final class NlpParser {
	/**
	 * Context used for every singleton lookup (XiriCore, XiriManager, TopActivityMonitor,
	 * SmartControlManager), for the PackageManager during app-name matching, and for this
	 * package's own name placed in outgoing intents.
	 */
	Context context;
	/**
	 * Token of the newest request, written by parseNlpText. Many intent-building branches of the
	 * dispatch methods compare request.token against it and skip queuing when a newer request has
	 * replaced it; branches that queue result codes or DISPATCH_RESULT messages do not compare.
	 */
	int currentToken;
	SessionListener callback;
	/**
	 * Receives MSG_PLAY, MSG_RESULT, MSG_PREPARE, MSG_SAY and MSG_CONTINUE messages. parseNlpText
	 * clears its queued play, stop, continue and 65537 messages at the start of each request, so
	 * anything still waiting from the previous request is dropped.
	 */
	Handler intentHandler;
	/**
	 * Target of every DISPATCH_RESULT message; the message obj is always a ParseContext carrying
	 * the request, the scene and the chosen result element in its xml field.
	 */
	private Handler resultHandler;
	/**
	 * Receives the MSG_PROCESS message that carries each ParseRequest. parseNlpText calls
	 * removeMessages and obtainMessage on it, so it must be non-null before the first call to
	 * parseNlpText.
	 */
	Handler workHandler;
	/**
	 * Raw text of the latest request, or the parse-error text when XML parsing failed. ASK intents
	 * and endScene copy it, so it always reflects the request most recently given to parseNlpText,
	 * not necessarily the one being dispatched.
	 */
	String resultText;
	/**
	 * Exact keycode strings filled once in the constructor; membership is plain String equality,
	 * so case and zero padding must match the engine's output.
	 */
	private HashSet knownKeycodes;

	/**
	 * Builds both handlers before anything else so that they exist when the worker thread starts;
	 * the LooperThread receives this instance and is started as the constructor's final step,
	 * after every field set here is in place.
	 */
	public NlpParser(Context context, SessionListener callback) {
		this.context = context;
		this.callback = callback;
		this.intentHandler = new ActionHandler(this);
		this.resultHandler = new ResultHandler(this);
		// Each entry is a literal string taken exactly as the engine reports keycodes; adding a
		// code here does not change any routing in searchApps or dispatchResult, which test
		// keycodes with their own literal comparisons.
		this.knownKeycodes = new HashSet();
		this.knownKeycodes.add("KON00001");
		this.knownKeycodes.add("KON00002");
		this.knownKeycodes.add("KON00003");
		this.knownKeycodes.add("KON00004");
		this.knownKeycodes.add("KON00005");
		this.knownKeycodes.add("KON00007");
		this.knownKeycodes.add("KON00008");
		this.knownKeycodes.add("KON00009");
		this.knownKeycodes.add("KON00010");
		this.knownKeycodes.add("KON00011");
		this.knownKeycodes.add("KON00012");
		this.knownKeycodes.add("KON00014");
		this.knownKeycodes.add("KON00036");
		this.knownKeycodes.add("KON00037");
		this.knownKeycodes.add("KON00038");
		this.knownKeycodes.add("KON00039");
		this.knownKeycodes.add("KON00040");
		this.knownKeycodes.add("KON00041");
		this.knownKeycodes.add("KON00042");
		this.knownKeycodes.add("KON00045");
		this.knownKeycodes.add("KON00046");
		this.knownKeycodes.add("KON00047");
		this.knownKeycodes.add("KON00048");
		this.knownKeycodes.add("KON00058");
		this.knownKeycodes.add("KON00063");
		this.knownKeycodes.add("KON00064");
		this.knownKeycodes.add("KON00065");
		this.knownKeycodes.add("KON00067");
		this.knownKeycodes.add("KON00068");
		this.knownKeycodes.add("KON00072");
		this.knownKeycodes.add("KON00073");
		this.knownKeycodes.add("KON00074");
		this.knownKeycodes.add("KON00077");
		this.knownKeycodes.add("KON00086");
		this.knownKeycodes.add("KON00091");
		this.knownKeycodes.add("KON00093");
		this.knownKeycodes.add("KON00101");
		this.knownKeycodes.add("KON00103");
		this.knownKeycodes.add("KON00105");
		this.knownKeycodes.add("KON00106");
		this.knownKeycodes.add("KON00107");
		this.knownKeycodes.add("KON00108");
		this.knownKeycodes.add("KON00111");
		this.knownKeycodes.add("KON00114");
		this.knownKeycodes.add("KON00128");
		this.knownKeycodes.add("KON00129");
		this.knownKeycodes.add("KON00133");
		this.knownKeycodes.add("KON00134");
		this.knownKeycodes.add("KON00158");
		this.knownKeycodes.add("KON00180");
		this.knownKeycodes.add("KON00181");
		this.knownKeycodes.add("KON00182");
		this.knownKeycodes.add("KON00203");
		this.knownKeycodes.add("KON00204");
		this.knownKeycodes.add("KON00212");
		this.knownKeycodes.add("KON00213");
		this.knownKeycodes.add("KON00220");
		this.knownKeycodes.add("KON00232");
		this.knownKeycodes.add("KON00233");
		this.knownKeycodes.add("KON00234");
		this.knownKeycodes.add("KON00235");
		this.knownKeycodes.add("KON00236");
		
		this.knownKeycodes.add("KON00240");
		this.knownKeycodes.add("KON00241");

		this.knownKeycodes.add("KON00250");

		// Starting the thread last means it sees the handlers and keycode set already assigned.
		new Thread(new LooperThread(this)).start();
	}

	/**
	 * Copies a JSON semantic result into Intent extras. For
	 * {"semantic":{"slots":{"id":"A","info":{"k":"v"}}}} the intent gets _command "A" and k "v". A
	 * result without semantic, or semantic without slots, gives an intent with no extras. Because
	 * info is written after _command, an info key named _command replaces the id value.
	 */
	Intent buildSemanticIntent(JSONObject result) {
		Intent intent = new Intent();
		JSONObject semantic = result.optJSONObject("semantic");
		if (semantic != null) {
			Logger.log(logTag, "semObj:" + semantic.toString());
			JSONObject slots = semantic.optJSONObject("slots");
			if (slots != null) {
				Logger.log(logTag, "slotsObj:" + slots.toString());
				// optString returns an empty string, not null, when id is absent, so _command is
				// then present but empty.
				String command = slots.optString("id");
				Logger.log(logTag, "cmdKey:" + command);
				intent.putExtra("_command", command);
				JSONObject info = slots.optJSONObject("info");
				if (info != null) {
					// Every info value goes through optString, so numbers and nested objects
					// arrive as their string form; key order follows the JSONObject's own
					// iteration order.
					Iterator<String> keys = info.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = info.optString(key);
						Logger.log(logTag, "value_key:" + key);
						Logger.log(logTag, "value:" + value);
						intent.putExtra(key, value);
					}
				}
			}
		}
		return intent;
	}

	/**
	 * Collects each app's local and global data objects into one array. An app with both adds two
	 * entries, one with only local data adds one; for two such apps the result has three. Order
	 * follows HashMap iteration, not insertion. A null map yields an empty array, but every value
	 * in a non-null map must be a non-null CustomAppData or the getLocalData call throws.
	 */
	JSONArray buildLsSetArray(HashMap appMap) {
		JSONArray lsSetArray = new JSONArray();
		if (appMap != null) {
			Iterator iterator = appMap.keySet().iterator();
			while (iterator.hasNext()) {
				String pkgName = (String)iterator.next();
				CustomAppData appData = (CustomAppData)appMap.get(pkgName);
				JSONObject lsSet = appData.getLocalData();
				if (lsSet != null) {
					lsSetArray.put(lsSet);
				}
				JSONObject extraLsSet = appData.getGlobalData();
				if (extraLsSet != null) {
					lsSetArray.put(extraLsSet);
				}
			}
		}
		Logger.log(logTag, "lsSetArray:" + lsSetArray.toString());
		return lsSetArray;
	}

	/**
	 * Posts immediately rather than through pendingActions: arg1 carries the result code and obj
	 * the element (or other payload) that the handler will act on.
	 */
	private void sendResult(int code, Object result) {
		Message msg = this.intentHandler.obtainMessage(MSG_RESULT);
		msg.arg1 = code;
		msg.obj = result;
		this.intentHandler.sendMessage(msg);
	}

	/**
	 * Routes one result element by the text of its first focus element. Most branches post exactly
	 * one MSG_RESULT through sendResult; the video episode branch posts MSG_PLAY, two cmd keycodes
	 * post MSG_PREPARE, and a cmd result whose object lacks a keycode element posts nothing.
	 * Posting happens at once, without comparing the request token against currentToken.
	 */
	void searchApps(ParseRequest request, SceneData scene, Element result) {
		int liveCount = 0;
		Logger.log(logTag, "searchApps");
		String text = request.text;
		boolean tvBack = request.tvBack;
		// Requires at least one focus element; with none, item(0) is null and getTextContent
		// throws.
		String focus = ((Element)result.getElementsByTagName("focus").item(0)).getTextContent();
		Logger.log(logTag, "searchApps focus=" + focus);
		if ("air_control".equals(focus)) {
			sendResult(CODE_AIR_CONTROL, result);
		} else if ("translation".equals(focus)) {
			sendResult(CODE_TRANSLATION, result);
		} else if ("video".equals(focus)) {
			// parseEpisodeIndex returns -1 when it sees any unexpected child, so only a positive
			// parsed episode or season number takes this branch, and only when the scene
			// registered an $P(_EPISODE) command.
			int episode = parseEpisodeIndex(result);
			if (episode > 0 && scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_EPISODE)")) {
				Intent msgIntent = new Intent();
				msgIntent.putExtra("_action", "INDEX");
				msgIntent.putExtra("index", episode);
				msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_EPISODE)"));
				msgIntent.putExtra("_scene", scene.getScene());
				msgIntent.setPackage(scene.getSceneId());
				msgIntent.putExtra("_objhash", scene.getSource());
				msgIntent.putExtra("_token", request.token);
				// Goes straight to intentHandler as MSG_PLAY with the episode number as the index
				// extra; the package comes from the scene id so the scene's owner receives it.
				Message msg = this.intentHandler.obtainMessage(MSG_PLAY);
				msg.obj = msgIntent;
				this.intentHandler.sendMessage(msg);
			} else {
				// A look_back operation on the first action wins over every name and category
				// check below and ends the method with a playback code.
				if (result.getElementsByTagName("action").getLength() > 0) {
					Element actionElement = (Element)result.getElementsByTagName("action").item(0);
					if (actionElement.getElementsByTagName("operation").getLength() > 0
							&& "look_back".equals(((Element)actionElement.getElementsByTagName("operation").item(0)).getTextContent())) {
						sendResult(CODE_PLAYBACK, result);
						return;
					}
				}
				// Both fields default to empty strings, so the later emptiness test treats a
				// missing element and an empty one alike.
				String nameOrig = "";
				String name = result.getElementsByTagName("name") != null && result.getElementsByTagName("name").getLength() > 0
						? result.getElementsByTagName("name").item(0).getTextContent() : "";
				if (result.getElementsByTagName("name_orig") != null
						&& result.getElementsByTagName("name_orig").getLength() > 0) {
					nameOrig = result.getElementsByTagName("name_orig").item(0).getTextContent();
				}
				// Counts categories whose text is 直播 (live) or 转播 (rebroadcast). Order matters: a
				// non-empty name or name_orig returns fallback first. Otherwise categories [直播,
				// 转播] give liveCount 2, equal to the total, so CODE_LIVE; [直播, another] give 1 of
				// 2, so CODE_MULTI; none live fall through to CODE_FALLBACK.
				if (result.getElementsByTagName("object").getLength() > 0) {
					Element objectElement = (Element)result.getElementsByTagName("object").item(0);
					if (objectElement.getElementsByTagName("category").getLength() > 0) {
						NodeList categories = objectElement.getElementsByTagName("category");
						for (int i = 0; i < categories.getLength(); i++) {
							Element categoryElement = (Element)categories.item(i);
							if ("直播".equals(categoryElement.getTextContent())
									|| "转播".equals(categoryElement.getTextContent())) {
								liveCount++;
							}
						}
						if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(nameOrig)) {
							sendResult(CODE_FALLBACK, result);
							return;
						}
						if (liveCount == categories.getLength()) {
							sendResult(CODE_LIVE, result);
							return;
						}
						if (liveCount > 0) {
							sendResult(CODE_MULTI, result);
							return;
						}
					}
				}
				// Reached when there is no object, no category, or no live category; the video
				// result is sent back as a generic fallback.
				sendResult(CODE_FALLBACK, result);
			}
		} else if ("tvchannel".equals(focus)) {
			// Any category under the first object means several channels may match, so CODE_MULTI;
			// otherwise the request's tvBack flag chooses playback over live.
			if (result.getElementsByTagName("object").getLength() > 0 && ((Element)result.getElementsByTagName("object")
					.item(0)).getElementsByTagName("category").getLength() > 0) {
				sendResult(CODE_MULTI, result);
			} else if (tvBack) {
				sendResult(CODE_PLAYBACK, result);
			} else {
				sendResult(CODE_LIVE, result);
			}
		} else if ("epg".equals(focus)) {
			// The branches form an else-if chain: when an action exists, only look_back matters
			// and the date is never examined. The date test runs only when there is no action but
			// the first object has a name and a datetime element exists.
			if (result.getElementsByTagName("action").getLength() > 0) {
				Element actionElement = (Element)result.getElementsByTagName("action").item(0);
				if (actionElement.getElementsByTagName("operation").getLength() > 0
						&& "look_back".equals(((Element)actionElement.getElementsByTagName("operation").item(0)).getTextContent())) {
					sendResult(CODE_PLAYBACK, result);
					return;
				}
			} else if (result.getElementsByTagName("object").getLength() > 0
					&& ((Element)result.getElementsByTagName("object").item(0)).getElementsByTagName("name").getLength() > 0
					&& result.getElementsByTagName("datetime").getLength() > 0) {
				Element datetimeElement = (Element)result.getElementsByTagName("datetime").item(0);
				if (datetimeElement.getElementsByTagName("date").getLength() > 0) {
					String date = ((Element)datetimeElement.getElementsByTagName("date").item(0)).getTextContent();
					long time = 0L;
					try {
						// The date is parsed as yyyy-MM-dd at local midnight, so today's date also
						// counts as earlier than the current time and goes to fallback. A parse
						// failure leaves time at 0, which is also earlier, so unparseable dates go
						// to fallback too.
						time = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
					} catch (Exception e) {}
					if (time < System.currentTimeMillis()) {
						sendResult(CODE_FALLBACK, result);
						return;
					}
				}
			}
			// Every epg result that did not return above, including an action that is not
			// look_back, ends as CODE_MULTI.
			sendResult(CODE_MULTI, result);
		} else if ("weather".equals(focus)) {
			// The weather flag is set on XiriManager before the result is posted, so it is already
			// on when the handler processes the message.
			XiriManager.getInstance(this.context).setWeatherQuery(true);
			sendResult(CODE_WEATHER, result);
		} else if ("stock".equals(focus)) {
			sendResult(CODE_STOCK, result);
		} else if ("app".equals(focus)) {
			// Only the first category of the first object is read: 回看 (look back) gives playback,
			// 直播 (live) gives live, anything else including no category gives CODE_APP.
			if (result.getElementsByTagName("object").getLength() > 0) {
				Element objectElement = (Element)result.getElementsByTagName("object").item(0);
				if (objectElement.getElementsByTagName("category").getLength() > 0) {
					String category = ((Element)objectElement.getElementsByTagName("category").item(0)).getTextContent();
					if ("回看".equals(category)) {
						sendResult(CODE_PLAYBACK, result);
						return;
					}
					if ("直播".equals(category)) {
						sendResult(CODE_LIVE, result);
						return;
					}
				}
			}
			sendResult(CODE_APP, result);
		} else if ("cinemas".equals(focus)) {
			sendResult(CODE_CINEMA, result);
		} else if ("dialog".equals(focus)) {
			// Only a first-object topic of exactly namecard changes the code; every other dialog
			// result is sent as CODE_DIALOG.
			if (result.getElementsByTagName("object").getLength() > 0) {
				Element objectElement = (Element)result.getElementsByTagName("object").item(0);
				if (objectElement.getElementsByTagName("topic").getLength() > 0
						&& "namecard".equals(((Element)objectElement.getElementsByTagName("topic").item(0)).getTextContent())) {
					sendResult(CODE_NAMECARD, result);
					return;
				}
			}
			sendResult(CODE_DIALOG, result);
		} else if ("cookbook".equals(focus)) {
			sendResult(CODE_COOKBOOK, result);
		} else if ("flight".equals(focus)) {
			sendResult(CODE_FLIGHT, result);
		} else if ("train".equals(focus)) {
			sendResult(CODE_TRAIN, result);
		} else if ("map".equals(focus)) {
			sendResult(CODE_MAP, result);
		} else if ("merchandise".equals(focus)) {
			sendResult(CODE_MERCHANDISE, result);
		} else if ("music".equals(focus)) {
			// Text beginning with 我想唱, 我要唱 or 唱 (phrases about singing), or the specific
			// foreground package compared here, sends CODE_MUSIC_APP; all other music results send
			// CODE_MUSIC. request.text must be non-null here.
			if (!text.startsWith("我想唱") && !text.startsWith("我要唱") && !text.startsWith("唱")
					&& !"com.iflytek.aichang.tv".equals(TopActivityMonitor.getInstance(this.context).getTopPackage())) {
				sendResult(CODE_MUSIC, result);
			} else {
				sendResult(CODE_MUSIC_APP, result);
			}
		} else if ("other".equals(focus)) {
			// For an action with no channel element the checks run in a fixed order: foreground
			// package, then topScene music, then topScene cookbook, then any object element, and
			// only if all fail is a synthetic video query built from the raw text. Results without
			// an action, or with a channel other than the two literal values below, end as
			// CODE_OTHER.
			if (result.getElementsByTagName("action").getLength() > 0) {
				Element actionElement = (Element)result.getElementsByTagName("action").item(0);
				if (actionElement.getElementsByTagName("channel").getLength() <= 0) {
					if ("com.iflytek.aichang.tv".equals(TopActivityMonitor.getInstance(this.context).getTopPackage())) {
						sendResult(CODE_MUSIC_APP, result);
						return;
					}
					if ("music".equals(request.topScene)) {
						sendResult(CODE_MUSIC, result);
						return;
					}
					if ("cookbook".equals(request.topScene)) {
						sendResult(CODE_COOKBOOK, result);
						return;
					}
					if (result.getElementsByTagName("object") != null
							&& result.getElementsByTagName("object").getLength() != 0) {
						sendResult(CODE_FALLBACK, result);
						return;
					}
					try {
						// Builds result > focus(video) + object > name(raw text). The element is
						// never attached to the document as its root, but getElementsByTagName on
						// the element still finds its own descendants, which is all the receiving
						// handler's lookups need.
						Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						Element videoResult = document.createElement("result");
						Element videoFocus = document.createElement("focus");
						videoFocus.setTextContent("video");
						videoResult.appendChild(videoFocus);
						Element object = document.createElement("object");
						Element name = document.createElement("name");
						name.setTextContent(request.text);
						object.appendChild(name);
						videoResult.appendChild(object);
						sendResult(CODE_FALLBACK, videoResult);
						return;
					} catch (ParserConfigurationException e) {
						sendResult(CODE_FALLBACK, result);
						return;
					}
				}
				String channel = ((Element)actionElement.getElementsByTagName("channel").item(0)).getTextContent();
				// An empty channel or this literal value runs the same foreground/topScene checks
				// as the no-channel case but ends in plain fallback rather than the synthetic
				// video query.
				if ("".equals(channel) || "defaut".equals(channel)) {
					if ("com.iflytek.aichang.tv".equals(TopActivityMonitor.getInstance(this.context).getTopPackage())) {
						sendResult(CODE_MUSIC_APP, result);
						return;
					}
					if ("music".equals(request.topScene)) {
						sendResult(CODE_MUSIC, result);
						return;
					}
					if ("cookbook".equals(request.topScene)) {
						sendResult(CODE_COOKBOOK, result);
						return;
					}
					sendResult(CODE_FALLBACK, result);
					return;
				}
			}
			sendResult(CODE_OTHER, result);
		} else if ("website".equals(focus)) {
			sendResult(CODE_WEBSITE, result);
		} else if ("match".equals(focus)) {
			// A match focus is never handled on its own here; it always goes back as fallback.
			sendResult(CODE_FALLBACK, result);
		} else if ("cmd".equals(focus)) {
			// Only the first object's first keycode is read. Codes are compared by exact string in
			// a fixed order of groups, so a code listed in two groups would take the first. An
			// object without a keycode element sends nothing at all; no object sends CODE_UNKNOWN.
			if (result.getElementsByTagName("object").getLength() > 0) {
				Element objectElement = (Element)result.getElementsByTagName("object").item(0);
				if (objectElement.getElementsByTagName("keycode").getLength() > 0) {
					String keycode = ((Element)objectElement.getElementsByTagName("keycode").item(0)).getTextContent();
					if ("KON00036".equals(keycode) || "KON00037".equals(keycode)
							|| "KON00038".equals(keycode) || "KON00039".equals(keycode)
							|| "KON00040".equals(keycode) || "KON00041".equals(keycode)
							|| "KON00042".equals(keycode) || "KON00045".equals(keycode)
							|| "KON00063".equals(keycode) || "KON00064".equals(keycode)
							|| "KON00065".equals(keycode) || "KON00067".equals(keycode)) {
						sendResult(CODE_AIR_CONTROL, result);
					} else if ("KON00072".equals(keycode) || "KON00073".equals(keycode)
							|| "KON00074".equals(keycode) || "KON00077".equals(keycode)
							|| "KON00075".equals(keycode) || "KON00078".equals(keycode)) {
						sendResult(CODE_CMD_DEFAULT, result);
					} else if ("KON00004".equals(keycode) || "KON00005".equals(keycode)
							|| "KON00212".equals(keycode) || "KON00232".equals(keycode)
							|| "KON00003".equals(keycode) || "KON00203".equals(keycode)
							|| "KON00204".equals(keycode) || "KON00002".equals(keycode)
							|| "KON00134".equals(keycode) || "KON00181".equals(keycode)
							|| "KON00233".equals(keycode) || "KON00182".equals(keycode)
							|| "KON00180".equals(keycode) || "KON00234".equals(keycode)
							|| "KON00236".equals(keycode) || "KON00235".equals(keycode)
							|| "KON00158".equals(keycode) || "KON00048".equals(keycode)
							|| "KON00103".equals(keycode) || "KON00058".equals(keycode)
							|| "KON00011".equals(keycode) || "KON00162".equals(keycode)
							|| "KON00168".equals(keycode) || "KON00059".equals(keycode)
							|| "KON00060".equals(keycode) || "KON00061".equals(keycode)
							|| "KON00062".equals(keycode) || "KON00186".equals(keycode)
							|| "KON00213".equals(keycode) || "KON00006".equals(keycode)
							|| "KON00007".equals(keycode) || "KON00110".equals(keycode)
							|| "KON00200".equals(keycode) || "KON00050".equals(keycode)) {
						sendResult(CODE_CMD_KEY, result);
					} else if ("KON00220".equals(keycode)) {
						sendResult(CODE_ACTION_X, result);
					} else if ("KON00129".equals(keycode)) {
						sendResult(CODE_LIVE, result);
					} else if ("KON00068".equals(keycode)) {
						sendResult(CODE_SHOW_CMD, result);
					} else if ("KON00001".equals(keycode)) {
						sendResult(CODE_LIVE, result);
					} else if ("KON00095".equals(keycode)) {
						sendResult(CODE_LIVE, result);
					} else if ("KON00152".equals(keycode)) {
						sendResult(CODE_WEBSITE, result);
					} else if ("KON00245".equals(keycode)) {
						// MSG_PREPARE carries only arg1 and no obj; the two keycode branches
						// differ solely in that arg1 value.
						Message msg = this.intentHandler.obtainMessage(MSG_PREPARE);
						msg.arg1 = 65537;
						this.intentHandler.sendMessage(msg);
					} else if ("KON00228".equals(keycode) || "KON00244".equals(keycode)) {
						Message msg = this.intentHandler.obtainMessage(MSG_PREPARE);
						msg.arg1 = 65539;
						this.intentHandler.sendMessage(msg);
					} else if ("KON00240".equals(keycode)) {
						// XiriCore's live and playback states are read at the moment of routing:
						// in either state the result becomes CODE_PLAYBACK, otherwise
						// CODE_UNKNOWN.
						if (!XiriCore.getInstance(this.context).isLiveState() && !XiriCore.getInstance(this.context).isPlaybackState()) {
							sendResult(CODE_UNKNOWN, result);
						} else {
							sendResult(CODE_PLAYBACK, result);
						}
					} else {
						sendResult(CODE_UNKNOWN, result);
					}
				}
			} else {
				sendResult(CODE_UNKNOWN, result);
			}
		} else if ("travelX".equals(focus)) {
			sendResult(CODE_TRAVEL, result);
		} else {
			sendResult(CODE_UNKNOWN, result);
		}
	}

	/**
	 * Resolves each native config file path through AppUtil and initialises both engines; the
	 * return codes are only logged, so a failed init does not stop later calls.
	 */
	void initEngines() {
		int lsopenInit = LSOpen.lsopenInit(AppUtil.getNativeLibraryPath(this.context, "libvitvlsopencfg.so"));
		Logger.log(logTag, "lsopenInit ret:" + lsopenInit);
		int mspkInit = MSPK.mspkInit(AppUtil.getNativeLibraryPath(this.context, "libvitvmspkcfg.so"));
		Logger.log(logTag, "mspkInit ret:" + mspkInit);
	}

	/**
	 * Shuts both engines down in the same order they were initialised; return codes are only
	 * logged.
	 */
	void finiEngines() {
		int lsopenFini = LSOpen.lsopenFini();
		Logger.log(logTag, "lsopenFini ret:" + lsopenFini);
		int mspkFini = MSPK.mspkFini();
		Logger.log(logTag, "mspkFini ret:" + mspkFini);
	}

	/**
	 * Parses the XML, records the raw text and token, clears stale messages and hands a
	 * ParseRequest to workHandler; the real dispatch happens later on that handler, so the
	 * returned string is only the raw text. docXML.getBytes() uses the platform default charset.
	 */
	public final String parseNlpText(Intent intent,
			String docXML, int token,
			HashMap appMap, int mode, String topScene, boolean flag) {
		String rawText = null;
		Document document = null;
		ParseRequest request;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(new ByteArrayInputStream(docXML.getBytes()));
			if (document != null) {
				// The rawtext element must exist. If it is absent, the NullPointerException lands
				// in the catch below, so document stays assigned while rawText becomes the error
				// text, and the request carries a parsed document with replacement text.
				Element rawTextElement = (Element)document.getElementsByTagName("rawtext").item(0);
				rawText = rawTextElement.getTextContent();
			}
		} catch (Exception e1) {
			Logger.log(logTag, "Doc parse exception");
			// The replacement text means the semantic parse failed; it is also what later reaches
			// resultText and the request.
			rawText = "语义解析出错了.";
		}

		// Set before anything else runs, so getResultText already returns this request's text
		// while it is still queued.
		this.resultText = rawText;

		// Both native libraries are loaded on the first call only; the flag prevents a second
		// System.loadLibrary for later requests.
		if (!this.libsLoaded) {
			System.loadLibrary("vitvlsopen");
			System.loadLibrary("vitvmspk");
			this.libsLoaded = true;
		}

		// Change current token.
		this.currentToken = token;

		// Clear pending intent and result messages.
		this.intentHandler.removeMessages(MSG_PLAY);
		this.intentHandler.removeMessages(MSG_STOP);
		this.intentHandler.removeMessages(MSG_CONTINUE);
		// 65537 equals MSG_RESULT, so queued result-code messages from the previous request are
		// dropped too.
		this.intentHandler.removeMessages(65537);

		// Clear info messages to process.
		this.workHandler.removeMessages(MSG_PROCESS);
		// The request snapshot carries everything the worker needs, so later calls to this method
		// cannot change a request already queued.
		request = new ParseRequest(this);
		request.text = rawText;
		request.document = document;
		request.token = token;
		request.appMap = appMap;
		request.intent = intent;
		// At most one flag is set: mode 1 sets modeFirst, 2 modeSecond, 3 tvLive, 4 tvBack. Any
		// other value leaves all four false.
		if (mode == MODE_FIRST)
			request.modeFirst = true;
		else if (mode == MODE_SECOND)
			request.modeSecond = true;
		else if (mode == MODE_THIRD)
			request.tvLive = true;
		else if (mode == MODE_FOURTH)
			request.tvBack = true;

		request.topScene = topScene;
		request.flag = flag;
		// The queue was cleared of MSG_PROCESS just above, so at most this request waits on
		// workHandler when the method returns.
		Message msg = this.workHandler.obtainMessage(MSG_PROCESS);
		msg.obj = request;
		this.workHandler.sendMessage(msg);

		return rawText;
	}

	/**
	 * Picks one action for a request from per-scene results. Early text matches come first (dialog
	 * placeholder, smart control, power on/off, search), then scene pruning, strength ranking,
	 * search-screen filters, live channel, strong scenes, the other and app scenes, and finally
	 * the dialog and default cascades. recognizers is modified in place: match, cinemas and cmd
	 * entries may be removed.
	 */
	final void dispatchResult(ParseRequest request, HashMap recognizers, SceneData scene) {
		ParseContext parseContext = new ParseContext(this);
		parseContext.recognizer = request;
		parseContext.scene = scene;
		Message msg;
		// Text of exactly three dots with a dialog result turns off the static XiriCore.enabled
		// flag and queues the dialog element without any token check.
		if ("...".equals(request.text) && recognizers.containsKey("dialog")) {
			XiriCore.enabled = false;
			parseContext.xml = (Element)recognizers.get("dialog");
			msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
			msg.obj = parseContext;
			MessageHolder holder = new MessageHolder(this);
			holder.what = 1;
			holder.message = msg;
			holder.handler = this.resultHandler;
			this.pendingActions.add(holder);
			return;
		}
		
		// When SmartControlManager reports that it handled the text, nothing is queued for this
		// request.
		if (SmartControlManager.getInstance(this.context).processText(request.text)) {
			return;
		}
		
		// Exact power-on phrases are honoured only if the scene registered $P(_POWER_ON). The
		// return sits inside the token check, so when a newer request has replaced this one, the
		// method falls through to the later checks instead of stopping.
		if (("打开".equals(request.text) || 
				"开".equals(request.text) || 
				"打开电源".equals(request.text) || 
				"开机".equals(request.text) ||
				"开启".equals(request.text) ||
				"启动".equals(request.text)) 
				&& scene != null && scene.getPhraseMap() != null
				&& scene.getPhraseMap().containsKey("$P(_POWER_ON)")) {
			String keyword = request.text;
			Intent msgIntent = new Intent();
			msgIntent.putExtra("keyword", keyword);
			msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_POWER_ON)"));
			msgIntent.putExtra("_scene", scene.getScene());
			msgIntent.setPackage(scene.getSceneId());
			msgIntent.putExtra("_objhash", scene.getSource());
			msgIntent.putExtra("_token", request.token);
			if (this.currentToken == request.token) {
				msg = this.intentHandler.obtainMessage(MSG_PLAY);
				msg.obj = msgIntent;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
				return;
			}
		}
		
		// The same handling for exact power-off phrases with $P(_POWER_OFF); a stale token
		// likewise continues down the cascade.
		if (("关".equals(request.text) || 
				"关闭".equals(request.text) || 
				"关闭电源".equals(request.text) || 
				"关机".equals(request.text) ||
				"关掉".equals(request.text))
				&& scene != null && scene.getPhraseMap() != null
				&& scene.getPhraseMap().containsKey("$P(_POWER_OFF)")) {
			String keyword = request.text;
			Intent msgIntent = new Intent();
			msgIntent.putExtra("keyword", keyword);
			msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_POWER_OFF)"));
			msgIntent.putExtra("_scene", scene.getScene());
			msgIntent.setPackage(scene.getSceneId());
			msgIntent.putExtra("_objhash", scene.getSource());
			msgIntent.putExtra("_token", request.token);
			if (this.currentToken == request.token) {
				msg = this.intentHandler.obtainMessage(MSG_PLAY);
				msg.obj = msgIntent;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
				return;
			}
		}
		
		// For text starting with 搜索 (search) and a scene that registered $P(_SEARCH), the keyword
		// is the text after those two characters; the bare word alone keeps itself as keyword so
		// it is never empty. A stale token again falls through rather than returning.
		if (request != null && !TextUtils.isEmpty(request.text) && request.text.startsWith("搜索") && scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_SEARCH)")) {
			String keyword = "";
			if (request.text.equals("搜索")) {
				keyword = "搜索";
			}
			
			if (TextUtils.isEmpty(keyword)) {
				keyword = request.text.substring(2);
			}
			
			Intent msgIntent = new Intent();
			msgIntent.putExtra("keyword", keyword);
			msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_SEARCH)"));
			msgIntent.putExtra("_scene", scene.getScene());
			msgIntent.setPackage(scene.getSceneId());
			msgIntent.putExtra("_objhash", scene.getSource());
			msgIntent.putExtra("_token", request.token);
			if (this.currentToken == request.token) {
				msg = this.intentHandler.obtainMessage(MSG_PLAY);
				msg.obj = msgIntent;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
				return;
			}
		}
		
		Logger.log(logTag, "getResElementKcloud pObj.topScene:" + request.topScene);
		
		// A video result overrides a match result, so match never competes with video in the
		// ranking below.
		if (recognizers.containsKey("video")
				&& recognizers.containsKey("match")) {
			recognizers.remove("match");
		}
		
		List strongSid = new ArrayList();
		List normalSid = new ArrayList();
		List weekSid = new ArrayList();

		// cinemas is dropped whenever any other scene is present, so it can win only when it is
		// the sole result.
		if (recognizers.size() > 1 && recognizers.containsKey("cinemas")) {
			recognizers.remove("cinemas");
		}
		
		// A cmd result is dropped only when another scene exists and its keycode is one of the
		// five listed; a lookup failure leaves keycode empty and keeps cmd.
		if (recognizers.size() > 1 && recognizers.containsKey("cmd")) {
			boolean isRemove = false;
        	Element cmdElement = (Element)recognizers.get("cmd");
        	String keycode = "";
        	try {
				if (cmdElement.getElementsByTagName("object").getLength() > 0) {
					Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
					if (objectEle.getElementsByTagName("keycode").getLength() > 0) {
						keycode = ((Element)objectEle.getElementsByTagName("keycode").item(0)).getTextContent();
					}
				}
			} catch (Exception e) {
			}
        	if (keycode.equals("KON00096")
        		|| keycode.equals("KON00097")
        		|| keycode.equals("KON00098")
        		|| keycode.equals("KON00099")
        		|| keycode.equals("KON00094")) {
        		isRemove = true;
        	}
        	
        	if (isRemove) {
        		recognizers.remove("cmd");
        	}
		}

		// Ranks each scene. cmd, merchandise, cookbook, epg, travelx, lbs and match are strong
		// whatever their intention. Otherwise clear is strong, unclear is weak, and any other
		// value, including an absent intention element giving an empty string, is normal. For
		// example video(clear), music(no intention) and app(unclear) end in strong, normal and
		// weak respectively.
		for (Iterator iterator = recognizers.keySet().iterator();
				iterator.hasNext(); ) {
			String sceneName = (String)iterator.next();
			Element sceneResult = (Element)recognizers.get(sceneName);
			String intention = "";
			if (sceneResult.getElementsByTagName("intention").getLength() > 0) {
				Element intentionElement = (Element)sceneResult.getElementsByTagName("intention").item(0);
				intention = intentionElement.getTextContent();
			}

			if ("cmd".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("merchandise".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("cookbook".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("epg".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("travelx".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("lbs".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if ("match".equals(sceneName.toLowerCase())) {
				strongSid.add(sceneName);
			} else if (request.text.startsWith("应用")
					|| request.text.startsWith("打开应用")
					|| request.text.startsWith("运行")
					|| request.text.startsWith("启动")) { // 应用意图重点关注
				if ("app".equals(sceneName.toLowerCase())) {
					strongSid.add(sceneName);
				} else if ("clear".equals(intention)) {
					strongSid.add(sceneName);
				} else {
					if (!"unclear".equals(intention)) { // 非clear，非app，非unclear
						if ("merchandise".equals(sceneName)) { // 购买意图进normalSid，非购买进weekSid
							int buyFlag = 0;
							if (sceneResult.getElementsByTagName("action").getLength() > 0) {
								Element actionElement = (Element)sceneResult.getElementsByTagName("action").item(0);
								if (actionElement.getElementsByTagName("operation").getLength() > 0) {
									Element operationElement = (Element)actionElement.getElementsByTagName("operation").item(0);
									String operationStr = operationElement.getTextContent();
									if ("buy".equals(operationStr)) {
										buyFlag ++;
									}
								}
							}
							if (buyFlag != 0) {
								normalSid.add(sceneName);
							} else {
								weekSid.add(sceneName);
							}
						} else {
							normalSid.add(sceneName);
						}
					} else if ("unclear".equals(intention)) {
						weekSid.add(sceneName);
					}
				}
			} else if ("clear".equals(intention)) {
				strongSid.add(sceneName);
			} else if (!"unclear".equals(intention)) {
				if ("merchandise".equals(sceneName)) {
					int buyFlag = 0;
					if (sceneResult.getElementsByTagName("action").getLength() > 0) {
						Element actionElement = (Element)sceneResult.getElementsByTagName("action").item(0);
						if (actionElement.getElementsByTagName("operation").getLength() > 0) {
							Element operationElement = (Element)actionElement.getElementsByTagName("operation").item(0);
							String operationStr = operationElement.getTextContent();
							if ("buy".equals(operationStr)) {
								buyFlag ++;
							}
						}
					}
					if (buyFlag != 0) {
						normalSid.add(sceneName);
					} else {
						weekSid.add(sceneName);
					}
				} else {
					normalSid.add(sceneName);
				}
			} else if ("unclear".equals(intention)) {
				weekSid.add(sceneName);
			}
		}
		
        // The recent activity stands in only when the monitor reports no current top activity.
        String topActivity = TopActivityMonitor.getInstance(this.context).getTopActivity();
        if(TextUtils.isEmpty(topActivity)){
        	topActivity = TopActivityMonitor.getInstance(this.context).getRecentActivity();
        }
        Logger.log(logTag, "topA:" + topActivity);
        // These filter rules apply only when one of the two search activities is on top.
        if ("tv.yuyin.app.video.VideoSearchActivity".equals(topActivity)
        		|| "tv.yuyin.home.search.SearchActivity".equals(topActivity)) {
        	boolean isFilter = false;

    		// isFilter is true when a video result that is not strong has an object carrying
    		// neither name_orig nor name, meaning the result is only filter conditions, such as a
    		// genre with no title.
    		if ( recognizers.containsKey("video") && !strongSid.contains("video") ) {
    			Element videoEle = (Element)recognizers.get("video");
    			if (videoEle.getElementsByTagName("object").getLength() > 0
    					&& (((Element)videoEle.getElementsByTagName("object").item(0)).getElementsByTagName("name_orig").getLength() <= 0) 
						&& ((Element)videoEle.getElementsByTagName("object").item(0)).getElementsByTagName("name").getLength() <= 0) {
    				isFilter = true;
    			} else {
    				isFilter = false;
    			}
    			
    			Logger.log(logTag, "isFilter:" + isFilter);
    		}

        	// Text starting with 筛选 (filter) with any video result, or an isFilter video, sends
        	// the video element as CODE_FILTER without a token check.
        	if ( (recognizers.containsKey("video") && request.text.startsWith("筛选")) || isFilter ) {
        		msg = this.intentHandler.obtainMessage(MSG_RESULT);
    			msg.arg1 = CODE_FILTER;
    			msg.obj =  recognizers.get("video");
    			MessageHolder holder = new MessageHolder(this);
    			holder.what = 1;
    			holder.message = msg;
    			holder.handler = this.intentHandler;
    			this.pendingActions.add(holder);
    			return;
        	}
        	
        	// Reads keycode and location. city_s is preferred, and city is read only when city_s
        	// exists but is empty; province_s is read only when a province element exists, with
        	// province as fallback. Any exception ends the lookups, leaving the remaining values
        	// empty.
        	if (recognizers.containsKey("cmd")) {
        		String city = "";
				String province = "";
				String country = "";
        		Element cmdElement = (Element)recognizers.get("cmd");
            	String keycode = "";
            	try {
    				if (cmdElement.getElementsByTagName("object").getLength() > 0) {
    					Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
    					if (objectEle.getElementsByTagName("keycode").getLength() > 0) {
    						keycode = ((Element)objectEle.getElementsByTagName("keycode").item(0)).getTextContent();
    					}
    					
    					if (objectEle.getElementsByTagName("location").getLength() > 0) {
							Element locationEle = (Element)objectEle.getElementsByTagName("location").item(0);
							if (locationEle.getElementsByTagName("city_s").getLength() > 0) {
								city = ((Element)locationEle.getElementsByTagName("city_s").item(0)).getTextContent();
								if (TextUtils.isEmpty(city)) {
									city = ((Element)locationEle.getElementsByTagName("city").item(0)).getTextContent();
								}
							}

							if (locationEle.getElementsByTagName("province").getLength() > 0) {
								if (locationEle.getElementsByTagName("province_s").getLength() > 0) {
									province  = ((Element)locationEle.getElementsByTagName("province_s").item(0)).getTextContent();
								}
								if (TextUtils.isEmpty(province)) {
									province = ((Element)locationEle.getElementsByTagName("province").item(0)).getTextContent();
								}
							}

							if (locationEle.getElementsByTagName("country").getLength() > 0) {
								country  = ((Element)locationEle.getElementsByTagName("country").item(0)).getTextContent();
							}
						}
    				}
    			} catch (Exception e) {
    			}
            	
            	// For this keycode a synthetic video result is built whose location country is the
            	// first non-empty of country, province and city. It is sent as CODE_FILTER only
            	// when country itself is non-empty; otherwise cmd is moved from the strong to the
            	// weak list and ranking continues.
            	if ("KON00250".equals(keycode)) {
            		cmdElement = null;
            		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            		try {
						Document document = dbfactory.newDocumentBuilder().newDocument();
						Element result = document.createElement("result");
						Element focus = document.createElement("focus");
						focus.setTextContent("video");
						result.appendChild(focus);
						
						Element object = document.createElement("object");
						Element location = document.createElement("location");
						Element countryElement = document.createElement("country");
						if (!TextUtils.isEmpty(country)) {
							countryElement.setTextContent(country);
						} else if (!TextUtils.isEmpty(province)) {
							countryElement.setTextContent(province);
						} else if (!TextUtils.isEmpty(city)) {
							countryElement.setTextContent(city);
						} else {
							countryElement.setTextContent("");
						}
						
						location.appendChild(countryElement);
						object.appendChild(location);
						result.appendChild(object);
						
						cmdElement = result;
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}

            		if (!TextUtils.isEmpty(country)) {
            			if (cmdElement == null) {
            				cmdElement = (Element)recognizers.get("cmd");
            			}
            			
            			msg = this.intentHandler.obtainMessage(MSG_RESULT);
            			msg.arg1 = CODE_FILTER;
            			msg.obj = cmdElement;
            			MessageHolder holder = new MessageHolder(this);
            			holder.what = 1;
            			holder.message = msg;
            			holder.handler = this.intentHandler;
            			this.pendingActions.add(holder);
        				return;
        			} else {
        				strongSid.remove("cmd");
        				weekSid.add("cmd");
        			}
            	} else if ("KON00030".equals(keycode) ||
            			"KON00031".equals(keycode) ||
            			"KON00032".equals(keycode)) {
            		Logger.logValue("topScene", request.topScene);
            		
            		msg = this.intentHandler.obtainMessage(MSG_RESULT);
        			msg.arg1 = CODE_FILTER;
        			msg.obj = cmdElement;
        			MessageHolder holder = new MessageHolder(this);
        			holder.what = 1;
        			holder.message = msg;
        			holder.handler = this.intentHandler;
        			this.pendingActions.add(holder);
    				return;
            	}
        	}
        }
        Log.d(logTag, "L1");
		// In live TV mode a tvchannel result wins over every strong scene, cmd included.
		if(request.tvLive && recognizers.containsKey("tvchannel")) {
			parseContext.xml = (Element)recognizers.get("tvchannel");
			msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
			msg.obj = parseContext;
			MessageHolder holder = new MessageHolder(this);
			holder.what = 1;
			holder.message = msg;
			holder.handler = this.resultHandler;
			this.pendingActions.add(holder);
			return;
		}
		
		// Outside the search screens the same keycode is demoted to weak only when a location
		// element exists with an empty or absent country; with no location element at all, cmd
		// stays strong.
		if (strongSid.size() > 0 && strongSid.contains("cmd")) {
			Element cmdElement = null;
			cmdElement = (Element)recognizers.get("cmd");
        	try {
        		String keycode="";
				if (cmdElement.getElementsByTagName("object").getLength() > 0) {
					Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
					if (objectEle.getElementsByTagName("keycode").getLength() > 0) {
						keycode = ((Element)objectEle.getElementsByTagName("keycode").item(0)).getTextContent();
					}
					
					if ("KON00250".equals(keycode)) {
						if (objectEle.getElementsByTagName("location").getLength() > 0) {
							Element locationEle = (Element)objectEle.getElementsByTagName("location").item(0);
							String country = "";
							if (locationEle.getElementsByTagName("country").getLength() > 0) {
								country  = ((Element)locationEle.getElementsByTagName("country").item(0)).getTextContent();
							}
							
							if (TextUtils.isEmpty(country)) {
								strongSid.remove("cmd");
		        				weekSid.add("cmd");
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		String targetScene = "";
		if (strongSid.size() > 0) {
			// A strong tvchannel result outranks a strong cmd.
			if (strongSid.contains("tvchannel")) {
				parseContext.xml = (Element)recognizers.get("tvchannel");
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}

			// Routes a strong cmd by keycode. Playback, episode, page and select keycodes build
			// intents only when the scene registered the matching phrase command; without it they
			// queue MSG_PLAY with CMD_PLAY_DEFAULT and no obj. Unlike the power and search checks
			// above, these branches return even when the token check fails, so a stale request
			// queues nothing.
			if (strongSid.contains("cmd")) {
				Element cmdElement = null;
				cmdElement = (Element)recognizers.get("cmd");
	        	String keyword = "";
	        	try {
					if (cmdElement.getElementsByTagName("object").getLength() > 0) {
						Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
						if (objectEle.getElementsByTagName("keycode").getLength() > 0) {
							keyword = ((Element)objectEle.getElementsByTagName("keycode").item(0)).getTextContent();
						}
					}
				} catch (Exception e) {
				}
				
				// Without a phrase command this sends a bare MSG_PLAY whose arg1 selects the
				// action; obj is null, so the handler has no intent to forward.
				if ("KON00105".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_START;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00107".equals(keyword) ||
						"KON00049".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_PAUSE;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00008".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "PLAY");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00009".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "PAUSE");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00106".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "FORWARD");
						float hour = 0;
						float minute = 0;
						float second = 0;
						// Reaching here means keyword is non-empty, which only happens when an
						// object element exists, so item(0) is not null.
						Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
						try {
							if (objectEle.getElementsByTagName("hour").getLength() > 0) {
								hour = Float.parseFloat(((Element)objectEle.getElementsByTagName("hour").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("minute").getLength() > 0) {
								minute = Float.parseFloat(((Element)objectEle.getElementsByTagName("minute").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("second").getLength() > 0) {
								second = Float.parseFloat(((Element)objectEle.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {
						}
						
						// Converts the spoken duration to whole seconds: hour 1, minute 2, second
						// 3 gives 120 + 3600 + 3 = 3723. Values parse as floats, so minute 1.5
						// adds 90, and the int cast truncates. A parse failure keeps the fields
						// already read and leaves later ones at 0.
						msgIntent.putExtra("offset", (int)(minute*60 + hour*60*60 + second));
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00108".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "BACKWARD");
						float hour = 0;
						float minute = 0;
						float second = 0;
						Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
						try {
							if (objectEle.getElementsByTagName("hour").getLength() > 0) {
								hour = Float.parseFloat(((Element)objectEle.getElementsByTagName("hour").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("minute").getLength() > 0) {
								minute = Float.parseFloat(((Element)objectEle.getElementsByTagName("minute").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("second").getLength() > 0) {
								second = Float.parseFloat(((Element)objectEle.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {
						}
						
						// Same seconds calculation as the forward case, sent as offset with the
						// BACKWARD action.
						msgIntent.putExtra("offset", (int)(minute*60 + hour*60*60 + second));
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00010".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "RESUME");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00093".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "RESTART");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00111".equals(keyword)
						|| "KON00091".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_EPISODE)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "PREV");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_EPISODE)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00114".equals(keyword) || "KON00092".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_EPISODE)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "NEXT");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_EPISODE)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00101".equals(keyword) ||
						"KON00086".equals(keyword) || 
						"KON00241".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_EPISODE)")) {
						// buildEpisodeIntent reads episode_id from the cmd object; a missing or
						// non-numeric id sends index 0.
						Intent msgIntent = buildEpisodeIntent(cmdElement, scene, request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00014".equals(keyword) ||
						"KON00015".equals(keyword)) {
					// Both keycodes carry an id as the index; the first sends INDEX and the second
					// DESINDEX, under $P(_PAGE).
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PAGE)")) {
						Intent msgIntent = new Intent();
						if ("KON00014".equals(keyword)) {
							msgIntent.putExtra("_action", "INDEX");
						} else if ("KON00015".equals(keyword)) {
							msgIntent.putExtra("_action", "DESINDEX");
						}
						Element objectEl = (Element)cmdElement.getElementsByTagName("object").item(0);
						String idStr = null;
						if (objectEl.getElementsByTagName("id").getLength() > 0) {
							Element idElement = (Element)objectEl.getElementsByTagName("id").item(0);
							idStr = idElement.getTextContent();
						}
						// A missing id leaves idStr null, parseInt throws, and the index stays 0.
						int indexNum = 0;
						try {
							indexNum = Integer.parseInt(idStr);
						} catch (Exception e) {
						}
						msgIntent.putExtra("index", indexNum);
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PAGE)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00133".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_SELECT)")) {
						Intent msgIntent = new Intent();
						int colNum = 0;
						int rowNum;
						// col is parsed before raw. Col 3 with no raw element gives index 3 and
						// row 0; a col that fails to parse gives index 0 and row 0, because the
						// catch only resets the row.
						try {
							Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
							String rowStr = null;
							if (objectEle.getElementsByTagName("raw").getLength() > 0) {
								rowStr = ((Element)objectEle.getElementsByTagName("raw").item(0)).getTextContent();
							}
							String colStr = null;
							if (objectEle.getElementsByTagName("col").getLength() > 0) {
								colStr = ((Element)objectEle.getElementsByTagName("col").item(0)).getTextContent();
							}
							colNum = Integer.parseInt(colStr);
							rowNum = Integer.parseInt(rowStr);
						} catch (Exception e) {
							rowNum = 0;
						}
						// The column goes out as index and the raw value as row.
						msgIntent.putExtra("index", colNum);
						msgIntent.putExtra("row", rowNum);
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_SELECT)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00012".equals(keyword)) {
					// Previous-page action under $P(_PAGE), with no index.
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PAGE)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "PREV");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PAGE)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00013".equals(keyword)) {
					// Next-page action under $P(_PAGE), with no index.
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PAGE)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "NEXT");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PAGE)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00113".equals(keyword)) {
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "SEEK");
						float hour = 0;
						float minute = 0;
						float second = 0;
						Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
						try {
							if (objectEle.getElementsByTagName("hour").getLength() > 0) {
								hour = Float.parseFloat(((Element)objectEle.getElementsByTagName("hour").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("minute").getLength() > 0) {
								minute = Float.parseFloat(((Element)objectEle.getElementsByTagName("minute").item(0)).getTextContent());
							}
							
							if (objectEle.getElementsByTagName("second").getLength() > 0) {
								second = Float.parseFloat(((Element)objectEle.getElementsByTagName("second").item(0)).getTextContent());
							}
							
						} catch (Exception e) {
						}
						
						// Same seconds sum as forward and backward, but sent under the position
						// key with the SEEK action.
						msgIntent.putExtra("position", (int)(minute*60 + hour*60*60 + second));
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00128".equals(keyword)) {
					// Sends the NEXT action under $P(_SELECT) with the parsed id as index and row
					// fixed at 0; a missing or bad id gives index 0.
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_SELECT)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "NEXT");
						Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
						String idStr = null;
						if (objectEle.getElementsByTagName("id").getLength() > 0) {
							Element idElement = (Element)objectEle.getElementsByTagName("id").item(0);
							idStr = idElement.getTextContent();
						}
						int indexNum = 0;
						try {
							indexNum = Integer.parseInt(idStr);
						} catch (Exception e) {}
						msgIntent.putExtra("index", indexNum);
						msgIntent.putExtra("row", 0);
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_SELECT)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_PLAY);
						msg.arg1 = CMD_PLAY_DEFAULT;
						msg.obj = null;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00046".equals(keyword) ||
						"KON00047".equals(keyword)) {
					// The request's tvBack flag chooses CODE_PLAYBACK over CODE_LIVE; both send
					// the cmd element without a token check.
					if (request.tvBack) {
						msg = this.intentHandler.obtainMessage(MSG_RESULT);
						msg.arg1 = CODE_PLAYBACK;
						msg.obj =  cmdElement;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_RESULT);
						msg.arg1 = CODE_LIVE;
						msg.obj =  cmdElement;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00129".equals(keyword)) {
					// With topScene dispatcher the raw text itself is sent as CODE_DISPATCH;
					// otherwise the cmd element goes as CODE_LIVE.
					if ("dispatcher".equals(request.topScene)) {
						msg = this.intentHandler.obtainMessage(MSG_RESULT);
						msg.arg1 = CODE_DISPATCH;
						msg.obj =  request.text;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					} else {
						msg = this.intentHandler.obtainMessage(MSG_RESULT);
						msg.arg1 = CODE_LIVE;
						msg.obj =  cmdElement;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.intentHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00239".equals(keyword)) {
					msg = this.intentHandler.obtainMessage(MSG_RESULT);
					msg.arg1 = CODE_MULTI;
					msg.obj =  cmdElement;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
					return;
				} else if ("KON00001".equals(keyword)) {
					// This keycode skips the phrase checks and hands the cmd element straight to
					// resultHandler.
					parseContext.xml = (Element)recognizers.get("cmd");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				} else if ("KON00011".equals(keyword)) {
					// With $P(_PLAY) registered the EXIT action goes to the scene; otherwise the
					// cmd element is handed to resultHandler like any generic command.
					if (scene != null && scene.getPhraseMap() != null && scene.getPhraseMap().containsKey("$P(_PLAY)")) {
						Intent msgIntent = new Intent();
						msgIntent.putExtra("_action", "EXIT");
						msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_PLAY)"));
						msgIntent.putExtra("_scene", scene.getScene());
						msgIntent.setPackage(scene.getSceneId());
						msgIntent.putExtra("_objhash", scene.getSource());
						msgIntent.putExtra("_token", request.token);
						if (this.currentToken == request.token) {
							msg = this.intentHandler.obtainMessage(MSG_PLAY);
							msg.obj = msgIntent;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.intentHandler;
							this.pendingActions.add(holder);
						}
						return;
					} else {
						parseContext.xml = (Element)recognizers.get("cmd");
						msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
						msg.obj = parseContext;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.resultHandler;
						this.pendingActions.add(holder);
						return;
					}
				} else if ("KON00004".equals(keyword) ||
						"KON00005".equals(keyword) ||
						"KON00212".equals(keyword) ||
						"KON00232".equals(keyword) ||
						"KON00003".equals(keyword) ||
						"KON00203".equals(keyword) ||
						"KON00204".equals(keyword) ||
						"KON00002".equals(keyword) ||
						"KON00134".equals(keyword) ||
						"KON00181".equals(keyword) ||
						"KON00204".equals(keyword) ||
						"KON00002".equals(keyword) ||
						"KON00233".equals(keyword) ||
						"KON00182".equals(keyword) ||
						"KON00180".equals(keyword) ||
						"KON00234".equals(keyword) ||
						"KON00236".equals(keyword) ||
						"KON00235".equals(keyword) ||
						"KON00158".equals(keyword) ||
						"KON00048".equals(keyword) ||
						"KON00103".equals(keyword) ||
						"KON00058".equals(keyword) ||
						"KON00072".equals(keyword) || 
						"KON00073".equals(keyword) ||
						"KON00077".equals(keyword) ||
						"KON00063".equals(keyword) ||
						"KON00064".equals(keyword) ||
						"KON00065".equals(keyword) ||
						"KON00067".equals(keyword) ||
						"KON00068".equals(keyword) ||
						"KON00036".equals(keyword) ||
						"KON00162".equals(keyword) ||
						"KON00168".equals(keyword) ||
						"KON00059".equals(keyword) ||
						"KON00060".equals(keyword) ||
						"KON00061".equals(keyword) ||
						"KON00062".equals(keyword) ||
						"KON00186".equals(keyword) ||
						"KON00050".equals(keyword)) {
					// The keycodes listed here and all unlisted ones alike end by handing the cmd
					// element to resultHandler, so every strong cmd returns inside this block.
					parseContext.xml = (Element)recognizers.get("cmd");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				} else {
					parseContext.xml = (Element)recognizers.get("cmd");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
			
			// A strong result whose scene name equals the request's topScene wins over video,
			// music and app.
			if(strongSid.contains(request.topScene)){
				parseContext.xml = (Element)recognizers.get(request.topScene);
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}
			
			// Only the first of video, music, app and other present in the strong list is
			// considered; the else-if chain skips the rest.
			if (strongSid.contains("video")) {
				Element videoElement = (Element)recognizers.get("video");
				if (videoElement != null) {
					parseContext.xml = (Element)recognizers.get("video");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			} else if (strongSid.contains("music")) {
				Element musicElement = (Element)recognizers.get("music");
				if (musicElement != null) {
					parseContext.xml = (Element)recognizers.get("music");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			} else if (strongSid.contains("app")) {
				String appAction = "";
				Element appElement = (Element)recognizers.get("app");
				if (appElement != null) {
					if (appElement.getElementsByTagName("action").getLength() > 0) {
						Element actionElement = (Element)appElement.getElementsByTagName("action").item(0);
						if (actionElement.getElementsByTagName("operation").getLength() > 0) {
							Element operationElement = (Element)actionElement.getElementsByTagName("operation").item(0);
							appAction = operationElement.getTextContent();
						}
					}

					// The app result is dispatched when its operation is non-empty and is either
					// not launch, or launch with text starting with an app-launch prefix. A launch
					// without such a prefix, or no operation, sets targetScene to app for the
					// label matching further down.
					if (!TextUtils.isEmpty(appAction) && (((request.text.startsWith("应用") || request.text.startsWith("打开应用")
						|| request.text.startsWith("运行") || request.text.startsWith("启动")) && "launch".equals(appAction))
						|| !"launch".equals(appAction))) {
						parseContext.xml = (Element)recognizers.get("app");
						msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
						msg.obj = parseContext;
						MessageHolder holder = new MessageHolder(this);
						holder.what = 1;
						holder.message = msg;
						holder.handler = this.resultHandler;
						this.pendingActions.add(holder);
						return;
					}
				}
				targetScene = "app";
			} else if (strongSid.contains("other")) {
				targetScene = "other";
			} else {
				// With none of the named scenes, the first strong entry in list order is used;
				// that order follows the HashMap iteration of recognizers.
				Element firstElement = (Element)recognizers.get(strongSid.get(0));
				if (firstElement != null) {
					parseContext.xml = firstElement;
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
		}

		// 只在非强意图中出现的 other 不直接分发
		boolean dispatchOther = true;
		if (TextUtils.isEmpty(targetScene) &&
				(normalSid.contains("other") || weekSid.contains("other"))) {
			targetScene = "other";
			dispatchOther = false;
		}
		// A search operation with $P(_SEARCH) registered sends the whole raw text as keyword, even
		// when other appears only in the normal or weak list.
		if ("other".equals(targetScene)) {
			Element result = (Element)recognizers.get("other");
			String appAction = "";
			if (result.getElementsByTagName("action").getLength() > 0) {
				Element actionElement = (Element)result.getElementsByTagName("action").item(0);
				if (actionElement.getElementsByTagName("operation").getLength() > 0) {
					Element operationElement = (Element)actionElement.getElementsByTagName("operation").item(0);
					appAction = operationElement.getTextContent();
				}
			}

			boolean isSearch = false;
			if (scene != null && scene.getPhraseMap()!=null
					&& scene.getPhraseMap().containsKey("$P(_SEARCH)")) {
				isSearch = true;
			}
			
			if ("search".equals(appAction) && isSearch) {
				String keyword = request.text;
				Intent msgIntent = new Intent();
				msgIntent.putExtra("keyword", keyword);
				msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_SEARCH)"));
				msgIntent.putExtra("_scene", scene.getScene());
				msgIntent.setPackage(scene.getSceneId());
				msgIntent.putExtra("_objhash", scene.getSource());
				msgIntent.putExtra("_token", request.token);
				if (this.currentToken == request.token) {
					msg = this.intentHandler.obtainMessage(MSG_PLAY);
					msg.obj = msgIntent;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				}
				return;
			}
			
			// other is dispatched as a result only when it came from the strong list; when it was
			// weak or normal, control falls through to the scene and app checks below.
			if (dispatchOther) {
				parseContext.xml = (Element)recognizers.get(targetScene);
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}
		}

		Logger.log(logTag, "L2");
		
		// A scene with $P(_RAWTEXT) gets a FILTER intent carrying the raw text, queued as a what 2
		// entry. The method does not return, so a later branch may still queue its own action
		// after it.
		if (scene != null && scene.getPhraseMap()!=null && scene.getPhraseMap().containsKey("$P(_RAWTEXT)")) {
			String keyword = request.text;
			Intent msgIntent = new Intent("com.iflytek.xiri2.scenes.ask.FILTER");
			msgIntent.putExtra("text", keyword);
			msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_RAWTEXT)"));
			msgIntent.putExtra("pkgname", this.context.getPackageName());
			msgIntent.putExtra("_scene", scene.getScene());
			msgIntent.setPackage(scene.getSceneId());
			msgIntent.putExtra("_objhash", scene.getSource());
			msgIntent.putExtra("_token", request.token);
			if (this.currentToken == request.token) {
				MessageHolder holder = new MessageHolder(this);
				holder.what = 2;
				holder.intent = msgIntent;
				this.pendingActions.add(holder);
			}
		}
		
		// The previous feedback list is cleared and replaced by XiriCore's current list on each
		// pass.
		if (pendingFeedback != null) {
			this.pendingFeedback.clear();
		}
		this.pendingFeedback = XiriCore.getInstance(this.context).getFeedbackList(); 
		String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
		// When the foreground package is waiting for feedback, it is removed from the list and a
		// what 3 ASK intent targeted at that package is queued; the cascade then continues.
		if (this.pendingFeedback != null
				&& this.pendingFeedback.size() > 0
				&& this.pendingFeedback.contains(topPackage)) {
			this.pendingFeedback.remove(topPackage);
			Intent askMsgIntent = new Intent("tv.yuyin.global.ASK");
			askMsgIntent.putExtra("text", this.resultText);
			askMsgIntent.putExtra("_token", request.token);
			// The intent also reaches packages in the stopped state.
			askMsgIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			askMsgIntent.setPackage(topPackage);

			MessageHolder holder = new MessageHolder(this);
			holder.what = 3;
			holder.intent = askMsgIntent;
			this.pendingActions.add(holder);
		}
		
		String appAction = "";
		// Runs when the strong-app branch deferred or app is only weak. A non-launch operation
		// dispatches the app result outright. A launch is dispatched when its object has
		// categories, when xiri_info holds a non-empty apps array, or when the spoken name matches
		// an installed app's label.
		if ("app".equals(targetScene)
				|| weekSid.contains("app")) {
			Element appElement = (Element)recognizers.get("app");
			if (appElement != null) {
				if (appElement.getElementsByTagName("action").getLength() > 0) {
					Element actionElement = (Element)appElement.getElementsByTagName("action").item(0);
					if (actionElement.getElementsByTagName("operation").getLength() > 0) {
						Element operationElement = (Element)actionElement.getElementsByTagName("operation").item(0);
						appAction = operationElement.getTextContent();
					}
				}
				
				if ("launch".equals(appAction)) {
					String appName = "";
					if (appElement.getElementsByTagName("object").getLength() > 0) {
						Element objectElement = (Element)appElement.getElementsByTagName("object").item(0);
						if (objectElement.getElementsByTagName("name").getLength() > 0) {
							Element nameElement = (Element)objectElement.getElementsByTagName("name").item(0);
							appName = nameElement.getTextContent();
						}
						NodeList categories = objectElement.getElementsByTagName("category");
						if (categories != null && categories.getLength() > 0) {
							parseContext.xml = (Element)recognizers.get("app");
							msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
							msg.obj = parseContext;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.resultHandler;
							this.pendingActions.add(holder);
							return;
						}
					}
					
					// When xiri_info exists but its JSON is invalid or its apps array is empty,
					// name matching is not tried, because that check sits in the else branch.
					if (appElement.getElementsByTagName("xiri_info").getLength() > 0) {
						Element xiriElement = (Element)appElement.getElementsByTagName("xiri_info").item(0);
						String appInfo = xiriElement.getTextContent();
						JSONArray appObjects = null;
						if (!TextUtils.isEmpty(appInfo)) {
							try {
								JSONObject xiriInfo = new JSONObject(appInfo);
								if (xiriInfo.has("apps")) {
									appObjects = xiriInfo.getJSONArray("apps");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						if (appObjects != null && appObjects.length() > 0) {
							parseContext.xml = (Element)recognizers.get("app");
							msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
							msg.obj = parseContext;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.resultHandler;
							this.pendingActions.add(holder);
							return;
						}
					} else if (!TextUtils.isEmpty(appName)) {
						HashMap appMap = XiriCore.getInstance(this.context).getAppMap();
						if (appMap != null) {
							PackageManager packageManager = this.context.getPackageManager();
							// Checks each package in XiriCore's app map. An exact label match or
							// containment either way dispatches, so a label of Video Player
							// matches a spoken Video. Packages not installed raise
							// NameNotFoundException and are skipped.
							Iterator iterator = appMap.keySet().iterator();
							while(iterator.hasNext()) {
								String pkgName = (String)iterator.next();
								try {
									ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
									String appLabel = (String) packageManager.getApplicationLabel(appInfo);
									Logger.log(logTag, "appname:" + appLabel);
									if (appLabel.equals(appName)) {
										parseContext.xml = (Element)recognizers.get("app");
										msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
										msg.obj = parseContext;
										MessageHolder holder = new MessageHolder(this);
										holder.what = 1;
										holder.message = msg;
										holder.handler = this.resultHandler;
										this.pendingActions.add(holder);
										return;
									} else if (appLabel.contains(appName) || appName.contains(appLabel)) {
										parseContext.xml = (Element)recognizers.get("app");
										msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
										msg.obj = parseContext;
										MessageHolder holder = new MessageHolder(this);
										holder.what = 1;
										holder.message = msg;
										holder.handler = this.resultHandler;
										this.pendingActions.add(holder);
										return;
									} else {
										Logger.log(logTag, "appname:" + appLabel);
									}
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					parseContext.xml = (Element)recognizers.get("app");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
		}

		// Reached when no earlier branch returned; the strength lists are passed on so the later
		// cascades rank with the same grouping.
		dispatchDialogOrAsk(request, recognizers, scene, weekSid, normalSid);
	}

	/**
	 * Second stage of the cascade. A dialog result is returned as CODE_DISPATCH text when topScene
	 * is dispatcher, or dispatched when its topic neither starts with unknown nor equals namecard.
	 * Otherwise, if any package awaits feedback, an untargeted ASK intent is queued before moving
	 * on to dispatchDefaultResponse.
	 */
	private void dispatchDialogOrAsk(ParseRequest request, HashMap recognizers, SceneData scene, List weekSid, List normalSid) {
		ParseContext parseContext = new ParseContext(this);
		parseContext.recognizer = request;
		parseContext.scene = scene;
		Message msg;
		Logger.log(logTag, "L3");
		if(recognizers.containsKey("dialog")) {
			if (("dispatcher".equals(request.topScene))) {
				msg = this.intentHandler.obtainMessage(MSG_RESULT);
				msg.arg1 = CODE_DISPATCH;
				msg.obj =  request.text;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
				return;
			} else {
				Element dialogElement = (Element)recognizers.get("dialog");
				boolean isDialog = false;
				String topic = "";
				if (dialogElement.getElementsByTagName("object").getLength() > 0) {
					Element objectElement = (Element)dialogElement.getElementsByTagName("object").item(0);
					if(objectElement.getElementsByTagName("topic").getLength() > 0){
						Element topicElement = (Element)objectElement.getElementsByTagName("topic").item(0);
						topic = topicElement.getTextContent();
						// Namecard and unknown topics are left for dispatchDefaultResponse, which
						// handles namecard early and unknown near the end.
						if(!topic.startsWith("unknown") && !"namecard".equals(topic)){
							isDialog = true;
						}
					}
				}
				if(isDialog){
					parseContext.xml = (Element)recognizers.get("dialog");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
		}

		Logger.log(logTag, "L4");
		if (pendingFeedback != null) {
			this.pendingFeedback.clear();
		}
		this.pendingFeedback = XiriCore.getInstance(this.context).getFeedbackList(); 
		if (this.pendingFeedback != null
				&& this.pendingFeedback.size() > 0) {
			Logger.log("YJS", "wait feedback.");
			// Unlike the ASK in dispatchResult, no package is set and no package is removed from
			// the list, so this ASK intent is not aimed at any one app.
			Intent askMsgIntent = new Intent("tv.yuyin.global.ASK");
			askMsgIntent.putExtra("text", this.resultText);
			askMsgIntent.putExtra("_token", request.token);
			askMsgIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			MessageHolder holder = new MessageHolder(this);
			holder.what = 3;
			holder.intent = askMsgIntent;
			this.pendingActions.add(holder);
			Logger.log("YJS", "askIntent:" + askMsgIntent.toURI());
		}
		dispatchDefaultResponse(request, recognizers, scene, weekSid, normalSid);
	}

	/**
	 * Last stage. In order: a namecard dialog, a weak or normal result for the topScene, the
	 * scene's search command, the foreground package and topScene rebuilds, a weak video whose
	 * name matches name_orig, a video hint, an unknown-topic dialog, and finally spoken hints that
	 * depend on whether a scene is active.
	 */
	private void dispatchDefaultResponse(ParseRequest request, HashMap recognizers, SceneData scene, List weekSid, List normalSid) {
		ParseContext parseContext = new ParseContext(this);
		parseContext.recognizer = request;
		parseContext.scene = scene;
		Message msg;
		Logger.log(logTag, "L5");
		
		if(recognizers.containsKey("dialog")) {
			if ("dispatcher".equals(request.topScene)) {
				msg = this.intentHandler.obtainMessage(MSG_RESULT);
				msg.arg1 = CODE_DISPATCH;
				msg.obj =  request.text;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
				return;
			} else {
				Element dialogElement = (Element)recognizers.get("dialog");
				boolean isDialog = false;
				String topic = "";
				if (dialogElement.getElementsByTagName("object").getLength() > 0) {
					Element objectElement = (Element)dialogElement.getElementsByTagName("object").item(0);
					if(objectElement.getElementsByTagName("topic").getLength() > 0){
						Element topicElement = (Element)objectElement.getElementsByTagName("topic").item(0);
						topic = topicElement.getTextContent();
						// Only a namecard topic is dispatched here; other dialog topics continue
						// down the cascade.
						if("namecard".equals(topic)){
							isDialog = true;
						}
					}
				}
				if(isDialog){
					parseContext.xml = (Element)recognizers.get("dialog");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
		}
		
		Logger.log(logTag, "L6");
		// A weak or normal result belonging to the request's topScene is dispatched before any
		// generic fallback.
		if(weekSid.contains(request.topScene) || normalSid.contains(request.topScene)){
			Element topElement = (Element)recognizers.get(request.topScene);
			if(topElement != null){
				parseContext.xml = topElement;
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}
		}

		Logger.log(logTag, "L7");
		if (scene != null && scene.getPhraseMap()!=null
				&& scene.getPhraseMap().containsKey("$P(_SEARCH)")) {
			if (normalSid.size() > 0) {
				recognizers.get(normalSid.get(0));
			} else if (weekSid.size() > 0) {
				recognizers.get(weekSid.get(0));
			}
			// The whole raw text is the keyword; the method returns here even when the token check
			// fails, so nothing else is queued.
			String keyword = request.text;
			Intent msgIntent = new Intent();
			msgIntent.putExtra("keyword", keyword);
			msgIntent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_SEARCH)"));
			msgIntent.putExtra("_scene", scene.getScene());
			msgIntent.setPackage(scene.getSceneId());
			msgIntent.putExtra("_objhash", scene.getSource());
			msgIntent.putExtra("_token", request.token);
			if (this.currentToken == request.token) {
				msg = this.intentHandler.obtainMessage(MSG_PLAY);
				msg.obj = msgIntent;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.intentHandler;
				this.pendingActions.add(holder);
			}
			return;
		}
		// Any exception inside this block, such as a failed builder, skips the rest of it silently
		// and continues at the weak-video check.
		try {
			String topPackage = TopActivityMonitor.getInstance(this.context).getTopPackage();
			// For this foreground package, music wins over other; if neither result exists the
			// topScene checks below run.
			if ("com.iflytek.aichang.tv".equals(topPackage)) {
				if(recognizers.get("music") != null){
					parseContext.xml = (Element) recognizers.get("music");					
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}else if(recognizers.get("other") != null){
					parseContext.xml = (Element) recognizers.get("other");					
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
			// Builds result > focus(music), object > name, action > operation(play). The name is
			// the other result's first name element, or the raw text when that is empty or other
			// is absent.
			if ("music".equals(request.topScene)) {
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				Document document = builder.newDocument();
				Element result = document.createElement("result");
				Element focus = document.createElement("focus");
				focus.setTextContent("music");
				result.appendChild(focus);
				Element object = document.createElement("object");
				Element name = document.createElement("name");
				String name_text = "";
				if(recognizers.containsKey("other")){
					Element otherEle = (Element)recognizers.get("other");
					if(otherEle != null 
							&& otherEle.getElementsByTagName("name") != null
							&& otherEle.getElementsByTagName("name").getLength() > 0){
						name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(name_text)){
						name_text = request.text;
					}
				}else{
					name_text = request.text;
				}
				name.setTextContent(name_text);
				object.appendChild(name);
				result.appendChild(object);
				Element action = document.createElement("action");
				Element operation = document.createElement("operation");
				operation.setTextContent("play");
				action.appendChild(operation);
				result.appendChild(action);
				parseContext.xml = result;
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}else if("video".equals(request.topScene)){
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				Document document = builder.newDocument();
				Element result = document.createElement("result");
				Element focus = document.createElement("focus");
				focus.setTextContent("video");
				result.appendChild(focus);
				Element object = document.createElement("object");
				Element name = document.createElement("name");
				name.setTextContent(request.text);
				object.appendChild(name);
				result.appendChild(object);
				parseContext.xml = result;
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			}else if ("shopping".equals(request.topScene)) {
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				Document document = builder.newDocument();
				Element result = document.createElement("result");
				Element focus = document.createElement("focus");
				focus.setTextContent("merchandise");
				result.appendChild(focus);
				Element action = document.createElement("action");
				Element operation = document.createElement("operation");
				operation.setTextContent("buy");
				action.appendChild(operation);
				result.appendChild(action);
				Element object = document.createElement("object");
				Element name = document.createElement("name");
				String name_text = "";
				if(recognizers.containsKey("other")){
					Element otherEle = (Element)recognizers.get("other");
					if(otherEle != null 
							&& otherEle.getElementsByTagName("name") != null
							&& otherEle.getElementsByTagName("name").getLength() > 0){
						name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(name_text)){
						name_text = request.text;
					}
				}else{
					name_text = request.text;
				}
				name.setTextContent(name_text);
				object.appendChild(name);
				result.appendChild(object);
				parseContext.xml = result;
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			} else if ("cookbook".equals(request.topScene)) {
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbfactory.newDocumentBuilder();
				Document document = builder.newDocument();
				Element result = document.createElement("result");
				Element focus = document.createElement("focus");
				focus.setTextContent("cookbook");
				result.appendChild(focus);
				Element object = document.createElement("object");
				Element name = document.createElement("dishName");
				String name_text = "";
				if (recognizers.containsKey("other")) {
					Element otherEle = (Element)recognizers.get("other");
					if (otherEle != null 
							&& otherEle.getElementsByTagName("name") != null
							&& otherEle.getElementsByTagName("name").getLength() > 0) {
						name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
					}
					if (TextUtils.isEmpty(name_text)) {
						name_text = request.text;
					}
				} else {
					name_text = request.text;
				}
				name.setTextContent(name_text);
				object.appendChild(name);
				result.appendChild(object);
				Element action = document.createElement("action");
				Element operation = document.createElement("operation");
				operation.setTextContent("QUERY");
				action.appendChild(operation);
				result.appendChild(action);
				parseContext.xml = result;
				msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
				msg.obj = parseContext;
				MessageHolder holder = new MessageHolder(this);
				holder.what = 1;
				holder.message = msg;
				holder.handler = this.resultHandler;
				this.pendingActions.add(holder);
				return;
			} else if ("stock".equals(request.topScene)) {
				// An existing stock result is dispatched as is; otherwise a stock query is built
				// with the same name rule, the literal category sz, an empty code and operation
				// QUERY.
				if(recognizers.containsKey("stock")){
					parseContext.xml = (Element)recognizers.get("stock");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}else{
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = dbfactory.newDocumentBuilder();
					Document document = builder.newDocument();
					Element result = document.createElement("result");
					Element focus = document.createElement("focus");
					focus.setTextContent("stock");
					result.appendChild(focus);
					Element object = document.createElement("object");
					Element name = document.createElement("name");
					String name_text = "";
					if (recognizers.containsKey("other")) {
						Element otherEle = (Element)recognizers.get("other");
						if (otherEle != null 
								&& otherEle.getElementsByTagName("name") != null
								&& otherEle.getElementsByTagName("name").getLength() > 0) {
							name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
						}
						if (TextUtils.isEmpty(name_text)) {
							name_text = request.text;
						}
					} else {
						name_text = request.text;
					}
					name.setTextContent(name_text);
					object.appendChild(name);
					Element category = document.createElement("category");
					category.setTextContent("sz");
					object.appendChild(category);
					Element code = document.createElement("code");
					code.setTextContent("");
					object.appendChild(code);
					result.appendChild(object);
					Element action = document.createElement("action");
					Element operation = document.createElement("operation");
					operation.setTextContent("QUERY");
					action.appendChild(operation);
					result.appendChild(action);
					parseContext.xml = result;
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
		} catch (Exception e) {
		}
		Log.d(logTag, "L8");
		// A weak video is dispatched when any of its name elements equals name_orig. With no
		// name_orig element, nameOrig is empty, so only an empty name text would match.
		if (weekSid.contains("video")) {
			Element videoEle = (Element)recognizers.get("video");
			if (videoEle != null) {
				String nameOrig = "";
				String name = "";
				if (videoEle.getElementsByTagName("name_orig") != null
						&& videoEle.getElementsByTagName("name_orig").getLength() > 0) {
					nameOrig = videoEle.getElementsByTagName("name_orig").item(0).getTextContent();
				}
				if (videoEle.getElementsByTagName("name") != null) {
					int length = videoEle.getElementsByTagName("name").getLength();
					for (int i = 0; i < length; i++) {
						name = videoEle.getElementsByTagName("name").item(i).getTextContent();
						if (name.equals(nameOrig)) {
							parseContext.xml = (Element)recognizers.get("video");
							msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
							msg.obj = parseContext;
							MessageHolder holder = new MessageHolder(this);
							holder.what = 1;
							holder.message = msg;
							holder.handler = this.resultHandler;
							this.pendingActions.add(holder);
							return;
						}
					}
				}
				if ((!TextUtils.isEmpty(name) || !TextUtils.isEmpty(nameOrig)) && weekSid.size() > 1) {
					weekSid.remove("video");
				}
			}
		}
		Logger.log(logTag, "L9");
		if(recognizers.containsKey("video")){
			Element videoEle = (Element)recognizers.get("video");
			msg = this.intentHandler.obtainMessage(MSG_SAY);
			msg.obj = "你可以说" + ":"+ "我想看"+ AppUtil.buildDescriptionFromXml(videoEle);
			MessageHolder holder = new MessageHolder(this);
			holder.what = 1;
			holder.message = msg;
			holder.handler = this.intentHandler;
			this.pendingActions.add(holder);
			return;
		} else {
			Logger.log(logTag, "L10");
			if(recognizers.containsKey("dialog")){
				boolean isDialog = false;
				Element dialogElement = (Element)recognizers.get("dialog");
				if(dialogElement.getElementsByTagName("object").getLength() > 0){
					Element objectElement = (Element)dialogElement.getElementsByTagName("object").item(0);
					if(objectElement.getElementsByTagName("topic").getLength() > 0){
						Element topicElement = (Element)objectElement.getElementsByTagName("topic").item(0);
						String topic = topicElement.getTextContent();
						// Only topics starting with unknown are dispatched here; namecard and
						// known topics were handled earlier.
						if(topic.startsWith("unknown")){
							isDialog = true;
						}
					}
				}
				if(isDialog){
					parseContext.xml = (Element)recognizers.get("dialog");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
					return;
				}
			}
			Log.d(logTag, "L11");
			// A scene counts as active in live or playback mode, in the two named game topScenes,
			// or when the scene registered $P(_PLAY).
			if (request.tvBack || request.tvLive || "mahjong".equals(request.topScene)
				|| "doudizhu".equals(request.topScene)
				|| (scene != null && scene.getPhraseMap()!=null && scene.getPhraseMap().containsKey("$P(_PLAY)"))) {
				Logger.log(logTag, "在场景中:isTvlive:" + request.tvLive + ",isTvback:" + request.tvBack);
				// The hint names the other result's first name, or the raw text when that is
				// empty.
				if(recognizers.containsKey("other")){
					String name_text = "";
					Element otherEle = (Element)recognizers.get("other");
					if(otherEle != null 
							&& otherEle.getElementsByTagName("name") != null
							&& otherEle.getElementsByTagName("name").getLength() > 0){
						name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(name_text)){
						name_text = request.text;
					}
					
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = "你可以说" + ":"+ "我想看"+ name_text;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				} else if(recognizers.containsKey("video")){
					Element videoEle = (Element)recognizers.get("video");
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = "你可以说" + ":"+ "我想看"+ AppUtil.buildDescriptionFromXml(videoEle);
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				}else if(recognizers.containsKey("dialog")){
					parseContext.xml = (Element)recognizers.get("dialog");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
				} else {
					// When only other scene types remain, describeResults builds the hint from the
					// first of tvchannel, music, app, website and stock it finds.
					String message = describeResults(recognizers);
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = message;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				}

			} else {
				// Outside an active scene the same order applies, with website results dispatched
				// before the describeResults hint.
				if(recognizers.containsKey("other")){
					String name_text = "";
					Element otherEle = (Element)recognizers.get("other");
					if(otherEle != null 
							&& otherEle.getElementsByTagName("name") != null
							&& otherEle.getElementsByTagName("name").getLength() > 0){
						name_text = otherEle.getElementsByTagName("name").item(0).getTextContent();
					}
					if(TextUtils.isEmpty(name_text)){
						name_text = request.text;
					}
					
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = "你可以说" + ":"+ "我想看"+ name_text;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				} else if(recognizers.containsKey("video")){
					Element videoEle = (Element)recognizers.get("video");
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = "你可以说" + ":"+ "我想看"+ AppUtil.buildDescriptionFromXml(videoEle);
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				}else if(recognizers.containsKey("dialog")){
					parseContext.xml = (Element)recognizers.get("dialog");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
				} else if (recognizers.containsKey("website")) {
					parseContext.xml = (Element)recognizers.get("website");
					msg = this.resultHandler.obtainMessage(DISPATCH_RESULT);
					msg.obj = parseContext;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.resultHandler;
					this.pendingActions.add(holder);
				} else {
					String message = describeResults(recognizers);
					msg = this.intentHandler.obtainMessage(MSG_SAY);
					msg.obj = message;
					MessageHolder holder = new MessageHolder(this);
					holder.what = 1;
					holder.message = msg;
					holder.handler = this.intentHandler;
					this.pendingActions.add(holder);
				}
			}
		}
	}

	/**
	 * Builds a spoken hint from the first present of tvchannel, music, app, website and stock.
	 * Music with singer S, category C and name N gives 你可以说:我想听S的CN; with all three empty it ends
	 * in 音乐 (music). A tvchannel result without name or category, or no listed scene at all, gives
	 * 无法理解,能说明白点吗 ("can't understand, please say it more clearly").
	 */
	private static String describeResults(HashMap recognizers) {
		String message = "";
		
		if (recognizers.containsKey("tvchannel")) {
			Element channel = (Element)recognizers.get("tvchannel");
			String name = "";
			String category = "";
			if (channel.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)channel.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
			if (channel.getElementsByTagName("category").getLength() > 0) {
				Element categoryElement = (Element)channel.getElementsByTagName("category").item(0);
				category = categoryElement.getTextContent();
			}
			if (!TextUtils.isEmpty(name)) {
				message += "你可以说" + ":" + "切换到" + name;
			} else if (!TextUtils.isEmpty(category)) {
				message += "你可以说" + ":" + "切换到" + category;
			} else {
				message += "无法理解,能说明白点吗";
			}
		} else if (recognizers.containsKey("music")) {
			Element music = (Element)recognizers.get("music");
			String singer = "";
			String name = "";
			String category = "";
			if (music.getElementsByTagName("singer").getLength() > 0) {
				Element singerElement = (Element)music.getElementsByTagName("singer").item(0);
				singer = singerElement.getTextContent();
			}
			if (music.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)music.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
			if (music.getElementsByTagName("category").getLength() > 0) {
				Element categoryElement = (Element)music.getElementsByTagName("category").item(0);
				category = categoryElement.getTextContent();
			}
			if(!TextUtils.isEmpty(singer)){
				message += "你可以说" + ":" + "我想听" + singer + "的";
			} else {
				message += "你可以说" + ":" + "我想听";
			}
			
			String object = "";
			if (!TextUtils.isEmpty(category)) {
				object = category;
			}
			if (!TextUtils.isEmpty(name)) {
				object += name;
			}
			if (TextUtils.isEmpty(object)) {
				object = "音乐";
			}
			message += "" + object;
		} else if (recognizers.containsKey("app")) {
			Element app = (Element)recognizers.get("app");
			String name = "";
			String category = "";
			if (app.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)app.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
			if (app.getElementsByTagName("category").getLength() > 0) {
				Element categoryElement = (Element)app.getElementsByTagName("category").item(0);
				category =categoryElement.getTextContent();
			}
			// Category and name are joined around 应用 (app) even when empty, so empty values give
			// 你可以说:应用.
			message += "你可以说" + ":" + category +"应用" + name;
		} else if (recognizers.containsKey("website")) {
			Element web = (Element)recognizers.get("website");
			String name = "";
			if (web.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)web.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
			message += "你可以说" + ":" +"浏览" + name;
		} else if (recognizers.containsKey("stock")) {
			Element stock = (Element)recognizers.get("stock");
			String name = "";
			if (stock.getElementsByTagName("name").getLength() > 0) {
				Element nameElement = (Element)stock.getElementsByTagName("name").item(0);
				name = nameElement.getTextContent();
			}
			message += "你可以说" + ":" +"股票" + name;
		} else {
			message += "无法理解,能说明白点吗";
		}
		return message;
	}
	
	/**
	 * Scans the direct children of every object element. A child named episdoe or season sets
	 * result to its integer, or -1 if it does not parse. Any child with another name except
	 * intention returns -1 at once; DOM whitespace text nodes are named #text, so they also return
	 * -1. An object holding only <season>2</season> yields 2; no object elements yield 0.
	 */
	private static int parseEpisodeIndex(Element cmdElement) {
		int index = -1;

		if (cmdElement != null) {
			NodeList objectEles = cmdElement.getElementsByTagName("object");
			if (objectEles != null) {
				String text;
				int result = 0;
				for (int k = 0; k < objectEles.getLength(); ++k) {
					Element objectEle = (Element)objectEles.item(k);
					NodeList children = objectEle.getChildNodes();
					for (int j = 0; j < children.getLength(); ++j) {
						Node node = children.item(j);
						String tagName = node.getNodeName();
						if ("episdoe".equals(tagName) || "season".equals(tagName)) {
							text = node.getTextContent();
							
							result = -1;
							try {
								result = Integer.parseInt(text);
							} catch (Exception e) {}
						} else if (!"intention".equals(tagName)) {
							return index;
						}
					}
				}
				// Later objects overwrite earlier ones, so the last matching child decides the
				// index.
				index = result;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns the first object's first keycode text, or an empty string for a null element, no
	 * object, no keycode or any exception, so callers can compare without null checks.
	 */
	static String getKeycode(Element cmdElement) {
		String keycode = "";
    	try {
			if (cmdElement != null && cmdElement.getElementsByTagName("object").getLength() > 0) {
				Element objectEle = (Element)cmdElement.getElementsByTagName("object").item(0);
				if (objectEle.getElementsByTagName("keycode").getLength() > 0) {
					keycode = ((Element)objectEle.getElementsByTagName("keycode").item(0)).getTextContent();
				}
			}
		} catch (Exception e) {
		}
    	
    	return keycode;
	}

	/**
	 * Raw text of the latest parseNlpText call, or the error text when that parse failed.
	 */
	public final String getResultText() {
		return this.resultText;
	}

	/**
	 * Builds the episode INDEX intent. episode_id is parsed as an int, 0 when missing or invalid.
	 * content must contain an object element and scene must have a non-null phrase map, or this
	 * throws. A missing $P(_EPISODE) entry puts a null _command.
	 */
	static Intent buildEpisodeIntent(Element content, SceneData scene, int recognizerToken) {
		Intent intent = new Intent();
		intent.putExtra("_action", "INDEX");

		int episodeId = 0;
		try {
			Element objectElement = (Element)content.getElementsByTagName("object").item(0);
			String episodeStr = null;
			if (objectElement.getElementsByTagName("episode_id").getLength() > 0) {
				Element episodeIdElement = (Element)objectElement.getElementsByTagName("episode_id").item(0);
				episodeStr = episodeIdElement.getTextContent();
			}
			episodeId = Integer.parseInt(episodeStr);
		} catch (Exception e) {}
		intent.putExtra("index", episodeId);

		intent.putExtra("_command", (String)scene.getPhraseMap().get("$P(_EPISODE)"));
		intent.putExtra("_scene", scene.getScene());
		intent.setPackage(scene.getSceneId());
		intent.putExtra("_objhash", scene.getSource());
		intent.putExtra("_token", recognizerToken);
		return intent;
	}
	
	/**
	 * Forwards an incoming intent to the package named in _package, without a token check; with no
	 * package nothing is sent.
	 */
	public final void startScene(Intent intent) {
		String packageName = intent.getStringExtra("_package");
		// The int _objhash becomes its decimal string, and -1 when absent, so 42 becomes "42"; the
		// putExtra below replaces the int extra with that string under the same key.
		String objHash = ""
				+ intent.getIntExtra("_objhash", -1);
		if (!TextUtils.isEmpty(packageName)) {
			// The received intent names this service; the command goes to the app.
			intent.setComponent(null);
			intent.setPackage(packageName);
			intent.putExtra("_objhash", objHash + "");
			Message msg = this.intentHandler.obtainMessage(MSG_PLAY);
			msg.obj = intent;
			this.intentHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends the raw text to the app named in _pkg under its $P(_RAWTEXT) command. The intent must
	 * have extras, and XiriCore's app map must contain that package, or this throws. text and
	 * exit_text both carry resultText, and the token comes from XiriCore rather than currentToken.
	 */
	public final void endScene(Intent intent) {
		String packageName = intent.getExtras().getString("_pkg");
		Logger.log(logTag, "rawtextContinue pkg:" + packageName);
		if (!TextUtils.isEmpty(packageName)) {
			HashMap appMap = XiriCore.getInstance(this.context).getAppMap();
			CustomAppData appData = (CustomAppData)appMap.get(packageName);
			HashMap commandMap = appData.getCommandMap();
			String command = (String)commandMap.get("$P(_RAWTEXT)");

			// Clearing the component before setting the package redirects the intent to the named
			// app instead of its original target.
			intent.setComponent(null);
			intent.setPackage(packageName);
			intent.putExtra("pkgname", this.context.getPackageName());
			intent.putExtra("_command", command);
			intent.putExtra("text", this.resultText);
			intent.putExtra("exit_text", this.resultText);
			intent.putExtra("_token", XiriCore.getInstance(this.context).getRequestToken());
			Message msg = this.intentHandler.obtainMessage(MSG_CONTINUE);
			msg.obj = intent;
			this.intentHandler.sendMessage(msg);
			Logger.log(logTag, "start other app:" + intent.toURI());
		}
	}

	/**
	 * Tag shared by every log call in this class.
	 */
	String logTag = "NlpParse";

	// Message types.
	private final int MSG_RESULT = 65537;
	/**
	 * Message what values: 65537 through 65542 go to intentHandler, while MSG_PROCESS is used only
	 * on workHandler.
	 */
	private final int MSG_PLAY = 65538;
	private final int MSG_STOP = 65539;
	private final int MSG_CONTINUE = 65540;
	private final int MSG_PREPARE = 65541;
	private final int MSG_SAY = 65542;
	private final int MSG_PROCESS = 69633;

	/**
	 * arg1 values carried by MSG_RESULT messages; each is passed through sendResult or set
	 * directly on the message.
	 */
	private final int CODE_FALLBACK = 65553;
	private final int CODE_LIVE = 65554;
	private final int CODE_PLAYBACK = 65555;
	private final int CODE_MULTI = 65556;
	private final int CODE_APP = 65557;
	private final int CODE_STOCK = 65558;
	private final int CODE_WEATHER = 65559;
	private final int CODE_WEBSITE = 65560;
	private final int CODE_AIR_CONTROL = 65561;
	private final int CODE_CINEMA = 1048848;
	private final int CODE_DIALOG = 1048849;
	private final int CODE_FLIGHT = 1048850;
	private final int CODE_TRAIN = 1048851;
	private final int CODE_MAP = 1048852;
	private final int CODE_MERCHANDISE = 1048853;
	private final int CODE_MUSIC = 1048854;
	private final int CODE_OTHER = 1048855;
	private final int CODE_CMD_DEFAULT = 1048856;
	private final int CODE_CMD_KEY = 1048857;
	private final int CODE_NAMECARD = 1048864;
	private final int CODE_COOKBOOK = 1048865;
	private final int CODE_ACTION_X = 1048866;
	private final int CODE_MUSIC_APP = 1048867;
	private final int CODE_SHOW_CMD = 1048868;
	private final int CODE_TRANSLATION = 1048869;
	private final int CODE_FILTER = 1048870;
	private final int CODE_PLAY_X = 1048871;
	private final int CODE_DISPATCH = 1048872;
	private final int CODE_EXTRA = 1048873;
	private final int CODE_TRAVEL = 1048880;
	private final int CODE_UNKNOWN = 268435457;

	/**
	 * arg1 values for MSG_PLAY messages that carry no intent; obj is null in every use.
	 */
	private final int CMD_PLAY_START = 131073;
	private final int CMD_PLAY_PAUSE = 131074;
	private final int CMD_PLAY_DEFAULT = 131075;

	/**
	 * what value for every message on resultHandler, whose obj is a ParseContext.
	 */
	private final int DISPATCH_RESULT = 20481;

	/**
	 * Compared against the mode argument of parseNlpText to set exactly one request flag.
	 */
	private int MODE_FIRST = 1;
	private int MODE_SECOND = 2;
	private int MODE_THIRD = 3;
	private int MODE_FOURTH = 4;

	/**
	 * Appended to by the dispatch methods in decision order. One request can add a FILTER (what 2)
	 * or ASK (what 3) entry before its final what 1 entry, so a consumer that runs them in order
	 * sees the intents first.
	 */
	List pendingActions = new ArrayList();
	
	/**
	 * Holds the list fetched from XiriCore on the latest pass; it is cleared before being
	 * replaced.
	 */
	private List pendingFeedback;

	/**
	 * Guards the one-time System.loadLibrary calls in parseNlpText.
	 */
	private boolean libsLoaded = false;
}
