/*
 * Pulls a name, a topic and a message text out of a semantic result element, shortens a long text,
 * logs all three and shows only the text through XiriCore. Each value stays an empty string when
 * its element is absent, and only the first element found for each tag is read.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

/**
 * 语义消息模块解析类
 */
public final class DialogResultProcessor extends ActionHandler {

  @Override
  public final void process(Context context, Element resultElmt, List queryElmts) {
    String name = "";
    String topic = "";
    String content = "";

    //获取对象名
    NodeList objElmts = resultElmt.getElementsByTagName("object");
    // Name and topic are looked up only beneath the first object element; getElementsByTagName
    // matches descendants at any depth, so a name nested further down still counts.
    if (objElmts.getLength() > 0) {
      Element objElmt = (Element) resultElmt.getElementsByTagName("object").item(0);

      NodeList nameElmts = objElmt.getElementsByTagName("name");
      if (nameElmts.getLength() > 0) {
        name = ((Element) (objElmt.getElementsByTagName("name").item(0))).getTextContent();
      }

      NodeList topicElmts = objElmt.getElementsByTagName("topic");
      if (topicElmts.getLength() > 0) {
        topic = ((Element) (objElmt.getElementsByTagName("topic").item(0))).getTextContent();
      }
    }

    //获取消息内容
    NodeList contentElmts = resultElmt.getElementsByTagName("content");
    if (contentElmts.getLength() > 0) {
      Element contentElmt = (Element) resultElmt.getElementsByTagName("content").item(0);
      content = contentElmt.getTextContent();
      // A 200-character text keeps its first 108 characters plus three dots, so the shown text is
      // at most 111 characters long; a text of exactly 108 characters is left whole.
      if (content != null && content.length() > 108) {
        content = content.substring(0, 108) + "...";
      }
      if (null != content && "" != content) {
        int index = content.indexOf("【");
        int tindex = content.indexOf("】");
        if (index != -1 && tindex != -1 && index < tindex) {
          // 截取【】之间的文字，结果未被使用
          content.substring(index + 1, tindex);
        }
      }
    }
    Logger.d("Dialog", "name=" + name + " topic=" + topic + " content=" + content);
    XiriCore.getInstance(context).showResult(content, 1);
    Collector.getInstance();
    Collector.noop();
  }
}
