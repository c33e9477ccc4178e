/*
 * Logs a raw text string and shows it as a prompt through XiriCore; the inherited process hook is
 * empty, so only sendText does any work.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.util.Logger;

/**
 * 获取原始串处理类
 */
public final class RawTextDispatcher extends ActionHandler {

  @Override
  public final void process(Context context, Element resultElmt, List queryElmts) {

  }

  private String tag = "Dispatcher";

  public final void sendText(Context context, String text) {
    Logger.d(tag, "rawText:" + text);
    XiriCore.getInstance(context).showPrompt(text);
  }
}
