/*
 * Parses a shopping request into the operation, channel and name fields, then asks for
 * confirmation through showExitTips with a single-app or multi-app callback. Those callbacks later
 * read the fields from this object and call startShopping. Because each process call overwrites
 * the fields, a callback confirmed after a newer request uses the newer values.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class MerchandiseProcessor extends ActionHandler {
	
	String operation;
	String name;
	String channel;
	String defaultPackage;
	boolean enabled;
	
	public MerchandiseProcessor(){
		operation = "";
		name = "";
		channel = "";
		defaultPackage = "com.yunos.tvtaobao";
		enabled = true;
	}

	/**
	 * _command is fixed to "_shopping" and pkgname is the target package. An enabled command sends
	 * the intent through dispatchIntent; otherwise it goes out as a service start.
	 */
	static void startShopping(Context context, ExtendCommand c, String name, String channel, String operation) {
		Intent go = new Intent("com.iflytek.xiri2.app.NOTIFY");
		go.putExtra("name", name);
		go.putExtra("channel", channel);
		go.putExtra("operation", operation);
		go.setPackage(c.targetPackage);
		go.putExtra("_token", XiriCore.getInstance(context).getRequestToken());
		go.putExtra("_command", "_shopping");
		go.putExtra("pkgname", c.targetPackage);
		if(c.enabled){
			c.dispatchIntent(go);
		}else{
			context.startService(go);
		}
		Collector.getInstance();
		go.toUri(0);
		Collector.noop();
	}

	@Override
	public final void process(Context context, Element domroot, List apps) {
		
		// Reset so that values from the previous request do not carry over into this one.
		operation = "";
		name = "";
		channel = "";
		
		if(domroot.getElementsByTagName("action").getLength()>0){
			Element action = (Element) domroot.getElementsByTagName("action").item(0);
			if(action.getElementsByTagName("operation").getLength()>0){
				operation = ((Element)action.getElementsByTagName("operation").item(0)).getTextContent();
			}
			
			if(action.getElementsByTagName("channel").getLength()>0){
				
				channel = ((Element)action.getElementsByTagName("channel").item(0)).getTextContent();
			}
		}
		
		if(domroot.getElementsByTagName("object").getLength()>0){
			Element object = (Element) domroot.getElementsByTagName("object").item(0);
			if(object.getElementsByTagName("name").getLength()>0){
				name = ((Element)object.getElementsByTagName("name").item(0)).getTextContent();
			}
		}
		
		Logger.log("Merchandise", "name="+name+" operation="+operation+" channel="+channel);
		String tips = "";
		// The prompt is "购买" plus the name, or just the channel when no name was found.
		if("".equals(name)){
			tips = channel;
		}else{
			tips = "购买"+name;
		}
		
		// A non-null but empty list matches no branch, so nothing is shown.
		if(apps==null){
			XiriCore.getInstance(context).showResult("没有可用的购物应用，无法为您搜索"+name, 4);
		}else if(apps.size()==1){
			showExitTips(context,new MerchandiseSingleAction(this,context,apps),
					"_MERCHANDISE",tips,false,"",-1);
		}else if(apps.size()>1){
			showExitTips(context,new MerchandiseMultiAction(this,context,apps),
					"_MERCHANDISE",tips,false,"",-1);
		}

	}

}
