/*
 * Implements the plugin's IKaraoke microphone interface in two modes, chosen by
 * KaraokeConstants.CURRENTRCPKG. When it is empty, each call is forwarded by
 * MyPlugin.callPREMethod to the same-named method of the pre MyKaraoke class. Otherwise prepare
 * loads the audio HAL library and maps the grade stream, and start launches a thread that polls
 * checkMicData and sends record and player intents to CURRENTRCPKG. onMicData passes microphone
 * samples to the listener in chunks of at most 2048 while recording. stop and the reading thread
 * hand off through the volatile wantstop flag.
 */
package tv.yuyin.karaoke.miguplugin;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.cmcc.karaoke.plugin.IKaraoke;
import com.cmcc.karaoke.plugin.KaraokeException;
import com.cmcc.karaoke.plugin.callback.MicrophoneDataListener;

import java.io.File;
import java.io.OutputStream;

import tv.yuyin.util.Logger;

public class MyKaraoke
    implements IKaraoke
{

    public MyKaraoke()
    {
        recording = false;
        mixOutputFile = null;
        os = null;
        // polls the native microphone map until a stop is requested
        readingRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                Logger.debug("MiguPlugin", "MyKaraoke: readingRunnable start");
                while(wantstop ^ true)
                {
                    // The loop sleeps 10 ms only when checkMicData returns zero or less, so it
                    // keeps polling without pause while data keeps arriving.
                    if(checkMicData() <= 0)
                        try
                        {
                            Thread.sleep(10L);
                        }
                        catch(InterruptedException interruptedexception)
                        {
                            interruptedexception.printStackTrace();
                        }
                }
                Logger.debug("MiguPlugin", "MyKaraoke: readingRunnable stop");
                // Clearing wantstop is the signal stop waits for; running is cleared too, so a
                // later start can spawn a new thread.
                wantstop = false;
                running = false;
            }
        };
        mThread = null;
        running = false;
        wantstop = false;
        buffer = new short[2048];
    }

    public int getMicrophoneSampleRate()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: getMicrophoneSampleRate");
        int i;
        // In local mode the rate is parsed from the AudioManager OUTPUT_SAMPLE_RATE property;
        // parseInt throws NumberFormatException if the property is null or not numeric.
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            i = ((Integer)MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "getMicrophoneSampleRate", new Class[0])).intValue();
        else
            i = Integer.parseInt(((AudioManager)MyPlugin.mContext.getSystemService("audio")).getProperty("android.media.property.OUTPUT_SAMPLE_RATE"));
        return i;
    }

    /**
     * Local mode reports the same output sample rate as getMicrophoneSampleRate.
     */
    public int getMixSampleRate()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: getMixSampleRate");
        int i;
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            i = ((Integer)MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "getMixSampleRate", new Class[0])).intValue();
        else
            i = Integer.parseInt(((AudioManager)MyPlugin.mContext.getSystemService("audio")).getProperty("android.media.property.OUTPUT_SAMPLE_RATE"));
        return i;
    }

    /**
     * Pausing in local mode only stops onMicData delivery; the reading thread and the record
     * intent stay as they are.
     */
    public void pause()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: pause");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "pause", new Class[0]);
        else
            recording = false;
    }

    public void prepare()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: prepare");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
        {
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "prepare", new Class[0]);
        } else
        {
            // Both a missing library file and a failed map setup are reported as KaraokeException;
            // the map uses bufsize_pcmmusic (16384) on the grade stream path.
            if(!(new File(KaraokeConstants.getLibHALPath(MyPlugin.mContext))).exists())
                throw new KaraokeException("libAudioHAL.so not found");
            System.load(KaraokeConstants.getLibHALPath(MyPlugin.mContext));
            if(!initMicMap(KaraokeConstants.getGradeStreamPath(), KaraokeConstants.bufsize_pcmmusic))
            {
                Logger.error("MiguPlugin", "MyKaraoke: initmap error");
                throw new KaraokeException("init error");
            }
        }
    }

    public void release()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: release");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
        {
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "release", new Class[0]);
        } else
        {
            // Nulling mixOutputFile makes the next start and stop drive the player again.
            releaseMicMap();
            mixOutputFile = null;
            Logger.debug("MiguPlugin", "MyKaraoke: release OK");
        }
    }

    public void resume()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: resume");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "resume", new Class[0]);
        else
            recording = true;
    }

    public void setMicrophoneDataListener(MicrophoneDataListener microphonedatalistener)
    {
        Logger.debug("MiguPlugin", "MyKaraoke: setMicrophoneDataListener");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "setMicrophoneDataListener", new Class[] {
                MicrophoneDataListener.class
            }, microphonedatalistener);
        else
            mListener = microphonedatalistener;
    }

    public void setMixOutputFile(String s)
    {
        Logger.debug("MiguPlugin", (new StringBuilder("MyKaraoke: setMixOutputFile(")).append(s).append(")").toString());
        if("".equals(KaraokeConstants.CURRENTRCPKG))
        {
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "setMixOutputFile", new Class[] {
                String.class
            }, s);
        } else
        {
            // A non-null mixOutputFile keeps start and stop from sending the player intent; the
            // path itself goes to the plugin process through MyPlugin.runInPlugin.
            mixOutputFile = s;
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "setMixOutputFile");
            bundle.putString("path", s);
            MyPlugin.runInPlugin(MyPlugin.mContext, bundle);
        }
    }

    public void start()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: start");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
        {
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "start", new Class[0]);
        } else
        {
            // A second start while the thread runs only turns recording back on, so it acts like
            // resume.
            if(!running)
            {
                mThread = new Thread(readingRunnable);
                // running is set before the thread starts, so a stop right after start sees it and
                // waits for the loop, which exits at once and clears wantstop.
                running = true;
                wantstop = false;
                mThread.start();
                setRecord(true);
                if(mixOutputFile == null)
                    setPlayer(true);
            }
            recording = true;
        }
    }

    public void stop()
    {
        Logger.debug("MiguPlugin", "MyKaraoke: stop");
        if("".equals(KaraokeConstants.CURRENTRCPKG))
            MyPlugin.callPREMethod("tv.yuyin.karaoke.miguplugin.pre.MyKaraoke", "stop", new Class[0]);
        else
        if(!running)
        {
            Logger.debug("MiguPlugin", "MyKaraoke: Thread not running!");
        } else
        {
            setRecord(false);
            recording = false;
            // Busy-waits in 10 ms steps until the reading thread leaves its loop and clears
            // wantstop, so stop returns only after polling has ended.
            wantstop = true;
            do
            {
                if(!wantstop)
                    break;
                try
                {
                    Thread.sleep(10L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            } while(true);
            if(mixOutputFile == null)
                setPlayer(false);
        }
    }

    /**
     * Splits len samples into chunks of at most 2048, copied into the shared buffer: len 5000
     * gives calls with 2048, 2048 and 904 samples taken from offsets 0, 2048 and 4096.
     */
    public void onMicData(short data[], int i)
    {
        // Samples are dropped when not recording or when no listener is set.
        if(recording)
            if(mListener != null)
            {
                int j = 2048;
                Logger.debug("MiguPlugin", (new StringBuilder("MyKaraoke: onMicData, len=")).append(i).toString());
                if(i > 2048)
                    Logger.debug("MiguPlugin", "MyKaraoke: onMicData, len > maxLen");
                int k = i;
                while(k > 0) 
                {
                    if(k > j)
                        j = maxLen;
                    else
                        j = k;
                    System.arraycopy(data, i - k, buffer, 0, j);
                    // The listener gets the same buffer on every call, so it must copy the data
                    // before returning if it keeps it.
                    mListener.onRecordData(buffer, j);
                    k -= j;
                }
            }
    }

    /**
     * Tells the CURRENTRCPKG package's service to start or stop recording; a null CURRENTRCPKG
     * leaves the intent without a package.
     */
    private void setRecord(boolean flag)
    {
        Logger.debug("MiguPlugin", (new StringBuilder("MyKaraoke: --\u300bsetRecord: ")).append(flag).toString());
        Intent intent = new Intent();
        intent.setAction("tv.yuyin.karaoke.RECORD");
        intent.putExtra("recording", flag);
        intent.setPackage(KaraokeConstants.CURRENTRCPKG);
        MyPlugin.mContext.startService(intent);
    }

    /**
     * Tells the CURRENTRCPKG package's service to start or stop its player, always with playback
     * set to false.
     */
    private void setPlayer(boolean flag)
    {
        Logger.debug("MiguPlugin", (new StringBuilder("MyKaraoke: --\u300bsetPlayer: ")).append(flag).toString());
        Intent intent = new Intent();
        intent.setAction("tv.yuyin.karaoke.PLAYER");
        intent.putExtra("start", flag);
        intent.putExtra("playback", false);
        intent.setPackage(KaraokeConstants.CURRENTRCPKG);
        MyPlugin.mContext.startService(intent);
    }

    /**
     * Native counterparts of the mic map; initMicMap reports success as a boolean that prepare
     * checks.
     */
    private native boolean initMicMap(String s, int i);

    private native void releaseMicMap();

    final native int checkMicData();

    private static final int maxLen = 2048;
    private MicrophoneDataListener mListener;
    private boolean recording;
    private String mixOutputFile;
    private OutputStream os;
    private Runnable readingRunnable;
    private Thread mThread;
    boolean running;
    /**
     * Volatile because stop and the reading thread each write it and wait for the other's write.
     */
    volatile boolean wantstop;
    private short buffer[];

}
