package tv.yuyin.nlp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.XiriState;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.util.CurrentAppInfo;
import tv.yuyin.util.DebugLog;

// NLP解析结果处理
class NlpParse$2$1 extends Handler {
	final NlpParse$2 this$1;

	NlpParse$2$1(NlpParse$2 outer) {
		this$1 = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 69633:
			DebugLog.log(this$1.this$0.TAG, "NLP_PARSE");
			final NlpParse$ParamObj paramObj = (NlpParse$ParamObj) msg.obj;

			DebugLog.log(this$1.this$0.TAG, "mToken:" + this$1.this$0.mToken);
			DebugLog.log(this$1.this$0.TAG, "paramObj.pToken:" + paramObj.pToken);
			// Results tagged with an older token are dropped. The same check is repeated after
			// each slow step, so a request superseded in the meantime never dispatches anything.
			if (this$1.this$0.mToken != paramObj.pToken) {
				return;
			}

			final Document doc = paramObj.doc;

			// Without a document, even the hotword checks below are skipped, although they only
			// read rawText.
			if (doc == null) {
				break;
			}

			final String rawText = paramObj.rawText;

			// 是否为翻译命令
			if (rawText.toLowerCase().equals("翻译")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65561;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 是否为中译英
			if (rawText.toLowerCase().equals("中译英")
					|| rawText.toLowerCase().equals("汉译英")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65568;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 是否为英译中
			if (rawText.toLowerCase().equals("英译中")
					|| rawText.toLowerCase().equals("英译汉")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65569;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 直接转发原始文本
			if (XiriState.getInstance(this$1.this$0.mContext).shouldForwardRawText()) {
				Message msgLsOpen = this$1.this$0.mMainHandler
						.obtainMessage(65537);
				// The raw text goes out as the message object, bypassing all NLP routing below.
				msgLsOpen.arg1 = 1048871;
				msgLsOpen.obj = rawText;
				this$1.this$0.mMainHandler.sendMessage(msgLsOpen);
				return;
			}

			// 是否为重启指令：重启电视，重启机顶盒，重启
			if (rawText.toLowerCase().equals("重启")
					|| rawText.toLowerCase().equals("我要重启")
					|| rawText.toLowerCase().equals("重启电视")
					|| rawText.toLowerCase().equals("重启机顶盒")
					|| rawText.toLowerCase().equals("重启盒子")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65560;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 是否为IP指令：我的ip是多少，我的ip地址
			if (rawText.toLowerCase().equals("我的ip是多少")
					|| rawText.toLowerCase().equals("我的ip地址")
					|| rawText.toLowerCase().equals("我要看ip")
					|| rawText.toLowerCase().equals("我要看ip")
					|| rawText.toLowerCase().equals("你的ip地址")
					|| rawText.toLowerCase().equals("查看ip")
					|| rawText.toLowerCase().equals("ip地址")
					|| rawText.toLowerCase().equals("系统ip")
					|| rawText.toLowerCase().equals("查看系统ip")
					|| rawText.toLowerCase().equals("你的ip是多少")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65537;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 是否为日志指令：我要在电视上看日志，电视看日志，电视上看日志
			if (rawText.equals("我要在电视上看日志")
					|| rawText.equals("电视看日志")
					|| rawText.equals("电视上看日志")
					|| rawText.equals("电视查看日志")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65538;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.equals("设置") || rawText.equals("打开设置")
					|| rawText.equals("语点设置")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65539;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// Plain "设置" is consumed by the branch above, so only "打开系统设置" reaches this one.
			// Reordering the two branches changes which message "设置" sends.
			if (rawText.equals("设置") || rawText.equals("打开系统设置")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65540;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("设置广东话")
					|| rawText.toLowerCase().equals("设置粤语")
					|| rawText.toLowerCase().equals("设置为广东话")
					|| rawText.toLowerCase().equals("我想说广东话")
					|| rawText.toLowerCase().equals("我想讲广东话")
					|| rawText.toLowerCase().equals("设置为粤语")
					|| rawText.toLowerCase().equals("我要说广东话")
					|| rawText.toLowerCase().equals("我要讲广东话")
					|| rawText.toLowerCase().equals("我要说粤语")
					|| rawText.toLowerCase().equals("我要讲粤语")) {

				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65541;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("设置普通话")
					|| rawText.toLowerCase().equals("设置为普通话")
					|| rawText.toLowerCase().equals("我要说普通话")
					|| rawText.toLowerCase().equals("我要讲普通话")
					|| rawText.toLowerCase().equals("我想说普通话")
					|| rawText.toLowerCase().equals("我想讲普通话")
					|| rawText.toLowerCase().equals("我要说国语")
					|| rawText.toLowerCase().equals("我要讲国语")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65542;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("设置四川话")
					|| rawText.toLowerCase().equals("设置为四川话")
					|| rawText.toLowerCase().equals("我要说四川话")
					|| rawText.toLowerCase().equals("我要讲四川话")
					|| rawText.toLowerCase().equals("我想讲四川话")
					|| rawText.toLowerCase().equals("我想说四川话")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65543;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("我的版本号是多少")
					|| rawText.toLowerCase().equals("我的版本号")
					|| rawText.toLowerCase().equals("我要看版本号")
					|| rawText.toLowerCase().equals("查询版本号")
					|| rawText.toLowerCase().equals("查看版本号")
					|| rawText.toLowerCase().equals("版本号")
					|| rawText.toLowerCase().equals("你的版本号是多少")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65544;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("充话费")
					|| rawText.toLowerCase().equals("交话费")
					|| rawText.toLowerCase().equals("缴话费")
					|| rawText.toLowerCase().equals("手机充值")
					|| rawText.toLowerCase().equals("话费充值")
					|| rawText.toLowerCase().equals("充手机费")
					|| rawText.toLowerCase().equals("手机欠费了")
					|| rawText.toLowerCase().equals("我想充话费")
					|| rawText.toLowerCase().equals("我想交话费")
					|| rawText.toLowerCase().equals("我想缴话费")
					|| rawText.toLowerCase().equals("我想充值话费")
					|| rawText.toLowerCase().equals("我想手机充值")
					|| rawText.toLowerCase().equals("我想充手机费")
					|| rawText.toLowerCase().equals("我要充话费")
					|| rawText.toLowerCase().equals("我想交话费")
					|| rawText.toLowerCase().equals("我想缴话费")
					|| rawText.toLowerCase().equals("我要充值话费")
					|| rawText.toLowerCase().equals("我要手机充值")
					|| rawText.toLowerCase().equals("我要充手机费")
					|| rawText.toLowerCase().equals("给我充话费")
					|| rawText.toLowerCase().equals("给我交话费")
					|| rawText.toLowerCase().equals("给我缴话费")
					|| rawText.toLowerCase().equals("给我充值话费")
					|| rawText.toLowerCase().equals("给我手机充值")
					|| rawText.toLowerCase().equals("给我充手机费")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65545;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("水费")
					|| rawText.toLowerCase().equals("交水费")
					|| rawText.toLowerCase().equals("缴水费")
					|| rawText.toLowerCase().equals("我想缴水费")
					|| rawText.toLowerCase().equals("我要缴水费")
					|| rawText.toLowerCase().equals("给我缴水费")
					|| rawText.toLowerCase().equals("我想交水费")
					|| rawText.toLowerCase().equals("我要交水费")
					|| rawText.toLowerCase().equals("给我交水费")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65552;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("电费")
					|| rawText.toLowerCase().equals("缴电费")
					|| rawText.toLowerCase().equals("交电费")
					|| rawText.toLowerCase().equals("我想缴电费")
					|| rawText.toLowerCase().equals("我要缴电费")
					|| rawText.toLowerCase().equals("给我缴电费")
					|| rawText.toLowerCase().equals("我想交电费")
					|| rawText.toLowerCase().equals("我要交电费")
					|| rawText.toLowerCase().equals("给我交电费")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65553;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.equals("蓝鲸电视助手版本信息")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65559;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			if (rawText.toLowerCase().equals("煤气费")
					|| rawText.toLowerCase().equals("缴煤气费")
					|| rawText.toLowerCase().equals("交煤气费")
					|| rawText.toLowerCase().equals("我想缴煤气费")
					|| rawText.toLowerCase().equals("我要缴煤气费")
					|| rawText.toLowerCase().equals("给我缴煤气费")
					|| rawText.toLowerCase().equals("我想交煤气费")
					|| rawText.toLowerCase().equals("我要交煤气费")
					|| rawText.toLowerCase().equals("给我交煤气费")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65554;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			// 是否为唱歌命令
			if (rawText.toLowerCase().equals("我想唱歌")
					|| rawText.toLowerCase().equals("我要唱歌")
					|| rawText.toLowerCase().equals("唱歌")
					|| rawText.toLowerCase().equals("我想唱k")
					|| rawText.toLowerCase().equals("我要唱k")
					|| rawText.toLowerCase().equals("唱k")
					|| rawText.toLowerCase().equals("我想k歌")
					|| rawText.toLowerCase().equals("我要k歌")
					|| rawText.toLowerCase().equals("k歌")
					|| rawText.toLowerCase().equals("打开卡拉ok")
					|| rawText.toLowerCase().equals("卡拉ok")) {
				Message hotwordMsg = this$1.this$0.mMainHandler
						.obtainMessage(65541);
				hotwordMsg.arg1 = 65555;
				this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
				return;
			}

			NodeList resultNodeList = doc.getElementsByTagName("result");
			// If two results share a focus, the later one overwrites the earlier in both maps, so
			// the stored index is that of the last one.
			HashMap<String, Element> helemap = new HashMap<String, Element>();// focus -> 结果的element
			HashMap<String, String> hindexmap = new HashMap<String, String>();// focus -> index
			for (int i = 0; i < resultNodeList.getLength(); i++) {
				Element retElement = (Element) resultNodeList.item(i);
				if (retElement.getElementsByTagName("focus").getLength() > 0) {
					String focus = retElement.getElementsByTagName("focus").item(0)
							.getTextContent();
					helemap.put(focus, retElement);
					// The index is kept as the decimal text of the position in resultNodeList, for
					// example "2".
					hindexmap.put(focus, "" + i);
				}

			}

			// 天气场景优先
			if (paramObj.isWeatherScene
					&& helemap.containsKey("cmd")) {
				String keyCode = "";
				Element cmdElement = helemap.get("cmd");

				try {
					if (cmdElement.getElementsByTagName(
							"object").getLength() > 0) {
						Element objEle = (Element) cmdElement
								.getElementsByTagName("object")
								.item(0);
						if (objEle.getElementsByTagName("keycode").getLength() > 0) {
							keyCode = ((Element) objEle.getElementsByTagName(
									"keycode").item(0)).getTextContent();
						}
					}
				} catch (Exception e) {
					keyCode = "";
				}

				if ("KON00240".equals(keyCode) || "KON00250".equals(keyCode)) {
					XiriState.getInstance(this$1.this$0.mContext).setWeatherFirst(true);
					Message hotwordMsg = this$1.this$0.mMainHandler
							.obtainMessage(65537);
					hotwordMsg.arg1 = 65559;
					hotwordMsg.obj = helemap.get("cmd");
					this$1.this$0.mMainHandler.sendMessage(hotwordMsg);
					return;
				}
			}
			// 关闭天气优先
			XiriState.getInstance(this$1.this$0.mContext).setWeatherFirst(false);

			if (paramObj.sceneIntent != null) {
				DebugLog.log(this$1.this$0.TAG, "scene:" + paramObj.sceneIntent.toURI());
			}

			SceneData sceneData = null;
			if (paramObj.sceneIntent != null) {
				// A scene intent without "_objhash" yields the hash string "0".
				sceneData = new SceneData(paramObj.sceneIntent.getStringExtra("_package"),
						paramObj.sceneIntent.getStringExtra("_scene"), paramObj.sceneIntent.getIntExtra("_objhash", 0) + "", paramObj.sceneToken);
			}
			if (helemap.containsKey("cmd")) {
				String keyCode = this$1.this$0.getKeyCode(helemap.get("cmd"));
				if ("KON00101".equals(keyCode) || "KON00086".equals(keyCode)
						|| "KON00241".equals(keyCode)) {
					// Episode handling needs one of the three keycodes and a scene that exposes
					// $P(_EPISODE). It returns even when the token is stale, so no engine work
					// follows.
					if (sceneData != null && sceneData.getPmap() != null
							&& sceneData.getPmap().containsKey("$P(_EPISODE)")) {
						Element cmdElement = helemap.get("cmd");
						Intent intent = null;

						intent = this$1.this$0.getEpisdoIntent(cmdElement, sceneData, paramObj.pToken);

						DebugLog.log(this$1.this$0.TAG, "find scene episdo");
						if (this$1.this$0.mToken == paramObj.pToken) {
							DebugLog.log(this$1.this$0.TAG, "do scene episdo");
							Message msgSceneCustom = this$1.this$0.mMainHandler
									.obtainMessage(65538);
							msgSceneCustom.obj = intent;
							this$1.this$0.mMainHandler.sendMessage(msgSceneCustom);
						}
						return;
					}
				}
			}

			// whoList records the source name of each candidate, in the same order as they are
			// appended to array.
			ArrayList<String> whoList = new ArrayList<String>();

			String raw_text = rawText;
			JSONObject sceneJson = null;
			if (this$1.this$0.mToken == paramObj.pToken) {
				this$1.this$0.initEngine();
				String res = null;
				if (sceneData != null) {
					// The scene pass must run first, with the open set cleared and only the scene
					// lexicon supplied. The global pass below then installs the app set with an
					// empty lexicon. Swapping the order would let the scene result be computed
					// against the app set.
					int lsRet = LSOpen.lsopenSet("", "");
					DebugLog.log(this$1.this$0.TAG, "lsopenSet empty ret:" + lsRet);
					JSONArray lsOpenSceneArray = sceneData.getLsOpenScene();
					String lexiconStr = "";
					if (lsOpenSceneArray != null) {
						lexiconStr = lsOpenSceneArray.toString();
					}
					res = LSOpen.lsopenProcess(raw_text, lexiconStr);
				}

				// 全局搜索
				int globalRet = LSOpen.lsopenSet(this$1.this$0.getLsSetArray(paramObj.appMap)
						.toString(), "");
				DebugLog.log(this$1.this$0.TAG, "lsopenSet app ret:" + globalRet);
				String globalRes = LSOpen.lsopenProcess(raw_text, "");

				JSONArray array = new JSONArray();

				String retInfo = null;
				Transformer transformer;
				try {
					transformer = TransformerFactory.newInstance()
							.newTransformer();
					transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
					ByteArrayOutputStream s = new ByteArrayOutputStream();
					// The whole document is serialized as UTF-8. If this fails, retInfo stays null
					// and the xml candidate is left out of the comparison.
					transformer.transform(new DOMSource(doc), new StreamResult(s));
					retInfo = s.toString();
				} catch (TransformerFactoryConfigurationError e1) {
					// 转换失败时不参与xml结果比较
				} catch (TransformerException e) {
					// 转换失败时不参与xml结果比较
				}
				DebugLog.log(this$1.this$0.TAG, "xml:" + retInfo);

				if (!TextUtils.isEmpty(retInfo)) {
					Pattern traceinfoPattern = Pattern.compile("<traceinfo>([\\w\\W]+)</traceinfo>");
					Matcher traceinfoMatcher = traceinfoPattern.matcher(retInfo);
					float traceScore = 0;
					String result = null;
					// The pattern is greedy, so at most one match is found, running from the first
					// "<traceinfo>" to the last "</traceinfo>". With two trace blocks, the
					// captured text holds both, and the JSON parse below then fails.
					while (traceinfoMatcher.find()) {
						DebugLog.log(this$1.this$0.TAG, "traceinfo:" + traceinfoMatcher.group(1));
						result = traceinfoMatcher.group(1);
					}
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray reArray = obj.optJSONArray("result");
							if (reArray != null && reArray.length() > 0) {
								// optInt drops the fraction, so a trace score of 87.6 is compared
								// as 87. A missing result array leaves the xml candidate at score
								// 0.
								traceScore = reArray.getJSONObject(0).optInt("score");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The xml candidate is added whenever the document serialized, even with score
					// 0.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("type", "fixed");
						jsonObj.put("scope", "global");
						jsonObj.put("score", traceScore);
						jsonObj.put("result", retInfo);
						array.put(jsonObj);
						whoList.add("xml");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(res)) {
					JSONObject obj = new JSONObject();
					float score = 0;
					try {
						// If res does not parse, the scene candidate is still added with score 0,
						// but sceneJson keeps its failed value only until the scene branch uses
						// it.
						sceneJson = new JSONObject(res);
						if (sceneJson.has("score")) {
							score = (float) sceneJson.optDouble("score");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						score = 0;
					}
					try {
						obj.put("type", "open");
						obj.put("scope", "scene");
						obj.put("score", score);
						obj.put("result", res);

						array.put(obj);
						whoList.add("scene");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					sceneJson = null;
				}

				JSONObject globalJson = null;
				// A global result that fails to parse adds no candidate, and whoList stays
				// unchanged.
				if (!TextUtils.isEmpty(globalRes)) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("type", "open");
						String scope = "global";

						globalJson = new JSONObject(globalRes);
						if (globalJson.has("score")) {
							obj.put("score", (float) globalJson.optDouble("score"));
						}

						if (globalJson.has("service")) {
							String service = globalJson.getString("service");
							// Only a service ending in "#local" is scored as app_global. Any other
							// suffix, or no service at all, counts as global.
							if (service.endsWith("#local")) {
								scope = "app_global";
								obj.put("scope", scope);
							} else if (service.endsWith("#global")) {
								scope = "global";
								obj.put("scope", scope);
							} else {
								scope = "global";
								obj.put("scope", scope);
							}
						} else {
							scope = "global";
							obj.put("scope", scope);
						}

						obj.put("result", globalRes);
						array.put(obj);
						whoList.add(scope);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					globalJson = null;
				}

				DebugLog.log(this$1.this$0.TAG, "mspkArray:" + array.toString());
				String pkRes = MSPK.mspkProcess(array.toString());
				DebugLog.log(this$1.this$0.TAG, "mspkProcess pkRes:" + pkRes);

				this$1.this$0.finitEngine();
				// This is rechecked after the engine calls. finitEngine has already run, so
				// returning here keeps initEngine and finitEngine paired.
				if (this$1.this$0.mToken != paramObj.pToken) {
					return;
				}

				try {
					JSONObject obj = new JSONObject(pkRes);
					if (obj.has("index")) {
						int index = obj.optInt("index");
						// The index from MSPK points into whoList. whoList stays aligned with the
						// candidate array because each array.put is followed by its whoList.add
						// inside the same try. A candidate added to one list but not the other
						// would make the index pick the wrong source.
						if (index < whoList.size()) {
							String whoWin = whoList.get(index);
							DebugLog.log(this$1.this$0.TAG, "whoWin:" + whoWin);
							if ("scene".equals(whoWin)) {
								// sceneData is non-null here. "scene" is only added when res is
								// non-empty, and res is only set when sceneData exists.
								Intent intent = this$1.this$0.getCustomIntent(sceneJson);
								intent.putExtra("_scene", sceneData.getSceneName());
								intent.setPackage(sceneData.getPkg());
								intent.putExtra("_objhash", sceneData.getSceneHash());
								intent.putExtra("package", sceneData.getPkg());
								intent.putExtra("_token", paramObj.pToken);

								if (this$1.this$0.mToken == paramObj.pToken) {
									Message msgSceneCustom = this$1.this$0.mMainHandler
											.obtainMessage(65538);
									msgSceneCustom.obj = intent;
									this$1.this$0.mMainHandler.sendMessage(msgSceneCustom);
								}
								return;
							} else if ("app_global".equals(whoWin)) {
								// globalJson is non-null here. Both "app_global" and "global" are
								// added only after globalRes has parsed.
								Intent intent = this$1.this$0.getCustomIntent(globalJson);
								String focus = globalJson.optString("service");
								String pkg = null;
								if (!TextUtils.isEmpty(focus)) {
									// The text before the first '#' is taken as the target
									// package. For example, "a.b#local" gives "a.b".
									String[] parts = focus.split("#");
									DebugLog.log(this$1.this$0.TAG, "array.length:" + parts.length);
									if (parts.length > 0) {
										DebugLog.log(this$1.this$0.TAG, "array[0]:" + parts[0]);
										pkg = parts[0];
										intent.setPackage(parts[0]);
										intent.putExtra("package", parts[0]);
									}
								}

								// When pkg is null, the comparison is simply false, so the result
								// falls through to the cloud element search. A local intent is
								// only sent when the foreground package equals the service
								// package.
								if (CurrentAppInfo.getInstance(this$1.this$0.mContext).getPackageName().equals(pkg)) {
									intent.putExtra("_localtype", "localtype");
									intent.putExtra("_token", paramObj.pToken);
									if (this$1.this$0.mToken == paramObj.pToken) {
										Message msgLocal = this$1.this$0.mMainHandler
												.obtainMessage(65539);
										msgLocal.obj = intent;
										this$1.this$0.mMainHandler.sendMessage(msgLocal);
									}
									return;
								} else {

									DebugLog.log(this$1.this$0.TAG, "== mToken=" + this$1.this$0.mToken + " paramObj.pToken="
											+ paramObj.pToken);
									if (this$1.this$0.mToken == paramObj.pToken) {
										Element element = this$1.this$0.getResElementKcloud(paramObj,
												helemap, hindexmap, resultNodeList, sceneData);
										if (element != null && this$1.this$0.mToken == paramObj.pToken) {
											this$1.this$0.searchApps(paramObj, sceneData, element);
										}

									}
								}
							} else if ("global".equals(whoWin)) {
								Intent intent = this$1.this$0.getCustomIntent(globalJson);
								String focus = globalJson.optString("service");
								DebugLog.log(this$1.this$0.TAG, "focus:" + focus);
								if (!TextUtils.isEmpty(focus)) {
									String[] parts = focus.split("#");
									DebugLog.log(this$1.this$0.TAG, "array.length:" + parts.length);
									if (parts.length > 0) {
										DebugLog.log(this$1.this$0.TAG, "array[0]:" + parts[0]);
										intent.setPackage(parts[0]);
									}
								}
								intent.putExtra("_token", paramObj.pToken);
								// exit_text carries the unmodified recognized text to the global
								// target.
								intent.putExtra("exit_text", paramObj.rawText);

								if (this$1.this$0.mToken == paramObj.pToken) {
									Message msgGlobal = this$1.this$0.mMainHandler
											.obtainMessage(65540);
									msgGlobal.obj = intent;
									this$1.this$0.mMainHandler.sendMessage(msgGlobal);
								}
								return;
							} else {
								if (this$1.this$0.mToken == paramObj.pToken) {
									Element element = this$1.this$0.getResElementKcloud(paramObj,
											helemap, hindexmap, resultNodeList, sceneData);
									if (element != null && this$1.this$0.mToken == paramObj.pToken) {
										this$1.this$0.searchApps(paramObj, sceneData, element);
									}

								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

}
