/*
 * Handles music requests. The four-argument process reads name, singer and category into fields,
 * builds a spoken summary in info, and dispatches. With several apps, the executor opens a chooser
 * and sends a NOTIFY intent to the picked app; with one, it sends to that app. With none, it
 * starts an app recommendation whose completion callback asks mRepeatDo to replay the request. The
 * three-argument process does nothing.
 */
package tv.yuyin.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.XiriCore;

import java.util.List;

import org.w3c.dom.Element;

import tv.yuyin.app.recommend.AppRecommender;
import tv.yuyin.collect.Collector;
import tv.yuyin.view.MultiSelectView;

/**
 * 音乐处理类
 *
 */
public class Music extends AppBase
{
    private static String TAG = "Music";
    private List<AppManager.SupportApp> mApps;
    private Context mContext;
    private String name;
    private String singer;
    private String category;
    private String info;
    /**
     * Set on every four-argument process call. It is used only by the recommendation listener,
     * which calls onRepeat once the recommender reports completion.
     */
    AppManager.IRepeatDo mRepeatDo;
    
    public void process(final Context context, Element xml, List<AppManager.SupportApp> apps 
    		, AppManager.IRepeatDo repeat)
    {
    	this.mRepeatDo = repeat;
    	this.mContext = context;
    	
        // info is built by appending, so without this reset the summary would grow with each call.
        this.name = "";
        this.singer = "";
        this.category = "";
        this.info = "";
        
        this.mApps = apps;
        
        if(xml.getElementsByTagName("object").getLength() > 0)
        {
            Element objxml = (Element) xml.getElementsByTagName("object").item(0);
            if(objxml.getElementsByTagName("name").getLength() > 0)
            {
            	this.name = ((Element) objxml.getElementsByTagName("name").item(0)).getTextContent();
            }
            if(objxml.getElementsByTagName("singer").getLength() > 0)
            {
            	this.singer = ((Element) objxml.getElementsByTagName("singer").item(0)).getTextContent();
            }
            if(objxml.getElementsByTagName("category").getLength() > 0)
            {
            	this.category = ((Element) objxml.getElementsByTagName("category").item(0)).getTextContent();
            }
        }
        //设置提示信息
        if(!"".equals(this.singer))
        {
        	// The parts are joined with a possessive marker. For example, singer "A" with no
        	// category or name gives "A的音乐", while name "S" alone gives just "S".
        	this.info += this.singer+"的";
        }
        if(!"".equals(this.category))
        {
        	this.info += this.category+"的";
        }
        if(!"".equals(this.name))
        {
        	this.info += this.name;
        }
        else
        {
        	this.info += "音乐";
        }
        
        // A list of size 0 or 1 falls into the else branch, which reads mApps.get(0), so a
        // non-null list must hold at least one app.
        if(apps != null)
        {
        	if(apps.size() > 1)
        	{
        		showExitTips(context, 
        				new IExecutor(){
        					public void onDo()
        					{
        						showMultiSelect(context, mApps,
        								new MultiSelectView.IDoApp() {
											@Override
											public void onDo(AppManager.SupportApp app) {
		                                        // The song name travels as the "song" extra, pkgname
		                                        // is this app's own package, and _command comes from
		                                        // the app the user picked in the chooser.
		                                        Intent something = new Intent("com.iflytek.xiri2.app.NOTIFY");
		                                        something.putExtra("singer", singer);
		                                        something.putExtra("song", name);
		                                        something.putExtra("_token", XiriCore.getInstance(mContext).getToken());
		                                        something.putExtra("category", category);
		                                        something.setPackage(app.pkgname);
		                                        something.putExtra("_command", app.command);
		                                        something.putExtra("pkgname", context.getPackageName());
		                                        mContext.startService(something);
		                                        Collector.getInstance().reportNlpAction("$P(_MUSIC)", "global", "", something.toUri(0), "execute");
	                                        }});
        					}
        					
        					public void onCancel()
        					{
        						Collector.getInstance().reportNlpAction("$P(_MUSIC)", "global", "", "", "cancel");
        					}}
        					, "_MUSIC", "搜索"+this.info, false, "", -1);
        	}
        	else
        	{
        		showExitTips(context, 
        				new IExecutor(){
        					public void onDo()
        					{
        						// Same extras as the chooser path, but addressed to the first app
        						// in the list using that app's command.
        						Intent something = new Intent("com.iflytek.xiri2.app.NOTIFY");
                                something.putExtra("singer", singer);
                                something.putExtra("song", name);
                                something.putExtra("_token", XiriCore.getInstance(mContext).getToken());
                                something.putExtra("category", category);
                                something.setPackage(mApps.get(0).pkgname);
                                something.putExtra("pkgname", context.getPackageName());
                                something.putExtra("_command", mApps.get(0).command);
                                mContext.startService(something);
                                Collector.getInstance().reportNlpAction("$P(_MUSIC)", "global", "", something.toUri(0), "execute");
        					}
        					
        					public void onCancel()
        					{
        						Collector.getInstance().reportNlpAction("$P(_MUSIC)", "global", "", "", "cancel");
        					}}
        					, "_MUSIC", "搜索"+this.info, false, "", -1);
        	}
        }
        else
        {
        	// A non-null name means an install is already under way, so the user is told to retry
        	// instead of a second recommendation being started.
        	String curRecApp =  AppRecommender.getInstance(mContext).getRecingAppname();
        	if(curRecApp != null)
        	{
        		XiriCore.getInstance(mContext).feedBack("正在为您安装"+curRecApp+"，请稍后重试！", 1);
        	}
        	else
        	{
        		String tip = "正在为您推荐"+"讯飞音乐";
        		XiriCore.getInstance(mContext).feedBack(tip, 4);
        		// The prompt, a fixed app name and package, a category label and a numeric
        		// argument are passed to recommend. The listener then replays the original request
        		// through mRepeatDo.
        		AppRecommender.getInstance(mContext).recommend("播放" + info,"讯飞音乐"                            
                        , "com.lz.smart.music" , "音乐", 
                        new AppRecommender.RecommandCompletedListener(){
                          @Override
                          public void onRecommandCompleted()
                          {
                              mRepeatDo.onRepeat();
                          }} , 268435457);       		
        	}
        	// Both no-app branches report noapp, whether or not a recommendation was started.
        	Collector.getInstance().reportNlpAction("$P(_MUSIC)", "global", "", "", "noapp");
        }
    }

	@Override
	public void process(Context ctx, Element xml, List<AppManager.SupportApp> list) {
	}
}
