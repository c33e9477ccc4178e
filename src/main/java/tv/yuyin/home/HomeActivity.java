package tv.yuyin.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.xiri.ChannelUtil;
import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.SceneHandler;
import com.iflytek.xiri.scene.SceneReceiver;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tv.yuyin.R;
import tv.yuyin.install.PluginConfig;
import tv.yuyin.systemplugin.PluginInstaller;
import tv.yuyin.home.app.AppSelectCallback;
import tv.yuyin.home.app.ExtendManager;
import tv.yuyin.home.pages.BasePage;
import tv.yuyin.home.search.SearchActivity;
import tv.yuyin.platform.PlatformFactory;
import tv.yuyin.settings.VoiceSetting;

/**
 * Home screen with six category pages. It builds the search URL, shows a splash unless opened from
 * search, and passes keys to the current page once the pager and exit dialog exist.
 */
public class HomeActivity extends Activity
{
    static final String TAG = HomeActivity.class.getSimpleName();
    // The page server; the system property points it at another host (e.g. a local stand-in).
    String searchUrl = System.getProperty("tv.yuyin.home.tab.url", "http://q.api.tvsearch.example/tab/");
    Handler handler;
    Runnable initRunnable;
    Runnable fetchRunnable;
    private int currentTab = 0;
    View.OnClickListener tabClickListener;
    ViewPager viewPager;
    PageAdapter pagerAdapter;
    View contentView;
    ExitDialog exitDialog;
    BasePage hotPage;
    BasePage seriesPage;
    BasePage varietyPage;
    BasePage moviePage;
    BasePage cartoonPage;
    BasePage otherPage;
    private SceneReceiver xiriRegister;
    Feedback xiriClient;
    private JSONArray tabNames;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private SceneHandler xiriCallback;
    FastScroller pageScroller;

    public HomeActivity() {
		this.initRunnable = new InitContentRunnable(this);
        this.tabClickListener = new TabClickListener(this);
		this.fetchRunnable = new FetchRequestRunnable(this);
    
    	pageChangeListener =  new PageChangeListener(this);
       	xiriCallback = new VoiceCommandHandler(this);
       	pageScroller = null;
    }
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        Intent localIntent1;
        // This channel skips the home screen and opens voice settings.
        if ("iflytek-tcl".equals(ChannelUtil.getChannel(this)))
        {
            localIntent1 = new Intent(this, VoiceSetting.class);
            localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localIntent1);
            finish();
        }
        else
        { 
        	String str = null;	         
            this.handler = new Handler();
          	PlatformFactory.getInstance(this).changeInputSource();
           
            SharedPreferences localSharedPreferences = getSharedPreferences("UUID", 5);
            if (localSharedPreferences != null)
            {
                str=localSharedPreferences.getString("uuid",null);
            }
            // With no stored uuid the service is asked to create one and the activity finishes.
            // finish() does not return, so the layout, the services and the report below still
            // run, and searchUrl gets no query.
            if (str == null)
            {
                Intent localIntent2 = new Intent(this, Xiri.class);
                localIntent2.setAction("tv.yuyin.xiri.notify.uuid.init");
                startService(localIntent2);
                finish();
            }
            else
            {
                if (PluginInstaller.needInstall(this))
                {
                    Intent localIntent5 = new Intent(this, Xiri.class);
                    localIntent5.setAction("tv.yuyin.xiri.notify.install.plugin");
                    startService(localIntent5);
                }
                // Query order is ver, ver_n, uuid, dchannel, then os=ali on that channel. Empty
                // values still add their key, for example "?ver=12&ver_n=&uuid=abc&dchannel=x".
                if (!TextUtils.isEmpty(""+ChannelUtil.getVersionCode(this)))
                {
                    this.searchUrl =  this.searchUrl +"?ver="+URLEncoder.encode(""+ChannelUtil.getVersionCode(this));
                }
                else
                {
                    this.searchUrl =  this.searchUrl +"?ver=";
                }
                if (!TextUtils.isEmpty(ChannelUtil.getVersionName(this)))
                {
                    this.searchUrl = this.searchUrl +"&ver_n="+ URLEncoder.encode(ChannelUtil.getVersionName(this));
                }
                else
                {
                    this.searchUrl =  this.searchUrl + "&ver_n=";
                }
                // str is non-null in this branch, so this check only catches an empty uuid.
                if (!TextUtils.isEmpty(str))
                {
                    this.searchUrl =  this.searchUrl + "&uuid=" + URLEncoder.encode(str);
                }
                else
                {
                    this.searchUrl =  this.searchUrl + "&uuid=";
                }
                if (!TextUtils.isEmpty(ChannelUtil.getChannel(this)))
                {
                    this.searchUrl =  this.searchUrl + "&dchannel=" + URLEncoder.encode(ChannelUtil.getChannel(this));
                }
                else
                {
                    this.searchUrl =  this.searchUrl + "&dchannel=";
                }
                if (PluginConfig.getInstance(this).isAliChannel())
                {
                    this.searchUrl =  this.searchUrl + "&os=ali";
                }
            }
            Intent localIntent3 = getIntent();
            // Coming back from search skips the splash. The full layout is set now and page setup
            // is posted.
            if ((localIntent3 != null) && ("SearchActivity".equals(localIntent3.getStringExtra("from"))))
            {
                this.contentView = View.inflate(this, R.layout.activity_home, null);
                setContentView(this.contentView);
                this.handler.post(this.initRunnable);
            }
            else
            {
                setContentView(R.layout.home_preload_view);
                // The splash thread inflates the home layout off the main thread and keeps the
                // preload view up for at least two seconds.
                new Thread(new SplashRunnable(this, System.currentTimeMillis())).start();
            }
            this.xiriRegister = new SceneReceiver(this);
            this.xiriClient = new Feedback(this);  
            try 	
            {
                // Fixed literal with six names in page order: hot, series, variety, movie,
                // cartoon, other.
                this.tabNames = new JSONArray("[\"热搜\",\"电视剧\",\"综艺\",\"电影\",\"动漫\",\"其他\"]");
            }
            catch (JSONException localJSONException)
            {
                localJSONException.printStackTrace();
            }
            // setPackage keeps this implicit start inside this app.
            Intent localIntent4 = new Intent("tv.yuyin.START");
            localIntent4.setPackage(getPackageName());
            localIntent4.putExtra("startmode", "background");
            startService(localIntent4);
            Intent localIntent5 = getIntent();
            if (localIntent5 != null)
            {
                String str1 = localIntent5.getAction();
                String str2 = localIntent5.getStringExtra("from");
                Intent localIntent6 = new Intent(this, Xiri.class);
                localIntent6.setAction("tv.yuyin.xiri.report.view.start");
                localIntent6.putExtra("viewname", "home");
                // The report's "from" is launcher, search or voice view. Any other entry sends no
                // "from".
                if ("android.intent.action.MAIN".equals(str1))
                    localIntent6.putExtra("from", "launcher");
                else if ("SearchActivity".equals(str2))
                    localIntent6.putExtra("from", "SearchActivity");
                else if ("voice_view".equals(str2))
                    localIntent6.putExtra("from", "voice_view");
                startService(localIntent6);
            }
        }
    }

    /**
     * Keys reach the current page only after InitContentRunnable has set viewPager and exitDialog.
     * Every key goes to that page first. A Back key-down then opens the
     * exit dialog and is consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
    {
        if ((this.viewPager != null) && (this.exitDialog != null))
        {
            int i = this.viewPager.getCurrentItem();
            // The index is checked against the page list before it is used.
            if ((i >= 0) && (i < this.pagerAdapter.pages.size()))
                ((BasePage)this.pagerAdapter.pages.get(i)).handleKeyEvent(paramKeyEvent);
            boolean bool = false;
            if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
            {
                bool = false;
                if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    this.exitDialog.show();
                    bool = true;
                }
            }
            if (!bool)
                bool = super.dispatchKeyEvent(paramKeyEvent);
            return bool;
        }
        return super.dispatchKeyEvent(paramKeyEvent);
    }

    /**
     * Pages are destroyed first, then System.exit ends the whole process, worker threads included.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.pagerAdapter != null)
        {
            PageAdapter localPageAdapter = this.pagerAdapter;
            for (int i = 0; i < localPageAdapter.pages.size(); i++)
                ((BasePage)localPageAdapter.pages.get(i)).destroy();
        }
        System.exit(0);
    }

    public static void startSearchCategory(Context paramContext, String paramString1, String paramString2)
    {
        Intent localIntent = new Intent(paramContext, SearchActivity.class);
        localIntent.setAction("tv.yuyin.home.search.searchactivity.category");
        localIntent.putExtra("tab", paramString1);
        localIntent.putExtra("ch", paramString2);
        paramContext.startActivity(localIntent);
    }

    public static void startSearchCategory(Context paramContext, String paramString)
    {
        startSearchCategory(paramContext, paramString, null);
    }

    /**
     * Goes through SearchActivity.startSearch rather than startActivity.
     */
    public static void startSearch(Context paramContext, String paramString)
    {
        Intent localIntent = new Intent(paramContext, SearchActivity.class);
        localIntent.setAction("tv.yuyin.home.search.searchactivity.search");
        localIntent.putExtra("modifier", paramString);
        SearchActivity.startSearch(paramContext, localIntent);
    }

    /**
     * A null item is ignored. When needUpdateXiri is true, an update is requested instead of
     * opening the item.
     */
    public static void openVideoItem(Context paramContext, String paramString1, String paramString2)
    {
        if (paramString1 != null)
        {
            if (ExtendManager.getInstance().needUpdateXiri(paramString1))
            {
                Intent localIntent = new Intent(paramContext, Xiri.class);
                localIntent.setAction("tv.yuyin.xiri.notify.update.xiri");
                paramContext.startService(localIntent);
            }
            else
            {
                ExtendManager.getInstance().executeVideoItem(paramString1, paramString2);
            }
        }
    }

    public static void showAppSelector(List paramList, AppSelectCallback paramAppSelectListener, String paramString)
    {
        ExtendManager.getInstance().showAppSelector(paramList, paramAppSelectListener, paramString);
    }

    protected void onStart()
    {
        super.onStart();
        // Voice scene callbacks are registered only between onStart and onStop.
        this.xiriRegister.register(this.xiriCallback);
    }

    protected void onStop()
    {
        this.xiriRegister.unregister();
        super.onStop();
    }
}
