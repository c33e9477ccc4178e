/*
 * Turns a video voice intent into a keyword search in the SearchActivity of the package named by
 * PACKAGENAME. The single Listener, handed out by getListener, builds a search URI from the first
 * usable extra and starts the activity through the static mContext. init must run before any
 * intent is handled, because both the listener and runInSys use the Context it stores. runInSys
 * wraps a Bundle into a control intent sent as a service start to one system package, and
 * getTopActivity reads the foreground component from the running-task list.
 */
package tv.yuyin.app.extend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import tv.yuyin.utility.MyLog;

public class ExtendAliYunOS {
    /**
     * Set only by init and read by the listener and runInSys, so calling either before init means
     * using a null Context.
     */
    private static Context mContext;
    public static final String PACKAGENAME = "com.yunos.tv.yingshi.publics";
    private static final String TAG = "ExtendAliYunOS";

    /**
     * Built once when the class loads, so every getListener call returns this same object.
     */
    private static Listener listener = new Listener();
    public static void init(Context context) {
        MyLog.logD(TAG, "in ali init");
        mContext = context;
        onInit();
    }

    private static void onInit() {
    }
	public static void runFromSys(Bundle toRun) {
        MyLog.logD(TAG, "runFromSys");
    }
    
    
    private static ComponentName getTopActivity(Context context)
    {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Asking for one task returns only the foreground task; get(0) expects that list to hold
        // at least one entry.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        ComponentName cn=runningTaskInfos.get(0).topActivity;

        return cn;
    }
    
    
	private static void runInSys(Bundle toRun) {
        // A null bundle is replaced by an empty one so the package key can still be added below.
        if (toRun == null) {
            toRun = new Bundle();
        }
        // The key is written into the caller's own bundle, replacing any earlier value, before its
        // extras are copied into the intent.
        toRun.putString("package", PACKAGENAME);
        Intent i = new Intent("com.iflytek.xiri.control");
        i.putExtra("_action", "RUNINSYSTEM");
        i.putExtras(toRun);
        i.setPackage("com.iflytek.xiri2.system");
        mContext.startService(i);
	}


    /**
     * The static type is Object, so callers cast the result to ExtendApp.IVideoIntentListener
     * themselves.
     */
    public static Object getListener() {
        return listener;
    }

    private static class Listener implements ExtendApp.IVideoIntentListener {
        @Override
        public void onExecuteVideoIntent(Intent intent) {             
            	    MyLog.logD(TAG,"IntentListener: \n" + intent.toUri(0));
                	Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    String searchuri = "yunostv_yingshi://search/?keyword=";
                    newIntent.setComponent(new ComponentName(PACKAGENAME,"com.yunos.tv.yingshi.activity.SearchActivity"));
                    // Extras are tried in a fixed order (name, person, modifier, area, category),
                    // and only the first present, non-null, non-empty one is appended. For
                    // example, an empty name and a person of X give keyword=X. If none qualifies,
                    // the URI ends at keyword= with nothing after it.
                    if(intent.hasExtra("name")&&intent.getStringExtra("name")!=null&&!("".equals(intent.getStringExtra("name"))))
                    {
                		    String name = intent.getStringExtra("name");
                		    searchuri = searchuri + name ;
                		}else {
                				if(intent.hasExtra("person")&&intent.getStringExtra("person")!=null&&!("".equals(intent.getStringExtra("person"))))
                				{
                					String person = intent.getStringExtra("person");
                					searchuri = searchuri+person;
                				}else
                				{
                					if(intent.hasExtra("modifier")&&intent.getStringExtra("modifier")!=null&&!("".equals(intent.getStringExtra("modifier"))))
                					{
                						String modifier = intent.getStringExtra("modifier");
                						searchuri = searchuri+modifier;
                					}else
                					{
                						if(intent.hasExtra("area")&&intent.getStringExtra("area")!=null&&!("".equals(intent.getStringExtra("area"))))
                						{
                							String area = intent.getStringExtra("area");
                							searchuri = searchuri+area;
                						}
                						else 
                						{
                							if(intent.hasExtra("category")&&intent.getStringExtra("category")!=null&&!("".equals(intent.getStringExtra("category"))))
                						 	{
                								String category = intent.getStringExtra("category");
                								searchuri = searchuri+category;
                							}
                						}
                					}
                				}
                		}
                    // The keyword is appended without encoding, so Uri.parse receives the text
                    // exactly as the intent carried it.
                    Uri datauri = Uri.parse(searchuri);
        	    	newIntent.setData(datauri);
                    // NEW_TASK lets a non-activity Context start the activity. CLEAR_TOP removes
                    // any activities above an existing instance in its task.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(newIntent);            
        }
    }
}
