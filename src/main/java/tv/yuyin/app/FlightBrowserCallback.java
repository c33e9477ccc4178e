/*
 * When the user confirms, opens a flight-list web page for the route held in the owning
 * FlightSkill, reading its fields at that moment and storing the built address in its url field
 * before sending a VIEW intent. Cancelling does nothing beyond the collector calls.
 */
package tv.yuyin.app;

import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

import tv.yuyin.collector.Collector;
import tv.yuyin.platform.UsageTracker;

final class FlightBrowserCallback implements ActionCallback {

    FlightBrowserCallback(final FlightSkill owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        Collector.getInstance();
        Collector.noop();
    }

    @Override
    public final void onConfirm() {
        // 有原始日期时才带上出发日期
        if (this.owner.dateOrig != null && !"".equals(this.owner.dateOrig)) {
            // URLEncoder.encode(String) uses the platform default charset, so Chinese short city
            // names become percent-escaped bytes in that charset.
            this.owner.url = "http://touch.qunar.com/h5/flight/flightlist?startCity="+URLEncoder.encode(this.owner.fromCityShort)
                    + "&startCode=&destCity="+URLEncoder.encode(this.owner.toCityShort)
                    +"&destCode="
                    +"&startDate="+this.owner.date+"&backDate=&flightType=";
        } else {
            this.owner.url =  "http://touch.qunar.com/h5/flight/flightlist?startCity="+URLEncoder.encode(this.owner.fromCityShort)
                    + "&startCode=&destCity="+URLEncoder.encode(this.owner.toCityShort)
                    +"&destCode="
                    +"&startDate=&backDate=&flightType=";
        }
        final Uri uri = Uri.parse(this.owner.url);
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        try {
            UsageTracker.getInstance(this.owner.context).onLaunch();
            this.owner.context.startActivity(intent);
        } catch (Exception e) {
        }
        Collector.getInstance();
        intent.toUri(0);
        Collector.noop();
    }

    final FlightSkill owner;
}
