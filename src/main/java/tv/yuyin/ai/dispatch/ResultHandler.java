/*
 * Turns one recognized utterance and its parsed XML semantic result into a single outgoing message
 * on the dispatcher's handler. handleMessage first matches the raw text against fixed phrase sets
 * and a few special commands, and each match posts a message and returns at once. Otherwise it
 * indexes the XML results by focus and handles the stock, keycode and scene-episode cases. It then
 * runs scene and app text matching through LSOpen and hands the XML, scene and app candidates to
 * MSPK, which picks one by index. The dispatcher's mToken is rechecked at several points, so a
 * request superseded while this work runs sends nothing.
 */
package tv.yuyin.ai.dispatch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

/**
 * Handler that runs the parse step apart from the dispatcher's own handler. The no-argument
 * Handler constructor binds it to the looper of the thread that creates it, so handleMessage runs
 * on that thread.
 */
final class ResultHandler extends Handler {
    /**
     * Owning thread; every dispatcher field used here (tag, mToken, handler, context) and every
     * dispatcher helper method is reached through it.
     */
    final LooperThread looperThread;

    ResultHandler(LooperThread paramLooperThread) {
        super();
        looperThread = paramLooperThread;
    }

    /**
     * Only message code 69633 is acted on; any other code returns without effect. Each outcome is
     * either a message posted to the dispatcher's handler or a call to the dispatcher's
     * buildResultIntent; nothing is launched directly here.
     */
    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 69633:
                break;
            default:
                return;
        }

        Logger.debug(looperThread.dispatcher.tag, "NLP_PARSE");
        // The message's obj must be a ParseRequest, since it is cast without a check.
        ParseRequest paramObj = (ParseRequest) paramMessage.obj;
        Logger.debug(looperThread.dispatcher.tag, "mToken:" + looperThread.dispatcher.mToken);
        Logger.debug(looperThread.dispatcher.tag, "paramObj.pToken:" + paramObj.token);
        // A request whose token no longer equals the dispatcher's current mToken belongs to an
        // older utterance and is dropped. A request with no XML document is dropped as well.
        if (looperThread.dispatcher.mToken != paramObj.token) {
            return;
        }
        Document paramDoc = paramObj.document;
        if (paramDoc == null) {
            return;
        }

        // Phrases are compared by exact equality, so punctuation or extra words make a phrase miss
        // and fall through to semantic parsing. Where toLowerCase is applied, Latin letters are
        // folded, so "唱K" matches the "唱k" entry; Chinese characters are unaffected. Every matched
        // branch posts what 65541 with its own arg1 and returns.
        String str = paramObj.text;
        if ((str.equals("翻译")) || (str.equals("英文翻译")) || (str.equals("英语翻译")) || (str.equals("英汉翻译")) || (str.equals("汉英翻译")) || (str.equals("英中翻译")) || (str.equals("中英翻译")) || (str.equals("中英文翻译"))) {
            Message message1 = looperThread.dispatcher.handler.obtainMessage(65541);
            message1.arg1 = 65561;
            looperThread.dispatcher.handler.sendMessage(message1);
            return;
        } else if ((str.toLowerCase().equals("中译英")) || (str.toLowerCase().equals("汉译英"))) {
            Message message1 = looperThread.dispatcher.handler.obtainMessage(65541);
            message1.arg1 = 65568;
            looperThread.dispatcher.handler.sendMessage(message1);
            return;
        } else if ((str.toLowerCase().equals("英译中")) || (str.toLowerCase().equals("英译汉"))) {
            Message message1 = looperThread.dispatcher.handler.obtainMessage(65541);
            message1.arg1 = 65569;
            looperThread.dispatcher.handler.sendMessage(message1);
            return;
        } else if (!paramObj.offline && "translate".equals(paramObj.mode)) {
            Message message1 = looperThread.dispatcher.handler.obtainMessage(65537);
            message1.arg1 = 1048871;
            message1.obj = str;
            looperThread.dispatcher.handler.sendMessage(message1);
            return;
        } else if ((str.toLowerCase().equals("重启")) || (str.toLowerCase().equals("我要重启")) || (str.toLowerCase().equals("重启电视")) || (str.toLowerCase().equals("重启机顶盒")) || (str.toLowerCase().equals("重启盒子"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65560;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.equals("我要在电视上看日志")) || (str.equals("电视看日志")) || (str.equals("电视上看日志")) || (str.equals("电视查看日志"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65538;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.equals("设置")) || (str.equals("打开系统设置"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65540;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置广东话")) || (str.toLowerCase().equals("设置粤语")) || (str.toLowerCase().equals("设置为广东话")) || (str.toLowerCase().equals("我想说广东话")) || (str.toLowerCase().equals("我想讲广东话")) || (str.toLowerCase().equals("设置为粤语")) || (str.toLowerCase().equals("我要说广东话")) || (str.toLowerCase().equals("我要讲广东话")) || (str.toLowerCase().equals("我要说粤语")) || (str.toLowerCase().equals("我要讲粤语"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65541;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置普通话")) || (str.toLowerCase().equals("设置为普通话")) || (str.toLowerCase().equals("我要说普通话")) || (str.toLowerCase().equals("我要讲普通话")) || (str.toLowerCase().equals("我想说普通话")) || (str.toLowerCase().equals("我想讲普通话")) || (str.toLowerCase().equals("我要说国语")) || (str.toLowerCase().equals("我要讲国语"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65542;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置四川话")) || (str.toLowerCase().equals("设置为四川话")) || (str.toLowerCase().equals("我要说四川话")) || (str.toLowerCase().equals("我要讲四川话")) || (str.toLowerCase().equals("我想讲四川话")) || (str.toLowerCase().equals("我想说四川话"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65543;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置东北话")) || (str.toLowerCase().equals("设置为东北话")) || (str.toLowerCase().equals("我要说东北话")) || (str.toLowerCase().equals("我要讲东北话")) || (str.toLowerCase().equals("我想讲东北话")) || (str.toLowerCase().equals("我想说东北话"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65571;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置湖南话")) || (str.toLowerCase().equals("设置为湖南话")) || (str.toLowerCase().equals("我要说湖南话")) || (str.toLowerCase().equals("我要讲湖南话")) || (str.toLowerCase().equals("我想讲湖南话")) || (str.toLowerCase().equals("我想说湖南话"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65573;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置河南话")) || (str.toLowerCase().equals("设置为河南话")) || (str.toLowerCase().equals("我要说河南话")) || (str.toLowerCase().equals("我要讲河南话")) || (str.toLowerCase().equals("我想讲河南话")) || (str.toLowerCase().equals("我想说河南话"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65572;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("设置陕西话")) || (str.toLowerCase().equals("设置为陕西话")) || (str.toLowerCase().equals("我要说陕西话")) || (str.toLowerCase().equals("我要讲陕西话")) || (str.toLowerCase().equals("我想讲陕西话")) || (str.toLowerCase().equals("我想说陕西话"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65574;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("我的版本号是多少")) || (str.toLowerCase().equals("我的版本号")) || (str.toLowerCase().equals("我要看版本号")) || (str.toLowerCase().equals("查询版本号")) || (str.toLowerCase().equals("查看版本号")) || (str.toLowerCase().equals("版本号")) || (str.toLowerCase().equals("你的版本号是多少"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65544;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("充话费")) || (str.toLowerCase().equals("交话费")) || (str.toLowerCase().equals("缴话费")) || (str.toLowerCase().equals("手机充值")) || (str.toLowerCase().equals("话费充值")) || (str.toLowerCase().equals("充手机费")) || (str.toLowerCase().equals("手机欠费了")) || (str.toLowerCase().equals("我想充话费")) || (str.toLowerCase().equals("我想交话费")) || (str.toLowerCase().equals("我想缴话费")) || (str.toLowerCase().equals("我想充值话费")) || (str.toLowerCase().equals("我想手机充值")) || (str.toLowerCase().equals("我想充手机费")) || (str.toLowerCase().equals("我要充话费")) || (str.toLowerCase().equals("我想交话费")) || (str.toLowerCase().equals("我想缴话费")) || (str.toLowerCase().equals("我要充值话费")) || (str.toLowerCase().equals("我要手机充值")) || (str.toLowerCase().equals("我要充手机费")) || (str.toLowerCase().equals("给我充话费")) || (str.toLowerCase().equals("我要交话费")) || (str.toLowerCase().equals("我要缴话费")) || (str.toLowerCase().equals("给我交话费")) || (str.toLowerCase().equals("给我缴话费")) || (str.toLowerCase().equals("给我充值话费")) || (str.toLowerCase().equals("给我手机充值")) || (str.toLowerCase().equals("给我充手机费"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65545;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("水费")) || (str.toLowerCase().equals("交水费")) || (str.toLowerCase().equals("缴水费")) || (str.toLowerCase().equals("我想缴水费")) || (str.toLowerCase().equals("我要缴水费")) || (str.toLowerCase().equals("给我缴水费")) || (str.toLowerCase().equals("我想交水费")) || (str.toLowerCase().equals("我要交水费")) || (str.toLowerCase().equals("给我交水费"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65552;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("电费")) || (str.toLowerCase().equals("缴电费")) || (str.toLowerCase().equals("交电费")) || (str.toLowerCase().equals("我想缴电费")) || (str.toLowerCase().equals("我要缴电费")) || (str.toLowerCase().equals("给我缴电费")) || (str.toLowerCase().equals("我想交电费")) || (str.toLowerCase().equals("我要交电费")) || (str.toLowerCase().equals("给我交电费"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65553;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if (str.equals("语音电视助手版本信息")) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65559;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("煤气费")) || (str.toLowerCase().equals("缴煤气费")) || (str.toLowerCase().equals("交煤气费")) || (str.toLowerCase().equals("我想缴煤气费")) || (str.toLowerCase().equals("我要缴煤气费")) || (str.toLowerCase().equals("给我缴煤气费")) || (str.toLowerCase().equals("我想交煤气费")) || (str.toLowerCase().equals("我要交煤气费")) || (str.toLowerCase().equals("给我交煤气费"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65554;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        } else if ((str.toLowerCase().equals("我想唱歌")) || (str.toLowerCase().equals("我要唱歌")) || (str.toLowerCase().equals("唱歌")) || (str.toLowerCase().equals("我想唱k")) || (str.toLowerCase().equals("我要唱k")) || (str.toLowerCase().equals("唱k")) || (str.toLowerCase().equals("我想k歌")) || (str.toLowerCase().equals("我要k歌")) || (str.toLowerCase().equals("k歌")) || (str.toLowerCase().equals("打开卡拉ok")) || (str.toLowerCase().equals("卡拉ok"))) {
            Message message3 = looperThread.dispatcher.handler.obtainMessage(65541);
            message3.arg1 = 65555;
            looperThread.dispatcher.handler.sendMessage(message3);
            return;
        }

        // This branch needs the text to start with the prefix and the package to be installed.
        // replace strips every occurrence of the prefix, so "打电话给123" leaves "123". Only an
        // all-digit remainder is posted; any other remainder skips the phrase checks below and
        // goes straight to XML handling.
        if ((str.startsWith("打电话给")) && (DisplayUtil.isAppInstalled(looperThread.dispatcher.context, "com.yunos.tv.videochat"))) {
            String str3 = str.replace("打电话给", "");
            if (str3.matches("[0-9]+")) {
                Message message4 = looperThread.dispatcher.handler.obtainMessage(65537);
                message4.arg1 = 1048873;
                message4.obj = str3;
                looperThread.dispatcher.handler.sendMessage(message4);
                return;
            }
        } else if (str.equals("搜视榜")) {
            Message message4 = looperThread.dispatcher.handler.obtainMessage(65541);
            message4.arg1 = 65570;
            looperThread.dispatcher.handler.sendMessage(message4);
            return;
        } else if (str.equals("打开智控")) {
            Message message4 = looperThread.dispatcher.handler.obtainMessage(65541);
            message4.arg1 = 65575;
            looperThread.dispatcher.handler.sendMessage(message4);
            return;
        } else if ("打开直播应用".equals(str)) {
            // Builds a synthetic result element with focus "tvchannel" and an empty object, then
            // posts it as if the parser had returned it. If no DocumentBuilder can be made, the
            // failure is logged and the request continues to normal XML handling.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                Document localDocument = factory.newDocumentBuilder().newDocument();
                Element result = localDocument.createElement("result");
                Element focus = localDocument.createElement("focus");
                focus.setTextContent("tvchannel");
                result.appendChild(focus);
                Element object = localDocument.createElement("object");
                result.appendChild(object);
                Message message = looperThread.dispatcher.handler.obtainMessage(65537);
                message.arg1 = 65554;
                message.obj = result;
                looperThread.dispatcher.handler.sendMessage(message);
                return;
            } catch (ParserConfigurationException e) {
                Logger.debug(looperThread.dispatcher.tag, "new doc exception");
            }
        } else if (("打开应用市场".equals(str) || "打开应用商场".equals(str)) && "iflytek-tcl".equals(ChannelUtil.getChannel(looperThread.dispatcher.context))) {
            Message message4 = looperThread.dispatcher.handler.obtainMessage(65541);
            message4.arg1 = 65577;
            looperThread.dispatcher.handler.sendMessage(message4);
            return;
        }

        // Indexes each result element by the text of its first focus descendant. localHashMap1
        // maps focus to the element, and localHashMap2 maps focus to its position as a string (the
        // third result gives "2"). Results without a focus are skipped, and a repeated focus keeps
        // only the last element and index.
        NodeList arrayList1 = paramDoc.getElementsByTagName("result");
        HashMap localHashMap1 = new HashMap();
        HashMap localHashMap2 = new HashMap();

        for (int pos = 0; pos < arrayList1.getLength(); pos++) {
            Element element = (Element) arrayList1.item(pos);
            if (element.getElementsByTagName("focus").getLength() <= 0) {
                continue;
            }

            String focus = element.getElementsByTagName("focus").item(0).getTextContent();
            localHashMap1.put(focus, element);
            localHashMap2.put(focus, pos + "");
        }

        // A stock result wins outright when the request enables stock. Otherwise stock mode is
        // switched off before the remaining checks, so it never carries over from an earlier
        // request.
        if (paramObj.stockEnabled && localHashMap1.containsKey("stock")) {
            Element stockElement = (Element) localHashMap1.get("stock");
            Message message2 = looperThread.dispatcher.handler.obtainMessage(65537);
            message2.arg1 = 65558;
            message2.obj = stockElement;
            looperThread.dispatcher.handler.sendMessage(message2);
            return;
        }
        XiriManager.getInstance(looperThread.dispatcher.context).setStockMode(false);

        // Reads the keycode along the path cmd, object, keycode, using "" when any level is
        // missing or access throws. Only the two listed keycodes turn keycode mode on and post the
        // cmd element. Every other case falls through to the reset after this block, which turns
        // keycode mode off.
        if (paramObj.cmdEnabled && localHashMap1.containsKey("cmd")) {
            Element localElement3 = (Element) localHashMap1.get("cmd");
            String keycode = "";
            try {
                if (localElement3.getElementsByTagName("object").getLength() > 0) {
                    Element objectElement = (Element) localElement3.getElementsByTagName("object").item(0);
                    if (objectElement.getElementsByTagName("keycode").getLength() > 0) {
                        keycode = ((Element) objectElement.getElementsByTagName("keycode").item(0)).getTextContent();
                    }
                }
            } catch (Exception localException) {
                keycode = "";
            }

            if ("KON00240".equals(keycode) || "KON00250".equals(keycode)) {
                XiriManager.getInstance(looperThread.dispatcher.context).setKeycodeMode(true);
                Message localMessage2 = looperThread.dispatcher.handler.obtainMessage(65537);
                localMessage2.arg1 = 65559;
                localMessage2.obj = localHashMap1.get("cmd");
                looperThread.dispatcher.handler.sendMessage(localMessage2);
                return;
            }
        }

        XiriManager.getInstance(looperThread.dispatcher.context).setKeycodeMode(false);

        // Walks the same cmd, object, keycode path when keycode handling is enabled or forced. Any
        // exception is swallowed, and nothing in this block changes state or returns.
        if ((paramObj.keycodeEnabled || paramObj.keycodeForced) && localHashMap1.containsKey("cmd")) {
            Element localCollection = (Element) localHashMap1.get("cmd");
            try {
                if (localCollection.getElementsByTagName("object").getLength() > 0) {
                    Element localObject = (Element) localCollection.getElementsByTagName("object").item(0);
                    if (localObject.getElementsByTagName("keycode").getLength() > 0) {
                        // the keycode read here is not used
                        ((Element) localObject.getElementsByTagName("keycode").item(0)).getTextContent();
                    }
                }
            } catch (Exception localException2) {
            }
        }

        if (paramObj.sceneIntent != null) {
            Logger.debug(looperThread.dispatcher.tag, "scene:" + paramObj.sceneIntent.toURI());
        }

        SceneJsonParser sceneJsonParser;
        // The scene parser exists only when the request carries a scene intent. It is built from
        // the _package and _scene extras, the _objhash extra turned into a string (an absent extra
        // gives "0"), and the request's sceneData. A null parser means there is no scene candidate
        // in the contest below.
        if (paramObj.sceneIntent != null) {
            sceneJsonParser = new SceneJsonParser(paramObj.sceneIntent.getStringExtra("_package"), paramObj.sceneIntent.getStringExtra("_scene"), "" + paramObj.sceneIntent.getIntExtra("_objhash", 0), paramObj.sceneData);
        } else {
            sceneJsonParser = null;
        }

        if (localHashMap1.containsKey("cmd")) {
            String text = SemanticDispatcher.getKeycode((Element) localHashMap1.get("cmd"));
            // Episode shortcut: the cmd result must carry one of three keycodes, and the scene
            // must declare the "$P(_EPISODE)" parameter. The built episode intent is then sent as
            // 65538, skipping the contest. The method returns here even when the token has gone
            // stale and nothing was sent.
            if (("KON00101".equals(text) || "KON00086".equals(text) || "KON00241".equals(text)) && sceneJsonParser != null && sceneJsonParser.getParams() != null && sceneJsonParser.getParams().containsKey("$P(_EPISODE)")) {
                Element cmdElement = (Element) localHashMap1.get("cmd");
                Intent episodeIntent = SemanticDispatcher.buildEpisodeIntent(cmdElement, sceneJsonParser, paramObj.token);
                Logger.debug(looperThread.dispatcher.tag, "find scene episdo");
                // The token is checked again right before sending, because buildEpisodeIntent runs
                // between the earlier check and this point.
                if (looperThread.dispatcher.mToken == paramObj.token) {
                    Logger.debug(looperThread.dispatcher.tag, "do scene episdo");
                    Message localMessage2 = looperThread.dispatcher.handler.obtainMessage(65538);
                    localMessage2.obj = episodeIntent;
                    looperThread.dispatcher.handler.sendMessage(localMessage2);
                }
                return;
            }
        }

        // localArrayList holds one label per entry put into pkArray, in the same order (xml, then
        // scene, then app), so the index MSPK returns maps back to a label. For example, with XML
        // and app results but no scene, the labels are ["xml", "global"] and index 1 selects the
        // app result.
        ArrayList localArrayList = new ArrayList();
        JSONObject sceneJson = null;
        // beginPk and endPk below bracket the LSOpen and MSPK calls, and no return sits between
        // them.
        if (looperThread.dispatcher.mToken != paramObj.token) {
            return;
        }

        looperThread.dispatcher.beginPk();
        String sceneResult = null;
        // The scene's command list is matched under an empty LSOpen configuration. The app
        // configuration built from paramObj.apps is then set before the app match. Each
        // lsopenProcess call uses whatever the preceding lsopenSet installed, so these set and
        // process pairs must keep their order. A null command array is passed as "".
        if (sceneJsonParser != null) {
            int lsopenSet = LSOpen.lsopenSet("", "");
            Logger.debug(looperThread.dispatcher.tag, "lsopenSet empty ret:" + lsopenSet);
            JSONArray commandArray = sceneJsonParser.getCommandArray();
            String commands = commandArray != null ? commandArray.toString() : "";
            sceneResult = LSOpen.lsopenProcess(paramObj.text, commands);
        }
        int lsopenSet = LSOpen.lsopenSet(looperThread.dispatcher.buildAppConfig(paramObj.apps).toString(), "");
        Logger.debug(looperThread.dispatcher.tag, "lsopenSet app ret:" + lsopenSet);
        String appResult = LSOpen.lsopenProcess(paramObj.text, "");
        JSONArray pkArray = new JSONArray();

        String xml = null;
        // Serializes the request's document back to UTF-8 text for the contest. A transformer
        // failure leaves xml null, and the XML candidate is then left out.
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("encoding", "utf-8");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(paramObj.document), new StreamResult(stream));
            xml = stream.toString();
        } catch (TransformerFactoryConfigurationError | TransformerException e) {
        }
        Logger.debug(looperThread.dispatcher.tag, "xml:" + xml);

        // An empty xml adds no candidate and no label, so the scene and app labels shift down one
        // index.
        if (!TextUtils.isEmpty(xml)) {
            float xmlScore = 0.0F;
            // The greedy pattern spans from the first opening traceinfo tag to the last closing
            // one, and the loop keeps the last match. The score of the first element in its
            // "result" array becomes the XML candidate's score. Missing trace info, an empty array
            // or bad JSON leaves the score at 0.
            Matcher matcher = Pattern.compile("<traceinfo>([\\w\\W]+)</traceinfo>").matcher(xml);
            String traceInfo = null;
            while (matcher.find()) {
                Logger.debug(looperThread.dispatcher.tag, "traceinfo:" + matcher.group(1));
                traceInfo = matcher.group(1);
            }
            if (!TextUtils.isEmpty(traceInfo)) {
                try {
                    JSONArray traceResults = new JSONObject(traceInfo).optJSONArray("result");
                    xmlScore = traceResults != null && traceResults.length() > 0 ? traceResults.getJSONObject(0).optInt("score") : 0.0F;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The XML candidate is typed "fixed" with global scope, and its result is the whole
            // serialized document.
            JSONObject xmlEntry = new JSONObject();
            try {
                xmlEntry.put("type", "fixed");
                xmlEntry.put("scope", "global");
                xmlEntry.put("score", xmlScore);
                xmlEntry.put("result", xml);
                pkArray.put(xmlEntry);
                localArrayList.add("xml");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The scene candidate is typed "open" with scope "scene". Its score comes from the LSOpen
        // JSON and defaults to 0 when absent or unparsable. sceneJson is non-null only if that
        // parsing succeeded; the scene branch builds its intent from it.
        if (!TextUtils.isEmpty(sceneResult)) {
            JSONObject sceneEntry = new JSONObject();
            float defaultScore = 0.0F;
            float sceneScore;
            try {
                sceneJson = new JSONObject(sceneResult);
                sceneScore = sceneJson.has("score") ? (float) sceneJson.optDouble("score") : defaultScore;
            } catch (JSONException e) {
                e.printStackTrace();
                sceneScore = 0.0F;
            }
            try {
                sceneEntry.put("type", "open");
                sceneEntry.put("scope", "scene");
                sceneEntry.put("score", sceneScore);
                sceneEntry.put("result", sceneResult);
                pkArray.put(sceneEntry);
                localArrayList.add("scene");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            sceneJson = null;
        }

        JSONObject appJson;
        // The app candidate's scope comes from the suffix of its "service" value: "#local" gives
        // "app_global", and any other suffix or a missing service gives "global". For example,
        // "com.example.app#local" labels the entry app_global. A score is copied only when
        // present. A JSON error drops the candidate and its label together, so the two lists stay
        // aligned.
        if (!TextUtils.isEmpty(appResult)) {
            appJson = null;
            try {
                JSONObject appEntry = new JSONObject();
                appEntry.put("type", "open");
                appJson = new JSONObject(appResult);
                if (appJson.has("score")) {
                    appEntry.put("score", (float) appJson.optDouble("score"));
                }
                String scope;
                if (appJson.has("service")) {
                    String service = appJson.getString("service");
                    if (service.endsWith("#local")) {
                        scope = "app_global";
                        appEntry.put("scope", "app_global");
                    } else if (service.endsWith("#global")) {
                        scope = "global";
                        appEntry.put("scope", "global");
                    } else {
                        scope = "global";
                        appEntry.put("scope", "global");
                    }
                } else {
                    scope = "global";
                    appEntry.put("scope", "global");
                }
                appEntry.put("result", appResult);
                pkArray.put(appEntry);
                localArrayList.add(scope);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            appJson = null;
        }

        Logger.debug(looperThread.dispatcher.tag, "mspkArray:" + pkArray.toString());
        // MSPK receives all candidates as a JSON array string and returns JSON whose "index" names
        // the winner. endPk runs before the token check, so the bracket closes even for a stale
        // request.
        String pkRes = MSPK.mspkProcess(pkArray.toString());
        Logger.debug(looperThread.dispatcher.tag, "mspkProcess pkRes:" + pkRes);
        looperThread.dispatcher.endPk();

        if (looperThread.dispatcher.mToken != paramObj.token) {
            return;
        }
        // A missing index, or one beyond the label list, ends the request with nothing sent.
        // Unparsable output is printed and likewise sends nothing.
        try {
            JSONObject localJSONObject = new JSONObject(pkRes);
            if ((localJSONObject.has("index")) && (localJSONObject.optInt("index") < localArrayList.size())) {
                String whoWin = (String) localArrayList.get(localJSONObject.optInt("index"));
                Logger.debug(looperThread.dispatcher.tag, "whoWin:" + whoWin);
                // When the scene wins, the intent built from the scene JSON is addressed to the
                // scene's session id as its package. It is tagged with the scene name, object hash
                // and token, then sent as 65538.
                if ("scene".equals(whoWin)) {
                    Intent localIntent = looperThread.dispatcher.buildIntent(sceneJson);
                    localIntent.putExtra("_scene", sceneJsonParser.getScene());
                    localIntent.setPackage(sceneJsonParser.getSessionId());
                    localIntent.putExtra("_objhash", sceneJsonParser.getExtraData());
                    localIntent.putExtra("package", sceneJsonParser.getSessionId());
                    localIntent.putExtra("_token", paramObj.token);
                    if (looperThread.dispatcher.mToken == paramObj.token) {
                        Message localMessage2 = looperThread.dispatcher.handler.obtainMessage(65538);
                        localMessage2.obj = localIntent;
                        looperThread.dispatcher.handler.sendMessage(localMessage2);
                    }
                    return;
                } else if ("app_global".equals(whoWin)) {
                    Intent localIntent = looperThread.dispatcher.buildIntent(appJson);
                    String pkgName = appJson.optString("service");
                    String servicePackage = null;
                    if (!TextUtils.isEmpty(pkgName)) {
                        String[] localObject2 = pkgName.split("#");
                        Logger.debug(looperThread.dispatcher.tag, "array.length:" + localObject2.length);
                        if (localObject2.length > 0) {
                            Logger.debug(looperThread.dispatcher.tag, "array[0]:" + localObject2[0]);
                            servicePackage = localObject2[0];
                            localIntent.setPackage(localObject2[0]);
                            localIntent.putExtra("package", localObject2[0]);
                        }
                    }
                    if (TopActivityManager.getInstance(looperThread.dispatcher.context).getTopActivityPkgName().equals(servicePackage)) {
                        localIntent.putExtra("_localtype", "localtype");
                        localIntent.putExtra("_token", paramObj.token);
                        if (looperThread.dispatcher.mToken == paramObj.token) {
                            Message localMessage3 = looperThread.dispatcher.handler.obtainMessage(65539);
                            localMessage3.obj = localIntent;
                            looperThread.dispatcher.handler.sendMessage(localMessage3);
                        }
                        return;
                    }
                    Logger.debug(looperThread.dispatcher.tag, "== mToken=" + looperThread.dispatcher.mToken + " paramObj.pToken=" + paramObj.token);
                    if (looperThread.dispatcher.mToken == paramObj.token) {
                        Element try1Element = looperThread.dispatcher.pickResultElement(paramObj, localHashMap1, localHashMap2, sceneJsonParser);
                        if (try1Element != null && looperThread.dispatcher.mToken == paramObj.token) {
                            looperThread.dispatcher.buildResultIntent(paramObj, sceneJsonParser, try1Element);
                        }
                    }
                    return;
                } else if ("global".equals(whoWin)) {
                    Intent localIntent = looperThread.dispatcher.buildIntent(appJson);
                    String focus = appJson.optString("service");
                    Logger.debug(looperThread.dispatcher.tag, "focus:" + focus);
                    if (!TextUtils.isEmpty(focus)) {
                        String[] array = focus.split("#");
                        Logger.debug(looperThread.dispatcher.tag, "array.length:" + array.length);
                        if (array.length > 0) {
                            Logger.debug(looperThread.dispatcher.tag, "array[0]:" + array[0]);
                            if ((array[0].equals("com.yunos.tv.videochat")) && (paramObj != null) && (paramObj.apps != null)) {
                                localIntent.putExtra("keyValue", ((AppData) paramObj.apps.get("com.yunos.tv.videochat")).getPhraseValue(localIntent.getStringExtra("_command")));
                            }
                            localIntent.setPackage(array[0]);
                        }
                    }
                    localIntent.putExtra("_token", paramObj.token);
                    localIntent.putExtra("exit_text", paramObj.text);
                    if (looperThread.dispatcher.mToken == paramObj.token) {
                        Message localMessage1 = looperThread.dispatcher.handler.obtainMessage(65540);
                        localMessage1.obj = localIntent;
                        looperThread.dispatcher.handler.sendMessage(localMessage1);
                    }
                    return;
                }
                // Any other label, in practice "xml", resolves the XML results. pickResultElement
                // chooses an element from the focus maps and the scene. buildResultIntent is
                // called only when an element is found and the token is still current.
                if (looperThread.dispatcher.mToken == paramObj.token) {
                    Element localElement3 = looperThread.dispatcher.pickResultElement(paramObj, localHashMap1, localHashMap2, sceneJsonParser);
                    if (localElement3 != null && looperThread.dispatcher.mToken == paramObj.token) {
                        looperThread.dispatcher.buildResultIntent(paramObj, sceneJsonParser, localElement3);
                    }
                }
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }
}
