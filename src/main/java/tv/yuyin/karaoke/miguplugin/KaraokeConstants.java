/*
 * Holds the karaoke plugin's package names, stream paths, buffer sizes and activity names, and
 * resolves native library and stream paths. Each library getter uses a versioned file in a
 * shared-libs directory when that directory exists, and otherwise asks AppUtil for the app's own
 * native library. Only the directory's existence is checked, not the file's. The stream getters
 * and getLibHALPath switch to Xiri paths when CURRENTRCPKG is non-null and non-empty.
 */
package tv.yuyin.karaoke.miguplugin;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import tv.yuyin.util.AppUtil;

public class KaraokeConstants
{

    public KaraokeConstants()
    {
    }

    public static String getLibKaraokePlayerPath(Context context)
    {
        String s;
        // Example: with the shared-libs directory present and versionCode 12, the result is
        // /data/data/tv.yuyin/sharedlibs/libKaraokePlayer_12, with no .so extension; if the
        // version lookup throws, the name has no suffix.
        if(!(new File(PATH_LIBS)).exists())
        {
            s = AppUtil.getNativeLibraryPath(context, LIBKARAOKEPLAYER);
        } else
        {
            String s1 = "";
            try
            {
                s1 = "_" + context.getPackageManager().getPackageInfo(TVYUYINSYSTEMPKG, 0).versionCode;
            }
            catch(Exception exception)
            {
                // without a version the suffix stays empty
            }
            s = PATH_LIBS + "/libKaraokePlayer" + s1 + "";
        }
        return s;
    }

    public static String getLibHALPath(Context context)
    {
        String s;
        // A null or empty CURRENTRCPKG falls through to the same tv.yuyin shared-libs logic used
        // by the other library getters.
        if(CURRENTRCPKG != null && !"".equals(CURRENTRCPKG))
        {
            if(!(new File("/data/data/com.iflytek.xiri/sharedlibs")).exists())
            {
                s = AppUtil.getNativeLibraryPath(context, LIBAUDIOHAL);
            } else
            {
                String s1 = "";
                try
                {
                    s1 = "_" + context.getPackageManager().getPackageInfo("", 0).versionCode;
                }
                catch(Exception exception)
                {
                    // without a version the suffix stays empty
                }
                s = "/data/data/com.iflytek.xiri/sharedlibs/libAudioHAL" + s1 + "";
            }
        } else
        {
            if(!(new File(PATH_LIBS)).exists())
            {
                s = AppUtil.getNativeLibraryPath(context, LIBAUDIOHAL);
            } else
            {
                String s2 = "";
                try
                {
                    s2 = "_" + context.getPackageManager().getPackageInfo(TVYUYINSYSTEMPKG, 0).versionCode;
                }
                catch(Exception exception1)
                {
                    // without a version the suffix stays empty
                }
                s = PATH_LIBS + "/libAudioHAL" + s2 + "";
            }
        }
        return s;
    }

    public static String getLibKaraokePath(Context context)
    {
        String s;
        if(!(new File(PATH_LIBS)).exists())
        {
            s = AppUtil.getNativeLibraryPath(context, LIBKARAOKE);
        } else
        {
            String s1 = "";
            try
            {
                s1 = "_" + context.getPackageManager().getPackageInfo(TVYUYINSYSTEMPKG, 0).versionCode;
            }
            catch(Exception exception)
            {
                // without a version the suffix stays empty
            }
            s = PATH_LIBS + "/libKaraoke" + s1 + "";
        }
        return s;
    }

    public static String getGradeStreamPath()
    {
        String s;
        // Uses the same CURRENTRCPKG test as getLibHALPath, so the grade stream and the HAL
        // library always come from the same side.
        if(CURRENTRCPKG != null && !"".equals(CURRENTRCPKG))
            s = "/data/data/com.iflytek.xiri/KaraokeStream2";
        else
            s = GRADEBASEPATH;
        return s;
    }

    public static String getBGStreamPath()
    {
        String s;
        if(CURRENTRCPKG != null && !"".equals(CURRENTRCPKG))
            s = "/data/data/com.iflytek.xiri/KaraokeStream0";
        else
            s = BACKGROUNDBASEPATH;
        return s;
    }

    public static String getLibAACEncoderPath(Context context)
    {
        String s;
        if(!(new File(PATH_LIBS)).exists())
        {
            s = AppUtil.getNativeLibraryPath(context, LIBAACENCODER);
        } else
        {
            String s1 = "";
            try
            {
                s1 = "_" + context.getPackageManager().getPackageInfo(TVYUYINSYSTEMPKG, 0).versionCode;
            }
            catch(Exception exception)
            {
                // without a version the suffix stays empty
            }
            s = PATH_LIBS + "/libaac-encoder" + s1 + "";
        }
        return s;
    }

    public static final String TVYUYINSYSTEMPKG = "";
    public static final String XIRISYSTEMPKG = "com.iflytek.xiri2.system";
    public static final String LIBAUDIOHAL = "libAudioHAL.so";
    public static final String LIBKARAOKE = "libKaraoke.so";
    public static final String LIBKARAOKEPLAYER = "libKaraokePlayer.so";
    public static final String LIBAACENCODER = "libaac-encoder.so";
    public static final String BASEPATH = "";
    public static final String BORROWSTREAMBASEPATH = "";
    public static final String KARAOKEBASEPATH = "/data/data/tv.yuyin/KaraokeStream1";
    public static String path = "";
    /**
     * Buffer sizes are mutable statics shared by every user; MyKaraoke maps the grade stream with
     * bufsize_pcmmusic and KaraokeManager opens its stream with bufsize_pcmvoice.
     */
    public static int bufsize_encoded = 210;
    public static int bufsize_recognize = 8192;
    public static int bufsize_pcmmusic = 16384;
    public static int bufsize_pcmvoice = 644;
    /**
     * Null until set elsewhere; MyKaraoke forwards calls to the pre implementation when it is
     * empty and handles them locally otherwise, including when it is null.
     */
    public static String CURRENTRCPKG = null;
    public static final String PREPACKAGENAME = "";
    public static final String POSTPACKAGENAME = "";
    public static final String GRADEBASEPATH = "/data/data/tv.yuyin/KaraokeStream2";
    public static final String BACKGROUNDBASEPATH = "/data/data/tv.yuyin/KaraokeStream0";
    public static final String PATH_LIBS = "/data/data/tv.yuyin/sharedlibs";
    /**
     * When this activity comes on top, the observer schedules a result timer task.
     */
    public static final String MIGU_RESULTACTIVITY = "com.iflytek.aichang.tv.app.SingResultActivity";
    public static final String MIGU_MVACTIVITY = "com.iflytek.aichang.tv.app.OrdinaryMvChallengeActivity";
    public static final String MIGU_AUDIOACTIVITY = "com.iflytek.aichang.tv.app.OrdinaryAudioChallengeActivity";
    /**
     * Lists the activities that KaraokeTopActivityObserver counts as play activities; built with
     * an anonymous ArrayList subclass.
     */
    public static final ArrayList PLAYACTIVITY_LIST = new ArrayList() {
        {
            add(MIGU_MVACTIVITY);
            add(MIGU_AUDIOACTIVITY);
        }
    };

}
