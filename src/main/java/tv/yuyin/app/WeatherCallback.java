/*
 * Resumes a weather query after an asynchronous location lookup. On success it copies the located
 * city into both city fields of the owning WeatherHandler and calls requestWeather with the saved
 * element and the handler's current focus. On failure it shows a fixed not-found message instead.
 */
package tv.yuyin.app;

import android.content.Context;

import org.w3c.dom.Element;

import com.iflytek.xiri.XiriCore;
import tv.yuyin.collector.Collector;
import tv.yuyin.net.LocationListener;
import tv.yuyin.net.LocationUtil;

final class WeatherCallback implements LocationListener {
    final WeatherHandler owner;
    final Context context;
    final Element element;

    WeatherCallback(WeatherHandler handler, Context context,
            Element element) {
        this.owner = handler;
        this.context = context;
        this.element = element;
    }

    @Override
    public final void onSuccess() {
        this.owner.city = LocationUtil.city;
        this.owner.cityOrig = this.owner.city;
        WeatherHandler handler = this.owner;
        Context context = this.context;
        handler.requestWeather(this.element, this.owner.focus);
    }

    @Override
    public final void onFailure() {
        // The message is passed with result type 4, and no weather request is sent on this path.
        XiriCore.getInstance(this.context).showResult("\u672a\u67e5\u8be2\u5230\u8be5\u5730\u533a\u7684\u5929\u6c14",
                4);
        Collector.getInstance();
        Collector.noop();
    }
}
