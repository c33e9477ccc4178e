/*
 * Handles encyclopedia-style answers. It pulls a name, topic and answer text from the result
 * element. It then forwards the name to the first matching app as a NOTIFY service intent, shows
 * the answer text, or opens a browser search for the name. Every path that returns normally wraps
 * up with Collector begin and commit.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class BaikeHandler extends ActionHandler
{
  @Override
  public final void process(Context context, Element speech, List apps)
  {
    String topic = "";
    String name = "";
    String content = "";

    // getElementsByTagName searches all descendants, so the first name or topic anywhere under the
    // first object is used; a missing tag leaves the empty default.
    if (speech.getElementsByTagName("object").getLength() > 0) {
      Element obj = (Element)speech.getElementsByTagName("object").item(0);
      if (obj.getElementsByTagName("name").getLength() > 0) {
        Element namecard = (Element)obj.getElementsByTagName("name").item(0);
        name = namecard.getTextContent();
      }
      if (obj.getElementsByTagName("topic").getLength() > 0) {
        Element qValue = (Element)obj.getElementsByTagName("topic").item(0);
        topic = qValue.getTextContent();
      }
    }

    if (speech.getElementsByTagName("content").getLength() > 0) {
      Element answer = (Element)speech.getElementsByTagName("content").item(0);
      content = answer.getTextContent();
      // Answers longer than 108 characters are cut to 108 plus an ellipsis; for example, 200
      // characters become 111.
      if ((content != null) && (content.length() > 108)) {
        content = content.substring(0, 108) + "...";
      }

      if ((content != null) && ("" != content)) {
        int start = content.indexOf("【");
        int end = content.indexOf("】");
        if ((start != -1) && (end != -1))
          content.substring(start + 1, end);
      }
    }
    Logger.log("Dialog", "name=" + name + " topic=" + topic + " content=" + content);

    // A non-null list from AppManager.queryApps always holds at least one command, so get(0) is
    // the preferred app; topic is only logged.
    if (apps != null) {
      Intent intent = new Intent("com.iflytek.xiri2.app.NOTIFY");
      intent.putExtra("name", name);
      intent.putExtra("_token", XiriCore.getInstance(context).getRequestToken());
      intent.setPackage(((ExtendCommand)apps.get(0)).targetPackage);
      intent.putExtra("_command", ((ExtendCommand)apps.get(0)).commandSource);

      intent.putExtra("pkgname", context.getPackageName());
      context.startService(intent);

      Collector.begin();
      intent.toUri(0);
      Collector.commit();

      return;
    }
    // With no app, a non-empty answer is shown directly at level 1, and the browser is used only
    // when the answer is empty or missing.
    if (!TextUtils.isEmpty(content)) {
      XiriCore.getInstance(context).showResult(content, 1);
    } else {
      String url = "";
      try {
        // The name is URL-encoded in GB2312 for the encyclopedia search query.
        url = "http://baike.baidu.com/search/word?pic=1&word=" + URLEncoder.encode(name, "gb2312");
      } catch (UnsupportedEncodingException encodingException) {
        encodingException.printStackTrace();
      }
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(uri);
      try {
        context.startActivity(intent);
        XiriCore.getInstance(context).showResult("百度百科" + name, 2);
      }
      catch (Exception e) {
        XiriCore.getInstance(context).showResult("没有安装浏览器,无法百度搜索" + name + ",请安装浏览器后重试.", 4);
      }
    }

    Collector.begin();
    Collector.commit();
  }
}
