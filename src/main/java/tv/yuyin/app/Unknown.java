/*
 * Fallback for requests no other handler supports: it ignores the semantic and app list, speaks a
 * fixed not-supported message with code 4, and reports an unknown execute action.
 */
package tv.yuyin.app;

import android.content.Context;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.collect.Collector;

public class Unknown extends AppBase{


    @Override
    public void process(Context c,Element semantic, List<AppManager.SupportApp> lstApp){

        XiriCore.getInstance(c).feedBack("暂不支持该功能",4);

        Collector.getInstance().reportNlpAction("unknown","unknown","","","execute"); 
    }
}
