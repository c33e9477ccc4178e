/*
 * Handles an air-conditioner control result from a parsed XML document. onbegin finds the first
 * result whose focus is air_control, copies mode, temperature, airflow direction, fan speed,
 * subject and raw text into fields, then calls executeCmd, which reads those fields. executeCmd
 * builds a notify intent, hands it to NlpManager with the $P(_AIRCONTROL) key and uploads the four
 * values to Collector. If NlpManager returns false, it broadcasts a second intent when
 * com.iflytek.showcome is installed, or otherwise gives an unsupported-feature feedback.
 */
package com.iflytek.xiri.nlp;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.utility.Collector;
import com.iflytek.xiri.utility.MyLog;
import com.iflytek.xiri.utility.XiriUtil;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 空调遥控 AirControl
 */

public class AirControl extends Xiri.NLPHandler {
    private static final String TAG = "AirControl";

    /**
     * Reset to "" for each accepted result, so an absent tag sends an empty string instead of a
     * value left over from an earlier command.
     */
    private String mode, temperature, airflow_direction, fan_speed;
    /**
     * Unlike the four fields above, subject is not reset, so it keeps its previous value when a
     * later result has no subject tag.
     */
    private String subject;
    private String rawtext;
    /**
     * Static, so every instance uses the context passed to the most recently constructed one.
     */
    public static Context mContext;

    public AirControl(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected boolean onbegin(Document document) {
        try {
            String focus = "";

            // After the loop, e is the matched result element. If nothing matches, including when
            // there are no result elements, focus stays "" and the method returns false before e
            // is used.
            NodeList nodeList = document.getElementsByTagName("result");
            int nodeLen = nodeList.getLength();
            Element e = null;
            for (int i = 0; i < nodeLen; i++) {
                e = (Element) nodeList.item(i);
                if (e.getElementsByTagName("focus").getLength() > 0) {
                    if ("air_control".equals(e.getElementsByTagName("focus").item(0).getTextContent())) {
                        focus = e.getElementsByTagName("focus").item(0).getTextContent();
                        break;
                    }
                }
            }
            MyLog.logD(TAG, "focus=" + focus);
            // focus can only be "" or "air_control" here, so this check rejects just the no-match
            // case.
            if (focus == null || !"air_control".equals(focus.toLowerCase())) {
                MyLog.logD(TAG, "focus=" + focus);
                return false;
            }
            mode = "";
            temperature = "";
            airflow_direction = "";
            fan_speed = "";
            // Taken from the first rawtext element anywhere in the document, not only inside e. If
            // there is none, item(0) is null and the resulting exception is caught below, which
            // returns false.
            rawtext = ((Element) document.getElementsByTagName("rawtext").item(0)).getTextContent();
            // Only the first object element is read, and each value comes from the first matching
            // tag inside it.
            if (e.getElementsByTagName("object").getLength() > 0) {
                Element vElement = (Element) e.getElementsByTagName("object").item(0);

                if (vElement.getElementsByTagName("mode").getLength() > 0) {
                    mode = ((Element) vElement.getElementsByTagName("mode").item(0)).getTextContent();
                }
                if (vElement.getElementsByTagName("temperature").getLength() > 0) {
                    temperature = ((Element) vElement.getElementsByTagName("temperature").item(0)).getTextContent();
                }
                if (vElement.getElementsByTagName("airflow_direction").getLength() > 0) {
                    airflow_direction = ((Element) vElement.getElementsByTagName("airflow_direction").item(0))
                            .getTextContent();
                }
                if (vElement.getElementsByTagName("fan_speed").getLength() > 0) {
                    fan_speed = ((Element) vElement.getElementsByTagName("fan_speed").item(0)).getTextContent();
                }
            }

            if (e.getElementsByTagName("subject").getLength() > 0) {
                subject = ((Element) e.getElementsByTagName("subject").item(0)).getTextContent();
            }

            MyLog.logD(TAG, "mode=" + mode //
                    + ", temp=" + temperature //
                    + ", airflow_dire=" + airflow_direction //
                    + ", fan_speed=" + fan_speed //
                    + ", subject=" + subject //
                    + ", rawtext=" + rawtext);


            // The handler's result is whatever executeCmd returns.
            return executeCmd();
        } catch (Exception e) {
            MyLog.logD(TAG, "exception:" + e.getMessage());
            return false;
        }
    }

    private boolean executeCmd() {
        try {
            // Checked before dispatch but used only by the fallback branch.
            boolean isHaveInstance = XiriUtil.apkInstalled(mContext,
                    "com.iflytek.showcome");

            Intent service = new Intent();
            service.setAction("com.iflytek.xiri2.app.NOTIFY");

            service.putExtra("airflow_direction", airflow_direction);
            service.putExtra("fan_speed", fan_speed);
            service.putExtra("mode", mode);
            service.putExtra("pkgname", mContext.getPackageName());
            service.putExtra("temperature", temperature);

            // 查询系统是否有空调控制程序，如果有则调用，如果无则执行XIRI内部逻辑
            boolean iTag = NlpManager.getInstance(mContext).nlpProcess(service,
                    "$P(_AIRCONTROL)");
            // Uploaded whether or not NlpManager handled the intent, with the same four values but
            // without pkgname.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("airflow_direction", airflow_direction);
            map.put("fan_speed", fan_speed);
            map.put("mode", mode);
            map.put("temperature", temperature);
            Collector.getInstance(mContext).uploadNlpInfo("aircontrol", //
                    "global", null, null, map);

            // The fallback runs only when nlpProcess returns false.
            if (!iTag) {
                if (isHaveInstance) {
                    service = new Intent();
                    service.setAction("com.iflytek.TVDCS.AIR");
                    service.putExtra("airflow_direction", airflow_direction);
                    service.putExtra("fan_speed", fan_speed);
                    service.putExtra("mode", mode);
                    service.putExtra("temperature", temperature);
                    // The fallback intent omits pkgname and carries the talk id as _token.
                    service.putExtra("_token", getTalkid());
                    MyLog.logD(TAG,
                            "service.toURI() = " + service.toUri(0));
                    mContext.sendBroadcast(service);
                    // Feedback echoes the raw text only when it is non-null and non-empty.
                    if (rawtext != null && !"".equals(rawtext)) {
                        feedback(rawtext, 2);
                    }
                } else {
                    feedback("暂不支持此功能", 4);
                }
            }
        } catch (Exception e) {
            // Any exception gives false. Otherwise the method returns true, even when only the
            // unsupported-feature feedback was given.
            return false;
        }

        return true;
    }

}
