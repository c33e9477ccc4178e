/*
 * Turns the XML result of a language-understanding engine into handler messages and intents.
 * parseSemanticXml extracts the raw text, records the request token and clears messages still
 * queued for an earlier utterance. It then posts a ParseRequest to dispatchHandler and returns the
 * raw text right away. pickResultElement weighs the candidate result elements, keyed by focus
 * name, against each other, the foreground activity and the current scene; it either posts its own
 * messages and player intents to messageHandler and returns null, or returns one element to its
 * caller. dispatchByFocus reads one element's focus and subfields and posts a message whose arg1
 * is a display code. currentToken, set on each parse, lets intents built for an older request be
 * dropped, and the native libraries are loaded on the first parse.
 */
package tv.yuyin.ai.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.xiri.XiriManager;
import com.iflytek.xiri.lsopen.LSOpen;
import com.iflytek.xiri.mspk.MSPK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tv.yuyin.net.DisplayUtil;
import tv.yuyin.net.Logger;
import tv.yuyin.net.TopActivityManager;

/**
 * Semantic result dispatcher - parses NLP results into intents.
 */
public final class SemanticDispatcher {
    // Message what constants
    private final int MSG_DISPATCH = 0x10001;

    // Result type codes
    private final int CODE_SHOW_RESULT = 0x10011;
    /**
     * Like CODE_SHOW_RESULT above, each of these display codes travels as arg1 of a message whose
     * what is 0x10001, the value of MSG_DISPATCH. The receiver tells results apart only by these
     * values, and all of them, including CODE_ERROR, are distinct from one another.
     */
    private final int CODE_SHOW_LIST = 0x10012;
    private final int CODE_SHOW_ITEM = 0x10013;
    private final int CODE_SHOW_MULTI = 0x10014;
    private final int CODE_SHOW_APP = 0x10015;
    private final int CODE_SHOW_STOCK = 0x10016;
    private final int CODE_SHOW_WEATHER = 0x10017;
    private final int CODE_SHOW_WEBSITE = 0x10018;
    private final int CODE_SHOW_AIR = 0x10019;
    private final int CODE_CINEMAS = 0x100110;
    private final int CODE_SHOW_DIALOG = 0x100111;
    private final int CODE_FLIGHT = 0x100112;
    private final int CODE_TRAIN = 0x100113;
    private final int CODE_MAP = 0x100114;
    private final int CODE_MERCHANDISE = 0x100115;
    private final int CODE_MUSIC = 0x100116;
    private final int CODE_OTHER = 0x100117;
    private final int CODE_OTHER_ALT = 0x100118;
    private final int CODE_CHANNEL = 0x100119;
    private final int CODE_NAMECARD = 0x100120;
    private final int CODE_COOKBOOK = 0x100121;
    private final int CODE_TRAVEL_ALT = 0x100122;
    private final int CODE_MUSIC_ALT = 0x100123;
    private final int CODE_TV_CHANNEL = 0x100124;
    private final int CODE_VIDEO = 0x100125;
    // 视频筛选
    private final int CODE_FILTER = 0x100126;
    private final int CODE_RESERVED_1048871 = 0x100127;
    /**
     * CODE_DISPATCHER messages carry the request's raw text as obj rather than a result element.
     */
    private final int CODE_DISPATCHER = 0x100128;
    private final int CODE_RESERVED_1048873 = 0x100129;
    private final int CODE_TRAVEL = 0x100130;
    /**
     * CODE_ERROR is sent with the offending element as obj, except from the catch at the end of
     * pickResultElement, where obj is left unset.
     */
    private final int CODE_ERROR = 0x10000001;

    // Handler message codes
    private final int MSG_PLAY_INTENT = 0x10002;
    /**
     * These what values match the literals used below. 0x10002 (MSG_PLAY_INTENT) carries either a
     * prebuilt Intent in obj or a player code in arg1. 0x10005 (MSG_SPEAK_TYPE) carries only an
     * arg1, and 0x10006 (MSG_SPEAK) carries a reply string in obj. MSG_SCENE_REQUEST (0x11001) is
     * the only what posted to dispatchHandler.
     */
    private final int MSG_STATE = 0x10003;
    private final int MSG_ASK = 0x10004;
    private final int MSG_SPEAK_TYPE = 0x10005;
    private final int MSG_SPEAK = 0x10006;
    private final int MSG_SCENE_REQUEST = 0x11001;

    // Player command constants
    private final int CODE_PLAY_START = 0x20001;
    /**
     * CODE_PLAY_START, CODE_PLAY_RESUME and CODE_PLAY_DEFAULT go out as arg1 of a 0x10002 message
     * with a null obj. CODE_PLAY_DEFAULT is the fallback whenever the current scene lacks the
     * phrase a player command needs.
     */
    private final int CODE_PLAY_RESUME = 0x20002;
    private final int CODE_PLAY_DEFAULT = 0x20003;

    /**
     * Used for the package manager, the XiriManager and TopActivityManager singletons, and the
     * files directory that initNativeEngines derives its library path from.
     */
    Context context;
    MessageCallback resultListener;
    /**
     * Table from scene id to focus name. initSceneMap builds it the first time pickResultElement
     * needs it, so it stays null until then.
     */
    private HashMap sceneKeyMap;
    /**
     * Keycode strings gathered once in the constructor; as a HashSet it holds each code once
     * regardless of how often it is added.
     */
    private HashSet knownKeycodes;
    /**
     * Built in the constructor around this instance. Every result code, intent and spoken reply in
     * this class is posted to it, and each parse removes its pending messages with what 0x10001 to
     * 0x10004.
     */
    Handler messageHandler;
    /**
     * Receives each parse's ParseRequest as a 0x11001 message. parseSemanticXml both clears and
     * posts to it, so it must be non-null before the first parse.
     */
    Handler dispatchHandler;
    String logTag = "NlpParse";
    /**
     * Accepted values of the mode argument of parseSemanticXml. Each value sets exactly one flag
     * of the ParseRequest, and any other value sets none, leaving the request in no mode.
     */
    private int MODE_ONE = 1;
    private int MODE_TWO = 2;
    private int MODE_THREE = 3;
    private int MODE_FOUR = 4;
    /**
     * Guards the System.loadLibrary calls so this instance loads the two native libraries at most
     * once, on its first parse.
     */
    private boolean libsLoaded = false;
    /**
     * Raw text of the most recent parse, or the fallback error text when that parse failed.
     */
    String lastRawText;
    /**
     * Token of the most recent parse. pickResultElement sends each intent it builds only while the
     * request's token still equals this value, so a newer parse suppresses the intents of an older
     * one that is still being processed.
     */
    int currentToken;

    /**
     * Flattens a JSON result into an Intent. semantic.slots.id becomes the _command extra, and
     * every key of semantic.slots.info becomes a string extra of the same name. A missing semantic
     * or slots object yields an empty Intent. A missing id yields an empty _command, since
     * optString defaults to an empty string. Example: {semantic:{slots:{id:"x",info:{ch:"5"}}}}
     * gives _command "x" and ch "5". Non-string info values are stored in their string form.
     */
    static Intent buildSemanticIntent(SemanticDispatcher dispatcher, JSONObject object) {
        Intent intent = new Intent();
        JSONObject semantic = object.optJSONObject("semantic");
        if (semantic != null) {
            Logger.debug(dispatcher.logTag, "semObj:" + semantic.toString());
            JSONObject slots = semantic.optJSONObject("slots");
            if (slots != null) {
                Logger.debug(dispatcher.logTag, "slotsObj:" + slots.toString());
                String command = slots.optString("id");
                Logger.debug(dispatcher.logTag, "cmdKey:" + command);
                intent.putExtra("_command", command);
                JSONObject info = slots.optJSONObject("info");
                if (info != null) {
                    // Keys are copied in the JSONObject's iteration order. An info key named
                    // _command would overwrite the slot id stored above.
                    Iterator<String> keys = info.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = info.optString(key);
                        Logger.debug(dispatcher.logTag, "value_key:" + key);
                        Logger.debug(dispatcher.logTag, "value:" + value);
                        intent.putExtra(key, value);
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Collects every LsSetEntry in the map into one JSON array. Each entry adds its toJson result
     * and then its toExtraJson result, skipping whichever is null, so one entry contributes zero,
     * one or two items. The order follows the HashMap's key order, not insertion order. A null map
     * gives an empty array, which is still logged and returned.
     */
    static JSONArray buildLsSetArray(SemanticDispatcher dispatcher, HashMap entries) {
        JSONArray array = new JSONArray();
        if (entries != null) {
            // The map's keys must be strings and its values LsSetEntry objects; any other type
            // fails with a ClassCastException here.
            for (String key : (Set<String>) entries.keySet()) {
                LsSetEntry entry = (LsSetEntry) entries.get(key);
                JSONObject json = entry.toJson();
                if (json != null) {
                    array.put(json);
                }
                JSONObject extraJson = entry.toExtraJson();
                if (extraJson != null) {
                    array.put(extraJson);
                }
            }
        }
        Logger.debug(dispatcher.logTag, "lsSetArray:" + array.toString());
        return array;
    }

    /**
     * Classifies one result element by the text of its first focus element and posts the matching
     * message. Most branches post what 0x10001 with a display code in arg1 and the element in obj.
     * A video episode request instead posts an INDEX intent as 0x10002, and three cmd keycodes
     * post 0x10005 with only arg1. Every branch posts one message, except a cmd result whose
     * object lacks a keycode, which posts nothing. Unknown focus values get CODE_ERROR.
     */
    static void dispatchByFocus(SemanticDispatcher dispatcher, ParseRequest request,
            SceneJsonParser sceneParser, Element element) {
        // Counts the categories equal to 直播 or 转播 in the video branch; the ratio of this count to
        // all categories picks the view.
        int liveCount = 0;
        Logger.debug(dispatcher.logTag, "searchApps");
        String text = request.text;
        boolean tvBack = request.tvBack;
        // Only the first focus element counts. getElementsByTagName searches all descendants in
        // document order, so the first focus anywhere under the element is the one read.
        String focus = ((Element) element.getElementsByTagName("focus").item(0)).getTextContent();
        Logger.debug(dispatcher.logTag, "searchApps focus=" + focus);
        if ("air_control".equals(focus)) {
            // air_control results go out as CODE_SHOW_AIR and translation results as CODE_VIDEO,
            // without looking further into the element.
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_AIR;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("translation".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_VIDEO;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("video".equals(focus)) {
            // A positive number is required. parseEpisodeNumber returns 0 when it finds no episode
            // or season child, and -1 when the object holds anything else. Both cases fall through
            // to the look_back, name and category checks below.
            int episode = parseEpisodeNumber(element);
            // The episode shortcut also needs the current scene to offer the $P(_EPISODE) phrase,
            // whose value becomes _command.
            if ((episode > 0) && (sceneParser != null) && (sceneParser.getPhraseMap() != null)
                    && (sceneParser.getPhraseMap().containsKey("$P(_EPISODE)"))) {
                Intent episodeIntent = new Intent();
                episodeIntent.putExtra("_action", "INDEX");
                episodeIntent.putExtra("index", episode);
                episodeIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_EPISODE)"));
                episodeIntent.putExtra("_scene", sceneParser.getScene());
                // setPackage receives the scene parser's session id, so the intent is addressed to
                // the package id registered for the scene. This intent is posted without the
                // currentToken comparison that pickResultElement applies.
                episodeIntent.setPackage(sceneParser.getSessionId());
                episodeIntent.putExtra("_objhash", sceneParser.getExtraData());
                episodeIntent.putExtra("_token", request.token);
                Message msg = dispatcher.messageHandler.obtainMessage(0x10002);
                msg.obj = episodeIntent;
                dispatcher.messageHandler.sendMessage(msg);
            } else {
                // A look_back operation under the first action overrides names and categories and
                // shows the item view.
                if (element.getElementsByTagName("action").getLength() > 0) {
                    Element actionElement = (Element) element.getElementsByTagName("action").item(0);
                    if ((actionElement.getElementsByTagName("operation").getLength() > 0)
                            && ("look_back".equals(((Element) actionElement.getElementsByTagName("operation").item(0)).getTextContent()))) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_ITEM;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                }
                String nameOrig = "";
                String nameVal = "";
                // name and name_orig are looked up anywhere under the element, not only under
                // object, and only the first of each is read.
                if ((element.getElementsByTagName("name") != null) && (element.getElementsByTagName("name").getLength() > 0)) {
                    nameVal = element.getElementsByTagName("name").item(0).getTextContent();
                }
                if ((element.getElementsByTagName("name_orig") != null) && (element.getElementsByTagName("name_orig").getLength() > 0)) {
                    nameOrig = element.getElementsByTagName("name_orig").item(0).getTextContent();
                }
                if (element.getElementsByTagName("object").getLength() > 0) {
                    Element objElement = (Element) element.getElementsByTagName("object").item(0);
                    if (objElement.getElementsByTagName("category").getLength() > 0) {
                        // Example: with no name and categories 直播 plus one other value, liveCount
                        // is 1 of 2, so SHOW_MULTI is sent. With 直播 alone it is 1 of 1, so
                        // SHOW_LIST is sent. Any non-empty name or name_orig sends SHOW_RESULT
                        // before the count is used.
                        NodeList categories = objElement.getElementsByTagName("category");
                        for (int i = 0; i < categories.getLength(); i++) {
                            Element categoryElement = (Element) categories.item(i);
                            if (("直播".equals(categoryElement.getTextContent()))
                                    || ("转播".equals(categoryElement.getTextContent()))) {
                                liveCount++;
                            }
                        }
                        if ((!TextUtils.isEmpty(nameVal)) || (!TextUtils.isEmpty(nameOrig))) {
                            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                            msg.obj = element;
                            dispatcher.messageHandler.sendMessage(msg);
                            return;
                        }
                        if (liveCount == categories.getLength()) {
                            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = dispatcher.CODE_SHOW_LIST;
                            msg.obj = element;
                            dispatcher.messageHandler.sendMessage(msg);
                            return;
                        }
                        if (liveCount > 0) {
                            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = dispatcher.CODE_SHOW_MULTI;
                            msg.obj = element;
                            dispatcher.messageHandler.sendMessage(msg);
                            return;
                        }
                    }
                }
                // Reached when there is no object, no category, or categories with no live entry;
                // the element is then shown as a plain result.
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            }
        } else if ("tvchannel".equals(focus)) {
            // A tvchannel result whose first object has a category shows the multi view. Otherwise
            // the request's tvBack mode picks the item view, and every other mode picks the list
            // view.
            if ((element.getElementsByTagName("object").getLength() > 0)
                    && (((Element) element.getElementsByTagName("object").item(0)).getElementsByTagName("category").getLength() > 0)) {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_SHOW_MULTI;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            } else if (tvBack) {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_SHOW_ITEM;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            } else {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_SHOW_LIST;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            }
        } else if ("epg".equals(focus)) {
            // Only a look_back operation returns early here. An action with any other operation
            // skips the date test entirely, because that test sits in the else branch, and ends in
            // SHOW_MULTI.
            if (element.getElementsByTagName("action").getLength() > 0) {
                Element actionElement = (Element) element.getElementsByTagName("action").item(0);
                if ((actionElement.getElementsByTagName("operation").getLength() > 0)
                        && ("look_back".equals(((Element) actionElement.getElementsByTagName("operation").item(0)).getTextContent()))) {
                    Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = dispatcher.CODE_SHOW_ITEM;
                    msg.obj = element;
                    dispatcher.messageHandler.sendMessage(msg);
                    return;
                }
            } else if ((element.getElementsByTagName("object").getLength() > 0)
                    && (((Element) element.getElementsByTagName("object").item(0)).getElementsByTagName("name").getLength() > 0)
                    && (element.getElementsByTagName("datetime").getLength() > 0)) {
                Element datetimeElement = (Element) element.getElementsByTagName("datetime").item(0);
                if (datetimeElement.getElementsByTagName("date").getLength() > 0) {
                    String date = ((Element) datetimeElement.getElementsByTagName("date").item(0)).getTextContent();
                    // A date that fails to parse leaves time at 0. That is earlier than the
                    // current time, so the request is treated like a past date.
                    long time = 0L;
                    try {
                        time = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
                    } catch (Exception e) {
                    }
                    // The date parses to midnight in the default time zone, so today's date
                    // already counts as earlier than now. Yesterday or today sends SHOW_RESULT,
                    // and only a future date falls through to SHOW_MULTI.
                    if (time < System.currentTimeMillis()) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                }
            }
            // Reached by an action without look_back, by a missing object name or datetime, by a
            // missing date, or by a future date.
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_MULTI;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("weather".equals(focus)) {
            // The weather flag is set on the XiriManager singleton before the message is queued,
            // so it is already set when the handler runs.
            XiriManager.getInstance(dispatcher.context).setWeatherQuery(true);
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_WEATHER;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("stock".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_STOCK;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("app".equals(focus)) {
            // An app result whose first category is 回看 shows the item view, and one with 直播 shows
            // the list view. Any other or missing category shows the app view.
            if (element.getElementsByTagName("object").getLength() > 0) {
                Element objElement = (Element) element.getElementsByTagName("object").item(0);
                if (objElement.getElementsByTagName("category").getLength() > 0) {
                    String category = ((Element) objElement.getElementsByTagName("category").item(0)).getTextContent();
                    if ("回看".equals(category)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_ITEM;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ("直播".equals(category)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_LIST;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                }
            }
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_APP;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("cinemas".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_CINEMAS;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("dialog".equals(focus)) {
            // A dialog whose first topic is namecard gets its own code; all other dialogs use
            // CODE_SHOW_DIALOG.
            if (element.getElementsByTagName("object").getLength() > 0) {
                Element objElement = (Element) element.getElementsByTagName("object").item(0);
                if ((objElement.getElementsByTagName("topic").getLength() > 0)
                        && ("namecard".equals(((Element) objElement.getElementsByTagName("topic").item(0)).getTextContent()))) {
                    Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = dispatcher.CODE_NAMECARD;
                    msg.obj = element;
                    dispatcher.messageHandler.sendMessage(msg);
                    return;
                }
            }
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_DIALOG;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("cookbook".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_COOKBOOK;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("flight".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_FLIGHT;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("train".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_TRAIN;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("map".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_MAP;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("merchandise".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_MERCHANDISE;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("music".equals(focus)) {
            // Utterances starting with any of the three prefixes checked here go to
            // CODE_MUSIC_ALT. So does any music request while the package named in the check is in
            // the foreground. Everything else is CODE_MUSIC. request.text must be non-null, since
            // startsWith is called on it.
            if ((!text.startsWith("我想唱")) && (!text.startsWith("我要唱")) && (!text.startsWith("唱"))
                    && (!"com.iflytek.aichang.tv".equals(TopActivityManager.getInstance(dispatcher.context).getTopActivityPkgName()))) {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_MUSIC;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            } else {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_MUSIC_ALT;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            }
        } else if ("other".equals(focus)) {
            // Without a channel under the action, the decision goes in this order: first the
            // foreground package, then the music or cookbook top scene. After that, an element
            // with an object is shown as a result. An element without one is replaced by a new
            // video result named after the raw text.
            if (element.getElementsByTagName("action").getLength() > 0) {
                Element actionElement = (Element) element.getElementsByTagName("action").item(0);
                if (actionElement.getElementsByTagName("channel").getLength() <= 0) {
                    if ("com.iflytek.aichang.tv".equals(TopActivityManager.getInstance(dispatcher.context).getTopActivityPkgName())) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_MUSIC_ALT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ("music".equals(request.topScene)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_MUSIC;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ("cookbook".equals(request.topScene)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_COOKBOOK;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ((element.getElementsByTagName("object") != null)
                            && (element.getElementsByTagName("object").getLength() != 0)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    // The synthetic element is result with focus video and an object whose only
                    // name is the raw text, built in a fresh Document. If no DocumentBuilder can
                    // be made, the original element is sent instead.
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                        Element resultElement = doc.createElement("result");
                        Element focusElement = doc.createElement("focus");
                        focusElement.setTextContent("video");
                        resultElement.appendChild(focusElement);
                        Element objElement = doc.createElement("object");
                        Element nameElement = doc.createElement("name");
                        nameElement.setTextContent(request.text);
                        objElement.appendChild(nameElement);
                        resultElement.appendChild(objElement);
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                        msg.obj = resultElement;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    } catch (ParserConfigurationException e) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                }
                // A channel element exists here because the length test above was false. An empty
                // channel, or the literal defaut, goes through the same foreground and scene
                // checks and ends in SHOW_RESULT. Any other channel leaves this block and becomes
                // CODE_OTHER.
                String channel = ((Element) actionElement.getElementsByTagName("channel").item(0)).getTextContent();
                if (("".equals(channel)) || ("defaut".equals(channel))) {
                    if ("com.iflytek.aichang.tv".equals(TopActivityManager.getInstance(dispatcher.context).getTopActivityPkgName())) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_MUSIC_ALT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ("music".equals(request.topScene)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_MUSIC;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    if ("cookbook".equals(request.topScene)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_COOKBOOK;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                        return;
                    }
                    Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = dispatcher.CODE_SHOW_RESULT;
                    msg.obj = element;
                    dispatcher.messageHandler.sendMessage(msg);
                    return;
                }
            }
            // Also the target for an other result that has no action at all.
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_OTHER;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("website".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_WEBSITE;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("match".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_SHOW_RESULT;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else if ("cmd".equals(focus)) {
            // Keycodes are matched in fixed groups. The first group shows the air view, the second
            // the alternate other view and the long third group the channel view, while single
            // codes map as listed. When the object exists but has no keycode element, no message
            // is sent. Without an object the result is CODE_ERROR.
            if (element.getElementsByTagName("object").getLength() > 0) {
                Element objElement = (Element) element.getElementsByTagName("object").item(0);
                if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                    String keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                    if (("KON00036".equals(keycode)) || ("KON00037".equals(keycode)) || ("KON00038".equals(keycode))
                            || ("KON00039".equals(keycode)) || ("KON00040".equals(keycode)) || ("KON00041".equals(keycode))
                            || ("KON00042".equals(keycode)) || ("KON00045".equals(keycode)) || ("KON00063".equals(keycode))
                            || ("KON00064".equals(keycode)) || ("KON00065".equals(keycode)) || ("KON00067".equals(keycode))) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_AIR;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if (("KON00072".equals(keycode)) || ("KON00073".equals(keycode))
                            || ("KON00074".equals(keycode)) || ("KON00077".equals(keycode))) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_OTHER_ALT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if (("KON00004".equals(keycode)) || ("KON00005".equals(keycode)) || ("KON00212".equals(keycode))
                            || ("KON00232".equals(keycode)) || ("KON00003".equals(keycode)) || ("KON00203".equals(keycode))
                            || ("KON00204".equals(keycode)) || ("KON00002".equals(keycode)) || ("KON00134".equals(keycode))
                            || ("KON00181".equals(keycode)) || ("KON00233".equals(keycode)) || ("KON00182".equals(keycode))
                            || ("KON00180".equals(keycode)) || ("KON00234".equals(keycode)) || ("KON00236".equals(keycode))
                            || ("KON00235".equals(keycode)) || ("KON00158".equals(keycode)) || ("KON00048".equals(keycode))
                            || ("KON00103".equals(keycode)) || ("KON00058".equals(keycode)) || ("KON00011".equals(keycode))
                            || ("KON00162".equals(keycode)) || ("KON00168".equals(keycode)) || ("KON00059".equals(keycode))
                            || ("KON00060".equals(keycode)) || ("KON00061".equals(keycode)) || ("KON00062".equals(keycode))
                            || ("KON00186".equals(keycode)) || ("KON00213".equals(keycode)) || ("KON00006".equals(keycode))
                            || ("KON00007".equals(keycode)) || ("KON00110".equals(keycode)) || ("KON00200".equals(keycode))
                            || ("KON00050".equals(keycode))) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_CHANNEL;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00220".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_TRAVEL_ALT;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00129".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_LIST;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00068".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_TV_CHANNEL;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00001".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_LIST;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00095".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_LIST;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00152".equals(keycode)) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_SHOW_WEBSITE;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00245".equals(keycode)) {
                        // These keycodes post what 0x10005 with a raw arg1 value, 0x10001 or
                        // 0x10003, and attach no element.
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10005);
                        msg.arg1 = 0x10001;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if (("KON00228".equals(keycode)) || ("KON00244".equals(keycode))) {
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10005);
                        msg.arg1 = 0x10003;
                        dispatcher.messageHandler.sendMessage(msg);
                    } else if ("KON00240".equals(keycode)) {
                        // KON00240 shows the item view only while the XiriManager singleton
                        // reports live or back playback; otherwise it is reported as an error.
                        if ((!XiriManager.getInstance(dispatcher.context).isTvLivePlaying())
                                && (!XiriManager.getInstance(dispatcher.context).isTvBackPlaying())) {
                            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = dispatcher.CODE_ERROR;
                            msg.obj = element;
                            dispatcher.messageHandler.sendMessage(msg);
                        } else {
                            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = dispatcher.CODE_SHOW_ITEM;
                            msg.obj = element;
                            dispatcher.messageHandler.sendMessage(msg);
                        }
                    } else {
                        // A keycode in none of the groups is reported as CODE_ERROR with the
                        // element attached.
                        Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = dispatcher.CODE_ERROR;
                        msg.obj = element;
                        dispatcher.messageHandler.sendMessage(msg);
                    }
                }
            } else {
                Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
                msg.arg1 = dispatcher.CODE_ERROR;
                msg.obj = element;
                dispatcher.messageHandler.sendMessage(msg);
            }
        } else if ("travelX".equals(focus)) {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_TRAVEL;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        } else {
            Message msg = dispatcher.messageHandler.obtainMessage(0x10001);
            msg.arg1 = dispatcher.CODE_ERROR;
            msg.obj = element;
            dispatcher.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Initialises the two native engines, choosing a configuration path for each one. If the
     * engine's library file exists in the lib directory next to the app's files directory, the cfg
     * library in that directory is used; otherwise the one under /system/lib is used. The return
     * codes are only logged, so a failed init does not stop the caller. Example: with files
     * directory /data/data/p/files, the lib directory is /data/data/p/lib/.
     */
    static void initNativeEngines(SemanticDispatcher dispatcher) {
        // Prefer the libraries shipped with the app, fall back to the system ones
        String libDir = dispatcher.context.getFilesDir().getParent() + File.separator + "lib" + File.separator;
        // The existence test checks libvitvlsopen.so, while the path passed to lsopenInit is
        // libvitvlsopencfg.so in the same directory; the MSPK pair below follows the same pattern.
        int lsopenRet = new File(libDir + "libvitvlsopen.so").exists() ? LSOpen.lsopenInit(libDir + "libvitvlsopencfg.so")
                : LSOpen.lsopenInit("/system/lib/libvitvlsopencfg.so");
        Logger.debug(dispatcher.logTag, "lsopenInit ret:" + lsopenRet);
        int mspkRet = new File(libDir + "libvitvmspk.so").exists() ? MSPK.mspkInit(libDir + "libvitvmspkcfg.so")
                : MSPK.mspkInit("/system/lib/libvitvmspkcfg.so");
        Logger.debug(dispatcher.logTag, "mspkInit ret:" + mspkRet);
    }

    /**
     * Shuts both engines down in the order they were initialised and logs each return code.
     * libsLoaded is left unchanged.
     */
    static void releaseNativeEngines(SemanticDispatcher dispatcher) {
        int lsopenFini = LSOpen.lsopenFini();
        Logger.debug(dispatcher.logTag, "lsopenFini ret:" + lsopenFini);
        int mspkFini = MSPK.mspkFini();
        Logger.debug(dispatcher.logTag, "mspkFini ret:" + mspkFini);
    }

    /**
     * Creates messageHandler around this instance, fills the keycode set, and finally starts a
     * LooperThread on this instance. Starting the thread last means every field assigned here is
     * already set when the thread runs.
     */
    public SemanticDispatcher(Context context, MessageCallback messageListener) {
        this.context = context;
        this.resultListener = messageListener;
        this.messageHandler = new MessageHandler(this);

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

        new Thread(new LooperThread(this)).start();
    }

    /**
     * Parses the result XML, records its raw text and token, and posts a ParseRequest to
     * dispatchHandler for the remaining work. It returns the raw text at once, or the fallback
     * error text when the XML cannot be parsed or has no rawtext element. A mode of 1 to 4 sets
     * exactly one of modeOne, modeTwo, tvLive and tvBack on the request.
     */
    public final String parseSemanticXml(Intent intent, String xmlString, int token,
            HashMap intentMap, int mode, String topScene, boolean isLocal) {
        Document doc = null;
        String rawText = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External entities are switched off when the factory supports these features. If it
            // rejects them, parsing still goes ahead with the factory's defaults.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // Parser does not know these features and keeps its defaults
            }
            doc = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xmlString.getBytes()));
            if (doc != null) {
                // Only the first rawtext element is read. A missing one throws a
                // NullPointerException, which the catch below turns into the fallback text. doc is
                // assigned before this read, so the request can still carry a parsed document even
                // when the raw text is the fallback.
                rawText = ((Element) doc.getElementsByTagName("rawtext").item(0)).getTextContent();
            }
        } catch (Exception e) {
            Logger.debug(this.logTag, "Doc parse exception");
            // The fallback text then becomes both request.text and the return value, so every
            // later text check runs on it.
            rawText = "语义解析出错了.";
        }

        this.lastRawText = rawText;

        // The libraries are loaded on the calling thread before any request is posted.
        if (!this.libsLoaded) {
            System.loadLibrary("vitvlsopen");
            System.loadLibrary("vitvmspk");
            this.libsLoaded = true;
        }

        // currentToken is updated before the queues are cleared and the new request is posted.
        // From then on, any work still running for an older token fails the token check before
        // sending its intents.
        this.currentToken = token;
        // Removing pending 0x10001 to 0x10004 messages from messageHandler, and 0x11001 from
        // dispatchHandler, keeps anything queued for a previous utterance from being delivered
        // after a new one. Messages with what 0x10005 or 0x10006 are not removed.
        this.messageHandler.removeMessages(0x10002);
        this.messageHandler.removeMessages(0x10003);
        this.messageHandler.removeMessages(0x10004);
        this.messageHandler.removeMessages(0x10001);
        this.dispatchHandler.removeMessages(0x11001);

        ParseRequest request = new ParseRequest(this);
        request.text = rawText;
        request.document = doc;
        request.token = token;
        request.phrases = intentMap;
        request.intent = intent;

        if (mode == this.MODE_ONE) {
            request.modeOne = true;
        } else if (mode == this.MODE_TWO) {
            request.modeTwo = true;
        } else if (mode == this.MODE_THREE) {
            request.tvLive = true;
        } else if (mode == this.MODE_FOUR) {
            request.tvBack = true;
        }

        request.topScene = topScene;
        request.localFlag = isLocal;

        // The request travels as obj of a 0x11001 message and is processed asynchronously on
        // dispatchHandler's thread.
        Message msg = this.dispatchHandler.obtainMessage(0x11001);
        msg.obj = request;
        this.dispatchHandler.sendMessage(msg);

        return rawText;
    }

    /**
     * Chooses one result from resultElements, a map from focus name to element. It either returns
     * that element for the caller to display, or handles the case itself by posting to
     * messageHandler and returning null. The map is changed in place: match, cinemas and some cmd
     * entries are removed. priorityMap must map every weak candidate's focus name to an integer
     * string, and smaller numbers win.
     */
    final Element pickResultElement(ParseRequest request, HashMap resultElements,
            HashMap priorityMap, SceneJsonParser sceneParser) {
        Logger.debug(this.logTag, "getResElementKcloud pObj.topScene:" + request.topScene);

        // A video result makes a match result redundant, so match is dropped even when these are
        // the only two results.
        if (resultElements.containsKey("video") && resultElements.containsKey("match")) {
            resultElements.remove("match");
        }

        List strongPriority = new ArrayList();
        List weakPriority = new ArrayList();

        // cinemas is dropped whenever any other result is present; as the only result it stays.
        if ((resultElements.size() > 1) && (resultElements.containsKey("cinemas"))) {
            resultElements.remove("cinemas");
        }

        if ((resultElements.size() > 1) && (resultElements.containsKey("cmd"))) {
            Element cmdElement = (Element) resultElements.get("cmd");
            String keycode = "";
            try {
                if (cmdElement.getElementsByTagName("object").getLength() > 0) {
                    Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                    if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                        keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                    }
                }
            } catch (Exception e) {
                keycode = "";
            }
            // When other results exist, a cmd carrying one of these five keycodes is dropped so
            // the others compete alone. A failure while reading the keycode leaves it empty and
            // keeps cmd.
            if ((keycode.equals("KON00096")) || (keycode.equals("KON00097")) || (keycode.equals("KON00098")) || (keycode.equals("KON00099"))
                    || (keycode.equals("KON00094"))) {
                resultElements.remove("cmd");
            }
        }

        // Sorting rules, checked in this order. The cmd key is always strong, and any other
        // element whose intention is clear is strong. Unclear ones go into neither list. other is
        // weak unless its action has an empty channel and the operation search. merchandise is
        // weak only with a buy operation and otherwise goes into neither list. Every remaining key
        // is weak. Both lists follow the HashMap's key order.
        for (String key : (Set<String>) resultElements.keySet()) {
            Element element = (Element) resultElements.get(key);
            String intention = "";
            if (element.getElementsByTagName("intention").getLength() > 0) {
                intention = ((Element) element.getElementsByTagName("intention").item(0)).getTextContent();
            }
            if ("cmd".equals(key)) {
                strongPriority.add(key);
            } else if ("clear".equals(intention)) {
                strongPriority.add(key);
            } else if ("unclear".equals(intention)) {
                continue;
            } else if ("other".equals(key)) {
                if (element.getElementsByTagName("action").getLength() > 0) {
                    Element actionElement = (Element) element.getElementsByTagName("action").item(0);
                    String channel = "";
                    if (actionElement.getElementsByTagName("channel").getLength() > 0) {
                        channel = ((Element) actionElement.getElementsByTagName("channel").item(0)).getTextContent();
                    }
                    String operation = "";
                    if (actionElement.getElementsByTagName("operation").getLength() > 0) {
                        operation = ((Element) actionElement.getElementsByTagName("operation").item(0)).getTextContent();
                    }
                    if ((!TextUtils.isEmpty(channel)) || (!"search".equals(operation))) {
                        weakPriority.add(key);
                    }
                } else {
                    weakPriority.add(key);
                }
            } else if ("merchandise".equals(key)) {
                boolean hasBuyOperation = false;
                if (element.getElementsByTagName("action").getLength() > 0) {
                    Element actionElement2 = (Element) element.getElementsByTagName("action").item(0);
                    if (actionElement2.getElementsByTagName("operation").getLength() > 0) {
                        String operation = ((Element) actionElement2.getElementsByTagName("operation").item(0)).getTextContent();
                        if ("buy".equals(operation)) {
                            hasBuyOperation = true;
                        }
                    }
                }
                if (hasBuyOperation) {
                    weakPriority.add(key);
                }
            } else {
                weakPriority.add(key);
            }
        }

        // The top activity class name falls back to the direct lookup when the first call returns
        // null or an empty string.
        String topClassName = TopActivityManager.getInstance(this.context).getTopActivityClsName();
        if (TextUtils.isEmpty(topClassName)) {
            topClassName = TopActivityManager.getInstance(this.context).getTopClsNameDirect();
        }
        Logger.debug(this.logTag, "topA:" + topClassName);

        // In the two search activities the request may become a filter. isFilter is set only when
        // video is present, is not strong, and its first object has neither name nor name_orig.
        if (("tv.yuyin.app.video.VideoSearchActivity".equals(topClassName)) || ("tv.yuyin.home.search.SearchActivity".equals(topClassName))) {
            boolean isFilter = false;
            if ((resultElements.containsKey("video")) && (!strongPriority.contains("video"))) {
                Element videoElement = (Element) resultElements.get("video");
                if (videoElement.getElementsByTagName("object").getLength() > 0) {
                    Element objElement = (Element) videoElement.getElementsByTagName("object").item(0);
                    if ((objElement.getElementsByTagName("name_orig").getLength() > 0) || (objElement.getElementsByTagName("name").getLength() > 0)) {
                        isFilter = false;
                    } else {
                        isFilter = true;
                    }
                }
                Logger.debug(this.logTag, "isFilter:" + isFilter);
            }
            // && binds tighter than ||, so this reads (video present and text starting with 筛选) or
            // isFilter. isFilter can only be true when video is present, so obj always holds the
            // video element here.
            if ((resultElements.containsKey("video")) && (request.text.startsWith("筛选")) || (isFilter)) {
                Message msg = this.messageHandler.obtainMessage(0x10001);
                msg.arg1 = this.CODE_FILTER;
                msg.obj = resultElements.get("video");
                this.messageHandler.sendMessage(msg);
                return null;
            }
            // A cmd in the search activities is read for its keycode and location. city prefers
            // city_s and falls back to city when city_s is empty. province prefers province_s and
            // falls back to province. country is taken as it stands.
            if (resultElements.containsKey("cmd")) {
                String keycode = "";
                String province = "";
                String city = "";
                Element cmdElement = (Element) resultElements.get("cmd");
                String country = "";
                try {
                    if (cmdElement.getElementsByTagName("object").getLength() > 0) {
                        Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                        if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                            keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                        }
                        if (objElement.getElementsByTagName("location").getLength() > 0) {
                            Element locElement = (Element) objElement.getElementsByTagName("location").item(0);
                            if (locElement.getElementsByTagName("city_s").getLength() > 0) {
                                city = ((Element) locElement.getElementsByTagName("city_s").item(0)).getTextContent();
                                // The city fallback is read without a length check and can throw.
                                // The catch then resets only country, so city and province keep
                                // whatever was read before the failure.
                                if (TextUtils.isEmpty(city)) {
                                    city = ((Element) locElement.getElementsByTagName("city").item(0)).getTextContent();
                                }
                            }
                            if (locElement.getElementsByTagName("province").getLength() > 0) {
                                if (locElement.getElementsByTagName("province_s").getLength() > 0) {
                                    province = ((Element) locElement.getElementsByTagName("province_s").item(0)).getTextContent();
                                }
                                if (TextUtils.isEmpty(province)) {
                                    province = ((Element) locElement.getElementsByTagName("province").item(0)).getTextContent();
                                }
                            }
                            if (locElement.getElementsByTagName("country").getLength() > 0) {
                                country = ((Element) locElement.getElementsByTagName("country").item(0)).getTextContent();
                            }
                        }
                    }
                } catch (Exception e) {
                    country = "";
                }

                // KON00250 is rewritten as a video filter on a location. The new element's country
                // field holds the country if present, otherwise the province, then the city, then
                // an empty string. Example: an empty country, province P and city C give country
                // P.
                if ("KON00250".equals(keycode)) {
                    Element newCmdElement = null;
                    try {
                        Document newDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                        newCmdElement = newDoc.createElement("result");
                        Element focusElement = newDoc.createElement("focus");
                        focusElement.setTextContent("video");
                        newCmdElement.appendChild(focusElement);
                        Element objElement = newDoc.createElement("object");
                        Element locElement = newDoc.createElement("location");
                        Element countryElement = newDoc.createElement("country");
                        if (!TextUtils.isEmpty(country)) {
                            countryElement.setTextContent(country);
                        } else if (!TextUtils.isEmpty(province)) {
                            countryElement.setTextContent(province);
                        } else if (!TextUtils.isEmpty(city)) {
                            countryElement.setTextContent(city);
                        } else {
                            countryElement.setTextContent("");
                        }
                        locElement.appendChild(countryElement);
                        objElement.appendChild(locElement);
                        newCmdElement.appendChild(objElement);
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }

                    // If the new document could not be built, the original cmd element is sent as
                    // the filter instead.
                    Element resultEl = newCmdElement;
                    if (resultEl == null) {
                        resultEl = (Element) resultElements.get("cmd");
                    }
                    Message msg = this.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = this.CODE_FILTER;
                    msg.obj = resultEl;
                    this.messageHandler.sendMessage(msg);
                    return null;
                }

                // These three keycodes send the cmd element itself as a filter, after logging the
                // top scene.
                if (("KON00030".equals(keycode)) || ("KON00031".equals(keycode)) || ("KON00032".equals(keycode))) {
                    Logger.error("topScene", request.topScene);
                    Message msg = this.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = this.CODE_FILTER;
                    msg.obj = cmdElement;
                    this.messageHandler.sendMessage(msg);
                    return null;
                }
            }
        }

        // An empty selectedTag after the strong step means the weak list decides.
        String selectedTag = "";
        if (strongPriority.size() > 0) {
            // Among strong results tvchannel always wins and is returned without further checks.
            if (strongPriority.contains("tvchannel")) {
                return (Element) resultElements.get("tvchannel");
            }
            if (strongPriority.contains("video")) {
                Element element = (Element) resultElements.get("video");
                if (element != null) {
                    String nameOrig = "";
                    String nameVal = "";
                    if ((element.getElementsByTagName("name_orig") != null) && (element.getElementsByTagName("name_orig").getLength() > 0)) {
                        nameOrig = element.getElementsByTagName("name_orig").item(0).getTextContent();
                    }
                    // Every name element under video is compared with name_orig, and the first
                    // equal one returns video at once. When name_orig is absent, nameOrig is
                    // empty, so an empty name also matches. After the loop nameVal holds the last
                    // name.
                    if (element.getElementsByTagName("name") != null) {
                        int len = element.getElementsByTagName("name").getLength();
                        for (int i = 0; i < len; i++) {
                            nameVal = element.getElementsByTagName("name").item(i).getTextContent();
                            if (nameVal.equals(nameOrig)) {
                                return element;
                            }
                        }
                    }
                    // A video whose names did not match is dropped from the strong list when it
                    // has any name text and other strong results exist, so those are preferred.
                    // Alone, it stays and is chosen below. Example: strong [video, weather] with
                    // name A and name_orig B leaves [weather].
                    if ((!TextUtils.isEmpty(nameVal)) || (!TextUtils.isEmpty(nameOrig))) {
                        if (strongPriority.size() > 1) {
                            int removeIdx = -1;
                            for (int j = 0; j < strongPriority.size(); j++) {
                                if ("video".equals(strongPriority.get(j))) {
                                    removeIdx = j;
                                    break;
                                }
                            }
                            if ((removeIdx >= 0) && (removeIdx < strongPriority.size())) {
                                strongPriority.remove(removeIdx);
                            }
                        }
                    }
                }
            }
            // cmd beats the remaining strong results; otherwise the first one in HashMap key order
            // is taken.
            if (strongPriority.contains("cmd")) {
                selectedTag = "cmd";
            } else {
                selectedTag = (String) strongPriority.get(0);
            }
        }

        if (TextUtils.isEmpty(selectedTag)) {
            // The lowest priority number wins, and ties keep the earlier key. Because the start
            // value is 1000, a weak key with priority 1000 or more is never picked. Example: weak
            // video with "3" and other with "7" selects video. An empty weak list leaves
            // selectedTag empty, and the fallback chain below handles that.
            int minPriority = 1000;
            for (int i = 0; i < weakPriority.size(); i++) {
                int prio = Integer.parseInt((String) priorityMap.get(weakPriority.get(i)));
                if (prio < minPriority) {
                    minPriority = prio;
                    selectedTag = (String) weakPriority.get(i);
                }
            }
        }

        Element resultElement = null;
        // A raw text of exactly three dots, together with a dialog result, returns the dialog and
        // sets XiriManager.dialogFlag to false. Every other path sets the flag to true before
        // choosing.
        if (("...".equals(request.text)) && (resultElements.containsKey("dialog"))) {
            XiriManager.dialogFlag = false;
            resultElement = (Element) resultElements.get("dialog");
        } else {
            XiriManager.dialogFlag = true;
            if (resultElements.containsKey(selectedTag)) {
                // A selected cmd is split by keycode. Most player keycodes build an intent from
                // the current scene's phrases, send it as a 0x10002 message and return null. When
                // the scene lacks the needed phrase, a 0x10002 message with CODE_PLAY_DEFAULT is
                // sent instead.
                if ("cmd".equals(selectedTag)) {
                    resultElement = (Element) resultElements.get("cmd");
                    String keycode = "";
                    try {
                        if (resultElement.getElementsByTagName("object").getLength() > 0) {
                            Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                            if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                                keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                            }
                        }
                    } catch (Exception e) {
                        keycode = "";
                    }

                    // KON00105 sends only a player code, CODE_PLAY_START when the play phrase
                    // exists, and no intent. Unlike the intent branches, it does not compare
                    // tokens.
                    if ("KON00105".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Message msg = this.messageHandler.obtainMessage(0x10002);
                        msg.arg1 = this.CODE_PLAY_START;
                        msg.obj = null;
                        this.messageHandler.sendMessage(msg);
                        return null;
                    }

                    // KON00107 and KON00049 likewise send CODE_PLAY_RESUME without a token check.
                    if (("KON00107".equals(keycode)) || ("KON00049".equals(keycode))) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Message msg = this.messageHandler.obtainMessage(0x10002);
                        msg.arg1 = this.CODE_PLAY_RESUME;
                        msg.obj = null;
                        this.messageHandler.sendMessage(msg);
                        return null;
                    }

                    if ("KON00008".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        // The intents here all have one shape. _action names the operation and
                        // _command is the phrase value from the scene's phrase map. _scene and
                        // _objhash come from the scene parser, the package is the scene's session
                        // id, and _token is the request token.
                        Intent playIntent = new Intent();
                        playIntent.putExtra("_action", "PLAY");
                        playIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        playIntent.putExtra("_scene", sceneParser.getScene());
                        playIntent.setPackage(sceneParser.getSessionId());
                        playIntent.putExtra("_objhash", sceneParser.getExtraData());
                        playIntent.putExtra("_token", request.token);
                        // The intent is sent only if no newer parse has replaced currentToken.
                        // Either way the method returns null, so the caller gets no element for
                        // this request.
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = playIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00009".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent pauseIntent = new Intent();
                        pauseIntent.putExtra("_action", "PAUSE");
                        pauseIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        pauseIntent.putExtra("_scene", sceneParser.getScene());
                        pauseIntent.setPackage(sceneParser.getSessionId());
                        pauseIntent.putExtra("_objhash", sceneParser.getExtraData());
                        pauseIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = pauseIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00106".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent forwardIntent = new Intent();
                        forwardIntent.putExtra("_action", "FORWARD");
                        Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                        float seconds = 0.0F;
                        float hours = 0.0F;
                        float minutes = 0.0F;
                        // Despite their names, seconds holds the hour field and hours holds the
                        // second field; the sum below weights each correctly. A parse failure
                        // stops at the failing field and keeps the values already read.
                        try {
                            if (objElement.getElementsByTagName("hour").getLength() > 0) {
                                seconds = Float.parseFloat(((Element) objElement.getElementsByTagName("hour").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("minute").getLength() > 0) {
                                minutes = Float.parseFloat(((Element) objElement.getElementsByTagName("minute").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("second").getLength() > 0) {
                                hours = Float.parseFloat(((Element) objElement.getElementsByTagName("second").item(0)).getTextContent());
                            }
                        } catch (Exception e) {
                        }
                        // The offset is in whole seconds. Hour 1, minute 2 and second 3 give 3600
                        // + 120 + 3 = 3723. The int cast drops fractions, so 1.5 minutes give 90
                        // and 0.9 seconds give 0. With no time fields the offset is 0.
                        float totalSeconds = (seconds * 3600.0F + minutes * 60.0F + hours) * 1.0F;
                        forwardIntent.putExtra("offset", (int) totalSeconds);
                        forwardIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        forwardIntent.putExtra("_scene", sceneParser.getScene());
                        forwardIntent.setPackage(sceneParser.getSessionId());
                        forwardIntent.putExtra("_objhash", sceneParser.getExtraData());
                        forwardIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = forwardIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00108".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent backwardIntent = new Intent();
                        // Uses the same conversion as FORWARD. The offset is sent as a
                        // non-negative number, and the BACKWARD action carries the direction.
                        backwardIntent.putExtra("_action", "BACKWARD");
                        Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                        float seconds = 0.0F;
                        float hours = 0.0F;
                        float minutes = 0.0F;
                        try {
                            if (objElement.getElementsByTagName("hour").getLength() > 0) {
                                seconds = Float.parseFloat(((Element) objElement.getElementsByTagName("hour").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("minute").getLength() > 0) {
                                minutes = Float.parseFloat(((Element) objElement.getElementsByTagName("minute").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("second").getLength() > 0) {
                                hours = Float.parseFloat(((Element) objElement.getElementsByTagName("second").item(0)).getTextContent());
                            }
                        } catch (Exception e) {
                        }
                        float totalSeconds = (seconds * 3600.0F + minutes * 60.0F + hours) * 1.0F;
                        backwardIntent.putExtra("offset", (int) totalSeconds);
                        backwardIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        backwardIntent.putExtra("_scene", sceneParser.getScene());
                        backwardIntent.setPackage(sceneParser.getSessionId());
                        backwardIntent.putExtra("_objhash", sceneParser.getExtraData());
                        backwardIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = backwardIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00010".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent resumeIntent = new Intent();
                        resumeIntent.putExtra("_action", "RESUME");
                        resumeIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        resumeIntent.putExtra("_scene", sceneParser.getScene());
                        resumeIntent.setPackage(sceneParser.getSessionId());
                        resumeIntent.putExtra("_objhash", sceneParser.getExtraData());
                        resumeIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = resumeIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00093".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent restartIntent = new Intent();
                        restartIntent.putExtra("_action", "RESTART");
                        restartIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        restartIntent.putExtra("_scene", sceneParser.getScene());
                        restartIntent.setPackage(sceneParser.getSessionId());
                        restartIntent.putExtra("_objhash", sceneParser.getExtraData());
                        restartIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = restartIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // Previous and next episode use the $P(_EPISODE) phrase instead of $P(_PLAY).
                    if (("KON00111".equals(keycode)) || ("KON00091".equals(keycode))) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_EPISODE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent prevEpisodeIntent = new Intent();
                        prevEpisodeIntent.putExtra("_action", "PREV");
                        prevEpisodeIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_EPISODE)"));
                        prevEpisodeIntent.putExtra("_scene", sceneParser.getScene());
                        prevEpisodeIntent.setPackage(sceneParser.getSessionId());
                        prevEpisodeIntent.putExtra("_objhash", sceneParser.getExtraData());
                        prevEpisodeIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = prevEpisodeIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if (("KON00114".equals(keycode)) || ("KON00092".equals(keycode))) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_EPISODE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent nextEpisodeIntent = new Intent();
                        nextEpisodeIntent.putExtra("_action", "NEXT");
                        nextEpisodeIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_EPISODE)"));
                        nextEpisodeIntent.putExtra("_scene", sceneParser.getScene());
                        nextEpisodeIntent.setPackage(sceneParser.getSessionId());
                        nextEpisodeIntent.putExtra("_objhash", sceneParser.getExtraData());
                        nextEpisodeIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = nextEpisodeIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if (("KON00101".equals(keycode)) || ("KON00086".equals(keycode)) || ("KON00241".equals(keycode))) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_EPISODE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        // Jumping to an episode is delegated to buildEpisodeIntent, which reads
                        // episode_id and falls back to index 0.
                        Intent episodeIntent = buildEpisodeIntent(resultElement, sceneParser, request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = episodeIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // KON00014 maps to INDEX and KON00015 to DESINDEX, both using the number in
                    // the object's id element and the $P(_PAGE) phrase. A missing or non-numeric
                    // id gives index 0.
                    if (("KON00014".equals(keycode)) || ("KON00015".equals(keycode))) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PAGE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent indexIntent = new Intent();
                        if ("KON00014".equals(keycode)) {
                            indexIntent.putExtra("_action", "INDEX");
                        } else if ("KON00015".equals(keycode)) {
                            indexIntent.putExtra("_action", "DESINDEX");
                        }
                        Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                        String indexStr = null;
                        if (objElement.getElementsByTagName("id").getLength() > 0) {
                            indexStr = ((Element) objElement.getElementsByTagName("id").item(0)).getTextContent();
                        }
                        int index = 0;
                        try {
                            index = Integer.parseInt(indexStr);
                        } catch (Exception e) {
                        }
                        indexIntent.putExtra("index", index);
                        indexIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PAGE)"));
                        indexIntent.putExtra("_scene", sceneParser.getScene());
                        indexIntent.setPackage(sceneParser.getSessionId());
                        indexIntent.putExtra("_objhash", sceneParser.getExtraData());
                        indexIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = indexIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00133".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_SELECT)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent selectIntent = new Intent();
                        int index = 0;
                        int row;
                        // col feeds index and raw feeds row, with col parsed first. If col fails,
                        // both stay 0. If only raw fails, index keeps the column and row becomes
                        // 0. Example: raw 2 and col 3 give row 2 and index 3.
                        try {
                            Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                            String rowStr = null;
                            if (objElement.getElementsByTagName("raw").getLength() > 0) {
                                rowStr = ((Element) objElement.getElementsByTagName("raw").item(0)).getTextContent();
                            }
                            String colStr = null;
                            if (objElement.getElementsByTagName("col").getLength() > 0) {
                                colStr = ((Element) objElement.getElementsByTagName("col").item(0)).getTextContent();
                            }
                            index = Integer.parseInt(colStr);
                            row = Integer.parseInt(rowStr);
                        } catch (Exception e) {
                            row = 0;
                        }
                        selectIntent.putExtra("index", index);
                        selectIntent.putExtra("row", row);
                        selectIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_SELECT)"));
                        selectIntent.putExtra("_scene", sceneParser.getScene());
                        selectIntent.setPackage(sceneParser.getSessionId());
                        selectIntent.putExtra("_objhash", sceneParser.getExtraData());
                        selectIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = selectIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // Page back and page forward send PREV and NEXT with the $P(_PAGE) phrase and
                    // no index.
                    if ("KON00012".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PAGE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent prevPageIntent = new Intent();
                        prevPageIntent.putExtra("_action", "PREV");
                        prevPageIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PAGE)"));
                        prevPageIntent.putExtra("_scene", sceneParser.getScene());
                        prevPageIntent.setPackage(sceneParser.getSessionId());
                        prevPageIntent.putExtra("_objhash", sceneParser.getExtraData());
                        prevPageIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = prevPageIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00013".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PAGE)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent nextPageIntent = new Intent();
                        nextPageIntent.putExtra("_action", "NEXT");
                        nextPageIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PAGE)"));
                        nextPageIntent.putExtra("_scene", sceneParser.getScene());
                        nextPageIntent.setPackage(sceneParser.getSessionId());
                        nextPageIntent.putExtra("_objhash", sceneParser.getExtraData());
                        nextPageIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = nextPageIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    if ("KON00113".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        // SEEK uses the same hour, minute and second sum as FORWARD, but stores it
                        // under the key position instead of offset.
                        Intent seekIntent = new Intent();
                        seekIntent.putExtra("_action", "SEEK");
                        Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                        float seconds = 0.0F;
                        float hours = 0.0F;
                        float minutes = 0.0F;
                        try {
                            if (objElement.getElementsByTagName("hour").getLength() > 0) {
                                seconds = Float.parseFloat(((Element) objElement.getElementsByTagName("hour").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("minute").getLength() > 0) {
                                minutes = Float.parseFloat(((Element) objElement.getElementsByTagName("minute").item(0)).getTextContent());
                            }
                            if (objElement.getElementsByTagName("second").getLength() > 0) {
                                hours = Float.parseFloat(((Element) objElement.getElementsByTagName("second").item(0)).getTextContent());
                            }
                        } catch (Exception e) {
                        }
                        float totalSeconds = (seconds * 3600.0F + minutes * 60.0F + hours) * 1.0F;
                        seekIntent.putExtra("position", (int) totalSeconds);
                        seekIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        seekIntent.putExtra("_scene", sceneParser.getScene());
                        seekIntent.setPackage(sceneParser.getSessionId());
                        seekIntent.putExtra("_objhash", sceneParser.getExtraData());
                        seekIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = seekIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // Unlike the other player keycodes, a missing play phrase makes KON00011
                    // return the cmd element to the caller instead of sending CODE_PLAY_DEFAULT.
                    if ("KON00011".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                            return (Element) resultElements.get("cmd");
                        }
                        Intent exitIntent = new Intent();
                        exitIntent.putExtra("_action", "EXIT");
                        exitIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_PLAY)"));
                        exitIntent.putExtra("_scene", sceneParser.getScene());
                        exitIntent.setPackage(sceneParser.getSessionId());
                        exitIntent.putExtra("_objhash", sceneParser.getExtraData());
                        exitIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = exitIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // KON00128 sends the NEXT action with the $P(_SELECT) phrase, the index from
                    // the object's id, and row fixed at 0.
                    if ("KON00128".equals(keycode)) {
                        if ((sceneParser == null) || (sceneParser.getPhraseMap() == null) || (!sceneParser.getPhraseMap().containsKey("$P(_SELECT)"))) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.arg1 = this.CODE_PLAY_DEFAULT;
                            msg.obj = null;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Intent selectPrevIntent = new Intent();
                        selectPrevIntent.putExtra("_action", "NEXT");
                        Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                        String idStr = null;
                        if (objElement.getElementsByTagName("id").getLength() > 0) {
                            idStr = ((Element) objElement.getElementsByTagName("id").item(0)).getTextContent();
                        }
                        int index = 0;
                        try {
                            index = Integer.parseInt(idStr);
                        } catch (Exception e) {
                        }
                        selectPrevIntent.putExtra("index", index);
                        selectPrevIntent.putExtra("row", 0);
                        selectPrevIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_SELECT)"));
                        selectPrevIntent.putExtra("_scene", sceneParser.getScene());
                        selectPrevIntent.setPackage(sceneParser.getSessionId());
                        selectPrevIntent.putExtra("_objhash", sceneParser.getExtraData());
                        selectPrevIntent.putExtra("_token", request.token);
                        if (this.currentToken == request.token) {
                            Message msg = this.messageHandler.obtainMessage(0x10002);
                            msg.obj = selectPrevIntent;
                            this.messageHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    // These two keycodes show the item view in tvBack mode and the list view
                    // otherwise, returning null in both cases.
                    if (("KON00046".equals(keycode)) || ("KON00047".equals(keycode))) {
                        if (request.tvBack) {
                            Message msg = this.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = this.CODE_SHOW_ITEM;
                            msg.obj = resultElement;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Message msg = this.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = this.CODE_SHOW_LIST;
                        msg.obj = resultElement;
                        this.messageHandler.sendMessage(msg);
                        return null;
                    }

                    // In the dispatcher scene the raw text itself is sent with CODE_DISPATCHER;
                    // elsewhere the cmd element is shown as a list.
                    if ("KON00129".equals(keycode)) {
                        if ("dispatcher".equals(request.topScene)) {
                            Message msg = this.messageHandler.obtainMessage(0x10001);
                            msg.arg1 = this.CODE_DISPATCHER;
                            msg.obj = request.text;
                            this.messageHandler.sendMessage(msg);
                            return null;
                        }
                        Message msg = this.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = this.CODE_SHOW_LIST;
                        msg.obj = resultElement;
                        this.messageHandler.sendMessage(msg);
                        return null;
                    }

                    if ("KON00239".equals(keycode)) {
                        Message msg = this.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = this.CODE_SHOW_MULTI;
                        msg.obj = resultElement;
                        this.messageHandler.sendMessage(msg);
                        return null;
                    }

                    // These listed keycodes, and any keycode not handled above, return the cmd
                    // element so the caller can act on it.
                    if (("KON00001".equals(keycode)) || ("KON00004".equals(keycode)) || ("KON00005".equals(keycode))
                            || ("KON00212".equals(keycode)) || ("KON00232".equals(keycode))
                            || ("KON00003".equals(keycode)) || ("KON00203".equals(keycode)) || ("KON00204".equals(keycode))
                            || ("KON00002".equals(keycode)) || ("KON00134".equals(keycode)) || ("KON00181".equals(keycode))
                            || ("KON00204".equals(keycode)) || ("KON00002".equals(keycode)) || ("KON00233".equals(keycode))
                            || ("KON00182".equals(keycode)) || ("KON00180".equals(keycode)) || ("KON00234".equals(keycode))
                            || ("KON00236".equals(keycode)) || ("KON00235".equals(keycode)) || ("KON00158".equals(keycode))
                            || ("KON00048".equals(keycode)) || ("KON00103".equals(keycode)) || ("KON00058".equals(keycode))
                            || ("KON00072".equals(keycode)) || ("KON00073".equals(keycode)) || ("KON00077".equals(keycode))
                            || ("KON00063".equals(keycode)) || ("KON00064".equals(keycode)) || ("KON00065".equals(keycode))
                            || ("KON00067".equals(keycode)) || ("KON00068".equals(keycode)) || ("KON00036".equals(keycode))
                            || ("KON00162".equals(keycode)) || ("KON00168".equals(keycode)) || ("KON00059".equals(keycode))
                            || ("KON00060".equals(keycode)) || ("KON00061".equals(keycode)) || ("KON00062".equals(keycode))
                            || ("KON00186".equals(keycode)) || ("KON00050".equals(keycode))) {
                        return resultElement;
                    }

                    return resultElement;
                }

                // Any selected result other than cmd and dialog is returned as it is.
                if (!"dialog".equals(selectedTag)) {
                    return (Element) resultElements.get(selectedTag);
                }

                // A dialog in the dispatcher scene sends the raw text with CODE_DISPATCHER instead
                // of being shown.
                if ("dispatcher".equals(request.topScene)) {
                    Message msg = this.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = this.CODE_DISPATCHER;
                    msg.obj = request.text;
                    this.messageHandler.sendMessage(msg);
                    return null;
                }
                resultElement = (Element) resultElements.get(selectedTag);
                // A dialog without an object, or whose object has no topic, leaves this block and
                // continues into the fallback chain below, just like an empty selectedTag.
                if (resultElement.getElementsByTagName("object").getLength() > 0) {
                    Element objElement = (Element) resultElement.getElementsByTagName("object").item(0);
                    if (objElement.getElementsByTagName("topic").getLength() > 0) {
                        String topic = ((Element) objElement.getElementsByTagName("topic").item(0)).getTextContent();
                        // A dialog whose first topic starts with unknown, or equals namecard, is
                        // redirected by the top scene: the video scene shows it as a result and
                        // the music scene sends it as music. Other scenes and other topics return
                        // the dialog. request.topScene must be non-null here.
                        if ((topic.startsWith("unknown")) || ("namecard".equals(topic))) {
                            if (request.topScene.equals("video")) {
                                Message msg = this.messageHandler.obtainMessage(0x10001);
                                msg.arg1 = this.CODE_SHOW_RESULT;
                                msg.obj = resultElement;
                                this.messageHandler.sendMessage(msg);
                                return null;
                            }
                            if (request.topScene.equals("music")) {
                                Message msg = this.messageHandler.obtainMessage(0x10001);
                                msg.arg1 = this.CODE_MUSIC;
                                msg.obj = resultElement;
                                this.messageHandler.sendMessage(msg);
                                return null;
                            }
                            return (Element) resultElements.get(selectedTag);
                        }
                        return (Element) resultElements.get(selectedTag);
                    }
                }
            }

            // Fallback chain, reached when the selected tag is not in the map or a dialog has no
            // topic. Each step either returns an element or posts messages and returns null, in
            // the order written, starting with app.
            if (resultElements.containsKey("app")) {
                String appName = null;
                Element appElement = (Element) resultElements.get("app");
                // The app result must have an object element, since the first one is read without
                // a length check.
                Element objElement = (Element) appElement.getElementsByTagName("object").item(0);
                if (objElement.getElementsByTagName("name").getLength() > 0) {
                    appName = ((Element) objElement.getElementsByTagName("name").item(0)).getTextContent();
                }
                boolean hasXiriInfo = false;
                JSONArray apps = null;
                // xiri_info holds JSON, and a non-empty apps array returns the app result. Once
                // xiri_info has text, the installed-label check is skipped, even when the JSON is
                // invalid or has no apps.
                if (((Element) resultElements.get("app")).getElementsByTagName("xiri_info").getLength() > 0) {
                    String xiriInfo = ((Element) ((Element) resultElements.get("app")).getElementsByTagName("xiri_info").item(0)).getTextContent();
                    if (!TextUtils.isEmpty(xiriInfo)) {
                        hasXiriInfo = true;
                        try {
                            JSONObject jsonObj = new JSONObject(xiriInfo);
                            if (jsonObj.has("apps")) {
                                apps = jsonObj.getJSONArray("apps");
                            } else {
                                apps = null;
                            }
                            hasXiriInfo = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (hasXiriInfo) {
                    if ((apps != null) && (apps.length() > 0)) {
                        return (Element) resultElements.get("app");
                    }
                } else if (!TextUtils.isEmpty(appName)) {
                    // Without xiri_info, the app name is compared with the label of each package
                    // in XiriManager's app map: equal, or either one containing the other.
                    // Example: the name Video matches the label Video Player. A package with an
                    // empty label matches any name, since every string contains the empty string.
                    // Packages that cannot be found are skipped.
                    HashMap appMap = XiriManager.getInstance(this.context).getAppMap();
                    if (appMap != null) {
                        PackageManager pm = this.context.getPackageManager();
                        for (String pkgName : (Set<String>) appMap.keySet()) {
                            try {
                                String appDisplayName = (String) pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0));
                                Logger.debug(this.logTag, "appname:" + appDisplayName);
                                if (!appDisplayName.equals(appName) && !appDisplayName.contains(appName) && !appName.contains(appDisplayName)) {
                                    continue;
                                }
                                return (Element) resultElements.get("app");
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            if (resultElements.containsKey("cmd")) {
                Element cmdElement = (Element) resultElements.get("cmd");
                String keycode = "";
                try {
                    if (cmdElement.getElementsByTagName("object").getLength() > 0) {
                        Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                        if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                            keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                        }
                    }
                } catch (Exception e) {
                    keycode = "";
                }
                // A cmd with KON00128 becomes a NEXT select intent when the scene offers
                // $P(_SELECT), built the same way as in the selected-cmd branch.
                if (("KON00128".equals(keycode))
                        && (sceneParser != null)
                        && (sceneParser.getPhraseMap() != null)
                        && (sceneParser.getPhraseMap().containsKey("$P(_SELECT)"))) {
                    Intent selectIntent = new Intent();
                    selectIntent.putExtra("_action", "NEXT");
                    Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                    String idStr = null;
                    if (objElement.getElementsByTagName("id").getLength() > 0) {
                        idStr = ((Element) objElement.getElementsByTagName("id").item(0)).getTextContent();
                    }
                    int indexVal = 0;
                    try {
                        indexVal = Integer.parseInt(idStr);
                    } catch (Exception e) {
                    }
                    selectIntent.putExtra("index", indexVal);
                    selectIntent.putExtra("row", 0);
                    selectIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_SELECT)"));
                    selectIntent.putExtra("_scene", sceneParser.getScene());
                    selectIntent.setPackage(sceneParser.getSessionId());
                    selectIntent.putExtra("_objhash", sceneParser.getExtraData());
                    selectIntent.putExtra("_token", request.token);
                    if (this.currentToken == request.token) {
                        Message msg = this.messageHandler.obtainMessage(0x10002);
                        msg.obj = selectIntent;
                        this.messageHandler.sendMessage(msg);
                    }
                    return null;
                }

                if ((("KON00241".equals(keycode)) || ("KON00086".equals(keycode)))
                        && (sceneParser != null)
                        && (sceneParser.getPhraseMap() != null)
                        && (sceneParser.getPhraseMap().containsKey("$P(_EPISODE)"))) {
                    Intent episodeIntent = new Intent();
                    episodeIntent.putExtra("_action", "INDEX");
                    // A missing episode_id leaves idStr null; parseInt then throws, and the index
                    // stays 0.
                    int episodeId = 0;
                    try {
                        Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                        String idStr = null;
                        if (objElement.getElementsByTagName("episode_id").getLength() > 0) {
                            idStr = ((Element) objElement.getElementsByTagName("episode_id").item(0)).getTextContent();
                        }
                        episodeId = Integer.parseInt(idStr);
                    } catch (Exception e) {
                    }
                    episodeIntent.putExtra("index", episodeId);
                    episodeIntent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_EPISODE)"));
                    episodeIntent.putExtra("_scene", sceneParser.getScene());
                    episodeIntent.setPackage(sceneParser.getSessionId());
                    episodeIntent.putExtra("_objhash", sceneParser.getExtraData());
                    episodeIntent.putExtra("_token", request.token);
                    if (this.currentToken == request.token) {
                        Message msg = this.messageHandler.obtainMessage(0x10002);
                        msg.obj = episodeIntent;
                        this.messageHandler.sendMessage(msg);
                    }
                    return null;
                }
            }

            // In tvLive mode, a cmd with KON00129 is returned, and otherwise a tvchannel result is
            // returned, before any scene matching.
            if ((request.tvLive) && (resultElements.containsKey("cmd"))) {
                Element cmdElement = (Element) resultElements.get("cmd");
                String keycode = "";
                try {
                    if (cmdElement.getElementsByTagName("object").getLength() > 0) {
                        Element objElement = (Element) cmdElement.getElementsByTagName("object").item(0);
                        if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                            keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                        }
                    }
                } catch (Exception e) {
                    keycode = "";
                }
                if (keycode.equals("KON00129")) {
                    return (Element) resultElements.get("cmd");
                }
            }

            if ((request.tvLive) && (resultElements.containsKey("tvchannel"))) {
                return (Element) resultElements.get("tvchannel");
            }

            // The scene table is built on first need. The scene parser's scene id is translated to
            // a focus name, and that result is returned when present. A scene id missing from the
            // table gives null.
            if (this.sceneKeyMap == null) {
                initSceneMap();
            }
            if (sceneParser != null) {
                String scene = (String) this.sceneKeyMap.get(sceneParser.getScene());
                Logger.debug(this.logTag, "scene prescene:" + scene);
                if (resultElements.containsKey(scene)) {
                    return (Element) resultElements.get(scene);
                }
            }

            // A result whose focus equals the top scene's name is kept in resultElement and
            // returned at the end.
            if (resultElements.containsKey(request.topScene)) {
                resultElement = (Element) resultElements.get(request.topScene);
            } else {
                String topPkg = TopActivityManager.getInstance(this.context).getTopActivityPkgName();
                // When the package named in the check is in the foreground, the music result is
                // returned directly if present, and otherwise the other result.
                if ("com.iflytek.aichang.tv".equals(topPkg)) {
                    if (resultElements.get("music") != null) {
                        return (Element) resultElements.get("music");
                    }
                    if (resultElements.get("other") != null) {
                        return (Element) resultElements.get("other");
                    }
                }

                // In the dispatcher scene the raw text goes out with CODE_DISPATCHER and null is
                // returned.
                if ("dispatcher".equals(request.topScene)) {
                    Message msg = this.messageHandler.obtainMessage(0x10001);
                    msg.arg1 = this.CODE_DISPATCHER;
                    msg.obj = request.text;
                    this.messageHandler.sendMessage(msg);
                    resultElement = null;
                } else {
                    try {
                        // The music scene gets a new play request: a result with focus music, an
                        // object whose name is the first name under other or else the raw text,
                        // and an action with operation play.
                        if ("music".equals(request.topScene)) {
                            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                            resultElement = doc.createElement("result");
                            Element focusElement = doc.createElement("focus");
                            focusElement.setTextContent("music");
                            resultElement.appendChild(focusElement);
                            Element objElement = doc.createElement("object");
                            Element nameElement = doc.createElement("name");
                            String nameVal = "";
                            if (resultElements.containsKey("other")) {
                                Element otherEl = (Element) resultElements.get("other");
                                if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                        && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                    nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                }
                                if (TextUtils.isEmpty(nameVal)) {
                                    nameVal = request.text;
                                }
                            } else {
                                nameVal = request.text;
                            }
                            nameElement.setTextContent(nameVal);
                            objElement.appendChild(nameElement);
                            resultElement.appendChild(objElement);
                            Element actionElement = doc.createElement("action");
                            Element operationElement = doc.createElement("operation");
                            operationElement.setTextContent("play");
                            actionElement.appendChild(operationElement);
                            resultElement.appendChild(actionElement);
                        } else if ("video".equals(request.topScene)) {
                            // The video scene reuses the other result as it is, or builds a video
                            // result named after the raw text.
                            if (resultElements.containsKey("other")) {
                                resultElement = (Element) resultElements.get("other");
                            } else {
                                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                                resultElement = doc.createElement("result");
                                Element focusElement = doc.createElement("focus");
                                focusElement.setTextContent("video");
                                resultElement.appendChild(focusElement);
                                Element objElement = doc.createElement("object");
                                Element nameElement = doc.createElement("name");
                                nameElement.setTextContent(request.text);
                                objElement.appendChild(nameElement);
                                resultElement.appendChild(objElement);
                            }
                        } else if ("shopping".equals(request.topScene)) {
                            // The shopping scene builds a merchandise request with operation buy.
                            // Its name comes from the other result, or the raw text when that name
                            // is empty. With no other result at all, the name is left empty.
                            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                            resultElement = doc.createElement("result");
                            Element focusElement = doc.createElement("focus");
                            focusElement.setTextContent("merchandise");
                            resultElement.appendChild(focusElement);
                            Element actionElement = doc.createElement("action");
                            Element operationElement = doc.createElement("operation");
                            operationElement.setTextContent("buy");
                            actionElement.appendChild(operationElement);
                            resultElement.appendChild(actionElement);
                            Element objElement = doc.createElement("object");
                            Element nameElement = doc.createElement("name");
                            String nameVal = "";
                            if (resultElements.containsKey("other")) {
                                Element otherEl = (Element) resultElements.get("other");
                                if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                        && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                    nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                }
                                if (TextUtils.isEmpty(nameVal)) {
                                    nameVal = request.text;
                                }
                            }
                            nameElement.setTextContent(nameVal);
                            objElement.appendChild(nameElement);
                            resultElement.appendChild(objElement);
                        } else if ("cookbook".equals(request.topScene)) {
                            // The cookbook scene puts the name in a dishName element and asks for
                            // operation QUERY.
                            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                            resultElement = doc.createElement("result");
                            Element focusElement = doc.createElement("focus");
                            focusElement.setTextContent("cookbook");
                            resultElement.appendChild(focusElement);
                            Element objElement = doc.createElement("object");
                            Element nameElement = doc.createElement("dishName");
                            String nameVal = "";
                            if (resultElements.containsKey("other")) {
                                Element otherEl = (Element) resultElements.get("other");
                                if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                        && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                    nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                }
                                if (TextUtils.isEmpty(nameVal)) {
                                    nameVal = request.text;
                                }
                            } else {
                                nameVal = request.text;
                            }
                            nameElement.setTextContent(nameVal);
                            objElement.appendChild(nameElement);
                            resultElement.appendChild(objElement);
                            Element actionElement = doc.createElement("action");
                            Element operationElement = doc.createElement("operation");
                            operationElement.setTextContent("QUERY");
                            actionElement.appendChild(operationElement);
                            resultElement.appendChild(actionElement);
                        } else if ("stock".equals(request.topScene)) {
                            // The stock scene keeps an existing stock result. Otherwise it builds
                            // a QUERY with the name, the fixed category sz and an empty code.
                            if (resultElements.containsKey("stock")) {
                                resultElement = (Element) resultElements.get("stock");
                            } else {
                                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                                resultElement = doc.createElement("result");
                                Element focusElement = doc.createElement("focus");
                                focusElement.setTextContent("stock");
                                resultElement.appendChild(focusElement);
                                Element objElement = doc.createElement("object");
                                Element nameElement = doc.createElement("name");
                                String nameVal = "";
                                if (resultElements.containsKey("other")) {
                                    Element otherEl = (Element) resultElements.get("other");
                                    if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                            && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                        nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                    }
                                    if (TextUtils.isEmpty(nameVal)) {
                                        nameVal = request.text;
                                    }
                                } else {
                                    nameVal = request.text;
                                }
                                nameElement.setTextContent(nameVal);
                                objElement.appendChild(nameElement);
                                Element categoryElement = doc.createElement("category");
                                categoryElement.setTextContent("sz");
                                objElement.appendChild(categoryElement);
                                Element codeElement = doc.createElement("code");
                                codeElement.setTextContent("");
                                objElement.appendChild(codeElement);
                                resultElement.appendChild(objElement);
                                Element actionElement = doc.createElement("action");
                                Element operationElement = doc.createElement("operation");
                                operationElement.setTextContent("QUERY");
                                actionElement.appendChild(operationElement);
                                resultElement.appendChild(actionElement);
                            }
                        } else {
                            // Any other scene counts as in play when the request is tvBack or
                            // tvLive, the scene is mahjong or doudizhu, or the scene offers
                            // $P(_PLAY). The only effect is that, in play, a video with matching
                            // name and name_orig is not returned.
                            boolean isScenePlay = false;
                            if ((request.tvBack) || (request.tvLive) || ("mahjong".equals(request.topScene))
                                    || ("doudizhu".equals(request.topScene))) {
                                isScenePlay = true;
                            }
                            if ((sceneParser != null) && (sceneParser.getPhraseMap() != null)
                                    && (sceneParser.getPhraseMap().containsKey("$P(_PLAY)"))) {
                                isScenePlay = true;
                            }

                            if (isScenePlay) {
                                Logger.debug(this.logTag, "在场景中:isTvlive:" + request.tvLive + ",isTvback:" + request.tvBack);
                                if (resultElements.containsKey("other")) {
                                    Element otherEl = (Element) resultElements.get("other");
                                    String nameVal = "";
                                    if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                            && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                        nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                    }
                                    if (TextUtils.isEmpty(nameVal)) {
                                        nameVal = request.text;
                                    }
                                    // Instead of acting, a spoken suggestion is queued as a
                                    // 0x10006 message: the fixed prefix followed by the other
                                    // result's name, or the raw text when that name is empty.
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    msg.obj = "你可以说:我想看" + nameVal;
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                } else if (resultElements.containsKey("video")) {
                                    Element videoEl = (Element) resultElements.get("video");
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    // DisplayUtil.describe supplies the text after the prefix for
                                    // a video result.
                                    msg.obj = "你可以说:我想看" + DisplayUtil.describe(videoEl);
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                } else if (resultElements.containsKey("dialog")) {
                                    resultElement = (Element) resultElements.get("dialog");
                                } else {
                                    // With none of other, video or dialog present,
                                    // buildSpokenReply picks the wording from the remaining
                                    // results.
                                    String speakText = buildSpokenReply(resultElements);
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    msg.obj = speakText;
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                }
                            } else {
                                if (resultElements.containsKey("video")) {
                                    Element videoEl = (Element) resultElements.get("video");
                                    String nameVal = "";
                                    String nameOrig = "";
                                    if (videoEl != null) {
                                        if ((videoEl.getElementsByTagName("name") != null)
                                                && (videoEl.getElementsByTagName("name").getLength() > 0)) {
                                            nameVal = videoEl.getElementsByTagName("name").item(0).getTextContent();
                                        }
                                        if ((videoEl.getElementsByTagName("name_orig") != null)
                                                && (videoEl.getElementsByTagName("name_orig").getLength() > 0)) {
                                            nameOrig = videoEl.getElementsByTagName("name_orig").item(0).getTextContent();
                                        }
                                    }
                                    // Outside a scene, a video whose first name equals its first
                                    // name_orig, both non-empty, is returned to be acted on. Other
                                    // videos fall through to the spoken hint.
                                    if ((!TextUtils.isEmpty(nameVal)) && (!TextUtils.isEmpty(nameOrig)) && (nameVal.equals(nameOrig))) {
                                        return (Element) resultElements.get("video");
                                    }
                                }
                                if (resultElements.containsKey("other")) {
                                    Element otherEl = (Element) resultElements.get("other");
                                    String nameVal = "";
                                    if ((otherEl != null) && (otherEl.getElementsByTagName("name") != null)
                                            && (otherEl.getElementsByTagName("name").getLength() > 0)) {
                                        nameVal = otherEl.getElementsByTagName("name").item(0).getTextContent();
                                    }
                                    if (TextUtils.isEmpty(nameVal)) {
                                        nameVal = request.text;
                                    }
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    msg.obj = "你可以说:我想看" + nameVal;
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                } else if (resultElements.containsKey("video")) {
                                    Element videoEl = (Element) resultElements.get("video");
                                    String videoDesc = DisplayUtil.describe(videoEl);
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    msg.obj = "你可以说:我想看" + videoDesc;
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                } else if (resultElements.containsKey("dialog")) {
                                    resultElement = (Element) resultElements.get("dialog");
                                } else {
                                    String speakText = buildSpokenReply(resultElements);
                                    Message msg = this.messageHandler.obtainMessage(0x10006);
                                    msg.obj = speakText;
                                    this.messageHandler.sendMessage(msg);
                                    resultElement = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the scene branches, including a failed DocumentBuilder,
                        // sends CODE_ERROR with no element attached and returns null.
                        Logger.debug(this.logTag, "yyy:" + e.getMessage());
                        Message msg = this.messageHandler.obtainMessage(0x10001);
                        msg.arg1 = this.CODE_ERROR;
                        this.messageHandler.sendMessage(msg);
                        resultElement = null;
                    }
                }
            }
        }
        // resultElement is null whenever the choice was handled by a posted message.
        return resultElement;
    }

    // Maps scene ids to result focus names
    private void initSceneMap() {
        // Maps the scene ids returned by the scene parser's getScene to focus names of result
        // elements. A scene not listed yields null in pickResultElement, so no scene match is
        // made.
        this.sceneKeyMap = new HashMap();
        this.sceneKeyMap.put("_VIDEO", "video");
        this.sceneKeyMap.put("_MUSIC", "music");
        this.sceneKeyMap.put("_WEATHER", "weather");
        this.sceneKeyMap.put("_STOCK", "stock");
        this.sceneKeyMap.put("_APP", "app");
        this.sceneKeyMap.put("_WEBSITE", "website");
        this.sceneKeyMap.put("_APPSTORE", "appstore");
        this.sceneKeyMap.put("_MAHJONG", "mahjong");
        this.sceneKeyMap.put("_DOUDIZHU", "doudizhu");
    }

    /**
     * Builds a spoken suggestion from the first result present, in the order tvchannel, music,
     * app, website, stock. When none of these is present, the default reply is returned. Every
     * lookup takes the first matching tag anywhere under the element.
     */
    private static String buildSpokenReply(HashMap resultElements) {
        String reply = "无法理解,能说明白点吗";
        if (resultElements.containsKey("tvchannel")) {
            Element tvEl = (Element) resultElements.get("tvchannel");
            String channelName = "";
            if (tvEl.getElementsByTagName("name").getLength() > 0) {
                channelName = tvEl.getElementsByTagName("name").item(0).getTextContent();
            }
            String channelCategory = "";
            if (tvEl.getElementsByTagName("category").getLength() > 0) {
                channelCategory = ((Element) tvEl.getElementsByTagName("category").item(0)).getTextContent();
            }
            // The channel name wins over the category. If both are empty, the default reply stays.
            if (!TextUtils.isEmpty(channelName)) {
                reply = "你可以说:切换到" + channelName;
            } else if (!TextUtils.isEmpty(channelCategory)) {
                reply = "你可以说:切换到" + channelCategory;
            }
        } else if (resultElements.containsKey("music")) {
            Element musicEl = (Element) resultElements.get("music");
            String artist = "";
            if (musicEl.getElementsByTagName("singer").getLength() > 0) {
                artist = musicEl.getElementsByTagName("singer").item(0).getTextContent();
            }
            String title = "";
            if (musicEl.getElementsByTagName("name").getLength() > 0) {
                title = ((Element) musicEl.getElementsByTagName("name").item(0)).getTextContent();
            }
            String category = "";
            if (musicEl.getElementsByTagName("category").getLength() > 0) {
                category = ((Element) musicEl.getElementsByTagName("category").item(0)).getTextContent();
            }
            String reply2 = "";
            // Example: singer S, category C and name N give the prefix followed by 我想听S的CN. A name
            // N alone gives 我想听N, and with nothing at all the reply ends in 我想听音乐.
            if (!TextUtils.isEmpty(artist)) {
                reply2 = "你可以说:我想听" + artist + "的";
            } else {
                reply2 = "你可以说:我想听";
            }
            String desc = "";
            if (!TextUtils.isEmpty(category)) {
                desc = "" + category;
            }
            if (!TextUtils.isEmpty(title)) {
                desc = desc + title;
            }
            if (TextUtils.isEmpty(desc)) {
                reply = reply2 + "音乐";
            } else {
                reply = reply2 + desc;
            }
        } else if (resultElements.containsKey("app")) {
            Element appEl = (Element) resultElements.get("app");
            String appName = "";
            if (appEl.getElementsByTagName("name").getLength() > 0) {
                appName = ((Element) appEl.getElementsByTagName("name").item(0)).getTextContent();
            }
            String category = "";
            if (appEl.getElementsByTagName("category").getLength() > 0) {
                category = ((Element) appEl.getElementsByTagName("category").item(0)).getTextContent();
            }
            // The app reply is built even when category and name are empty; the prefix is then
            // followed by 应用 alone.
            reply = "你可以说:" + category + "应用" + appName;
        } else if (resultElements.containsKey("website")) {
            Element webEl = (Element) resultElements.get("website");
            String siteName = "";
            if (webEl.getElementsByTagName("name").getLength() > 0) {
                siteName = ((Element) webEl.getElementsByTagName("name").item(0)).getTextContent();
            }
            // Website and stock replies likewise always replace the default, even with an empty
            // name.
            reply = "你可以说:浏览" + siteName;
        } else if (resultElements.containsKey("stock")) {
            Element stockEl = (Element) resultElements.get("stock");
            String stockName = "";
            if (stockEl.getElementsByTagName("name").getLength() > 0) {
                stockName = ((Element) stockEl.getElementsByTagName("name").item(0)).getTextContent();
            }
            reply = "你可以说:股票" + stockName;
        }
        return reply;
    }

    /**
     * Parse episode number from a result element.
     * @param element The result XML element
     * @return The episode number, or -1 if absent, unparsable or mixed with other fields
     */
    static int parseEpisodeNumber(Element element) {
        // Scans the direct children of every object element. A child named episdoe or season sets
        // the number, the last such child wins, and a non-numeric value gives -1 unless a later
        // child overrides it. intention children are ignored. Any other child, including
        // whitespace text nodes, which the DOM names #text, makes the result -1 at once. No
        // object, or no number child, gives 0. Example: an object holding season 3 and an
        // intention gives 3.
        if (element != null) {
            NodeList objectList = element.getElementsByTagName("object");
            if (objectList != null) {
                int episodeNum = 0;
                for (int i = 0; i < objectList.getLength(); i++) {
                    Element objElement = (Element) objectList.item(i);
                    NodeList children = objElement.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        Node child = children.item(j);
                        String nodeName = child.getNodeName();
                        if ("episdoe".equals(nodeName) || "season".equals(nodeName)) {
                            String content = child.getTextContent();
                            try {
                                episodeNum = Integer.parseInt(content);
                            } catch (Exception e) {
                                episodeNum = -1;
                            }
                        } else if (!"intention".equals(nodeName)) {
                            return -1;
                        }
                    }
                }
                return episodeNum;
            }
        }
        return -1;
    }

    /**
     * Get keycode from a result element.
     * @param element The result XML element
     * @return The keycode string
     */
    static String getKeycode(Element element) {
        // Reads the text of the first keycode under the first object. A null element, a missing
        // object or keycode, or any exception gives an empty string, the same convention as the
        // inline keycode reads in pickResultElement.
        String keycode = "";
        if (element != null) {
            try {
                if (element.getElementsByTagName("object").getLength() > 0) {
                    Element objElement = (Element) element.getElementsByTagName("object").item(0);
                    if (objElement.getElementsByTagName("keycode").getLength() > 0) {
                        keycode = ((Element) objElement.getElementsByTagName("keycode").item(0)).getTextContent();
                    }
                }
            } catch (Exception e) {
                keycode = "";
            }
        }
        return keycode;
    }

    /**
     * Build episode intent from a result element.
     * @param element The result XML element
     * @param sceneParser The scene JSON parser
     * @param token The token
     * @return The intent
     */
    static Intent buildEpisodeIntent(Element element, SceneJsonParser sceneParser, int token) {
        // Builds an INDEX intent whose index is the episode_id number. A missing or non-numeric
        // episode_id makes parseInt throw and leaves index 0. sceneParser and its phrase map must
        // be non-null and hold $P(_EPISODE); the caller in pickResultElement checks this first.
        // Sending the intent and comparing tokens are left to the caller.
        Intent intent = new Intent();
        intent.putExtra("_action", "INDEX");
        int episodeId = 0;
        try {
            Element objElement = (Element) element.getElementsByTagName("object").item(0);
            String idStr = null;
            if (objElement.getElementsByTagName("episode_id").getLength() > 0) {
                idStr = ((Element) objElement.getElementsByTagName("episode_id").item(0)).getTextContent();
            }
            episodeId = Integer.parseInt(idStr);
        } catch (Exception e) {
        }
        intent.putExtra("index", episodeId);
        intent.putExtra("_command", (String) sceneParser.getPhraseMap().get("$P(_EPISODE)"));
        intent.putExtra("_scene", sceneParser.getScene());
        intent.setPackage(sceneParser.getSessionId());
        intent.putExtra("_objhash", sceneParser.getExtraData());
        intent.putExtra("_token", token);
        return intent;
    }
}
