/*
 * Opens a website named in the semantic XML in a browser after a confirmation tip. When no code is
 * given, it opens a fixed default address with a generic open-browser tip. Without a browser, it
 * only speaks a message. The code field is shared with the executor, which reads it when onDo
 * runs.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.XiriUtil;

public class Website extends AppBase {
    private String code;
    private Context mContext;
    @Override
    public void process(Context c, Element semantic, List<AppManager.SupportApp> lstApp) {
        mContext = c;
        code = "";
        String name = "";
        // Only the first object is read, and within it the first code and first name tags. Missing
        // tags leave code and name empty.
        if(semantic.getElementsByTagName("object").getLength() > 0) {
            Element object = (Element)semantic.getElementsByTagName("object").item(0);
            if(object.getElementsByTagName("code").getLength() > 0) {
                code = ((Element)object.getElementsByTagName("code").item(0)).getTextContent();
            }
            if(object.getElementsByTagName("name").getLength() > 0) {
                name = ((Element)object.getElementsByTagName("name").item(0)).getTextContent();
            }
        }
        final String ftip;
        // The null test covers getTextContent returning null, as well as an empty string.
        if(code == null || code.isEmpty()) {
            code = "http://www.baidu.com";
            ftip = "打开浏览器";
        } else {
            ftip = "打开网站"+name;
        }

        if(!XiriUtil.hasBrowser(mContext)) {
            // name may be empty here, for example when only a code was given.
            XiriCore.getInstance(mContext).feedBack("没有安装浏览器," + "无法搜索" + name + ",请安装浏览器后重试.", 4);
        } else {
            IExecutor exec = new IExecutor() {

                @Override
                public void onDo() {
                    // code is read from the field when onDo runs, not when the executor was built.
                    // A later process call before onDo would change the target.
                    Uri uri = Uri.parse(code);

                    Intent it = new Intent(Intent.ACTION_VIEW,uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setData(uri);
                    try {
                        mContext.startActivity(it);
                    } catch(Exception e) {
                        // The activity may fail to start even though hasBrowser passed earlier. In
                        // that case the user hears a message, and the execute action is still
                        // reported below.
                        XiriCore.getInstance(mContext).feedBack("没有安装浏览器,无法打开网站,请安装浏览器后重试.", 4);
                    }
                    Collector.getInstance().reportNlpAction("_WEBSITE","global","",it.toUri(0),"execute");

                }

                @Override
                public void onCancel() {
                    Collector.getInstance().reportNlpAction("_WEBSITE","global","","","cancel");
                }
            };
            // The same ftip text serves as both the tip and the second message passed with 2.
            showExitTips(c,exec,"_WEBSITE",ftip, true,
                    ftip, 2);
        }
    }
}
