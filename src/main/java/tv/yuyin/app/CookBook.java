/*
 * Handles cookbook voice commands. process extracts a dish name, ingredient or keyword from the
 * command XML. It then either notifies a registered third-party handler or drives the cookbook app
 * through SystemSignApkManager's COOKBOOKINSYS action; if the app is absent, it asks
 * AppRecommender to install it first. A keyword goes through keyWord and praseDoc, which fetch a
 * remote category list and look for a matching title. The KeyWordCallback held in mListener then
 * retries with a second list or falls back to a plain name search. mContext, mName and mKeyWord
 * are shared fields that the callbacks read when they fire.
 */
package tv.yuyin.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.xiri.DeviceInfo;
import com.iflytek.xiri.XiriCore;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collector.Collector;
import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.HttpRequest;
import tv.yuyin.util.Logger;

public class CookBook extends ActionHandler {
	private static final String PKG_NAME = "";

	/**
	 * Name to search for; set by process and read later by RecommendCallback.
	 */
	String mName = "";
	/**
	 * Keyword from the command; a non-empty value switches the flow to the remote list lookup.
	 * KeyWordCallback reads it when each response arrives.
	 */
	String mKeyWord = "";
	Context mContext;
	/**
	 * Single listener reused for every lookup, so the second-list retry and the final fallback
	 * reach the same KeyWordCallback.
	 */
	KeyWordListener mListener = new KeyWordCallback(this);

	@Override
	public void process(Context context, Element nn, List candidates) {

		mContext = context;
		// Reset on every call so values from a previous command never leak into this one.
		mName = "";
		mKeyWord = "";
		String dishName = "";
		String ingredient = "";

		if (nn.getElementsByTagName("object").getLength() > 0) {
			Element obje = (Element) nn.getElementsByTagName("object").item(0);
			Element element;
			if (obje.getElementsByTagName("name").getLength() > 0) {
				element = (Element) obje.getElementsByTagName("name").item(0);
				mName = element.getTextContent();
			}
			
			// Tags are read in the order name, ingredient, dishName, each overwriting mName, so
			// dishName wins over ingredient, which wins over name.
			if(obje.getElementsByTagName("ingredient").getLength() >0){
				element =(Element) obje.getElementsByTagName("ingredient").item(0);
				mName = element.getTextContent();
				ingredient = mName;
			}
			
			if(obje.getElementsByTagName("dishName").getLength() >0){
				element =(Element) obje.getElementsByTagName("dishName").item(0);
				mName = element.getTextContent();
				dishName = mName;
			}
			
			if(obje.getElementsByTagName("keyword").getLength() >0){
				element = (Element) obje.getElementsByTagName("keyword").item(0);
				mKeyWord = element.getTextContent();
			}
		}
		// A non-null candidate list means another package registered for this command. Only the
		// first entry is used, so the list is expected to hold at least one element. The request
		// token, command source and any non-empty fields are forwarded to that package as a
		// service intent.
		if (candidates != null) {
			Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
			XiriCore core = XiriCore.getInstance(context);
			intent.putExtra("_token", core.getRequestToken());
			intent.setPackage(((ExtendCommand) candidates.get(0)).targetPackage);
			intent.putExtra("_command", ((ExtendCommand) candidates.get(0)).commandSource);
			if(!TextUtils.isEmpty(ingredient)){
				intent.putExtra("ingredient",ingredient);
			}
			if(!TextUtils.isEmpty(dishName)){
				intent.putExtra("dishName",dishName);
			}
			if(!TextUtils.isEmpty(mKeyWord)){
				intent.putExtra("keyword",mKeyWord);
			}
			intent.putExtra("pkgname", context.getPackageName());
			context.startService(intent);
			Collector.begin();
			intent.toUri(0);
			Collector.end();
		} else if (!AppUtil.isPackageInstalled(context, PKG_NAME)
				&& "iflytek-tcl".equals(DeviceInfo.getChannel(context))) {
			XiriCore.getInstance(context).showResult("暂不支持菜谱功能", 4);
		} else {
			if (AppUtil.isPackageInstalled(context, PKG_NAME)
					&& SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
				// Keyword searches start with the id=2 list; failures there cascade through
				// mListener to the id=3 list.
				if (!TextUtils.isEmpty(mKeyWord)) {
					keyWord(mKeyWord, System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2",
							mListener);
				} else {
					try {
						XiriCore.getInstance(context).showResult("" + mName + "", 1);
						Bundle bundle = new Bundle();
						bundle.putString("name", mName);
						bundle.putBoolean("isKeyWord", false);
						SystemSignApkManager.getInstance(context);
						SystemSignApkManager.sendAction(bundle, "COOKBOOKINSYS");
					} catch (Exception e) {
						XiriCore.getInstance(context).showResult("" + mName + "", 4);
						e.printStackTrace();
					}
				}
			} else if (!AppUtil.isPackageInstalled(context, PKG_NAME)
					&& SystemSignApkManager.getInstance(context).isSystemServiceValid()) {
				XiriCore.getInstance(context).showResult("正在为您推荐美食杰", 4);
				String targetName = mName;
				if (!TextUtils.isEmpty(mKeyWord)) {
					targetName = mKeyWord;
				}
				AppRecommender.getInstance(context).installApp(
						"" + targetName + "", "", "",
						"", new RecommendCallback(this, context),
						"");
			} else {
				XiriCore.getInstance(context).showResult("暂不支持菜谱功能", 4);
			}
			Collector.begin();
			Collector.end();
		}
	}

	/**
	 * Runs on the system side for COOKBOOKINSYS bundles. isKeyWord selects between the recipe-list
	 * activity and the search activity. An installed version code below 15 picks the older
	 * activity class in each case. Any exception during launch becomes a toast.
	 */
	public static void runFromSystem(Context context, Bundle bundle) {

		try {
			if (bundle.getBoolean("isKeyWord")) {
				String mPrepare = bundle.getString("");
				String scheme = bundle.getString("");
				Intent mIntent = new Intent();
				mIntent.putExtra("", mPrepare + "" + scheme);
				if (AppUtil.getVersionCode("", context) < 15) {
					mIntent.setComponent(new ComponentName("",
							"com.meishi_tv.activity.EveryDay"));

				} else {

					mIntent.setComponent(new ComponentName("",
							"com.meishi_tv.activity.RecipeListActivity"));
				}
				// The two flags are distinct bits, so adding them gives the same value as OR-ing
				// them.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						+ Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mIntent);
			} else {
				String name = bundle.getString("name");
				Logger.log("CookBook", "name=" + name);

				Intent serchIntent = new Intent();
				serchIntent.putExtra("serchname", name);
				if (AppUtil.getVersionCode("", context) < 15) {
					serchIntent.setComponent(new ComponentName("",
							"com.meishi_tv.activity.Search"));
				} else {
					serchIntent.setComponent(new ComponentName("",

							"com.meishi_tv.activity.SearchActivity"));
				}
				serchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						+ Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(serchIntent);
			}
		} catch (Exception e) {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Issues an asynchronous GET; CookBookHttpCallback passes the response text to praseDoc or
	 * reports a miss based on url.
	 */
	final void keyWord(String s, final String url,
			KeyWordListener keyWordListener) {

		HttpRequest r = new HttpRequest();
		r.request("GET", url, new CookBookHttpCallback(this, s,
				keyWordListener, url));
		r.send(null);
	}

	/**
	 * Parses the list XML with DOCTYPE declarations disabled where the parser supports it. It
	 * walks list_class/item looking for the first item whose title text equals s, then reports
	 * that item's other value through onResult. The code passed is "2" for the id=2 list and "3"
	 * otherwise. No match, a missing node or any parse exception ends in onPrimaryMiss for the
	 * id=2 list and onSecondaryMiss otherwise. Empty input calls no listener method at all.
	 */
	final void praseDoc(String string, String s,
			KeyWordListener keyWordListener, String url) {
		if (!TextUtils.isEmpty(string)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support the feature; it is used as is
			}
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				StringReader sr = new StringReader(string);
				InputSource is = new InputSource(sr);
				Document doc = db.parse(is);
				Element element = doc.getDocumentElement();
				if (element != null) {
					element = (Element) element.getElementsByTagName(
							"list_class").item(0);
					if (element != null) {
						NodeList nodeList = element
								.getElementsByTagName("item");
						for (int i = 0; i < nodeList.getLength(); i++) {
							element = (Element) nodeList.item(i);
							if (s.equals(element
									.getElementsByTagName("title").item(0)
									.getFirstChild().getNodeValue())) {
								String title = element
										.getElementsByTagName("").item(0)
										.getFirstChild().getNodeValue();
								if (url.equals(System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2")) {
									keyWordListener.onResult("2", title);
								} else {
									keyWordListener.onResult("3", title);
								}
								// Returning here skips the miss callbacks below, so a match
								// produces exactly one listener call.
								return;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (url.equals(System.getProperty("tv.yuyin.cookbook.server", "http://api.meishi.cc") + "/tv/list.php?id=2")) {
				keyWordListener.onPrimaryMiss();
			} else {
				keyWordListener.onSecondaryMiss();
			}
		}
	}
}
