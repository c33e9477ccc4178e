/*
 * Handles a train-ticket query by reading the departure, destination, date and time from the
 * semantic XML. If a supporting app list is given, it sends the query to that app as a service
 * intent. Otherwise it opens a ticket web page in a browser, or only speaks a message when no
 * browser is installed. The fields are reset on every call, and the anonymous executors read them
 * later, when showExitTips runs onDo or onCancel.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

public class Train extends AppBase {
    private static String TAG = "Travel";

    private String begin = "";
    private String begin_s = "";
    private String destination = "";
    private String destination_s = "";
    private String date = "";
    private String date_orig = "";
    private String time = "";
    private String time_orig = "";
    private String url = "";

    private Context mContext;
    private List<AppManager.SupportApp> mApps = null;
    @Override
    public void process(Context c, Element semantic, List<AppManager.SupportApp> lstApp){
        // The start city has fixed defaults so that a query with no location still has a
        // departure. A first location overrides each value only if it has the matching tag.
        begin = "合肥市";
        begin_s = "合肥";
        destination = "";
        destination_s = "";
        date = "";
        date_orig = "";
        time = "";
        time_orig = "";
        url = "";
        mContext = c;
        mApps = lstApp;

        // Only the first object element is read. With no object, every field keeps its reset value
        // and nothing is logged.
        if(semantic.getElementsByTagName("object").getLength() > 0) {
            Element object = (Element)semantic.getElementsByTagName("object").item(0);
            if(object.getElementsByTagName("location").getLength()>0) {
                Element s = (Element)object.getElementsByTagName("location").item(0);

                if(s.getElementsByTagName("city").getLength() > 0) {
                    begin = ((Element)s.getElementsByTagName("city").item(0)).getTextContent();
                }
                if(s.getElementsByTagName("city_s").getLength() > 0) {
                    begin_s = ((Element)s.getElementsByTagName("city_s").item(0)).getTextContent();
                }
            }
            // Meaning comes from order: location 0 is the departure and location 1 is the
            // destination. With a single location, destination and destination_s stay empty.
            if(object.getElementsByTagName("location").getLength()>1) {
                Element s = (Element)object.getElementsByTagName("location").item(1);

                if(s.getElementsByTagName("city").getLength() > 0) {
                    destination = ((Element)s.getElementsByTagName("city").item(0)).getTextContent();
                }
                if(s.getElementsByTagName("city_s").getLength() > 0) {
                    destination_s = ((Element)s.getElementsByTagName("city_s").item(0)).getTextContent();
                }
            }
            if(object.getElementsByTagName("datetime").getLength()>0) {
                Element s = (Element)object.getElementsByTagName("datetime").item(0);
                if(s.getElementsByTagName("date").getLength() > 0) {
                    // The value comes from the first date tag anywhere under object. That tag must
                    // exist, because the check above found one inside datetime, which sits under
                    // object.
                    date = ((Element)object.getElementsByTagName("date").item(0)).getTextContent();
                }
                if(s.getElementsByTagName("date_orig").getLength() > 0) {
                    date_orig = ((Element)object.getElementsByTagName("date_orig").item(0)).getTextContent();
                }
                if(s.getElementsByTagName("time").getLength() > 0) {
                    time = ((Element)object.getElementsByTagName("time").item(0)).getTextContent();
                }
                if(s.getElementsByTagName("time_orig").getLength() > 0) {
                    time_orig = ((Element)object.getElementsByTagName("time_orig").item(0)).getTextContent();
                }
            }
            MyLog.logD(TAG, "begin="+begin+" begin_s="+begin_s+" destination="+destination+" destination_s="+destination_s
                    +" date="+date+" date_orig="+date_orig+" time="+time+" time_orig="+time_orig);
        }

        // Any non-null list takes the app route. onDo uses only the first entry's package and
        // command.
        if(lstApp != null) {
            IExecutor exec = new IExecutor() {

                @Override
                public void onDo() {
                    // The app receives the short city names and the normalized date. The original
                    // date and time wording is used only in the spoken tip.
                    Intent mIntent = new Intent("com.iflytek.xiri2.app.NOTIFY");
                    mIntent.putExtra("from", begin_s);
                    mIntent.putExtra("to", destination_s);
                    mIntent.putExtra("date", date);

                    // setPackage makes the intent explicit, so startService reaches only the
                    // chosen app's service.
                    mIntent.setPackage(mApps.get(0).pkgname);
                    mIntent.putExtra("_command", mApps.get(0).command);
                    mIntent.putExtra("_token", XiriCore.getInstance(mContext).getToken());
                    mContext.startService(mIntent);
                    Collector.getInstance().reportNlpAction("$P(_TRAIN)","global","",mIntent.toUri(0),"execute");
                }

                @Override
                public void onCancel() {
                    // On this route, cancelling also ends the XiriCore session before the report.
                    XiriCore.getInstance(mContext).exit();
                    Collector.getInstance().reportNlpAction("$P(_TRAIN)","global","","","cancel");
                }
            };
            // The tip text joins the original date and time wording with the short city names.
            // With no object at all, it becomes the query phrase with the default city, "到", and
            // an empty destination.
            showExitTips(c,exec,"_TRAIN","查询"+date_orig+time_orig+begin_s+"到"+destination_s+"的火车票信息", false,null,-1);
        } else if(!XiriUtil.hasBrowser(mContext)) {
            // Without apps and without a browser, nothing runs. The user only hears this message
            // with code 4.
            XiriCore.getInstance(mContext).feedBack("没有安装浏览器," + "无法查询" + date_orig+time_orig+begin_s+"到"+destination_s+"的火车票信息,请安装浏览器后重试.", 4);
        } else {
            // The date is added to the URL only when the original date wording is non-empty. The
            // city names and date are concatenated as they are.
            if(date_orig != null && !"".equals(date_orig)) {
                url = "http://m.tieyou.com/daigou?from="+begin_s+"&to="+destination_s+"&date="+date_orig;
            } else {
                url = "http://m.tieyou.com/daigou?from="+begin_s+"&to="+destination_s;
            }
            IExecutor exec = new IExecutor() {

                @Override
                public void onDo() {
                    Uri uri = Uri.parse(url);

                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setData(uri);
                    // A failure to start the browser is swallowed, and the execute action is still
                    // reported afterwards.
                    try {
                        mContext.startActivity(it);
                    } catch(Exception e) {

                    }
                    Collector.getInstance().reportNlpAction("$P(_TRAIN)","global","",it.toUri(0),"execute");
                }

                @Override
                public void onCancel() {
                    // Unlike the app route, cancelling here does not exit the XiriCore session.
                    Collector.getInstance().reportNlpAction("$P(_TRAIN)","global","","","cancel");
                }
            };
            showExitTips(mContext,exec,"_TRAIN","查询"+date_orig+time_orig+begin_s+"到"+destination_s+"的火车票信息", true,
                    "正在为您查询"+date_orig+time_orig+begin_s+"到"+destination_s+"的火车票信息",1);
        }
    }
}
