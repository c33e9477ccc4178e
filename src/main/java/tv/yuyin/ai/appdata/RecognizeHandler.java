/*
 * Handles a parse request for one spoken utterance and routes it to exactly one action through the
 * session's intent handler or callback. A request whose token no longer matches the session's
 * current token is dropped. Whole-text matches against fixed phrase groups come first, and each
 * match short-circuits with a fixed code. Otherwise the document's result elements are indexed by
 * focus, and stock, karaoke and episode shortcuts are tried. After that, scene and global LSOpen
 * matches and the serialized document compete as candidates that MSPK ranks. Engine setup, token
 * checks and pending actions all live in the session that the holder shares.
 */
package tv.yuyin.ai.appdata;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityMonitor;

/**
 * Processes one message type on the handler's looper; all outputs are further messages to the
 * session's intentHandler or calls on the session, never a return value.
 */
final class RecognizeHandler extends Handler {

	/**
	 * Owner whose session carries the shared state read and written here: current token, intent
	 * handler, engines, pending actions and callback.
	 */
	final LooperThread holder;

	RecognizeHandler(LooperThread holder) {
		this.holder = holder;
	}

	/**
	 * Only what 69633 is acted on, and its obj must be a ParseRequest; any other what falls out of
	 * the switch untouched.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// 处理 NLP Result
		switch (msg.what) {

		case 69633 /* NLP_PARSE */: {
			Logger.log(holder.session.logTag, "NLP_PARSE");
			ParseRequest request = (ParseRequest) msg.obj;
			Logger.log(holder.session.logTag, "mToken:"
					+ holder.session.currentToken);
			Logger.log(holder.session.logTag, "paramObj.pToken:"
					+ request.token);

			// A newer request moves currentToken on, so a mismatch marks this result as stale and
			// it is discarded before any side effect.
			if (holder.session.currentToken != request.token) { //非最新的请求，丢弃
				return;
			}

			org.w3c.dom.Document doc = request.document;
			// With no document, the else branch breaks out at once, so neither the phrase table
			// nor the ranking below runs.
			if (doc != null) {
				String text = request.text;
				// The phrase table is one else-if chain tested in order; the first group whose
				// whole text matches sends its code and breaks out of the switch, skipping all
				// later stages. Matching is by equals, so "设置粤语" does not hit the plain "设置"
				// group.
				if (text.equals("翻译") || text.equals("英文翻译")
						|| text.equals("英语翻译") || text.equals("英汉翻译") // 翻译
						|| text.equals("汉英翻译") || text.equals("英中翻译")
						|| text.equals("中英翻译") || text.equals("中英文翻译")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65561;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("中译英") || text.toLowerCase()
						.equals("汉译英")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65568;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("英译中") || text.toLowerCase()
						.equals("英译汉")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65569;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (!request.translateFlag
						&& "translate".equals(request.topScene)) {
					// 启动翻译服务
					Message s = holder.session.intentHandler
							.obtainMessage(65537);
					s.arg1 = 1048871;
					s.obj = text;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("重启")
						|| text.toLowerCase().equals("我要重启")
						|| text.toLowerCase().equals("重启电视")
						|| text.toLowerCase().equals("重启机顶盒") || text
						.toLowerCase().equals("重启盒子")) {
					// 重启
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65560;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.equals(
						"我要在电视上看日志")
						|| text.equals(
								"电视看日志")
						|| text.equals(
								"电视上看日志")
						|| text.equals(
								"电视查看日志")) {
					// 在电视上看日志
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65538;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.equals("设置")
						|| text.equals("打开系统设置")) {
					// 打开系统设置界面
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65540;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("设置广东话")
						|| text.toLowerCase().equals("设置粤语")
						|| text.toLowerCase().equals("设置为广东话")
						|| text.toLowerCase().equals("我想说广东话")
						|| text.toLowerCase().equals("我想讲广东话")
						|| text.toLowerCase().equals("设置为粤语")
						|| text.toLowerCase().equals("我要说广东话")
						|| text.toLowerCase().equals("我要讲广东话")
						|| text.toLowerCase().equals("我要说粤语")
						|| text.toLowerCase().equals("我要讲粤语")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65541;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置普通话")
						|| text.toLowerCase().equals("设置为普通话")
						|| text.toLowerCase().equals("我要说普通话")
						|| text.toLowerCase().equals("我要讲普通话")
						|| text.toLowerCase().equals("我想说普通话")
						|| text.toLowerCase().equals("我想讲普通话")
						|| text.toLowerCase().equals("我要说国语")
						|| text.toLowerCase().equals("我要讲国语")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65542;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置四川话")
						|| text.toLowerCase().equals("设置为四川话")
						|| text.toLowerCase().equals("我要说四川话")
						|| text.toLowerCase().equals("我要讲四川话")
						|| text.toLowerCase().equals("我想讲四川话")
						|| text.toLowerCase().equals("我想说四川话")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65543;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置东北话")
						|| text.toLowerCase().equals("设置为东北话")
						|| text.toLowerCase().equals("我要说东北话")
						|| text.toLowerCase().equals("我要讲东北话")
						|| text.toLowerCase().equals("我想讲东北话")
						|| text.toLowerCase().equals("我想说东北话")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65571;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置湖南话")
						|| text.toLowerCase().equals("设置为湖南话")
						|| text.toLowerCase().equals("我要说湖南话")
						|| text.toLowerCase().equals("我要讲湖南话")
						|| text.toLowerCase().equals("我想讲湖南话")
						|| text.toLowerCase().equals("我想说湖南话")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65573;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置河南话")
						|| text.toLowerCase().equals("设置为河南话")
						|| text.toLowerCase().equals("我要说河南话")
						|| text.toLowerCase().equals("我要讲河南话")
						|| text.toLowerCase().equals("我想讲河南话")
						|| text.toLowerCase().equals("我想说河南话")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65572;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("设置陕西话")
						|| text.toLowerCase().equals("设置为陕西话")
						|| text.toLowerCase().equals("我要说陕西话")
						|| text.toLowerCase().equals("我要讲陕西话")
						|| text.toLowerCase().equals("我想讲陕西话")
						|| text.toLowerCase().equals("我想说陕西话")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65574;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("我的版本号是多少")
						|| text.toLowerCase().equals("我的版本号")
						|| text.toLowerCase().equals("我要看版本号")
						|| text.toLowerCase().equals("查询版本号")
						|| text.toLowerCase().equals("查看版本号")
						|| text.toLowerCase().equals("版本号")
						|| text.toLowerCase().equals("你的版本号是多少")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65544;
					holder.session.intentHandler.sendMessage(s);

					break;
				} else if (text.toLowerCase().equals("充话费")
						|| text.toLowerCase().equals("交话费")
						|| text.toLowerCase().equals("缴话费")
						|| text.toLowerCase().equals("手机充值")
						|| text.toLowerCase().equals("话费充值")
						|| text.toLowerCase().equals("充手机费")
						|| text.toLowerCase().equals("手机欠费了")
						|| text.toLowerCase().equals("我想充话费")
						|| text.toLowerCase().equals("我想交话费")
						|| text.toLowerCase().equals("我想缴话费")
						|| text.toLowerCase().equals("我想充值话费")
						|| text.toLowerCase().equals("我想手机充值")
						|| text.toLowerCase().equals("我想充手机费")
						|| text.toLowerCase().equals("我要充话费")
						|| text.toLowerCase().equals("我想交话费")
						|| text.toLowerCase().equals("我想缴话费")
						|| text.toLowerCase().equals("我要充值话费")
						|| text.toLowerCase().equals("我要手机充值")
						|| text.toLowerCase().equals("我要充手机费")
						|| text.toLowerCase().equals("给我充话费")
						|| text.toLowerCase().equals("我要交话费")
						|| text.toLowerCase().equals("我要缴话费")
						|| text.toLowerCase().equals("给我交话费")
						|| text.toLowerCase().equals("给我缴话费")
						|| text.toLowerCase().equals("给我充值话费")
						|| text.toLowerCase().equals("给我手机充值")
						|| text.toLowerCase().equals("给我充手机费")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65545;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("水费")
						|| text.toLowerCase().equals("交水费")
						|| text.toLowerCase().equals("缴水费")
						|| text.toLowerCase().equals("我想缴水费")
						|| text.toLowerCase().equals("我要缴水费")
						|| text.toLowerCase().equals("给我缴水费")
						|| text.toLowerCase().equals("我想交水费")
						|| text.toLowerCase().equals("我要交水费")
						|| text.toLowerCase().equals("给我交水费")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65552;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("电费")
						|| text.toLowerCase().equals("缴电费")
						|| text.toLowerCase().equals("交电费")
						|| text.toLowerCase().equals("我想缴电费")
						|| text.toLowerCase().equals("我要缴电费")
						|| text.toLowerCase().equals("给我缴电费")
						|| text.toLowerCase().equals("我想交电费")
						|| text.toLowerCase().equals("我要交电费")
						|| text.toLowerCase().equals("给我交电费")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65553;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.equals("讯飞电视助手版本信息")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65559;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("煤气费")
						|| text.toLowerCase().equals("缴煤气费")
						|| text.toLowerCase().equals("交煤气费")
						|| text.toLowerCase().equals("我想缴煤气费")
						|| text.toLowerCase().equals("我要缴煤气费")
						|| text.toLowerCase().equals("给我缴煤气费")
						|| text.toLowerCase().equals("我想交煤气费")
						|| text.toLowerCase().equals("我要交煤气费")
						|| text.toLowerCase().equals("给我交煤气费")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65554;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.toLowerCase().equals("我想唱歌")
						|| text.toLowerCase().equals("我要唱歌")
						|| text.toLowerCase().equals("唱歌")
						|| text.toLowerCase().equals("我想唱k")
						|| text.toLowerCase().equals("我要唱k")
						|| text.toLowerCase().equals("唱k")
						|| text.toLowerCase().equals("我想k歌")
						|| text.toLowerCase().equals("我要k歌")
						|| text.toLowerCase().equals("k歌")
						|| text.toLowerCase().equals("打开卡拉ok")
						|| text.toLowerCase().equals("卡拉ok")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65555;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.startsWith("打电话给")
						&& AppUtil.isPackageInstalled(holder.session.context,
								"com.yunos.tv.videochat")) {
					// replace strips every occurrence of the prefix. For example "打电话给10086"
					// leaves "10086", which is all digits and is dialled. A name leaves
					// non-digits, so there is no break and the request falls through to the parse
					// stages below.
					String phoneNumber = text.replace("打电话给", "");
					if (phoneNumber.matches("[0-9]+")) {
						// 数字，直接拨打；否则继续走语义
						Message s = holder.session.intentHandler
								.obtainMessage(65537);
						s.arg1 = 1048873;
						s.obj = phoneNumber;
						holder.session.intentHandler.sendMessage(s);
						break;
					}
				} else if (text.equals("搜视榜")) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65570;
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if (text.equals("打开智控") || text.equals("打开智控中心")
						|| text.equals("智控中心") 
						|| text.equals("智能家居")
						|| text.equals("打开智能家居") 
						) {
					// 打开智控
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65575;
					Log.d(holder.session.logTag, "呼出打开智控");
					holder.session.intentHandler.sendMessage(s);
					break;
				} else if ("打开直播应用".equals(text)) {
					// Builds a synthetic result element with focus "tvchannel" and an empty object
					// so this phrase is handled like a parsed channel result. If the builder
					// cannot be created, the failure is logged and control falls through to the
					// normal parse below.
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						org.w3c.dom.Document syntheticDoc = builder.newDocument();
						Element result = syntheticDoc.createElement("result");
						Element focusE = syntheticDoc.createElement("focus");
						focusE.setTextContent("tvchannel");
						result.appendChild(focusE);
						result.appendChild(syntheticDoc.createElement("object"));
						Message s = holder.session.intentHandler
								.obtainMessage(65537);
						s.arg1 = 65554;
						s.obj = result;
						holder.session.intentHandler.sendMessage(s);
						break;
					} catch (ParserConfigurationException e) {
						Logger.log(holder.session.logTag, "new doc exception");
					}
				} else if (("打开应用市场".equals(text) || "打开应用商场".equals(text))
						&& "iflytek-tcl".equals(DeviceInfo
								.getDispatchChannel(holder.session.context))) {
					Message s = holder.session.intentHandler
							.obtainMessage(65541);
					s.arg1 = 65577;
					holder.session.intentHandler.sendMessage(s);
					break;
				}
			} else {
				break;
			}

			// Indexes each result element by the text of its first focus child; results without
			// focus are skipped. If two results share a focus, the later one overwrites the
			// earlier in both maps.
			NodeList results = doc.getElementsByTagName("result");
			HashMap<String, Element> mapNodes = new HashMap<String, Element>();
			Map<String, String> focusIndexes = new HashMap<String, String>();

			for (int i = 0; i < results.getLength(); i++) {
				Element ele = (Element) results.item(i);
				if (ele.getElementsByTagName("focus").getLength() > 0) {
					String focus = ele.getElementsByTagName("focus").item(0)
							.getTextContent();
					mapNodes.put(focus, ele);
					// Stores the result's position as a string, so the third result is stored as
					// "2".
					focusIndexes.put(focus, i + "");
				}
			}
			// 判断如果取到行情，直接去行情
			if (request.stockFlag && mapNodes.containsKey("stock")) {
				Element stockEle = mapNodes.get("stock");
				Message s = holder.session.intentHandler
						.obtainMessage(65537);
				s.arg1 = 65558;
				s.obj = stockEle;
				holder.session.intentHandler.sendMessage(s);

				break;
			}

			// Every request that passes the stock shortcut clears the playback flag first.
			XiriCore.getInstance(holder.session.context).setPlayback(false);

			// The keycode lookup is wrapped in a catch-all, so a malformed cmd leaves keycode
			// empty and skips the karaoke branch.
			if (request.keycodeFlag && mapNodes.containsKey("cmd")) {
				Element ele = mapNodes.get("cmd");
				String keycode = "";
				try {
					if (ele.getElementsByTagName("object").getLength() > 0) {
						Element objectElement = (Element) ele
								.getElementsByTagName("object").item(0);
						if (objectElement.getElementsByTagName("keycode").getLength() > 0) {
							keycode = ((Element) objectElement
									.getElementsByTagName("keycode").item(0))
									.getTextContent();
						}
					}
				} catch (Exception e) {

				}
				if ("KON00240".equals(keycode) || "KON00250".equals(keycode)) {
					// Karaoke is switched on and the cmd element forwarded; for every other path
					// the flag is reset to false just below.
					XiriCore.getInstance(holder.session.context).setKaraoke(
							true);

					Message s = holder.session.intentHandler
							.obtainMessage(65537);
					s.arg1 = 65559;
					s.obj = mapNodes.get("cmd");
					holder.session.intentHandler.sendMessage(s);

					break;
				}

			}

			XiriCore.getInstance(holder.session.context).setKaraoke(false);

			if ((request.hasCmdFlag || request.forceCmd)
					&& mapNodes.containsKey("cmd")) {
				Element ele = mapNodes.get("cmd");
				String keycode = "";
				try {
					if (ele.getElementsByTagName("object").getLength() > 0) {
						Element objectElement = (Element) ele
								.getElementsByTagName("object").item(0);
						if (objectElement.getElementsByTagName("keycode").getLength() > 0) {
							keycode = ((Element) objectElement
									.getElementsByTagName("keycode").item(0))
									.getTextContent();
						}
					}
				} catch (Exception e) {

				}
			}

			// The scene comes only from the request intent's extras; without an intent, scene
			// stays null, which disables both the episode shortcut and the scene LSOpen pass.
			if (request.intent != null) {
				Logger.log(holder.session.logTag,
						"scene:" + request.intent.toURI());
			}
			SceneData scene = null;
			if (request.intent != null) {
				// A missing _objhash extra defaults to 0 and is kept as the string "0".
				scene = new SceneData(
						request.intent.getStringExtra("_package"),
						request.intent.getStringExtra("_scene"),
						request.intent.getIntExtra("_objhash", 0) + "",
						request.sceneParams);
			}
			JSONObject sceneJ = null;
			JSONObject global = null;

			if (mapNodes.containsKey("cmd")) {
				// 提取keycode标签
				String keycode = NlpParser.getKeycode(mapNodes.get("cmd"));
				// These episode keycodes go straight to the foreground app, but only when its
				// phrase map declares the episode tag; otherwise they compete in the ranking
				// below.
				if (("KON00101".equals(keycode) || "KON00086".equals(keycode) || "KON00241"
						.equals(keycode))
						&& scene != null && scene.getPhraseMap() != null
						&& scene.getPhraseMap().containsKey("$P(_EPISODE)")) {
					// 应用声明了 $P(_EPISODE) 泛化标签时，集数指令直接交给场景处理
					Element ele = mapNodes.get("cmd");
					Intent episodeIntent = NlpParser.buildEpisodeIntent(ele, scene,
							request.token);
					Logger.log(holder.session.logTag, "find scene episdo");
					// The token is checked again just before sending, as every dispatch below
					// does. The break happens either way, so a stale episode result is dropped
					// rather than ranked.
					if (holder.session.currentToken == request.token) {
						Logger.log(holder.session.logTag, "do scene episdo");
						Message f = holder.session.intentHandler
								.obtainMessage(65538);
						f.obj = episodeIntent;
						holder.session.intentHandler.sendMessage(f);
					}
					break;
				}
			}
			// 跑OPEN

			ArrayList<String> actionList = new ArrayList<String>();

			if (holder.session.currentToken == request.token) {
				// Engines are set up before any LSOpen or MSPK call and released by finiEngines
				// right after ranking, so those calls must stay between the two.
				holder.session.initEngines();

				String sceneLsResult = null;
				if (scene != null) {
					// The scene pass first sets empty vocabularies, then matches the text against
					// the scene's own open scenes, or against "" when it has none.
					int ret = LSOpen.lsopenSet("", "");
					Logger.log(holder.session.logTag, "lsopenSet empty ret:" + ret);
					JSONArray openScenes = scene.getOpenScenes();
					sceneLsResult = LSOpen.lsopenProcess(request.text, //
							openScenes != null ? openScenes.toString() : "");
					Logger.log(holder.session.logTag, "lsopenSet sceneLsResult empty ret:"
							+ sceneLsResult);
				}

				// The global pass reloads vocabularies from the request's app map and matches the
				// text with no scene restriction.
				int ret = LSOpen.lsopenSet(
						holder.session.buildLsSetArray(request.appMap).toString(), "");
				Logger.log(holder.session.logTag, "lsopenSet app ret:" + ret);

				String globalLsResult = LSOpen.lsopenProcess(request.text, ""); // 执行全局操作

				Logger.log(holder.session.logTag, "lsopenSet globalLsResult empty ret:"
						+ globalLsResult);

				org.json.JSONArray mspkArray = new org.json.JSONArray();

				// 转换成xml
				String strXml = null;
				// Serializes the whole parse document as UTF-8 text to use as the fixed candidate.
				// Either transformer error leaves strXml null, and then no fixed candidate is
				// added.
				try {
					Transformer serializer;
					serializer = TransformerFactory.newInstance()
							.newTransformer();
					serializer
							.setOutputProperty(OutputKeys.ENCODING, "utf-8");
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					serializer
							.transform(new javax.xml.transform.dom.DOMSource(
									request.document),
									new javax.xml.transform.stream.StreamResult(
											os));
					strXml = os.toString();
				} catch (TransformerFactoryConfigurationError e) {

				} catch (TransformerException e) {

				}
				Logger.log(holder.session.logTag, "xml:" + strXml);
				if (!TextUtils.isEmpty(strXml)) {
					// The greedy pattern runs from the first opening tag to the last closing tag,
					// so the loop ends holding a single span.
					String regexStr = "<traceinfo>([\\w\\W]+)</traceinfo>";
					Pattern pattern = Pattern.compile(regexStr);
					Matcher matcher = pattern.matcher(strXml);
					String traceStr = null;
					while (matcher.find()) {
						Logger.log(holder.session.logTag, "traceinfo:" + matcher.group(1));

						traceStr = matcher.group(1);
					}

					float score = 0;
					if (!TextUtils.isEmpty(traceStr)) {
						try {
							JSONObject traceJson = new JSONObject(traceStr);

							JSONArray jArray = traceJson.optJSONArray("result");
							if (jArray != null && jArray.length() > 0) {
								// optInt truncates a fractional score, so 87.6 becomes 87. A
								// missing or empty result array leaves the score at 0.
								score = jArray.getJSONObject(0).optInt("score");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// The parsed document becomes the "xml" candidate, typed fixed with global
					// scope.
					JSONObject candidate = new JSONObject();
					try {
						candidate.put("type", "fixed");
						candidate.put("scope", "global");
						candidate.put("score", score);
						candidate.put("result", strXml);
						mspkArray.put(candidate);
						actionList.add("xml");
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}

				if (!TextUtils.isEmpty(sceneLsResult)) {
					JSONObject candidate = new JSONObject();
					float score = 0;
					// If the scene output does not parse, sceneJ stays null, but the candidate is
					// still added with score 0 and the raw string.
					try {
						sceneJ = new JSONObject(sceneLsResult);

						if (sceneJ.has("score")) {
							score = (float) sceneJ.optDouble("score");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						candidate.put("type", "open");
						candidate.put("scope", "scene");
						candidate.put("score", score);
						candidate.put("result", sceneLsResult);
						mspkArray.put(candidate);
						actionList.add("scene");
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(globalLsResult)) {
					JSONObject candidate = new JSONObject();
					// Unlike the other candidates, this one gets no score key when the output
					// lacks one. A parse failure throws before put, so neither a candidate nor a
					// label is added and the lists stay aligned.
					try {
						candidate.put("type", "open");
						global = new JSONObject(globalLsResult);
						if (global.has("score")) {

							candidate.put("score", (float) global.optDouble("score"));
						}
						if (global.has("service")) {
							String service = global.getString("service");
							// A service ending in "#local" is labelled app_global; any other
							// value, or no service at all, is labelled global.
							if (service.endsWith("#local")) {
								candidate.put("scope", "app_global");
								actionList.add("app_global");
							} else if (service.endsWith("#global")) {
								candidate.put("scope", "global");
								actionList.add("global");
							} else {
								candidate.put("scope", "global");
								actionList.add("global");
							}
						} else {
							candidate.put("scope", "global");
							actionList.add("global");
						}
						candidate.put("result", globalLsResult);

						mspkArray.put(candidate);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				Logger.log(holder.session.logTag, "mspkArray:" + mspkArray.toString());

				// 由 MSPK 选出胜出的结果
				String pkRes = MSPK.mspkProcess(mspkArray.toString());

				Logger.log(holder.session.logTag, "mspkProcess pkRes:" + pkRes);

				holder.session.finiEngines();

				// Engines are already released here. A token that changed during ranking drops the
				// outcome without dispatching.
				if (holder.session.currentToken == request.token) {

					try {
						JSONObject pkObj = new JSONObject(pkRes);
						if (pkObj.has("index")) {
							int index = pkObj.optInt("index");
							// A missing index or one past the label list dispatches nothing.
							if (index < actionList.size()) {
								String whoWin = actionList.get(index);

								Logger.log(holder.session.logTag, "whoWin:" + whoWin);
								if ("scene".equals(whoWin)) {
									// 如果场景词库胜利，则执行场景词库
									Intent lsIntent = holder.session.buildSemanticIntent(sceneJ);
									lsIntent.putExtra("_scene",
											scene.getScene());
									lsIntent.setPackage(scene.getSceneId());
									lsIntent.putExtra("_objhash",
											scene.getSource());
									lsIntent.putExtra("package",
											scene.getSceneId());

									lsIntent.putExtra("_token", request.token);
									if (holder.session.currentToken == request.token) {
										Message s = holder.session.intentHandler
												.obtainMessage(65538);
										s.obj = lsIntent;
										holder.session.intentHandler
												.sendMessage(s);
									}
									break;
								} else if ("app_global".equals(whoWin)) {

									Intent lsIntent = holder.session.buildSemanticIntent(global);
									String service = global.optString("service");
									String pkgName = null;
									if (!TextUtils.isEmpty(service)) {
										// The text before the first '#' names the target package,
										// so "pkg.name#local" yields "pkg.name". An empty service
										// leaves pkgName null.
										String[] array = service.split("#");

										Logger.log(holder.session.logTag, "array.length:"
												+ array.length);
										if (array.length > 0) {

											Logger.log(holder.session.logTag, "array[0]:"
													+ array[0]);
											pkgName = array[0];
											lsIntent.setPackage(array[0]);
											lsIntent.putExtra("package",
													array[0]);
										}
									}

									// 目标应用在前台时交给该应用本地处理
									String topPackage = TopActivityMonitor
											.getInstance(
													holder.session.context)
											.getTopPackage();

									// When the target package is already in the foreground, the
									// intent is marked local and sent with what 65539. Otherwise
									// the parsed results are dispatched the ordinary way.
									if (topPackage.equals(pkgName)) {
										lsIntent.putExtra("_localtype",
												"localtype");
										lsIntent.putExtra("_token",
												request.token);
										if (holder.session.currentToken == request.token) {
											Message s = holder.session.intentHandler
													.obtainMessage(65539);

											s.obj = lsIntent;
											holder.session.intentHandler
													.sendMessage(s);
										}
										break;
									} else {
										Logger.log(holder.session.logTag,
												"== mToken=" + holder.session.currentToken
														+ " paramObj.pToken=" + request.token);
										if (holder.session.currentToken == request.token) {
											// pendingActions is cleared before dispatchResult
											// refills it from the parsed results; the callback
											// fires only when at least one action was queued.
											holder.session.pendingActions.clear();// 清空待执行的动作集合

											holder.session.dispatchResult(
													request, mapNodes, scene);

											if (holder.session.pendingActions
													.size() > 0) {
												holder.session.callback
														.onListResult(holder.session.pendingActions);
											}
										}
									}

								} else if ("global".equals(whoWin)) {

									Intent lsIntent = holder.session.buildSemanticIntent(global);

									String service = global.optString("service");
									Logger.log(holder.session.logTag, "focus:" + service);
									if (!TextUtils.isEmpty(service)) {
										String[] array = service.split("#");

										Logger.log(holder.session.logTag, "array.length:"
												+ array.length);
										if (array.length > 0) {

											Logger.log(holder.session.logTag, "array[0]:"
													+ array[0]);
											// For this package, the app's value for the matched
											// command phrase is attached as keyValue before
											// sending.
											if (array[0]
													.equals("com.yunos.tv.videochat")) {
												if (request != null
														&& request.appMap != null) {
													lsIntent.putExtra(
															"keyValue",
															request.appMap.get(
																	"com.yunos.tv.videochat")
																	.getValueForPhrase(
																			lsIntent.getStringExtra("_command")));
												}

											}

											lsIntent.setPackage(array[0]);
										}
									}

									// The global match carries the original text as exit_text and
									// is sent with what 65540 to the package taken from the
									// service prefix.
									lsIntent.putExtra("_token", request.token);
									lsIntent.putExtra("exit_text", request.text);
									if (holder.session.currentToken == request.token) {
										Message s = holder.session.intentHandler
												.obtainMessage(65540);

										s.obj = lsIntent;
										holder.session.intentHandler
												.sendMessage(s);
									}

									break;
								} else {

									// The "xml" label, or any other, falls back to dispatching the
									// parsed results under the same token check, with the same
									// clear, fill and callback steps.
									if (holder.session.currentToken == request.token) {
										holder.session.pendingActions.clear();// 清空待执行的动作集合

										holder.session.dispatchResult(
												request, mapNodes, scene);

										if (holder.session.pendingActions
												.size() > 0) {
											holder.session.callback
													.onListResult(holder.session.pendingActions);
										}
									}
								}

							}
						}
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}

				}

			}

			// All paths that reach here have either dispatched or been dropped by a token or index
			// check.
			break;
		}

		}

	}
}
