/*
 * Starts and stops a karaoke voice session. start either launches the Xiri service on a karaoke
 * stream path, or opens a Karaoke stream and starts a recognizer that feeds the shared
 * KaraokeDataListener; stop undoes whatever parts were set up. Constructing a manager also starts
 * a KaraokeTopActivityObserver. A static helper derives a postkaraoke flag from another package's
 * shared preferences.
 */
package tv.yuyin.karaoke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.iflytek.xiri.Xiri;
import com.iflytek.xiri.XiriCore;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.DongleTypes;

import tv.yuyin.ai.core.DataListener;
import tv.yuyin.ai.core.LocalRecognizerFactory;
import tv.yuyin.ai.core.Recognizer;
import tv.yuyin.ai.core.RecognizerFactory;
import tv.yuyin.karaoke.miguplugin.KaraokeConstants;
import tv.yuyin.util.Logger;

public final class KaraokeManager {

    private Recognizer recognizer;
    String tag;
    Karaoke karaoke;
    private Context context;
    DataListener listener;
    /**
     * Set only by the controlId -123 path, so stop sends the stop intent only after that path has
     * run.
     */
    boolean xiriStarted;

    // Prepends the volume as two big-endian bytes to the first len bytes of the given data
    static byte[] prependVolume(KaraokeManager manager, byte[] data, int len, int volume)
    {
        byte[] result = new byte[len + 2];
        for(int i = 0; i < 2; i++)
        {
            // Only the low 16 bits of volume are kept, high byte first: volume 300 gives
            // result[0]=1 and result[1]=44, followed by the len copied bytes.
            result[i] = (byte)(volume >>> (1 - i) * 8 & 0xff);
            Logger.debug(manager.tag, "getWritebytes vol=" + volume + " targets[" + i + "]=" + (int)result[i]);
        }
        System.arraycopy(data, 0, result, 2, len);
        return result;
    }

    public KaraokeManager(Context context)
    {
        tag = "KaraokeManager";
        listener = new KaraokeDataListener(this);
        xiriStarted = false;
        this.context = context;
        new KaraokeTopActivityObserver(this.context).start();
    }

    public final void start(int controlId)
    {
        Log.d(tag, "start controlid=" + controlId);
        // The special id -123 hands audio to the Xiri service through the KaraokeStream1 path
        // instead of creating a local Karaoke and recognizer.
        if(controlId == -123)
        {
            XiriCore.getInstance(context).setSticky(true);
            Intent intent = new Intent(Xiri.actionStart);
            intent.putExtra("path", "/data/data/tv.yuyin/KaraokeStream1");
            intent.putExtra("wait", 0);
            intent.setPackage("");
            context.startService(intent);
            xiriStarted = true;
        } else
        {
            try
            {
                // The Karaoke instance is created once and reused by later start calls.
                if(karaoke == null)
                    karaoke = new Karaoke(context);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                karaoke.stop();
            }
            // A positive controlId selects a recognizer from RecognizerFactory; otherwise a local
            // recognizer is used, but only when a dongle is present and the first one is neither
            // dongle_iflytek_young nor dongle_third_party.
            if(controlId > 0)
            {
                karaoke.openStream(KaraokeConstants.bufsize_pcmvoice);
                recognizer = RecognizerFactory.create(context, controlId);
                Logger.debug(tag, "TVRecognizer start() 5");
            } else
            if(DongleManager.getInstance().getDongles().length > 0)
            {
                DongleTypes dongletypes = DongleManager.getInstance().getDongleType(DongleManager.getInstance().getDongles()[0]);
                if(dongletypes == DongleTypes.dongle_iflytek_young || dongletypes == DongleTypes.dongle_third_party)
                    ;
                else
                {
                    karaoke.openStream(KaraokeConstants.bufsize_pcmvoice);
                    recognizer = LocalRecognizerFactory.create(context);
                }
            }
            // recognizer is never reset, so if this call created none, one left from an earlier
            // start is started again.
            if(recognizer != null)
                recognizer.start(listener, false);
        }
    }

    public final void stop()
    {
        Log.d(tag, "stop");
        // Each part is stopped only if it exists, so calling stop before any start does nothing
        // beyond logging.
        if(karaoke != null)
            karaoke.stop();
        if(recognizer != null)
            recognizer.stop();
        if(xiriStarted)
        {
            XiriCore.getInstance(context).setSticky(false);
            Intent intent = new Intent(Xiri.actionStop);
            intent.setPackage("");
            context.startService(intent);
        }
    }

    /**
     * Writes postkaraoke=true into the other package's USECUSTOMREMOTE preferences when its type
     * is nonzero or haskaraokerc is true, and false otherwise; if the package is not found,
     * nothing is written.
     */
    public static void updatePostKaraoke(Context context)
    {
        try
        {
            Context other = context.createPackageContext("", Context.CONTEXT_IGNORE_SECURITY);
            boolean borrow;
            if(other.getSharedPreferences("USECUSTOMREMOTE", 7).getInt("type", 0) != 0)
                borrow = true;
            else
                borrow = false;
            boolean hasKaraokeRc = other.getSharedPreferences("USECUSTOMREMOTE", 7).getBoolean("haskaraokerc", false);
            Logger.debug("checkKaraokeApp", (new StringBuilder("borrow=")).append(borrow).append(", haskaraokerc=").append(hasKaraokeRc).toString());
            SharedPreferences.Editor editor = other.getSharedPreferences("USECUSTOMREMOTE", 7).edit();
            boolean postFlag;
            if(!borrow && !hasKaraokeRc)
                postFlag = false;
            else
                postFlag = true;
            editor.putBoolean("postkaraoke", postFlag);
            editor.commit();
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
        }
    }
}
