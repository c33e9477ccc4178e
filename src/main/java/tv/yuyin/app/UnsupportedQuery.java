/*
 * Answers every request with a fixed not-supported message and reports to Collector, ignoring the
 * XML and the candidate items.
 */
package tv.yuyin.app;

import android.content.Context;

import java.util.List;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;

import tv.yuyin.collector.Collector;

public final class UnsupportedQuery  extends ActionHandler {
	@Override
	public void process(Context context, Element xml, List items) {
		XiriCore.getInstance(context).showResult("暂不支持该功能", 4);
		Collector.getInstance();
		Collector.report();
	}
}
