/*
 * Routes each recognised voice result to the handler for its domain. The public handle methods are
 * the entry points, and each forwards to a do method. That method creates its handler on first
 * use, asks the AppManager for the apps that declare the matching type string, and passes on the
 * context, the result element and that app list. The scene, local and global methods deliver a
 * prepared Intent instead. The air-control, fan and music flows pass an Action callback that runs
 * the same handler again later.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class CommandDispatcher
{
  /**
   * Each handler field starts null and is created the first time its do method runs, then reused.
   * The callbacks read airControlHandler, fanHandler and musicHandler directly, so each do method
   * sets the field before it builds a callback.
   */
  TranslateQuery translationHandler;
  RawTextDispatcher rawTextHandler;
  FilterVideoHandler videoFilterHandler;
  DefaultProcessor callHandler;
  TravelQuery travelHandler;
  GlobalSkill globalHandler;
  AirControl airControlHandler;
  ShowCome airPurifierHandler;
  SmartControlKeyHandler fanKeyHandler;
  FilmSearch cinemaHandler;
  DialogResultProcessor dialogHandler;
  VoiceSearchHandler epgHandler;
  FlightSkill flightHandler;
  MapProcessor mapHandler;
  MerchandiseProcessor productHandler;
  MusicProcessor musicHandler;
  WebsiteAction websiteHandler;
  SearchProcessor searchHandler;
  StockProcessor stockHandler;
  TrainTicketQuery trainHandler;
  TvLiveChannelHandler liveHandler;
  TvBackCommandProcessor playbackHandler;
  VideoHandler videoHandler;
  WeatherHandler weatherHandler;
  KeyCommandHandler systemHandler;
  FanControlHandler fanHandler;
  BaikeHandler baikeHandler;
  CookBook cookBookHandler;
  PlayRecordProcessor recordHandler;
  AppCommandHandler appStoreHandler;
  KtvSkill ktvHandler;
  UnsupportedQuery unknownHandler;
  SetChannelProcessor channelHandler;
  /**
   * Supplies the context and queryApps; package-private so that the Action callbacks can reach
   * both.
   */
  final AppManager manager;

  public CommandDispatcher(AppManager appManager)
  {
    this.manager = appManager;
  }

  /**
   * With an intent, the result goes out to apps as a broadcast; with a null intent, the text is
   * shown at the given level instead.
   */
  public final void doScene(Intent intent, String text, int level)
  {
    if (intent != null) {
      Logger.log("XiriAppManager", "doScene");

      String action = XiriCore.getInstance(this.manager.context).getAction();
      // The core may name its own action; an empty or null one falls back to the default
      // scene-execute action.
      if (TextUtils.isEmpty(action))
        intent.setAction("com.iflytek.xiri2.scenes.EXECUTE");
      else {
        intent.setAction(action);
      }
      Logger.log("XiriAppManager", "intent:" + intent.toURI());
      // Stamps the sending package name into pkgname, as doLocal does too.
      intent.putExtra("pkgname", this.manager.context.getPackageName());
      this.manager.context.sendBroadcast(intent);

      Collector.begin();
      intent.toUri(0);
      Collector.commit();

      return;
    }

    XiriCore.getInstance(this.manager.context).showResult(text, level);

    Collector.begin();
    Collector.commit();
  }

  /**
   * The intent must not be null here: it is always sent with startService under the NOTIFY action,
   * and any action it had is replaced.
   */
  public final void doLocal(Intent intent) {
    Logger.log("XiriAppManager", "doLocal");
    intent.setAction("com.iflytek.xiri2.app.NOTIFY");
    intent.putExtra("pkgname", this.manager.context.getPackageName());
    this.manager.context.startService(intent);

    Collector.begin();
    intent.toUri(0);
    Collector.commit();

    Logger.log("XiriAppManager", "intent:" + intent.toURI());
  }

  /**
   * Hands the intent, wrapped in an IntentDispatchCallback, to GlobalSkill's exit tips; the tip
   * text comes from the intent's exit_text extra.
   */
  public final void doGlobal(Intent intent)
  {
    Logger.log("XiriAppManager", "doGlobal");
    if (this.globalHandler == null) {
      this.globalHandler = new GlobalSkill();
    }

    this.globalHandler.showExitTips(this.manager.context, new IntentDispatchCallback(this.globalHandler, intent, this.manager.context), "_GLOBAL", intent.getStringExtra("exit_text"), false, null, -1);
  }

  public final void doAirControl(Element speech, String Command)
  {
    // The air-purifier keys go to ShowCome, with the apps that declare "$P(_AIRCONTROL)".
    if (hasKeycode(speech, "KON00036", "KON00037", "KON00038", "KON00039", "KON00040", "KON00041", "KON00042", "KON00045")) {
      if (this.airPurifierHandler == null) {
        this.airPurifierHandler = new ShowCome();
      }
      this.airPurifierHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_AIRCONTROL)"));
      return;
    }
    // Other air-control results go to AirControl with an AirControlCallback; when run, that
    // callback calls handle again with a null callback, so the retry chain stops after one step.
    if (this.airControlHandler == null) {
      this.airControlHandler = new AirControl();
    }

    this.manager.queryApps("$P(_AIRCONTROL)");
    this.airControlHandler.handle(this.manager.context, speech, new AirControlCallback(this, speech, Command), Command);
  }

  public final void doSetChannel(Element speech)
  {
    if (this.channelHandler == null) {
      this.channelHandler = new SetChannelProcessor();
    }
    // $P(_SET_CHANNEL) is not in AppManager.typeMap, so only scanned apps that declare it are
    // offered.
    this.channelHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_SET_CHANNEL)"));
  }

  public final void doVideoFilter(Element speech)
  {
    if (this.videoFilterHandler == null) {
      this.videoFilterHandler = new FilterVideoHandler();
    }
    // This handler gets no app list. The cinemas, dialog, website, system and unknown handlers
    // do the same.
    this.videoFilterHandler.process(this.manager.context, speech, null);
  }

  public final void doCall(String dial)
  {
    if (this.callHandler == null) {
      this.callHandler = new DefaultProcessor();
    }
    Context context = this.manager.context;
    // The confirmation text is shown before the activity starts; for a dial of 123, the intent
    // data becomes ?cmd=call&number=123.
    XiriCore.getInstance(context).showResult("打电话给" + dial, 2);
    // place the call through the YunOS video chat app
    Intent intent = new Intent();
    intent.setClassName("com.yunos.tv.videochat", "com.yunos.tvvideochat.activity.PreviewActivity2");
    intent.setData(Uri.parse("?cmd=call&number=" + dial));
    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // startActivity throws when that activity is not installed, and nothing in this method catches
    // it.
    context.startActivity(intent);
  }

  public final void doTravel(Element speech)
  {
    if (this.travelHandler == null) {
      this.travelHandler = new TravelQuery();
    }
    // $P(_SHOPPING) is in typeMap, so ExtendManager's shopping apps enter the list ahead of the
    // scanned ones.
    this.travelHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_SHOPPING)"));
  }

  public final void doApp(Element speech)
  {
    if (this.appStoreHandler == null) {
      this.appStoreHandler = new AppCommandHandler();
    }
    // Two lists go to the handler: apps that declare $P(_APP), and app-store apps; _appstore is in
    // typeMap, so the second list also draws on ExtendManager.
    this.appStoreHandler.execute(this.manager.context, speech, this.manager.queryApps("$P(_APP)"), this.manager.queryApps("_appstore"));
  }

  public final void doCinemas(Element speech)
  {
    if (this.cinemaHandler == null) {
      this.cinemaHandler = new FilmSearch();
    }
    this.cinemaHandler.process(this.manager.context, speech, null);
  }

  public final void doDialog(Element speech)
  {
    if (this.dialogHandler == null) {
      this.dialogHandler = new DialogResultProcessor();
    }
    this.dialogHandler.process(this.manager.context, speech, null);
  }

  public final void doEpg(Element speech)
  {
    if (this.epgHandler == null) {
      this.epgHandler = new VoiceSearchHandler();
    }
    // Three lists go to the EPG handler; the _tv_back query hits AppManager's special case and
    // returns only com.tv.xiaoyu8 or com.yuntv when either is in the scanned app map.
    this.epgHandler.handleCommand(this.manager.context, speech, this.manager.queryApps("$P(_EPG)"), this.manager.queryApps("_tv_live"), this.manager.queryApps("_tv_back"));
  }

  public final void doFlight(Element speech)
  {
    if (this.flightHandler == null) {
      this.flightHandler = new FlightSkill();
    }
    // Types missing from AppManager.typeMap, like $P(_FLIGHT), skip ExtendManager and come only
    // from scanned apps that declare the key.
    this.flightHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_FLIGHT)"));
  }

  public final void doMap(Element speech)
  {
    if (this.mapHandler == null) {
      this.mapHandler = new MapProcessor();
    }
    // $P(_MAP) is not in typeMap either, so the map handler sees only scanned apps.
    this.mapHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_MAP)"));
  }

  public final void doProduct(Element speech)
  {
    if (this.productHandler == null) {
      this.productHandler = new MerchandiseProcessor();
    }
    // Uses the same type string as doTravel.
    this.productHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_SHOPPING)"));
  }

  public final void doMusic(Element speech)
  {
    if (this.musicHandler == null) {
      this.musicHandler = new MusicProcessor();
    }
    // The MusicCallback lets the music handler run again later with a fresh app list; it passes a
    // null callback on that run, so the chain ends there.
    this.musicHandler.handleMusic(this.manager.context, speech, this.manager.queryApps("$P(_MUSIC)"), new MusicCallback(this, speech));
  }

  public final void doWebsite(Element speech)
  {
    if (this.websiteHandler == null) {
      this.websiteHandler = new WebsiteAction();
    }
    this.websiteHandler.process(this.manager.context, speech, null);
  }

  public final void doSearch(Element speech)
  {
    if (this.searchHandler == null) {
      this.searchHandler = new SearchProcessor();
    }
    // Search results use their own type, $P(_SEARCH), which only scanned apps can declare.
    this.searchHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_SEARCH)"));
  }

  public final void doStock(Element speech)
  {
    if (this.stockHandler == null) {
      this.stockHandler = new StockProcessor();
    }
    this.stockHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_STOCK)"));
  }

  public final void doTrain(Element speech)
  {
    if (this.trainHandler == null) {
      this.trainHandler = new TrainTicketQuery();
    }
    this.trainHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_TRAIN)"));
  }

  public final void doLive(Element speech)
  {
    if (this.liveHandler == null) {
      this.liveHandler = new TvLiveChannelHandler();
    }
    // _tv_live is in typeMap, so live-TV apps from ExtendManager come before the scanned ones.
    this.liveHandler.process(this.manager.context, speech, this.manager.queryApps("_tv_live"));
  }

  public final void doPlayback(Element speech)
  {
    if (this.playbackHandler == null) {
      this.playbackHandler = new TvBackCommandProcessor();
    }
    // _tv_back is not in typeMap; the two-package special case in AppManager.queryApps decides
    // this list first.
    this.playbackHandler.process(this.manager.context, speech, this.manager.queryApps("_tv_back"));
  }

  public final void doVideo(Element speech)
  {
    Logger.log("XiriAppManager", "doVideo");
    if (this.videoHandler == null) {
      this.videoHandler = new VideoHandler();
    }
    // _video is in typeMap, so ExtendManager's video apps are considered ahead of the scanned
    // apps.
    List apps = this.manager.queryApps("_video");
    new VideoCallback(this, speech);
    // onBegin receives the context, the result element and the video app list queried just above.
    this.videoHandler.onBegin(this.manager.context, speech, apps);
  }

  public final void doWeather(Element speech) {
    Logger.log("XiriAppManager", "doWeather");
    if (this.weatherHandler == null) {
      this.weatherHandler = new WeatherHandler();
    }
    // $P(_WEATHER) has no typeMap entry, so only scanned apps declaring it qualify.
    this.weatherHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_WEATHER)"));
  }

  public final void doFanControl(Element element, String command)
  {
    Logger.log("XiriAppManager", "doFanControl");
    // Power on/off and the controller go to SmartControlKeyHandler, with the apps that declare "$P(_FANCONTROL)".
    if (hasKeycode(element, "KON00072", "KON00073", "KON00077")) {
      if (this.fanKeyHandler == null) {
        this.fanKeyHandler = new SmartControlKeyHandler();
      }
      this.fanKeyHandler.handleKeyEvent(this.manager.context, element, this.manager.queryApps("$P(_FANCONTROL)"), null);
      return;
    }
    // Other fan results use FanControlHandler with a FanControlCallback; that callback runs handle
    // again with a null callback, so it cannot queue another.
    if (this.fanHandler == null) {
      this.fanHandler = new FanControlHandler();
    }
    this.manager.queryApps("$P(_FANCONTROL)");
    this.fanHandler.handle(this.manager.context, element, new FanControlCallback(this, element, command), command);
  }

  public final void doSystemControl(Element speech) {
    Logger.log("XiriAppManager", "doSystemControl");
    if (this.systemHandler == null) {
      this.systemHandler = new KeyCommandHandler();
    }
    // System key commands are handled without any app list.
    this.systemHandler.process(this.manager.context, speech, null);
  }

  public final void doBaike(Element speech) {
    Logger.log("XiriAppManager", "doBaike");
    if (this.baikeHandler == null) {
      this.baikeHandler = new BaikeHandler();
    }
    // BaikeHandler forwards to the first app when this list is non-null, and otherwise answers by
    // itself.
    this.baikeHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_NAMECARD)"));
  }

  public final void doCookBook(Element speech) {
    Logger.log("XiriAppManager", "doCookBook");
    if (this.cookBookHandler == null) {
      this.cookBookHandler = new CookBook();
    }
    // Recipe results go to the CookBook handler with apps that declare $P(_RECIPE).
    this.cookBookHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_RECIPE)"));
  }

  public final void doPlayRecord(Element speech) {
    Logger.log("XiriAppManager", "doSystemControl");
    if (this.recordHandler == null) {
      this.recordHandler = new PlayRecordProcessor();
    }
    // Play-record results use $P(_PLAYRECORD), which only scanned apps can declare.
    this.recordHandler.process(this.manager.context, speech, this.manager.queryApps("$P(_PLAYRECORD)"));
  }

  public final void doKTV(Element speech, String Command) {
    Logger.log("XiriAppManager", "doKTV");
    if (this.ktvHandler == null) {
      this.ktvHandler = new KtvSkill();
    }
    // The command string is passed along with the KTV apps to the handler's search.
    this.ktvHandler.search(this.manager.context, speech, this.manager.queryApps("$P(_KTV)"), Command);
  }

  public final void doUnknown(Element speech) {
    Logger.log("XiriAppManager", "doSystemControl");
    if (this.unknownHandler == null) {
      this.unknownHandler = new UnsupportedQuery();
    }
    this.unknownHandler.process(this.manager.context, speech, null);
  }

  public final void doTranslation(Element speech, String command)
  {
    if (this.translationHandler == null) {
      this.translationHandler = new TranslateQuery();
    }
    // Translation gets no app list, only the result element and the command text.
    this.translationHandler.translate(this.manager.context, speech, command);
  }

  public final void doRawText(String queryString)
  {
    if (this.rawTextHandler == null) {
      this.rawTextHandler = new RawTextDispatcher();
    }
    // Raw text bypasses queryApps and goes straight to RawTextDispatcher with the context.
    this.rawTextHandler.sendText(this.manager.context, queryString);
  }

  // True when the result's first keycode is one of codes.
  private static boolean hasKeycode(Element speech, String... codes)
  {
    NodeList keycode = speech.getElementsByTagName("keycode");
    // For example, a result whose first keycode is KON00072 matches the fan codes; later keycode
    // elements are ignored, and a result with no keycode gives false.
    return keycode.getLength() > 0 && Arrays.asList(codes).contains(keycode.item(0).getTextContent());
  }

  // The core's result dispatcher (com.iflytek.xiri.RequestDispatcher) calls these by result code
  // (tv.yuyin.ai.dispatch.SemanticDispatcher's CODE_ values); each hands on to its handler above.
  public final void handleVideo(Element e) { doVideo(e); }                 // 65553 video, match
  public final void handleTvLive(Element e) { doLive(e); }                 // 65554 tvchannel
  public final void handleTvBack(Element e) { doPlayback(e); }             // 65555 look_back
  public final void handleEpg(Element e) { doEpg(e); }                     // 65556 epg
  public final void handleApp(Element e) { doApp(e); }                     // 65557 app
  public final void handleStock(Element e) { doStock(e); }                 // 65558 stock
  public final void handleWeather(Element e) { doWeather(e); }             // 65559 weather
  public final void handleWebsite(Element e) { doWebsite(e); }             // 65560 website
  public final void handleAirControl(Element e, String cmd) { doAirControl(e, cmd); } // 65561 air_control
  public final void handleCinemas(Element e) { doCinemas(e); }             // 1048848 cinemas
  public final void handleDialog(Element e) { doDialog(e); }               // 1048849 dialog
  public final void handleFlight(Element e) { doFlight(e); }               // 1048850 flight
  public final void handleTrain(Element e) { doTrain(e); }                 // 1048851 train
  public final void handleMap(Element e) { doMap(e); }                     // 1048852 map
  public final void handleMerchandise(Element e) { doProduct(e); }         // 1048853 merchandise
  public final void handleMusic(Element e) { doMusic(e); }                 // 1048854 music
  public final void handleSearch(Element e) { doSearch(e); }               // 1048855 other
  public final void handleFanControl(Element e, String cmd) { doFanControl(e, cmd); } // 1048856 fan keys
  public final void handleSystemControl(Element e) { doSystemControl(e); } // 1048857 key commands
  public final void handleBaike(Element e) { doBaike(e); }                 // 1048864 namecard
  public final void handleCookBook(Element e) { doCookBook(e); }           // 1048865 cookbook
  public final void handlePlayRecord(Element e) { doPlayRecord(e); }       // 1048866 KON00220
  public final void handleKtv(Element e, String cmd) { doKTV(e, cmd); }    // 1048867 ktv
  public final void handleSetChannel(Element e) { doSetChannel(e); }       // 1048868 KON00068
  public final void handleTranslation(Element e, String text) { doTranslation(e, text); } // 1048869/71 translation
  public final void handleVideoFilter(Element e) { doVideoFilter(e); }     // 1048870 video filter
  public final void handleRawText(String text) { doRawText(text); }        // 1048872 raw text
  public final void handleCall(String dial) { doCall(dial); }              // 1048873 call
  public final void handleTravel(Element e) { doTravel(e); }               // 1048880 travelX
  /**
   * Forwards to UnsupportedQuery, which gets no app list.
   */
  public final void handleUnknown(Element e) { doUnknown(e); }
  /**
   * doScene chooses between a broadcast and showing the text by whether the intent is null.
   */
  public final void showSceneHint(Intent intent, String text, int level) { doScene(intent, text, level); }
  public final void handleLocal(Intent intent) { doLocal(intent); }
  public final void handleGlobal(Intent intent) { doGlobal(intent); }
}
