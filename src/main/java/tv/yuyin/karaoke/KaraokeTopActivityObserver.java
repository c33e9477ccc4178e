/*
 * Tracks whether a karaoke play activity is on top through TopActivityMonitor callbacks and drives
 * karaoke mode from those transitions. Entering a play activity posts AutoStartTask after
 * timeoutMillis. Leaving one clears the handler and, depending on getPostPackageName, either turns
 * XiriCore's karaoke mode off or tells the pre package's service to stop recording. A Timer
 * schedules a ResultTimerTask each time the result activity appears, and start must run first to
 * register the listener and set the initial state.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.xiri.XiriCore;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;
import tv.yuyin.util.TopActivityListener;
import tv.yuyin.util.TopActivityMonitor;

public final class KaraokeTopActivityObserver
    implements TopActivityListener
{

    public KaraokeTopActivityObserver(Context appContext)
    {
        context = null;
        state = -1;
        timeoutMillis = 4000;
        timer = new Timer();
        pendingTask = null;
        resultTask = null;
        handler = null;
        timeoutRunnable = new AutoStartTask(this);
        context = appContext;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void start()
    {
        // Registration happens only on the first start, while state is still -1, so repeated calls
        // do not add the listener twice.
        if(state == -1)
            TopActivityMonitor.getInstance(context).addListener(this);
        String s = TopActivityMonitor.getInstance(context).getTopActivity();
        // Starting while a play activity is already on top sets state 1 without posting
        // AutoStartTask, which is only posted on a 0 to 1 transition.
        if(isPlayActivity(s))
        {
            state = 1;
            if("".equals(getPostPackageName()))
                (new Handler(Looper.getMainLooper())).post(new EnableXiriTask(this));
        } else
        {
            state = 0;
        }
    }

    @Override
    public final void onTopActivityChanged(String packageName, String className)
    {
        if(!isPlayActivity(className))
        {
            // Only a 1 to 0 transition does cleanup; moving between two non-play activities just
            // keeps state 0.
            if(state == 1)
            {
                if("".equals(getPostPackageName()))
                {
                    XiriCore.getInstance(context).setInKaraoke(false);
                } else
                {
                    Logger.debug("KaraokeTopActivityObserver", "setPREInKaraoke false");
                    if(AppUtil.isPackageInstalled(context, KaraokeConstants.PREPACKAGENAME))
                    {
                        Intent intent = new Intent("com.cmcc.karaoke.plugin");
                        intent.setPackage(KaraokeConstants.PREPACKAGENAME);
                        boolean flag;
                        // The record-stop intent is sent only when the pre package is installed
                        // and also resolves a service for the com.cmcc.karaoke.plugin action.
                        if(context.getPackageManager().resolveService(intent, 0) != null)
                            flag = true;
                        else
                            flag = false;
                        if(flag)
                        {
                            Intent intent1 = new Intent();
                            intent1.setAction("tv.yuyin.karaoke.RECORD");
                            intent1.putExtra("recording", false);
                            intent1.setPackage(KaraokeConstants.PREPACKAGENAME);
                            context.startService(intent1);
                        }
                    }
                }
                Logger.debug("KaraokeTopActivityObserver", "leave karaoke Activity, stop karaoke manually");
                // Removing all callbacks cancels the pending or repeating AutoStartTask.
                handler.removeCallbacksAndMessages(null);
            }
            state = 0;
        } else
        {
            // Going straight from one play activity to another keeps state 1 and does not restart
            // the countdown.
            if(state == 0)
            {
                handler.postDelayed(timeoutRunnable, timeoutMillis);
                Logger.debug("KaraokeTopActivityObserver", "in karaoke Activity, start count");
            }
            state = 1;
        }
        if(KaraokeConstants.MIGU_RESULTACTIVITY.equals(className))
        {
            // Any earlier result task is cancelled, so only the latest visit to the result
            // activity fires, timeoutMillis after it appeared, on the Timer's own thread.
            if(resultTask != null)
                resultTask.cancel();
            resultTask = new ResultTimerTask(this);
            timer.schedule(resultTask, timeoutMillis);
        }
    }

    /**
     * Exact, case-sensitive match against PLAYACTIVITY_LIST; null gives false.
     */
    private static boolean isPlayActivity(String s)
    {
        boolean flag = false;
        if(s != null)
        {
            ArrayList arraylist = KaraokeConstants.PLAYACTIVITY_LIST;
            int i = 0;
            do
            {
                if(i >= arraylist.size())
                    break;
                if(s.equals((String)arraylist.get(i)))
                {
                    flag = true;
                    break;
                }
                i++;
            } while(true);
        }
        return flag;
    }

    /**
     * Returns POSTPACKAGENAME if the looked-up package is not installed or its USECUSTOMREMOTE
     * preferences have postkaraoke set to true; otherwise, including when its context cannot be
     * created, returns an empty string.
     */
    final String getPostPackageName()
    {
        String s;
        if(!AppUtil.isPackageInstalled(context, ""))
        {
            s = KaraokeConstants.POSTPACKAGENAME;
        } else
        {
            try
            {
                if(context.createPackageContext("", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("USECUSTOMREMOTE", 7).getBoolean("postkaraoke", false))
                    return KaraokeConstants.POSTPACKAGENAME;
            }
            catch(PackageManager.NameNotFoundException namenotfoundexception)
            {
                namenotfoundexception.printStackTrace();
            }
            s = "";
        }
        return s;
    }

    Context context;
    // -1 before registering with the monitor, 0 outside and 1 inside a play activity
    private int state;
    int timeoutMillis;
    private Timer timer;
    private TimerTask pendingTask;
    private TimerTask resultTask;
    Handler handler;
    Runnable timeoutRunnable;
}
