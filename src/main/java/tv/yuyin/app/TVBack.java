/*
 * Turns a parsed voice-command XML element into TV replay and channel-stepping requests for
 * external apps. process reads the focus tag first. For a "cmd" focus with a matching keycode, it
 * sends a previous- or next-channel request to the first supported app. For any other focus, it
 * builds an Object from the object tag and decides between opening replay, switching the replay
 * channel, or replaying a given date and time. Every request is a service Intent carrying _command
 * _tv_back and an _action extra, limited to one app's package, and each outcome is reported
 * through Collector. With several apps, the user first confirms in showExitTips and then picks an
 * app in showMultiSelect; these callbacks run after process returns and read the object, mApps and
 * mContext fields.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.xiri.XiriCore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.view.MultiSelectView;

public class TVBack extends AppBase{
	
	public static final  String TAG = "TVBack";
	
	/**
	 * Parsed object from the latest non-cmd request. It is a field rather than a local because the
	 * IExecutor and IDoApp callbacks read object.tvchannel and its date getters only when they
	 * fire, so a later process call changes what a still-pending callback sends.
	 */
	private Object object = null;
	
	/**
	 * Saved by process so the deferred callbacks can reach the app list; a null list means no app
	 * supports replay.
	 */
	private List<AppManager.SupportApp> mApps;
	
	/**
	 * Context saved for the same deferred callbacks; they call startService and showMultiSelect
	 * with it.
	 */
	private Context mContext;
	
	@Override
	public void process(Context context, Element element,List<AppManager.SupportApp> apps) {
		MyLog.logD(TAG, "process");
		mContext = context;
		mApps = apps;
		Element focuselement = (Element) element.getElementsByTagName("focus").item(0);
		String focus = focuselement.getTextContent();
		// The cmd focus handles only channel stepping. A missing object or keycode tag, or any
		// keycode other than the two matched below, ends the call with no feedback and no report.
		if ("cmd".equals(focus)) {
			if (element.getElementsByTagName("object").getLength() > 0) {
				Element objectelement = (Element) element.getElementsByTagName("object").item(0);
				if (objectelement.getElementsByTagName("keycode").getLength() > 0) {
					Element keycodeElement = (Element) objectelement.getElementsByTagName("keycode").item(0);
					String keycode = keycodeElement.getTextContent();
					// Previous-channel keycode. The request is sent only when apps is non-null and
					// XiriCore reports that replay is currently showing. It always goes to the
					// first app in the list, with no picker, even when several apps are present.
					if ("KON00046".equals(keycode)) {
						if (apps == null){
							XiriCore.getInstance(context).feedBack("没有可用的应用支持上一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "noapp");
						}else{
							if (!XiriCore.getInstance(context).isTVBack()){
								XiriCore.getInstance(context).feedBack("该页面下不支持上一频道功能", 4);
								// Reported as execute with an empty intent, the same tag used when
								// a request is actually sent.
								Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "execute");
							}else{
								XiriCore.getInstance(context).feedBack("切换到上一个频道", 2);
								Intent in = new Intent();
								in.setAction("com.iflytek.xiri2.app.NOTIFY");
								in.putExtra("_command", "_tv_back");
								in.putExtra("_action", "PREVCHANNEL");
								in.setPackage(apps.get(0).pkgname);
								context.startService(in);
								// toUri(0) serialises the intent, so the report records exactly
								// what was sent.
								Collector.getInstance().reportNlpAction("_tv_back", "global", "", in.toUri(0), "execute");
							}
						}
					}else if ("KON00047".equals(keycode)) {
						if (apps == null){
							XiriCore.getInstance(context).feedBack("没有可用的应用支持下一频道功能", 4);
							Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "noapp");
						}else{
							if (!XiriCore.getInstance(context).isTVBack()){
								XiriCore.getInstance(context).feedBack("该页面下不支持下一频道功能", 4);
								Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "execute");
							}else{
								XiriCore.getInstance(context).feedBack("切换到下一个频道", 2);
								Intent in = new Intent();
								in.setAction("com.iflytek.xiri2.app.NOTIFY");
								in.putExtra("_command", "_tv_back");
								in.putExtra("_action", "NEXTCHANNEL");
								in.setPackage(apps.get(0).pkgname);
								context.startService(in);
								Collector.getInstance().reportNlpAction("_tv_back", "global", "", in.toUri(0), "execute");
							}
						}
					}
				}
			}
		} else {
			if (element.getElementsByTagName("action").getLength() > 0) {
				Element actionelement = (Element) element.getElementsByTagName("action").item(0);
				// The Action is parsed and only logged; its fields do not affect which branch runs
				// below.
				Action action = new Action(actionelement);
				MyLog.logD(TAG, "action=" + action.toString());
			}
			if (element.getElementsByTagName("object").getLength() > 0) {
				Element objectelement = (Element) element.getElementsByTagName("object").item(0);
				object = new Object(objectelement);
			} else {
				// With no object tag, an empty object element is created from the owner document.
				// Every field then keeps its empty-string default and datetimeList stays null, so
				// all getters return "".
				object = new Object(element.getOwnerDocument().createElement("object"));
			}

			if ("tvchannel".equals(focus)) {
				// Under tvchannel focus the recognised name is the channel itself, so it is copied
				// into tvchannel before any checks.
				object.tvchannel = object.name;
			}
			
			// 支持电视回看的应用列表
			if (apps == null){
				XiriCore.getInstance(context).feedBack("没有可用的应用支持回看", 4);
				Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "noapp");
			}else {
				// Empty start date, start time, channel and name together mean a bare "open
				// replay" request. This is the only place name is checked.
				if ("".equals(object.getStartDate()) && "".equals(object.getStartTime()) && "".equals(object.tvchannel) && "".equals(object.name)){
					// If replay is already open, the user only gets feedback; nothing is sent or
					// reported.
					if (XiriCore.getInstance(context).isTVBack()){
						XiriCore.getInstance(context).feedBack("电视回看已打开", 4);
					}else{
						// One app is opened right after confirmation. With several apps,
						// confirmation leads to a picker, and the picked app receives the OPEN
						// request. Cancelling either flow reports cancel.
						if (apps.size() == 1){
							showExitTips(context,new IExecutor(){

								@Override
								public void onDo() {
									openTvBack(mContext,mApps.get(0));
								}
								
								@Override
								public void onCancel(){
									Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
								}
								
							},"_TV_BACK","打开电视回看",true,"打开电视回看",2);
						}else{
							showExitTips(mContext,new IExecutor(){

								@Override
								public void onDo() {
									showMultiSelect(mContext, mApps, new MultiSelectView.IDoApp(){

										@Override
										public void onDo(AppManager.SupportApp app) {
											openTvBack(mContext, app);
										}
										
									});
								}
								
								@Override
								public void onCancel(){
									Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
								}
								
							},"_TV_BACK","打开电视回看",true,"打开电视回看",2);
						}
					}
				} else {
					// A request without a channel falls back to the channel XiriCore reports as
					// currently in replay. For example, a date alone then applies to the channel
					// already being replayed.
					if (!"".equals(XiriCore.getInstance(context).getTVBackChannelname()) && "".equals(object.tvchannel)){
						object.tvchannel = XiriCore.getInstance(context).getTVBackChannelname();
					}
					// Still no channel, so the user is asked to name one. A name without tvchannel
					// focus was never copied into tvchannel, so it does not count here.
					if ("".equals(object.tvchannel)){
						XiriCore.getInstance(context).feedBack("请指定频道回看", 4);
						Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "execute");
					}else if ("".equals(object.getStartDate()) && "".equals(object.getStartTime())){
						// Example: while channel A is in replay, a request naming A only gets the
						// already-in-replay feedback. Naming B opens the confirmation to switch to
						// B, with no time range.
						if (XiriCore.getInstance(context).getTVBackChannelname().equals(object.tvchannel)){
							XiriCore.getInstance(context).feedBack("已在回看"+XiriCore.getInstance(context).getTVBackChannelname(), 4);
							Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "execute");
						}else{
							if (apps.size() == 1){
								showExitTips(mContext,new IExecutor(){

									@Override
									public void onDo() {
										cgChannelByName(mContext,mApps.get(0),object.tvchannel);
									}
									@Override
									public void onCancel(){
										Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
									}
									
								},"_TV_BACK","回看"+object.tvchannel,true,"回看"+object.tvchannel,2);
							}else{
								showExitTips(mContext,new IExecutor(){

									@Override
									public void onDo() {
										showMultiSelect(mContext, mApps, new MultiSelectView.IDoApp(){

											@Override
											public void onDo(AppManager.SupportApp app) {
												cgChannelByName(mContext, app, object.tvchannel);
											}
											
										});
									}
									@Override
									public void onCancel(){
										Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
									}
									
								},"_TV_BACK","回看"+object.tvchannel,true,"回看"+object.tvchannel,2);
							}
						}
					}else{
						// The tip uses the original spoken date and time text (date_orig,
						// time_orig) rather than the normalised values, followed by the channel.
						String tip = "回看" + object.getStartDateTip() + object.getStartTimeTip() +"的"+ object.tvchannel;
						if (apps.size() == 1){
							showExitTips(mContext,new IExecutor(){

								@Override
								public void onDo() {
									// The channel and date getters run when the confirmation
									// fires, not when process builds the tip.
									cgChannelByName(mContext,mApps.get(0),object.tvchannel,object.getStartDate(),object.getEndDate(),object.getStartTime(),object.getEndTime());
								}
								
								@Override
								public void onCancel(){
									Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
								}
								
							},"_TV_BACK",tip,true,tip,2);
						}else{
							showExitTips(mContext,new IExecutor(){

								@Override
								public void onDo() {
									showMultiSelect(mContext, mApps, new MultiSelectView.IDoApp(){

										@Override
										public void onDo(AppManager.SupportApp app) {
											cgChannelByName(mContext, app, object.tvchannel,object.getStartDate(),object.getEndDate(),object.getStartTime(),object.getEndTime());
										}
										
									});
								}
								
								@Override
								public void onCancel(){
									Collector.getInstance().reportNlpAction("_tv_back", "global", "", "", "cancel");
								}
								
							},"_TV_BACK",tip,true,tip,2);
						}
					}
				}
			}
		}
	}
	/**
	 * 打开电视回看
	 */
	private void openTvBack(Context context, AppManager.SupportApp app) {
		// 通过Service启动相应APK做相应的操作
		Intent in = new Intent("com.iflytek.xiri2.app.NOTIFY");
		// OPEN asks the given app to open replay with no channel or time. The target is whichever
		// app the caller chose, not necessarily the first.
		in.putExtra("_command", "_tv_back");
		in.putExtra("_action", "OPEN");
		in.setPackage(app.pkgname);
		context.startService(in);
		Collector.getInstance().reportNlpAction("_tv_back", "global", "", in.toUri(0), "execute");
	}
	/**
	 * Switches replay to channelName with no time range; the receiving app identifies the channel
	 * by name.
	 */
	private void cgChannelByName(Context context, AppManager.SupportApp app,String channelName) {
		// 通过Service启动相应APK做相应的操作
		Intent in = new Intent("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_tv_back");
		in.putExtra("_action", "CHANGECHANNELBYNAME");
		in.putExtra("channelname", channelName);
		in.setPackage(app.pkgname);
		context.startService(in);
		Collector.getInstance().reportNlpAction("_tv_back", "global", "", in.toUri(0), "execute");
	}
	/**
	 * Adds start and end date and time extras to a channel switch. The extras are read from the
	 * object field at send time; every caller passes that same object's values, so they match the
	 * arguments.
	 */
	private void cgChannelByName(Context context, AppManager.SupportApp app,String channelName, String sdate,String edate, String stime, String etime) {
		// 通过Service启动相应APK做相应的操作
		Intent in = new Intent("com.iflytek.xiri2.app.NOTIFY");
		in.putExtra("_command", "_tv_back");
		in.putExtra("_action", "CHANGECHANNELBYNAME");
		in.putExtra("channelname", object.tvchannel);
		in.putExtra("startdate", object.getStartDate());
		// The end time extra comes from getEndTime, which may hold a full "date time" string or
		// "".
		in.putExtra("starttime", object.getStartTime());
		in.putExtra("enddate", object.getEndDate());
		in.putExtra("endtime", object.getEndTime());
		in.setPackage(app.pkgname);
		context.startService(in);
		MyLog.logD(TAG, "intent:" + in.toURI());
		Collector.getInstance().reportNlpAction("_tv_back", "global", "", in.toUri(0), "execute");
	}

	/**
	 * Holds the text of the first operation, queried and channel tags found anywhere under the
	 * action element; a missing tag leaves an empty string.
	 */
	private class Action{
		public String operation = "";
		public String queried = "";
		public String channel = "";
		
		public Action(Element element) {
			if (element.getElementsByTagName("operation").getLength() > 0) {
				Element operationelement = (Element) element.getElementsByTagName("operation").item(0);
				operation = operationelement.getTextContent();
			}
			if (element.getElementsByTagName("queried").getLength() > 0) {
				Element queriedelement = (Element) element.getElementsByTagName("queried").item(0);
				queried = queriedelement.getTextContent();
			}
			if (element.getElementsByTagName("channel").getLength() > 0) {
				Element channelelement = (Element) element.getElementsByTagName("channel").item(0);
				channel = channelelement.getTextContent();
			}
		}
		
	}
	
	/**
	 * The recognised media object. Each string field takes the text of the first matching
	 * descendant tag and defaults to "". categoryList and datetimeList stay null unless at least
	 * one such tag exists.
	 */
	private class Object {
		public String name = "";
		public String actor = "";
		public List<String> categoryList;
		public String director = "";
		public String season = "";
		public String episode = "";
		public String tvchannel = "";
		public List<Datetime> datetimeList;
		public String popularity = "";
		public String location = "";
		public String time_func = "";
		public String definition = "";
		public String decade = "";
		public String channelid = "";
	
		public Object(Element objectelement) {
			if (objectelement.getElementsByTagName("actor").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("actor").item(0);
				actor = element.getTextContent();
			}
			// actor falls back to hoster and then to dubber only while it is still empty. An actor
			// tag with empty text therefore also lets the fallback apply.
			if ("".equals(actor) && objectelement.getElementsByTagName("hoster").getLength() > 0){
				Element element = (Element) objectelement.getElementsByTagName("hoster").item(0);
				actor = element.getTextContent();
			}
			if ("".equals(actor) && objectelement.getElementsByTagName("dubber").getLength() > 0){
				Element element = (Element) objectelement.getElementsByTagName("dubber").item(0);
				actor = element.getTextContent();
			}
			// Collects every category tag, in document order.
			if (objectelement.getElementsByTagName("category").getLength() > 0) {
				categoryList = new ArrayList<String>();
				NodeList elementlist = objectelement.getElementsByTagName("category");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element)elementlist.item(i);
					categoryList.add(element.getTextContent());
				}
			}
			if (objectelement.getElementsByTagName("director").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("director").item(0);
				director = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("episode").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("episode").item(0);
				episode = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("name").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("name").item(0);
				name = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("popularity").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("popularity").item(0);
				popularity = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("season").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("season").item(0);
				season = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("tvchannel").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("tvchannel").item(0);
				tvchannel = element.getTextContent();
			}
			// Only the country inside the first location tag is kept; other location children are
			// ignored.
			if (objectelement.getElementsByTagName("location").getLength() >0){
				Element element = (Element) objectelement.getElementsByTagName("location").item(0);
				if (element.getElementsByTagName("country").getLength() > 0){
					Element element2 = (Element) element.getElementsByTagName("country").item(0);
					location = element2.getTextContent();
				}
			}
			if (objectelement.getElementsByTagName("time_func").getLength() >0){
				Element element = (Element) objectelement.getElementsByTagName("time_func").item(0);
				time_func = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("definition").getLength() >0){
				Element element = (Element) objectelement.getElementsByTagName("definition").item(0);
				definition = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("decade").getLength() >0){
				Element element = (Element) objectelement.getElementsByTagName("decade").item(0);
				decade = element.getTextContent();
			}
			if (objectelement.getElementsByTagName("channel_id").getLength() > 0) {
				Element element = (Element) objectelement.getElementsByTagName("channel_id").item(0);
				channelid = element.getTextContent();
			}
			// Each datetime tag becomes one Datetime, in order. Index 0 is the start and index 1
			// the end, which the getters below rely on.
			if (objectelement.getElementsByTagName("datetime").getLength() > 0) {
				datetimeList = new ArrayList<Datetime>();
				NodeList elementlist = objectelement.getElementsByTagName("datetime");
				for (int i = 0; i < elementlist.getLength(); i++) {
					Element element = (Element)elementlist.item(i);
					datetimeList.add(new Datetime(element));
				}
			}
		}


		/**
		 * True only with two or more datetime entries, meaning a range was spoken.
		 */
		public boolean isDateDuration(){
			if (datetimeList != null && datetimeList.size() > 1){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * Start date comes from the first entry; "" when no datetime tag was present.
		 */
		public String getStartDate(){
			if (datetimeList != null && datetimeList.get(0).date != null){
				return datetimeList.get(0).date;
			}else{
				return "";
			}
		}
		
		public String getEndDate(){
			if (datetimeList != null && datetimeList.size() >= 2 && datetimeList.get(1).date != null){
				return datetimeList.get(1).date;
			}else{
				return "";
			}
		}
		
		/**
		 * Unlike getStartDate, an empty time string is also treated as absent, via
		 * TextUtils.isEmpty.
		 */
		public String getStartTime(){
			if (datetimeList != null && datetimeList.get(0) != null && !TextUtils.isEmpty(datetimeList.get(0).time)){
				return datetimeList.get(0).time;
			}else{
				return "";
			}
		}
		/**
		 * 如果没有结束时间，则返回"" 
		 */
		public String getEndTime(){
			// An end exists only when a second datetime entry is present. A single entry or none
			// yields "".
			if (datetimeList!= null && datetimeList.size() > 1 ){
				// An end date beginning with 0000 is treated as having no end.
				if (datetimeList.get(1).date.startsWith("0000")){
					return "";
				}
				// A real end time gives "date time". A missing, empty or 24:00:00 time instead
				// falls to the next-midnight calculation below.
				if (datetimeList.get(1).time != null && !datetimeList.get(1).time.equals("24:00:00") && !"".equals(datetimeList.get(1).time)){
					return datetimeList.get(1).date+" "+datetimeList.get(1).time;
				}else{
					// The end date is parsed as yyyy-MM-dd and Calendar adds one day. For example,
					// an end on day D with time 24:00:00 becomes day D+1 at 00:00:00, and Calendar
					// carries over month and year ends.
					SimpleDateFormat sDateFormat1   = new SimpleDateFormat("yyyy-MM-dd"); 
					Calendar c=Calendar.getInstance(); 
					try{ 
						Date date=sDateFormat1.parse(getEndDate()); 
						c.setTime(date); 
						c.add(Calendar.DAY_OF_MONTH, 1); 
						return sDateFormat1.format(c.getTime())+" "+"00:00:00"; 
					}catch(ParseException e){ 
						
					}
				}
			}else if (datetimeList!= null && datetimeList.size() > 0 ){
				return "";
			}
			// Reached when the end date fails to parse, so an unparseable end date gives "".
			return "";
		}
		
		/**
		 * Original spoken text of the start date, used in the confirmation tip; "" without
		 * datetime entries.
		 */
		public String getStartDateTip(){
			if (datetimeList!= null && datetimeList.size() > 0){
				return datetimeList.get(0).date_orig;
			}else{
				return "";
			}
		}
		
		/**
		 * Original spoken text of the start time, likewise used in the tip.
		 */
		public String getStartTimeTip(){
			if (datetimeList!= null && datetimeList.size() > 0){
				 return datetimeList.get(0).time_orig;
			}else{
				return "";
			}
			
		}
		
		/**
		 * Original text of the end date, only when a second entry exists.
		 */
		public String getEndDateTip(){
			if (datetimeList!= null && datetimeList.size() > 1 ){
				return datetimeList.get(1).date_orig;
			}else{
				return "";
			}
		}
		
		/**
		 * Original text of the end time, only when a second entry exists.
		 */
		public String getEndTimeTip(){
			if (datetimeList!= null && datetimeList.size() > 1 ){
				return datetimeList.get(1).time_orig;
			}else{
				return "";
			}
		}
		
		/**
		 * The literal value "queried" is treated as no channel and returns "".
		 */
		public String getTvChannelTip(){
			if (tvchannel != null && !"queried".equals(tvchannel)){
				return tvchannel;
			}else{
				return "";
			}
		}
		
		public String getNameTip(){
			return name;
		}

	
		/**
		 * One datetime tag: the normalised date and time plus their original spoken forms, each
		 * defaulting to "".
		 */
		public class Datetime {
			public String date = "";
			public String date_orig = "";
			public String time = "";
			public String time_orig = "";
	
			public Datetime(Element element) {
				if (element.getElementsByTagName("date").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName("date").item(0);
					date = element2.getTextContent();
				}
				if (element.getElementsByTagName("date_orig").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName("date_orig").item(0);
					date_orig = element2.getTextContent();
				}
				if (element.getElementsByTagName("time").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName("time").item(0);
					time = element2.getTextContent();
				}
				if (element.getElementsByTagName("time_orig").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName("time_orig").item(0);
					time_orig = element2.getTextContent();
				}
			}
	
		}
	
		/**
		 * Reads country the same way the Object constructor does inline; the constructor fills
		 * location itself without using this class.
		 */
		public class Location {
			public String country = "";
	
			public Location(Element element) {
				if (element.getElementsByTagName("country").getLength() > 0) {
					Element element2 = (Element) element.getElementsByTagName("country").item(0);
					country = element2.getTextContent();
				}
			}
		}
		
	}
}
