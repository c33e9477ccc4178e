/*
 * Home screen activity. onCreate either sends one channel straight to voice settings, or builds
 * the page-server URL from version, uuid and channel. It then shows the home layout at once when
 * opened from SearchActivity, and behind a splash otherwise. Content setup is handed to
 * InitContentRunnable through the main-thread handler, which builds the pages, the pager and the
 * exit dialog; dispatchKeyEvent routes keys to pages only once those exist. Static helpers launch
 * search, category and video actions for the pages, and onStart/onStop pair the voice-scene
 * registration.
 */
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

public class HomeActivity extends Activity
{
    static final String TAG = HomeActivity.class.getSimpleName();
    // The page server; the system property points it at another host (e.g. a local stand-in).
    String searchUrl = System.getProperty("tv.yuyin.home.tab.url", "http://q.api.tvsearch.example/tab/");
    /**
     * Created in onCreate on the main thread, so every runnable posted to it, including those
     * posted from SplashRunnable's background thread, runs on the main looper; it stays null on
     * the settings-channel path.
     */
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
    /**
     * Set by InitContentRunnable, and stays null when the reflective field lookup there fails.
     */
    FastScroller pageScroller;

    /**
     * The runnables read this activity's fields only when they run, so initRunnable and
     * fetchRunnable depend on onCreate having already set handler, contentView and searchUrl.
     */
    public HomeActivity() {
		this.initRunnable = new InitContentRunnable(this);
        this.tabClickListener = new TabClickListener(this);
		this.fetchRunnable = new FetchRequestRunnable(this);
    
    	pageChangeListener =  new PageChangeListener(this);
       	xiriCallback = new VoiceCommandHandler(this);
       	pageScroller = null;
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent settingsIntent;
        // This channel skips the home screen and opens voice settings.
        if ("iflytek-tcl".equals(ChannelUtil.getChannel(this)))
        {
            settingsIntent = new Intent(this, VoiceSetting.class);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
            finish();
        }
        else
        { 
        	String uuid = null;	         
            this.handler = new Handler();
          	PlatformFactory.getInstance(this).changeInputSource();
           
            // A missing preference file or key leaves uuid null, which triggers the init request
            // below.
            SharedPreferences localSharedPreferences = getSharedPreferences("UUID", 5);
            if (localSharedPreferences != null)
            {
                uuid=localSharedPreferences.getString("uuid",null);
            }
            // Without a uuid the Xiri service is asked to initialise it and the activity finishes;
            // finish() does not return from onCreate, so the layout, receivers and service starts
            // below still run, and searchUrl keeps no query string.
            if (uuid == null)
            {
                Intent uuidInitIntent = new Intent(this, Xiri.class);
                uuidInitIntent.setAction("tv.yuyin.xiri.notify.uuid.init");
                startService(uuidInitIntent);
                finish();
            }
            else
            {
                // A pending plugin install is requested from the Xiri service but does not stop
                // the home screen from loading.
                if (PluginInstaller.needInstall(this))
                {
                    Intent installIntent = new Intent(this, Xiri.class);
                    installIntent.setAction("tv.yuyin.xiri.notify.install.plugin");
                    startService(installIntent);
                }
                // Parameters are appended in a fixed order, each URL-encoded and left empty when
                // unavailable: version code 12, name 1.0, uuid abc and channel tv1 give searchUrl
                // + "?ver=12&ver_n=1.0&uuid=abc&dchannel=tv1", plus "&os=ali" for that channel
                // type. A number concatenated to "" always has digits, so ver always carries the
                // code.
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
                // uuid is non-null in this branch, so this check only catches an empty uuid.
                if (!TextUtils.isEmpty(uuid))
                {
                    this.searchUrl =  this.searchUrl + "&uuid=" + URLEncoder.encode(uuid);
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
            Intent openIntent = getIntent();
            // Returning from SearchActivity skips the splash: the home layout is set at once and
            // initRunnable is queued to run after onCreate returns.
            if ((openIntent != null) && ("SearchActivity".equals(openIntent.getStringExtra("from"))))
            {
                this.contentView = View.inflate(this, R.layout.activity_home, null);
                setContentView(this.contentView);
                this.handler.post(this.initRunnable);
            }
            else
            {
                // Otherwise the preload layout stays up while SplashRunnable inflates the home
                // layout off the main thread and schedules its display.
                setContentView(R.layout.home_preload_view);
                new Thread(new SplashRunnable(this, System.currentTimeMillis())).start();
            }
            this.xiriRegister = new SceneReceiver(this);
            this.xiriClient = new Feedback(this);  
            try 	
            {
                // The second to fifth labels match the tab strings TabClickListener passes for
                // series, variety, movie and cartoon; a parse failure is only logged and leaves
                // tabNames null.
                this.tabNames = new JSONArray("[\"热搜\",\"电视剧\",\"综艺\",\"电影\",\"动漫\",\"其他\"]");
            }
            catch (JSONException localJSONException)
            {
                localJSONException.printStackTrace();
            }
            // Starts this package's tv.yuyin.START service in background mode on every
            // non-settings launch.
            Intent startIntent = new Intent("tv.yuyin.START");
            startIntent.setPackage(getPackageName());
            startIntent.putExtra("startmode", "background");
            startService(startIntent);
            Intent launchIntent = getIntent();
            if (launchIntent != null)
            {
                String action = launchIntent.getAction();
                String from = launchIntent.getStringExtra("from");
                // Reports the home view opening; "from" is launcher for a MAIN action, else the
                // caller's from extra when it is one of the two known values, and is omitted
                // otherwise.
                Intent reportIntent = new Intent(this, Xiri.class);
                reportIntent.setAction("tv.yuyin.xiri.report.view.start");
                reportIntent.putExtra("viewname", "home");
                if ("android.intent.action.MAIN".equals(action))
                    reportIntent.putExtra("from", "launcher");
                else if ("SearchActivity".equals(from))
                    reportIntent.putExtra("from", "SearchActivity");
                else if ("voice_view".equals(from))
                    reportIntent.putExtra("from", "voice_view");
                startService(reportIntent);
            }
        }
    }

    /**
     * Keys reach the current page only after InitContentRunnable has set viewPager and exitDialog.
     * Every key goes to that page first. A Back key-down then opens the
     * exit dialog and is consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if ((this.viewPager != null) && (this.exitDialog != null))
        {
            int i = this.viewPager.getCurrentItem();
            // The bounds check guards against an index beyond the adapter's pages; the page's
            // handleKeyEvent result is ignored, so a page cannot consume the key here.
            if ((i >= 0) && (i < this.pagerAdapter.pages.size()))
                ((BasePage)this.pagerAdapter.pages.get(i)).handleKeyEvent(event);
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                handled = false;
                // Only key-down of Back shows the dialog; the matching key-up falls through to
                // super.dispatchKeyEvent.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    this.exitDialog.show();
                    handled = true;
                }
            }
            if (!handled)
                handled = super.dispatchKeyEvent(event);
            return handled;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Pages are destroyed only if content setup ran and built the adapter; System.exit then
        // ends the process.
        if (this.pagerAdapter != null)
        {
            PageAdapter localPageAdapter = this.pagerAdapter;
            for (int i = 0; i < localPageAdapter.pages.size(); i++)
                ((BasePage)localPageAdapter.pages.get(i)).destroy();
        }
        System.exit(0);
    }

    /**
     * tab and ch travel as intent extras to SearchActivity; the two-argument overload sends a null
     * ch.
     */
    public static void startSearchCategory(Context context, String tab, String channel)
    {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setAction("tv.yuyin.home.search.searchactivity.category");
        intent.putExtra("tab", tab);
        intent.putExtra("ch", channel);
        context.startActivity(intent);
    }

    public static void startSearchCategory(Context context, String tab)
    {
        startSearchCategory(context, tab, null);
    }

    /**
     * Goes through SearchActivity.startSearch rather than startActivity.
     */
    public static void startSearch(Context context, String modifier)
    {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setAction("tv.yuyin.home.search.searchactivity.search");
        intent.putExtra("modifier", modifier);
        SearchActivity.startSearch(context, intent);
    }

    public static void openVideoItem(Context context, String pkg, String bundle)
    {
        // A null pkg does nothing. When ExtendManager reports that the package needs a newer Xiri,
        // the Xiri update service is started instead of opening the item.
        if (pkg != null)
        {
            if (ExtendManager.getInstance().needUpdateXiri(pkg))
            {
                Intent intent = new Intent(context, Xiri.class);
                intent.setAction("tv.yuyin.xiri.notify.update.xiri");
                context.startService(intent);
            }
            else
            {
                ExtendManager.getInstance().executeVideoItem(pkg, bundle);
            }
        }
    }

    public static void showAppSelector(List packages, AppSelectCallback callback, String sourceName)
    {
        ExtendManager.getInstance().showAppSelector(packages, callback, sourceName);
    }

    protected void onStart()
    {
        super.onStart();
        // Paired with unregister in onStop, so the voice-scene handler receives scenes only
        // between start and stop.
        this.xiriRegister.register(this.xiriCallback);
    }

    protected void onStop()
    {
        this.xiriRegister.unregister();
        super.onStop();
    }
}
